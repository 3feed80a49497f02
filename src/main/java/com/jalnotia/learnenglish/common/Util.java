/*
 * Static helpers for status bar tinting, resource lookups, the device language code, locating
 * bundled databases, a character-shift cipher pair, repeating alarms and colour alpha.
 * getDatabasePath asks UtilStorage for a folder with enough free space and then looks for the
 * database file inside it, so its result depends on which volume that call picks. Each alarm
 * helper cancels and reschedules one broadcast, so calling it again replaces the earlier schedule.
 * The helpers keep no state of their own.
 */
package com.jalnotia.learnenglish.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.jalnotia.learnenglish.receiver.AlarmLearnDailyReceiver;
import com.jalnotia.learnenglish.receiver.AlarmReceiver;

import java.io.File;
import java.util.Locale;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class Util {

  /**
   * Tints on every API level; only on KitKat and later is the translucent flag set first, so the
   * window draws beneath the bar.
   */
  public static void changeSystemStatusBarByColor(int idColor, Activity activity) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window win = activity
        .getWindow();
      WindowManager.LayoutParams winParams = win.getAttributes();
      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      winParams.flags |= bits;
      win.setAttributes(winParams);

    }

    SystemBarTintManager tintManager = new SystemBarTintManager(activity);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setStatusBarTintResource(idColor);

  }

  /**
   * Tints only on KitKat and later and then returns the bar height in pixels so callers can offset
   * content; below KitKat nothing changes and 0 is returned.
   */
  public static int changeSystemStatusBar(int idColor, Activity activity) {
    int result = 0;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window win = activity
        .getWindow();
      WindowManager.LayoutParams winParams = win.getAttributes();
      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      winParams.flags |= bits;
      win.setAttributes(winParams);

      SystemBarTintManager tintManager = new SystemBarTintManager(activity);
      tintManager.setStatusBarTintEnabled(true);
      tintManager.setStatusBarTintResource(idColor);

      result = getStatusBarHeight(activity);

    }

    return result;
  }

  /** Returns the status bar height in pixels, or 0 when the system dimension is not found. */
  public static int getStatusBarHeight(Activity activity) {
    int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
      "android");
    return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
  }

  /**
   * Looks up a drawable by name in this app's package; getIdentifier returns 0 when no drawable
   * has that name.
   */
  public static int getImageId(Context context, String imgName) {

    return context.getResources()
      .getIdentifier(imgName, "drawable", context.getPackageName());
  }

  /**
   * Returns the default locale's language code, or an empty string if reading it throws.
   */
  public static String getLanguageCodeDevice() {
    String codeLanguage = "";
    try {
      codeLanguage = Locale.getDefault().getLanguage();
    } catch (Exception e) {

    }

    // Java reports Indonesian with the legacy code "in", which is mapped here to "id".
    if (codeLanguage.equals("in")) {
      codeLanguage = "id";
    }

    return codeLanguage;

  }

  /**
   * An interruption ends the sleep early and is only printed, so the caller carries on.
   */
  public static void sleep(int time) {
    try {
      Thread.sleep(time);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the absolute path only when the file already exists. It returns null when no storage
   * folder has more than 5,242,880 bytes free, when type is neither database type, or when the
   * file is missing. TYPE_SDCARD_DB resolves to <storage
   * dir>/.learnenglish/data/learnenglishdaily_v5.db.
   */
  public static String getDatabasePath(Context context, int type) {
    String path = null;
    File mPathExternalStorage = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, 1024 * 1024 * 5, true);
    if (mPathExternalStorage != null) {
      File fileData;
      switch (type) {
        case Def.TYPE_SDCARD_DB:
          fileData = new File(mPathExternalStorage, Def.SDCARD_DATA_FOLDER + File.separator + Def.SDCARD_DB_NEW);
          break;
        case Def.TYPE_SDCARD_DB_1000PHRASE:
          fileData = new File(mPathExternalStorage, Def.SDCARD_DATA_FOLDER + File.separator + Def.SDCARD_DB_1000PHRASE_NEW);
          break;
        default:
          return path;
      }

      if (fileData.exists()) {
        path = fileData.getAbsolutePath();
      }
    }

    return path;

  }

  /**
   * Unlike getDatabasePath, an unknown type does not give null but falls back to the main database
   * name.
   */
  public static String getDatabaseName(int type) {
    String databaseName = Def.SDCARD_DB_NEW;
    switch (type) {
      case Def.TYPE_SDCARD_DB:
        databaseName = Def.SDCARD_DB_NEW;
        break;
      case Def.TYPE_SDCARD_DB_1000PHRASE:
        databaseName = Def.SDCARD_DB_1000PHRASE_NEW;
        break;
      default:
        break;
    }

    return databaseName;

  }

  /**
   * Turns each space into '@', then shifts every character up by (key % 10) + 49. Key 13 gives a
   * shift of 52, so 'a' (97) becomes char 149 and a space (64) becomes 't' (116). A negative key
   * gives a negative remainder, so -3 makes the shift 46.
   */
  public static String encryption_(String PlainText, int key) {
    String CipherText = "";
    int En_key = (key % 10) + 49;
    for (char a : PlainText.toCharArray()) {
      int b;
      if (a == ' ') {
        b = '@';
      } else {
        b = a;
      }
      CipherText = CipherText + Character.toString((char) (b + En_key));
    }
    return CipherText;
  }

  /**
   * Undoes encryption_ with the same key: it subtracts the shift and turns any result of 64 ('@')
   * into a space. Null or empty input gives an empty string.
   */
  public static String decryption(String CipherText, int key) {
    String decr_PlainText = "";
    if (CipherText != null && !(CipherText.equals(""))) {
      int new_key = (key % 10) + 49;
      for (char c : CipherText.toCharArray()) {
        int decr_temp_word = c - new_key;
        int decr_word;
        if (decr_temp_word == 64) {
          decr_word = ' ';
        } else {
          decr_word = decr_temp_word;
        }
        decr_PlainText = decr_PlainText + Character.toString((char) decr_word);
      }
    }
    return decr_PlainText;
  }

  public static void setAlarmLearndaily(Context context, int numDay) {
    // set up alarm starting a pending intent
    Intent alarmIntent = new Intent(context, AlarmLearnDailyReceiver.class);
    // The same receiver intent with request code 0 matches the earlier PendingIntent, so cancel
    // removes any previous schedule before the new one is set.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarms.cancel(pendingIntent);
    // calculate alarm time,
    long alarmTime = System.currentTimeMillis() + (numDay * AlarmManager.INTERVAL_DAY);
    // INTERVAL_DAY is a long, so the product is computed as a long; numDay 1 first fires
    // 86,400,000 ms from now and then repeats every day.
    alarms.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, numDay * AlarmManager.INTERVAL_DAY, pendingIntent);


  }

  public static void setAlarmLearnWordFav(Context context, int numHour) {
    // set up alarm starting a pending intent
    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarms.cancel(pendingIntent);
    // calculate alarm time,
    long alarmTime = System.currentTimeMillis() + (numHour * AlarmManager.INTERVAL_HOUR);
    // Same scheme in hours: numHour 2 first fires 7,200,000 ms from now and then every 2 hours.
    alarms.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, numHour * AlarmManager.INTERVAL_HOUR, pendingIntent);
  }

  /**
   * Replaces the alpha byte with 255 * percent / 100 (integer division) and keeps the RGB bits;
   * percent 50 gives alpha 127 (0x7F), turning 0xFF336699 into 0x7F336699.
   */
  public static int getAlphaColor(int original, int percent) {
    int alpha = 255 * percent / 100;
    original = (original) & 0x00FFFFFF;
    original = (original) | (alpha << 24);
    return original;
  }

}
