/*
 * Reads the promoted-app table from a SQLite file in external storage. The constructor resolves
 * the file once. It takes the current file name in the folder chosen by the same 5 MiB rule as the
 * copier, else the older name, else null. getListApp opens that file, picks rows by language,
 * drops this app's own package, and returns apps not yet installed ahead of installed ones.
 * Missing storage, a missing file, or a failed open or query all yield an empty list.
 */
package mivavo.lib.awabeapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import com.jalnotia.learnenglish.common.UtilStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class JalnotiaAppDB {

    protected SQLiteDatabase sqlLiteDB;

    protected Context context;

    protected String filePath;

    public JalnotiaAppDB(Context context) {
        sqlLiteDB = null;
        this.context = context;
        File cacheFolder = UtilStorage.getStorageDirByMinFreeSpace(context,
                DefJalnotiaApp.SDCARD_FOLDER, 1024l * 1024l * 5l, true);
        if (cacheFolder == null) {
            filePath = null;
        } else {
            File fileData = new File(cacheFolder, DefJalnotiaApp.SDCARD_JALNOTIA_DB_NEW);
            if (!fileData.exists()) {
                fileData = new File(cacheFolder, DefJalnotiaApp.SDCARD_JALNOTIA_DB_OLD);
                if (!fileData.exists()) {
                    filePath = null;
                } else {
                    filePath = fileData.getAbsolutePath();
                }
            } else {
                filePath = fileData.getAbsolutePath();
            }
        }
    }

    /**
     * Returns null when no path was resolved, when the file has vanished since construction, or
     * when opening throws. The NO_LOCALIZED_COLLATORS flag on its own opens the file read-write,
     * since the read-write mode flag is zero.
     */
    private SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        if (filePath != null) {
            File fileDb = new File(filePath);
            try {
                if (fileDb.exists()) {
                    // Locks on the interned string constant, so every instance in the process
                    // shares this monitor, and opening and querying are serialized across
                    // instances.
                    synchronized (DefJalnotiaApp.SDCARD_JALNOTIA_DB_NEW) {
                        try {
                            database = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                        } catch (Exception eSQL) {
                        }
                    }
                }
            } catch (Exception e) {
                return database;
            }
        }
        return database;
    }

    public ArrayList<AppEntry> getListApp() {
        ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
        ArrayList<AppEntry> installList = new ArrayList<AppEntry>();
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            String cmdAllApps = String.format(Locale.ENGLISH, "SELECT * FROM app order by weight asc");
            String cmdGlobalApps = String.format(Locale.ENGLISH, "SELECT * FROM app WHERE is_global = '1' order by weight asc");
            synchronized (DefJalnotiaApp.SDCARD_JALNOTIA_DB_NEW) {
                Cursor cursor = null;
                try {
                    // A Vietnamese locale sees every app; any other locale sees only rows whose
                    // is_global is '1'. Both queries keep weight order.
                    if (UtilLanguage.isVietnamese(context)) {
                        cursor = db.rawQuery(cmdAllApps, null);
                    } else {
                        cursor = db.rawQuery(cmdGlobalApps, null);
                    }

                } catch (Exception e) {
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        AppEntry entry = new AppEntry();
                        entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        if (UtilLanguage.isVietnamese(context)) {
                            entry.setName(cursor.getString(cursor.getColumnIndex("name_vi")));
                            entry.setDes(cursor.getString(cursor.getColumnIndex("des_vi")));
                        } else {
                            entry.setName(cursor.getString(cursor.getColumnIndex("name_en")));
                            entry.setDes(cursor.getString(cursor.getColumnIndex("des_en")));
                        }
                        entry.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                        entry.setStrpackage(cursor.getString(cursor.getColumnIndex("package")));
                        // The running app's own package is never listed.
                        if (!context.getPackageName().equals(entry.getStrpackage())) {
                            // Split into two lists so installed apps can be appended after the
                            // rest. With weights 1, 2 and 3 for A (installed), B and C
                            // (installed), the result is B, A, C, because each group keeps the
                            // query's weight order.
                            if (!UtilFunction.isAppInstall(context, entry.getStrpackage())) {
                                entries.add(entry);
                            } else {
                                installList.add(entry);
                            }
                        }
                    }
                }

                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }

                try {
                    // The database is closed before the method returns, so each call opens its own
                    // connection.
                    db.close();
                } catch (Exception ignored) {
                }

            }
            // installed apps are listed after the ones not yet installed
            if (installList != null && installList.size() > 0) {
                for (AppEntry jalnotiaAppEntry : installList) {
                    entries.add(jalnotiaAppEntry);
                }
            }


        }
        return entries;
    }


}
