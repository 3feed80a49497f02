/*
 * Keeps bookmark state in an SQLite file with two tables from DefDataName: one row per bookmarked
 * phrase (word_id, type, star, is_remind, with copies of name, trans and mp3) and one star per
 * category and type. The constructor opens a writable database and creates any missing tables.
 * Each method then uses that db field and returns a default (0, -1, false or an empty list) when
 * it is null. Statements lock on the TAG string. setBookMark and setCategoryBookMark merge the
 * stored state into entry lists loaded elsewhere.
 */
package com.jalnotia.learnenglish.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import java.util.ArrayList;

public class BookMarkDB extends SQLiteOpenHelper implements DefDataName {
	// The database name
	public static final String DATABASE_NAME = "bookmark.db";

	// Any time we change the database structure, we need to increase the
	// database version
	public static final int DATABASE_VERSION = 2;
	// Also used as the lock around database statements
	public static final String TAG = BookMarkDB.class.getName();
	/**
	 * The writable database opened in the constructor.
	 */
	SQLiteDatabase db = null;

	public BookMarkDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// A failure in getWritableDatabase is swallowed and leaves db null. onCreate is called
		// directly on every open; its IF NOT EXISTS statements make this harmless when the tables
		// already exist.
		synchronized (TAG) {
			try {
				db = getWritableDatabase();
			} catch (Exception ex) {

			}
			onCreate(db);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db != null) {
			synchronized (TAG) {
				db.execSQL(STR_CREATE_REMIND_TABLE);
				db.execSQL(STR_CREATE_CATEGORY_TABLE);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db != null) {
			synchronized (TAG) {
				// Only the remind table is dropped. The category table is kept because both create
				// calls use IF NOT EXISTS, so after a version change the phrase bookmarks are gone
				// and the category stars remain.
				db.execSQL(STR_DROP_REMIND_TABLE);
				db.execSQL(STR_CREATE_CATEGORY_TABLE);
			}
			onCreate(db);
		}
	}

	/**
	 * Closes the database if it is still open; safe to call more than once.
	 */
	public void closeDatabase() {
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception ex) {
		}
		// Clearing the field sends later calls down their null-db branches instead of using a
		// closed database.
		db = null;
	}

	/**
	 * Return the current DATABASE_VERSION
	 * 
	 * @return The DATABASE_VERSION
	 */
	public int getCurrentVertion() {
		return DATABASE_VERSION;
	}

	/**
	 * Returns 0 for a null entry, -1 when the database is not open, and otherwise the insert's row
	 * id, which is -1 if the insert fails. The boolean is_remind is later read back by comparing
	 * it with 1.
	 */
	public long addRemindEntry(PhraseEntry entry) {
		long rst = 0;
		if (entry == null) {
			rst = 0;
		} else if (db == null) {
			rst = -1;
		} else {
			ContentValues initialValues = new ContentValues();
			initialValues.put("word_id", entry.getId());
			initialValues.put("name", entry.getTitle());
			initialValues.put("trans", entry.getTranslate());
			initialValues.put("mp3", entry.getMp3());
			initialValues.put("type", entry.getType());
			initialValues.put("star", entry.getStar());
			initialValues.put("is_remind", entry.isRemind());
			synchronized (TAG) {
				// Delete old record if existed
				db.delete(REMIND_TABLE, "word_id = " + entry.getId() + " and type = " + entry.getType(), null);
				rst = db.insert(REMIND_TABLE, null, initialValues);

			}
		}
		return rst;
	}

	public long addStarCategory(int categoryId, int type, int star) {
		long rst = 0;

		if (db == null) {
			rst = -1;
		} else {
			ContentValues initialValues = new ContentValues();
			initialValues.put("category_id", categoryId);
			initialValues.put("star", star);
			initialValues.put("type", type);
			synchronized (TAG) {
				// Same replace step as addRemindEntry, keeping one star row per category_id and
				// type.
				db.delete(CATEGORY_TABLE, "category_id = " + categoryId + " and type = " + type, null);
				rst = db.insert(CATEGORY_TABLE, null, initialValues);
				Log.d("QUI", "" + rst);
			}
		}
		return rst;
	}

	/**
	 * First marks every entry as not reminded, so entries with no stored row end up false. Each
	 * entry that matches a row on id and type then takes the stored remind flag and star. For
	 * example, ids 1 and 2 of type 0 with one stored row (2, 0, star 3, remind 1) give entry 1
	 * false and entry 2 true with star 3.
	 */
	public void setBookMark(ArrayList<PhraseEntry> topicEntries) {
		if ((topicEntries != null) && (topicEntries.size() != 0)) {
			ArrayList<PhraseEntry> reminds = getAllBookMarkEntry();
			for (PhraseEntry entry : topicEntries) {
				entry.setRemind(false);
			}
			for (PhraseEntry re : reminds) {
				for (PhraseEntry en : topicEntries) {
					if (en.getId() == re.getId() && en.getType() == re.getType()) {
						en.setRemind(re.isRemind());
						en.setStar(re.getStar());
					}
				}
			}
		}
	}

	/**
	 * Unlike setBookMark, nothing is reset here: categories with no stored row keep the star they
	 * already had.
	 */
	public void setCategoryBookMark(ArrayList<CategoryEntry> categoryEntries) {
		if ((categoryEntries != null) && (categoryEntries.size() != 0)) {
			ArrayList<CategoryEntry> reminds = getAllCategoryBookMark();
			for (CategoryEntry re : reminds) {
				for (CategoryEntry en : categoryEntries) {
					if (en.getId() == re.getId() && en.getType() == re.getType()) {
						en.setStar(re.getStar());
					}
				}
			}
		}
	}

	public ArrayList<PhraseEntry> getAllBookMarkEntry() {
		ArrayList<PhraseEntry> list = new ArrayList<>();
		if (db != null) {
			String tbl = REMIND_TABLE;
			synchronized (TAG) {
				// Ascending id is the insertion order, and re-adding an entry moves it to the end.
				Cursor cursor = db.rawQuery("select * from " + tbl + " order by id ASC", null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						PhraseEntry entry = new PhraseEntry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("word_id")));
						entry.setTitle(cursor.getString(cursor.getColumnIndex("name")));
						entry.setTranslate(cursor.getString(cursor.getColumnIndex("trans")));
						entry.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));
						entry.setStar(cursor.getInt(cursor.getColumnIndex("star")));
						entry.setType(cursor.getInt(cursor.getColumnIndex("type")));
						int isRemind = cursor.getInt(cursor.getColumnIndex("is_remind"));
						if (isRemind == 1) {
							entry.setRemind(true);
						} else {
							entry.setRemind(false);
						}
						list.add(entry);
					} while (cursor.moveToNext());
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return list;
	}

	public ArrayList<CategoryEntry> getAllCategoryBookMark() {
		ArrayList<CategoryEntry> list = new ArrayList<>();
		if (db != null) {
			String tbl = CATEGORY_TABLE;
			synchronized (TAG) {
				Cursor cursor = db.rawQuery("select * from " + tbl + " order by id ASC", null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						CategoryEntry entry = new CategoryEntry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("category_id")));
						entry.setStar(cursor.getInt(cursor.getColumnIndex("star")));
						entry.setType(cursor.getInt(cursor.getColumnIndex("type")));
						list.add(entry);
					} while (cursor.moveToNext());
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return list;
	}

	public ArrayList<PhraseEntry> getAllRemindEntry() {
		ArrayList<PhraseEntry> list = new ArrayList<>();
		if (db != null) {
			String tbl = REMIND_TABLE;
			synchronized (TAG) {
				// Only rows with is_remind=1 are returned, lowest star first, so setting remind to
				// true for every row matches the filter.
				Cursor cursor = db.rawQuery("select * from " + tbl + " where is_remind=1 order by star ASC", null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						PhraseEntry entry = new PhraseEntry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("word_id")));
						entry.setTitle(cursor.getString(cursor.getColumnIndex("name")));
						entry.setTranslate(cursor.getString(cursor.getColumnIndex("trans")));
						entry.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));
						entry.setStar(cursor.getInt(cursor.getColumnIndex("star")));
						entry.setType(cursor.getInt(cursor.getColumnIndex("type")));
						entry.setRemind(true);
						list.add(entry);
					} while (cursor.moveToNext());
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return list;
	}

	public long removeRemindEntry(PhraseEntry entry) {
		long rst = 0;
		if (db != null) {
			if (entry != null) {
				synchronized (TAG) {
					// Deletes every row with this word_id and type and returns how many were
					// removed. It returns 0 when the entry is null or the database is not open.
					rst = db.delete(REMIND_TABLE, String.format("word_id=%d and type = %d", entry.getId(), entry.getType()), null);
				}
			}
		}
		return rst;
	}

	/**
	 * Matches on word_id only, across all types and whatever the is_remind value, so any stored
	 * row gives true. A query exception gives false.
	 */
	public boolean isRemind(int id) {
		boolean rst = false;
		if (db != null) {
			synchronized (TAG) {
				try {
					String tbl = REMIND_TABLE;
					Cursor cursor = db.rawQuery(String.format("select 1 from " + tbl + " where word_id=%d", id), null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							rst = true;
						}
						cursor.close();
					}
				} catch (Exception ex) {
				}
			}
		}
		return rst;
	}

	/**
	 * Returns the first reminded entry, which is the one with the lowest star, or null when no
	 * reminded rows exist.
	 */
	public PhraseEntry getRemindEntry() {
		PhraseEntry result = null;
		ArrayList<PhraseEntry> entries = getAllRemindEntry();
		if (entries != null && entries.size() != 0) {
			result = entries.get(0);
		}
		return result;
	}
}
