/*
 * Posts a reminder notification that opens the splash screen when tapped. onReceive posts the
 * daily learn text, and the favourite-phrase receiver reuses the package-level notify with its own
 * notification id.
 */
package com.jalnotia.learnenglish.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.SplashActivity;

/**
 * Fires once a day (Util.setAlarmLearndaily) and asks the user to learn today. A tap opens the
 * app.
 */
public class AlarmLearnDailyReceiver extends BroadcastReceiver {
    /**
     * Both reminders use this one channel; on Android O and above it is created again on every
     * post, and a repeated create with the same id leaves one channel.
     */
    static final String CHANNEL_ID = "learn_reminder";
    static final int NOTIFICATION_ID_LEARN_DAILY = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        notify(context, NOTIFICATION_ID_LEARN_DAILY, context.getString(R.string.app_name),
                context.getString(R.string.learn_daily));
    }

    static void notify(Context context, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id also serves as the PendingIntent request code, so the two reminders
        // keep separate pending intents instead of one overwriting the other.
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE));
        // Posting with an id already shown replaces that notification rather than adding a second
        // one.
        manager.notify(id, builder.build());
    }
}
