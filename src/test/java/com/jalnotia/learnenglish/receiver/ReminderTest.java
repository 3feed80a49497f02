/*
 * Tests for the two reminder alarms and the notifications their receivers post. Setting up
 * MainActivity is expected to schedule exactly two repeating RTC_WAKEUP alarms: one for the daily
 * receiver and one every two hours for the other receiver. The receivers are then called directly
 * with an empty intent, with no alarm firing. `only` checks that a single notification was posted
 * and that tapping it opens SplashActivity. The favourite receiver is checked twice: with no
 * reminded phrase it posts nothing, and once a phrase is stored it posts that phrase's title and
 * translation.
 */
package com.jalnotia.learnenglish.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.MainActivity;
import com.jalnotia.learnenglish.SplashActivity;
import com.jalnotia.learnenglish.TestSupport;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric resets the notification shadow between tests, so each test starts with no posted
     * notifications.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Asserts that exactly one notification is posted and returns it. It recovers the intent that
     * Robolectric recorded inside the notification's PendingIntent and checks that this intent
     * targets SplashActivity.
     */
    private Notification only() {
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        return notification;
    }

    @Test
    public void mainScreenSchedulesTheDailyAndFavouriteAlarms() {
        TestSupport.copyDatabases();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // The alarm's PendingIntent holds the receiver component, which is how the two alarms
            // are told apart.
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // Expected intervals: INTERVAL_DAY is 86,400,000 ms for the daily receiver, and 2 ×
            // INTERVAL_HOUR is 7,200,000 ms for any other receiver.
            long interval = receiver.equals(AlarmLearnDailyReceiver.class.getName())
                    ? AlarmManager.INTERVAL_DAY : 2 * AlarmManager.INTERVAL_HOUR;
            // The receiver's class name is the assertion message, so a failure shows which alarm
            // had the wrong interval.
            assertEquals(receiver, interval, alarm.getIntervalMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        }
    }

    @Test
    public void dailyAlarmAsksToLearnToday() {
        new AlarmLearnDailyReceiver().onReceive(app, new Intent());
        Notification notification = only();
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.learn_daily), shadowOf(notification).getContentText().toString());
    }

    @Test
    public void favouriteAlarmShowsTheRemindedPhraseOrNothing() {
        // The bookmark database holds no reminded phrase yet, so the receiver must post nothing.
        new AlarmReceiver().onReceive(app, new Intent());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        PhraseEntry entry = new PhraseEntry();
        entry.setId(4);
        entry.setTitle("It is sunny today.");
        entry.setTranslate("Hôm nay trời nắng.");
        // Only entries flagged to remind are expected to be picked up by the receiver.
        entry.setRemind(true);
        new BookMarkDB(app).addRemindEntry(entry);
        new AlarmReceiver().onReceive(app, new Intent());
        Notification notification = only();
        // The title goes into the notification's title, and the translation into its text.
        assertEquals("It is sunny today.", shadowOf(notification).getContentTitle().toString());
        assertEquals("Hôm nay trời nắng.", shadowOf(notification).getContentText().toString());
    }
}
