/*
 * Static helpers that wrap common Android intents and system services: sharing text, opening a
 * store page or another app, composing feedback mail, hiding the keyboard, checking connectivity
 * and install state, a fade-in, and tinting the status bar. None of them keep state; each call
 * reads what it needs from the Context or Activity passed in.
 */
package mivavo.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalnotia.learnenglish.common.Util;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class UtilFunction {

	public static void share(Context context, String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// Wrapping in a chooser lets the user pick a target each time, with title as its heading.
		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * Opens the store page of the given package.
	 */
	public static void gotoAppMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// NEW_TASK lets a non-activity context, such as a receiver's, start the store page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendFeedback(Context context, String subject, String email) {
		// The mailto data makes ACTION_SENDTO resolve to mail apps; the address is also put in
		// EXTRA_EMAIL.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	public static void fadeInView(View view, int duration) {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	public static void closeKeyboard(Activity activity) {
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			hideKeyboard(activity, focus);
		}
	}

	public static void closeKeyboard(Activity activity, EditText editText) {
		hideKeyboard(activity, editText);
	}

	private static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * The screen width in pixels times ratio, truncated.
	 */
	public static int getSreenWidth(Activity activity, double ratio) {
		// Example: 1081 pixels wide with ratio 0.5 gives 540.5, cut to 540 rather than rounded.
		return (int) (activity.getResources().getDisplayMetrics().widthPixels * ratio);
	}

	public static boolean isAppInstall(Context context, String packageName) {
		try {
			// A missing package throws NameNotFoundException, which is read as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A package without a launcher activity gives a null intent, and then nothing opens.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/** Returns the status bar height in pixels that the tint covers, 0 below KitKat. */
	public static int changeSystemStatusBarColor(int color, Activity activity) {
		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The translucent flag lets content draw under the status bar; the returned height
			// lets the caller push content below it.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			result = Util.getStatusBarHeight(activity);
		}
		// SystemBarTintManager draws a coloured view behind the status bar in the given colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(color);
		return result;
	}
}
