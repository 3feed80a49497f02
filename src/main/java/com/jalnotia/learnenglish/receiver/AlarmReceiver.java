package com.jalnotia.learnenglish.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

/**
 * Fires every few hours (Util.setAlarmLearnWordFav) and shows the favourite phrase that
 * BookMarkDB.getRemindEntry picks. Nothing is shown while there is no favourite.
 */
public class AlarmReceiver extends BroadcastReceiver {
    static final int NOTIFICATION_ID_FAVORITE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        BookMarkDB db = new BookMarkDB(context);
        PhraseEntry entry = db.getRemindEntry();
        db.closeDatabase();
        if (entry != null) {
            AlarmLearnDailyReceiver.notify(context, NOTIFICATION_ID_FAVORITE, entry.getTitle(), entry.getTranslate());
        }
    }
}
