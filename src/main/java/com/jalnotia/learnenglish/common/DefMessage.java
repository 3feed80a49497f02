/*
 * Integer message ids and string extra keys; each string key's value equals its own constant name,
 * so no two keys collide.
 */
package com.jalnotia.learnenglish.common;

public class DefMessage {
  /**
   * The ids run from 0 to 6 with no gaps or repeats, so a new id needs 7 to stay distinct.
   */
  public static final int MESS_ID_CHECK_DB_ON_START_UP = 0;
  public static final int MESS_ID_GET_LIST_CATEGORY = 1;
  public static final int MESS_ID_GET_LIST_CATEGORY_1000PHRASE = 2;
  public static final int MESS_ID_GET_LIST_PHRASE = 3;
  public static final int MESS_ID_GET_LIST_PHRASE_COMMUNICATE = 4;
  public static final int MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE = 5;
  public static final int MESS_ID_GET_ALL_LIST_COMMON_PHRASE = 6;

  public static final String MESS_GET_DATA_SEARCH = "MESS_GET_DATA_SEARCH";
  public static final String EXTRA_PHRASE_LIST_DATA = "EXTRA_PHRASE_LIST_DATA";
  public static final String EXTRA_PHRASE_ENTRY = "EXTRA_PHRASE_ENTRY";

  public static final String EXTRA_POSITION_PHRASE_ENTRY = "EXTRA_POSITION_PHRASE_ENTRY";
}
