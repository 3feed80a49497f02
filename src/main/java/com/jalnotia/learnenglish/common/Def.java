/*
 * Constants for fragment types, result codes, alarm intervals, storage folder and database file
 * names, and database type selectors.
 */
package com.jalnotia.learnenglish.common;

public class Def {
  public static final int TYPE_CHANGE_FRAGMENT_TOPIC = 0;
  public static final int TYPE_CHANGE_FRAGMENT_1000_PHRASE = 1;
  public static final int TYPE_CHANGE_FRAGMENT_FAV = 2;

  public static final int RST_CODE_OK = 200;
  public static final int RST_CODE_FAIL_SDCARD = 300;

  public static final int NUM_HOUR_ALARM_LEARN_WORD_FAV = 2;

  public static final int NUM_DAY_ALARM_LEARN_DAILY = 1;

  /**
   * Util.getDatabasePath joins these as <storage dir>/.learnenglish/data/<database file>, and only
   * the _NEW file names are used there.
   */
  public static final String SDCARD_FOLDER = ".learnenglish";
  public static final String SDCARD_DATA_FOLDER = "data";
  public static final String SDCARD_DB_OLD = "learnenglishdaily_v4.db";
  public static final String SDCARD_DB_NEW = "learnenglishdaily_v5.db";
  public static final String SDCARD_DB_1000PHRASE_OLD = "picdic_v2.db";
  public static final String SDCARD_DB_1000PHRASE_NEW = "vocab_topic_v0.db";

  /**
   * Util.getDatabasePath and Util.getDatabaseName switch on these values. TYPE_SDCARD_JALNOTIA_DB
   * matches neither case, so the path comes back null and the name falls back to SDCARD_DB_NEW.
   */
  public static final int TYPE_SDCARD_DB = 0;
  public static final int TYPE_SDCARD_DB_1000PHRASE = 1;
  public static final int TYPE_SDCARD_JALNOTIA_DB = 2;

  public static final int TYPE_COMMUNICATE = 1;
  public static final int TYPE_1000PHRASE = 2;
}
