/*
 * Reads and writes a few values in one private SharedPreferences file, which every method opens
 * through getPreferences. Writes use apply, so they reach disk in the background, but a read right
 * after a write in the same process already sees the new value.
 */
package mivavo.lib.controler;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's stored settings: int counters by key, the rated flag, and the chosen language's
 * name and code. An empty language code means no language has been chosen.
 */
public class ReferenceControl {
	/**
	 * Renaming this file points every getter at a new, empty file, so all stored values would read
	 * as their defaults.
	 */
	private static final String PREF_NAME = "mivavo_reference";
	private static final String KEY_RATED_APP = "KEY_RATED_APP";
	private static final String KEY_LANGUAGE = "KEY_LANGUAGE";
	private static final String KEY_LANGUAGE_CODE = "KEY_LANGUAGE_CODE";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntValue(Context context, String key) {
		// A key never written reads as 0, so counters start at zero without setup.
		return getPreferences(context).getInt(key, 0);
	}

	public static void putIntValue(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static boolean isRatedApp(Context context) {
		return getPreferences(context).getBoolean(KEY_RATED_APP, false);
	}

	public static void setRatedApp(Context context, boolean rated) {
		getPreferences(context).edit().putBoolean(KEY_RATED_APP, rated).apply();
	}

	public static String getLanguage(Context context) {
		// A language name never written reads as an empty string.
		return getPreferences(context).getString(KEY_LANGUAGE, "");
	}

	public static void setLanguage(Context context, String language) {
		getPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
	}

	public static String getLanguageCode(Context context) {
		return getPreferences(context).getString(KEY_LANGUAGE_CODE, "");
	}

	public static void setLanguageCode(Context context, String languageCode) {
		getPreferences(context).edit().putString(KEY_LANGUAGE_CODE, languageCode).apply();
	}
}
