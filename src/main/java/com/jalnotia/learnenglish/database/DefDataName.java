/*
 * Table names and SQL statements that BookMarkDB gets by implementing this interface. Both tables
 * key rows on an autoincrement id, and the create statements use IF NOT EXISTS so they can run on
 * every open.
 */
package com.jalnotia.learnenglish.database;

public interface DefDataName {


	String REMIND_TABLE = "remind_tbl_v4";
	String CATEGORY_TABLE = "category_tbl_v0";

	String STR_CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + CATEGORY_TABLE + "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, category_id INTEGER, name TEXT, trans TEXT, star INTEGER, percent INTEGER, type INTEGER);";

	String STR_DROP_CATEGORY_TABLE = "DROP TABLE IF EXISTS " + CATEGORY_TABLE;

	String STR_DROP_REMIND_TABLE = "DROP TABLE IF EXISTS " + REMIND_TABLE;

	String STR_CREATE_REMIND_TABLE = "CREATE TABLE IF NOT EXISTS " + REMIND_TABLE + "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, word_id INTEGER, is_remind INTEGER, name TEXT, trans TEXT, mp3 TEXT, star INTEGER, type INTEGER);";

}
