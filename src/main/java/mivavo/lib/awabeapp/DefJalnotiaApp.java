package mivavo.lib.awabeapp;

import java.util.ArrayList;

/**
 * Shared constants: storage folder, database file names, message ids and result codes.
 */
public class DefJalnotiaApp {

    public static final String SDCARD_FOLDER = "com.jalnotia";

    /**
     * JalnotiaAppDB falls back to the old file name when this one is missing.
     */
    public static final String SDCARD_JALNOTIA_DB_NEW = "jalnotia_app_v9.db";

    public static final String SDCARD_JALNOTIA_DB_OLD = "jalnotia_app_v8.db";

    public static ArrayList<AppEntry> appList = new ArrayList<AppEntry>();


    /* COPY DATA */
    public static final int MESS_ID_HOME_COPY_JALNOTIA_APP_DB = 1;

    /* result code */
    public static final int RST_CODE_FAIL_SDCARD = 300;

    public static final int RST_CODE_OK = 200;


    /* Message ID */
    public static final int MESS_ID_GET_LIST_APP_JALNOTIA = 0;


}
