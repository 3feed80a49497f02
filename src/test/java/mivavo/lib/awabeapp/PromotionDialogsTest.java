/*
 * Robolectric tests for two dialog-style activities: the promotion of another app and the prompt
 * to rate this app. `promote` packs an AppEntry into the launch intent under EXTRA_APP_ENTRY,
 * which the dialog reads to fill its views. Both dialogs must ignore the back button and close
 * only through their own buttons. The promotion's cancel button closes it without starting
 * anything, and its install button opens the store page before closing. For the rating prompt,
 * "rate" and "no" both mark the app as rated, "remind later" leaves it unrated, and only "rate"
 * opens the store page.
 */
package mivavo.lib.awabeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mivavo.library.R;

import mivavo.lib.controler.ReferenceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromotionDialogsTest {

    private static AdmodJalnotiaAppActivity promote(String name, String strpackage) {
        AppEntry entry = new AppEntry();
        entry.setName(name);
        entry.setDes("Short listening practice");
        entry.setIcon("ic_app_listen");
        entry.setStrpackage(strpackage);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdmodJalnotiaAppActivity.class)
                .putExtra(AdmodJalnotiaAppActivity.EXTRA_APP_ENTRY, entry);
        // setup takes the activity through create, start and resume, so the views that are looked
        // up by id exist.
        return Robolectric.buildActivity(AdmodJalnotiaAppActivity.class, intent).setup().get();
    }

    private static RatingJalnotiaAppActivity rating() {
        return Robolectric.buildActivity(RatingJalnotiaAppActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next started
     * screen, or null when there is none.
     */
    private static void assertStorePage(Activity activity, String strpackage) {
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + strpackage, store.getDataString());
    }

    @Test
    public void promotionShowsAppIgnoresBackAndClosesOnCancel() {
        AdmodJalnotiaAppActivity dialog = promote("Listening Daily", "com.jalnotia.listening");
        assertEquals("Listening Daily", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        dialog.onBackPressed();
        // A back press must not close the dialog, so the user has to choose one of its buttons.
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(dialog.isFinishing());
        // Cancelling starts no other screen.
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }

    @Test
    public void promotionInstallOpensStorePageAndCloses() {
        AdmodJalnotiaAppActivity dialog = promote("Listening Daily", "com.jalnotia.listening");
        dialog.findViewById(R.id.tv_install).performClick();
        assertStorePage(dialog, "com.jalnotia.listening");
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void rateMarksRatedAndOpensThisAppsStorePage() {
        RatingJalnotiaAppActivity dialog = rating();
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.tv_rating).performClick();
        // The rated flag is stored through ReferenceControl, so any context of the app reads the
        // same value.
        assertTrue(ReferenceControl.isRatedApp(dialog));
        // The rate button opens the store page of this app's own package.
        assertStorePage(dialog, "com.jalnotia.englishvocabtopic");
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void remindLaterLeavesUnratedAndNoMarksRated() {
        Context app = RuntimeEnvironment.getApplication();
        RatingJalnotiaAppActivity later = rating();
        later.findViewById(R.id.tv_remind_later).performClick();
        assertTrue(later.isFinishing());
        // "Remind later" must leave the flag unset so the prompt can return.
        assertFalse(ReferenceControl.isRatedApp(app));

        RatingJalnotiaAppActivity no = rating();
        no.findViewById(R.id.tv_cancel).performClick();
        assertTrue(no.isFinishing());
        // "No" sets the same rated flag as rating does. After that, finishing a screen no longer
        // shows the prompt, as BaseFinishTest checks.
        assertTrue(ReferenceControl.isRatedApp(app));
        assertNull(shadowOf(no).getNextStartedActivity());
    }
}
