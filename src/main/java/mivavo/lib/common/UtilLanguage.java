/*
 * Resolves, applies and lets the user pick the app's language code, keeping the choice through
 * ReferenceControl. A stored code wins. When the stored code is empty, the device locale's
 * language is used instead. setLanguageCode can start a background IP-country lookup that fills in
 * the stored code. The LanguageCodes string array holds "name,code" entries, which setLanguage,
 * checkLanguageExist and chooseLanguage each parse the same way to map between display names and
 * codes. updateLanguage pushes the resolved code into the default Locale and the resources'
 * configuration, so it takes effect only once called after a code is chosen.
 */
package mivavo.lib.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.mivavo.library.R;

import mivavo.lib.controler.ReferenceControl;
import mivavo.lib.controler.ServerDataController;

import java.util.Locale;

public class UtilLanguage {
	public static void updateLanguage(Context context) {
		// Builds a language-only Locale from the resolved code, such as "vi". updateConfiguration
		// then makes resource lookups through this context use it.
		Locale locale = new Locale(UtilLanguage
				.getLanguageCode(context));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Compares the resolved code, so a Vietnamese device locale counts here even when nothing is
	 * stored.
	 */
	public static boolean isVietnamese(Context context) {
		String lang = getLanguageCode(context);
		if (lang != null && lang.equals("vi")) {
			return true;
		}
		return false;
	}

	public static boolean isEnglish(Context context) {
		String lang = getLanguageCode(context);
		if (lang != null && lang.equals("en")) {
			return true;
		}
		return false;
	}

	private static String getLanguageCodeDevice() {
		// Starts empty so that a failed Locale lookup still yields "" rather than null.
		String codeLanguage = "";
		try {
			codeLanguage = Locale.getDefault().getLanguage();
		} catch (Exception e) {
		}
		// Java reports Indonesian with the legacy code "in". Mapping it to "id" matches the code
		// the IP lookup stores for Indonesia.
		if (codeLanguage.equals("in")) {
			codeLanguage = "id";
		}
		Log.d("translate", "java.util.Locale.getDefault().getLanguage() = "
				+ codeLanguage);
		return codeLanguage;
	}

	public static String getLanguage(Context context) {
		return ReferenceControl.getLanguage(context);
	}

	public static String getLanguageCode(Context context) {
		String langCode = ReferenceControl.getLanguageCode(context);

		// An empty stored code means none has been chosen yet, so the device language is used.
		if (langCode.equals("")) {
			langCode = getLanguageCodeDevice();
		}

		return langCode;
	}

	public static void setLanguageCode(Context context) {
		// The lookup runs only when no code is stored, so an earlier choice is kept. The task gets
		// no handler, so its only effect is the code it stores. It runs on the thread pool rather
		// than the serial executor.
		if (ReferenceControl.getLanguageCode(context).equals("")) {
			WebserviceMess reqMessage = new WebserviceMess();
			reqMessage.setMessId(ServerDataController.MESS_ID_GET_IP_COUNTRY);

			ServerDataController controller = new ServerDataController(context,
					null, reqMessage);
			controller
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Stores, as the language name, the display name whose code equals the stored code. For
	 * example, an entry "Vietnamese, vi" with "vi" stored saves "Vietnamese". If several entries
	 * share a code, the last one wins.
	 */
	public static void setLanguage(Context context) {
		String recourseList[] = context.getResources().getStringArray(
				R.array.LanguageCodes);

		String language[] = new String[recourseList.length];
		String code[] = new String[recourseList.length];

		int checkItem = -1;
		for (int i = 0; i < recourseList.length; i++) {
			String item[] = recourseList[i].split(",");
			language[i] = item[0].trim();

			// An entry without a comma gets an empty code, so it matches only while no code is
			// stored.
			if (item.length <= 1) {
				code[i] = "";
			} else {
				code[i] = item[1].trim();
			}

			if (code[i].equals(ReferenceControl.getLanguageCode(context))) {
				checkItem = i;
			}
		}

		// With no entry matching the stored code, the stored language name stays as it is.
		if (checkItem >= 0) {
			ReferenceControl.setLanguage(context, language[checkItem]);
		}
	}

	/**
	 * Returns true at the first entry whose code equals languageCode, and false after scanning
	 * every entry without a match.
	 */
	public static boolean checkLanguageExist(Context context, String languageCode) {
		boolean exists = false;

		String languageCodes[] = context.getResources().getStringArray(
				R.array.LanguageCodes);

		String code[] = new String[languageCodes.length];
		for (int i = 0; i < languageCodes.length; i++) {
			String item[] = languageCodes[i].split(",");

			if (item.length <= 1) {
				code[i] = "";
			} else {
				code[i] = item[1].trim();
			}

			if (languageCode.equals(code[i])) {
				return true;
			}
		}

		return exists;
	}

	public static void chooseLanguage(final Context context, final View.OnClickListener onclick, boolean cancelable) {
		AlertDialog.Builder optionLanguage = null;

		// The themed Builder constructor needs API 11, so older devices get the default theme.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			optionLanguage = new AlertDialog.Builder(context);
		else
			optionLanguage = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);

		optionLanguage.setTitle(R.string.choose_language);
		optionLanguage.setCancelable(cancelable);
		String languageCodes[] = context.getResources().getStringArray(
				R.array.LanguageCodes);

		final String language[] = new String[languageCodes.length];
		final String code[] = new String[languageCodes.length];

		String currentLang = ReferenceControl.getLanguageCode(context);
		// Stays -1 when no entry matches the stored code, so the list opens with nothing checked.
		int index = -1;

		for (int i = 0; i < languageCodes.length; i++) {
			String item[] = languageCodes[i].split(",");
			language[i] = item[0].trim();

			if (item.length == 1) {
				code[i] = "";
			} else {
				code[i] = item[1].trim();
			}

			if (currentLang.equals(code[i])) {
				index = i;
			}
		}

		// A tap stores the code and the name together, calls the caller's listener with a null
		// view, then closes the dialog. The resources are not reconfigured here; updateLanguage
		// applies the new code.
		optionLanguage.setSingleChoiceItems(language, index,
				new DialogInterface.OnClickListener() {

					@SuppressLint("DefaultLocale")
					@Override
					public void onClick(DialogInterface dialog, int position) {
						// set language code
						ReferenceControl.setLanguageCode(context, code[position]);

						// set language
						ReferenceControl.setLanguage(context, language[position]);

						if (onclick != null)
							onclick.onClick(null);

						dialog.dismiss();
					}
				});

		final AlertDialog alertDialog = optionLanguage.create();

		alertDialog.show();
		// Set after show. Enabling outside-touch cancel also makes the dialog cancelable, whatever
		// was passed as cancelable.
		alertDialog.setCanceledOnTouchOutside(true);

	}
}
