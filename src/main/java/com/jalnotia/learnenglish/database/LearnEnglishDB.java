/*
 * Reads categories and phrases from two SQLite files and turns each row into a CategoryEntry or
 * PhraseEntry. Every public query follows the same path. getWritableDatabase opens a fresh
 * connection to the path chosen in the constructor, and the query runs inside a block synchronised
 * on the name Util.getDatabaseName gives for the expected database type. The cursor and the
 * connection are then closed before the list is returned. No connection is kept between calls, so
 * the only shared state is the file path and the Context used to look up the language code. Each
 * method returns an empty list, never null, when the file is missing, cannot be opened or the
 * query fails.
 */
package com.jalnotia.learnenglish.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.common.UtilLanguage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class LearnEnglishDB {
	/**
	 * Absolute path of the database file, fixed at construction; every query reads this file
	 * whatever type constant it passes for locking.
	 */
	protected String filePath;
	protected SQLiteDatabase sqlLiteDB = null;
	protected Context context;

	public LearnEnglishDB(Context context,int db) {
		filePath = Util.getDatabasePath(context,db);
		this.context = context;
		
	}

	/**
	 * Returns an open connection to filePath, or null. The db argument does not choose the file;
	 * it only names the lock object. Null results when the path is null, the file does not exist,
	 * the existence check throws, or openDatabase throws, because that exception is swallowed.
	 * Callers must close a returned connection themselves.
	 */
	private SQLiteDatabase getWritableDatabase(int db) {
		SQLiteDatabase db_sql = null;
		if (filePath != null) {
			File fileDb = new File(filePath);
			try {
				if (!fileDb.exists()) {
					return db_sql;
				}
			} catch (Exception e) {
				return db_sql;
			}
			// Opening takes the same lock the query methods take, so it does not overlap a query
			// holding that lock, as far as getDatabaseName returns the same object for the same
			// type.
			synchronized (Util.getDatabaseName(db)) {
				try {
					// Android defines OPEN_READWRITE as zero, so passing only
					// NO_LOCALIZED_COLLATORS opens read-write without the localized collator.
					// CREATE_IF_NECESSARY is not set, so the file must already exist.
					db_sql = SQLiteDatabase.openDatabase(filePath, null,
							SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				} catch (Exception e) {

				}
			}
		}
		return db_sql;
	}
	public ArrayList<CategoryEntry> getListCategory() {
		ArrayList<CategoryEntry> lst = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase(Def.TYPE_SDCARD_DB);
		// The language code is used directly as the column name of the translation.
		String langcode = UtilLanguage.getLanguageCode(context);
		if (db != null) {
			String cmd_sql = String.format(Locale.ENGLISH, "SELECT * FROM category order by _id asc");
			synchronized (Util.getDatabaseName(Def.TYPE_SDCARD_DB)) {
				Cursor cursor = null;
				try {
					// A failed query leaves cursor null, which skips the loop but still reaches
					// the close of the connection below.
					cursor = db.rawQuery(cmd_sql, null);
				} catch (Exception e) {
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						CategoryEntry entry = new CategoryEntry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						entry.setTitle(cursor.getString(cursor
								.getColumnIndex("en")));
						// TYPE_COMMUNICATE marks categories from TYPE_SDCARD_DB.
						// getListCategoryPhrase uses TYPE_1000PHRASE for TYPE_SDCARD_DB_1000PHRASE.
						entry.setType(Def.TYPE_COMMUNICATE);
						// A missing language column makes getColumnIndex return -1 and getString
						// then throws, so the catch falls back to the English text. For example, a
						// code "xx" with no such column gives a translate equal to the title.
						try {
							entry.setTranslate(cursor.getString(cursor
									.getColumnIndex(langcode)));
						}catch(Exception e){
							entry.setTranslate(cursor.getString(cursor
									.getColumnIndex("en")));
						}
						entry.setThumbnai(cursor.getString(cursor
								.getColumnIndex("thumbnail")));
						lst.add(entry);
					}
				}
				if (cursor != null)
					try {
						cursor.close();
					} catch (Exception e) {
					}
				try {
					// Closed inside the lock and after the cursor, since the cursor reads from
					// this connection.
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return lst;
	}
	public ArrayList<CategoryEntry> getListCategoryPhrase() {
		ArrayList<CategoryEntry> lst = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase(Def.TYPE_SDCARD_DB_1000PHRASE);
		String langcode = UtilLanguage.getLanguageCode(context);
		if (db != null) {
			String cmd_sql = String.format(Locale.ENGLISH,
					"SELECT * FROM categories order by parent_id asc");
			synchronized (Util.getDatabaseName(Def.TYPE_SDCARD_DB_1000PHRASE)) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(cmd_sql, null);
				} catch (Exception e) {
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						CategoryEntry entry = new CategoryEntry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
						entry.setTitle(cursor.getString(cursor
								.getColumnIndex("english")));
						entry.setType(Def.TYPE_1000PHRASE);
						try {
							entry.setTranslate(cursor.getString(cursor
									.getColumnIndex(langcode)));
						}catch(Exception e){
							entry.setTranslate(cursor.getString(cursor
									.getColumnIndex("english")));
						}
						entry.setThumbnai(cursor.getString(cursor
								.getColumnIndex("icon")));
						lst.add(entry);
					}
				}
				if (cursor != null)
					try {
						cursor.close();
					} catch (Exception e) {
					}
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return lst;
	}
	public ArrayList<PhraseEntry> getList1000Phrase(int cat_id){
		ArrayList<PhraseEntry> lst =new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase(Def.TYPE_SDCARD_DB_1000PHRASE);
		String langcode = UtilLanguage.getLanguageCode(context);

		if (db != null) {
			// cat_id goes in through %d, and Locale.ENGLISH keeps the digits ASCII so the SQL
			// literal parses under locales with other digits; 12 always becomes "12".
			String cmd_sql = String.format(Locale.ENGLISH, "SELECT * FROM voc_cat a INNER JOIN vocabularies b ON a.voc_id=b.id WHERE a.cat_id = %d", cat_id);
			synchronized (Util.getDatabaseName(Def.TYPE_SDCARD_DB_1000PHRASE)) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(cmd_sql, null);
				} catch (Exception e) {
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						PhraseEntry entry = new PhraseEntry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
						// The English text is passed to Util.decryption together with the row id,
						// so the id must be read first; the translation from the language column
						// is used as stored.
						entry.setTitle(Util.decryption(cursor.getString(cursor
								.getColumnIndex("english")),entry.getId()));
						try {
							entry.setTranslate(cursor.getString(cursor.getColumnIndex(langcode)));
						}catch(Exception e){
							entry.setTranslate(Util.decryption(cursor.getString(cursor
									.getColumnIndex("en")),entry.getId()));
						}
						entry.setType(Def.TYPE_1000PHRASE);
						lst.add(entry);
					}
				}
				if (cursor != null)
					try {
						cursor.close();
					} catch (Exception e) {
					}
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return lst;
	}
	public ArrayList<PhraseEntry> getAll1000Phrase(){
		ArrayList<PhraseEntry> lst =new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase(Def.TYPE_SDCARD_DB_1000PHRASE);
		String langcode = UtilLanguage.getLanguageCode(context);
		if (db != null) {
			// Unlike getList1000Phrase there is no join with voc_cat, so each vocabulary row is
			// returned once, in id order.
			String cmd_sql = String.format(Locale.ENGLISH, "SELECT * FROM vocabularies ORDER BY id ASC");
			synchronized (Util.getDatabaseName(Def.TYPE_SDCARD_DB_1000PHRASE)) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(cmd_sql, null);
				} catch (Exception e) {
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						PhraseEntry entry = new PhraseEntry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
						entry.setTitle(Util.decryption(cursor.getString(cursor
								.getColumnIndex("english")),entry.getId()));
						try {
							entry.setTranslate(cursor.getString(cursor.getColumnIndex(langcode)));
						}catch(Exception e){
							entry.setTranslate(Util.decryption(cursor.getString(cursor
									.getColumnIndex("en")),entry.getId()));
						}
						entry.setType(Def.TYPE_1000PHRASE);
						lst.add(entry);
					}
				}
				if (cursor != null)
					try {
						cursor.close();
					} catch (Exception e) {
					}
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return lst;
	}
	public ArrayList<PhraseEntry> getListPhraseCommunicate(int cat_id) {
		ArrayList<PhraseEntry> lst = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase(Def.TYPE_SDCARD_DB);
		String langcode = UtilLanguage.getLanguageCode(context);

		if (db != null) {
			// Returns the phrases of one category in _id order; an unknown cat_id yields an empty
			// list.
			String cmd_sql = String.format(Locale.ENGLISH,
					"SELECT * FROM phrase WHERE category_id = %d order by _id asc",
					cat_id);
			synchronized (Util.getDatabaseName(Def.TYPE_SDCARD_DB)) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(cmd_sql, null);
				} catch (Exception e) {
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						PhraseEntry entry = new PhraseEntry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						entry.setTitle(Util.decryption(cursor.getString(cursor.getColumnIndex("english")),entry.getId()));
						try {
							entry.setTranslate(cursor.getString(cursor
									.getColumnIndex(langcode)));
						}catch(Exception e){
							// Here a missing language column gives an empty translation instead of
							// the English text.
							entry.setTranslate("");
						}
						// The voice value goes through Util.decryption with the row id, the same
						// way as the title.
						entry.setMp3(Util.decryption(cursor.getString(
								cursor.getColumnIndex("voice")),entry.getId()));
						entry.setType(Def.TYPE_COMMUNICATE);
						lst.add(entry);
					}
				}
				if (cursor != null)
					try {
						cursor.close();
					} catch (Exception e) {
					}
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return lst;
	}
	
	public ArrayList<PhraseEntry> getAllPhraseCommunicate() {
		ArrayList<PhraseEntry> lst = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase(Def.TYPE_SDCARD_DB);
		String langcode = UtilLanguage.getLanguageCode(context);
		if (db != null) {
			String cmd_sql = String.format(Locale.ENGLISH,
					"SELECT * FROM phrase order by _id asc");
			synchronized (Util.getDatabaseName(Def.TYPE_SDCARD_DB)) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(cmd_sql, null);
				} catch (Exception e) {
				}
				if (cursor != null) {
					while (cursor.moveToNext()) {
						PhraseEntry entry = new PhraseEntry();
						entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						entry.setTitle(Util.decryption(cursor.getString(cursor.getColumnIndex("english")),entry.getId()));
						try {
							entry.setTranslate(cursor.getString(cursor
									.getColumnIndex(langcode)));
						}catch(Exception e){
							entry.setTranslate("");
						}
						// vnRaw is read only when the app language is Vietnamese; otherwise viRaw
						// keeps PhraseEntry's default.
						if(UtilLanguage.isVietnamese(context)) {
							entry.setViRaw(cursor.getString(cursor.getColumnIndex("vnRaw")));
						}
						entry.setMp3(Util.decryption(cursor.getString(
								cursor.getColumnIndex("voice")),entry.getId()));
						entry.setType(Def.TYPE_COMMUNICATE);
						lst.add(entry);
					}
				}
				if (cursor != null)
					try {
						cursor.close();
					} catch (Exception e) {
					}
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return lst;
	}

}
