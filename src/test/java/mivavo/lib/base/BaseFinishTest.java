/*
 * Tests the chain of screens started when a screen finishes, once for a plain screen
 * (PracticePhraseActivity) and once for an action-bar screen (MainActivity). Before each test, the
 * shared static app list is emptied and the language is set to English. The screens then fill the
 * list with two apps, and the tests wait for that to happen. Each time a promotion is shown, a
 * count stored under the app's package name goes up. An app whose count has reached 3 is no longer
 * promoted, and with no app left to promote the rating prompt comes next. Once the app is rated,
 * finishing starts no screen.
 */
package mivavo.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jalnotia.learnenglish.MainActivity;
import com.jalnotia.learnenglish.PracticePhraseActivity;
import com.jalnotia.learnenglish.TestSupport;
import com.mivavo.library.R;

import java.util.ArrayList;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.controler.ReferenceControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What finishing a screen shows: the promotion dialog, then the rating dialog, then nothing. */
@RunWith(RobolectricTestRunner.class)
public class BaseFinishTest {
    private Context app;

    @Before
    public void englishWithEmptyAppList() {
        // The list is a static field, which Robolectric does not reset between tests. Without this
        // reset, a list filled by an earlier test would make the waits for two entries pass at
        // once.
        DefJalnotiaApp.appList = new ArrayList<>();
        app = RuntimeEnvironment.getApplication();
        ReferenceControl.setLanguageCode(app, "en");
    }

    /** Finishes the screen and returns the screen it started, or null. */
    private static Intent finishAndNext(Activity activity) {
        // The screen that finishing starts is read back right after finish, as Robolectric
        // recorded it.
        activity.finish();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static AppEntry promoted(Intent intent) {
        // Fails unless the intent opens the promotion dialog; on success it returns the AppEntry
        // passed in the extra.
        assertEquals(AdmodJalnotiaAppActivity.class.getName(), intent.getComponent().getClassName());
        return (AppEntry) intent.getSerializableExtra(AdmodJalnotiaAppActivity.EXTRA_APP_ENTRY);
    }

    @Test
    public void baseActivityPromotesAnUninstalledAppThreeTimesThenAsksForRating() {
        PackageInfo listening = new PackageInfo();
        listening.packageName = "com.jalnotia.listening";
        // With the listening app installed, only the uninstalled grammar app can be promoted.
        shadowOf(app.getPackageManager()).installPackage(listening);
        // PracticePhraseActivity without a phrase list never calls initAds, so its flag stays false.
        Activity screen = Robolectric.buildActivity(PracticePhraseActivity.class).setup().get();
        // The screen fills the app list in the background, so the test waits until both entries
        // are present.
        TestSupport.waitFor(() -> DefJalnotiaApp.appList.size() == 2);

        for (int shown = 1; shown <= 3; shown++) {
            Intent promotion = finishAndNext(screen);
            assertEquals("com.jalnotia.englishgrammar", promoted(promotion).getStrpackage());
            // Setting up the dialog from the very intent it was given is what raises the count.
            // Over the loop the count goes 1, 2, 3, matching `shown`.
            Robolectric.buildActivity(AdmodJalnotiaAppActivity.class, promotion).setup();
            assertEquals(shown, ReferenceControl.getIntValue(app, "com.jalnotia.englishgrammar"));
            // The previous screen has finished, so a new one is built for the next round.
            screen = Robolectric.buildActivity(PracticePhraseActivity.class).setup().get();
        }

        // The grammar count is now 3 and the listening app is installed, so no app is left to
        // promote and finishing opens the rating prompt.
        Intent rating = finishAndNext(screen);
        assertEquals(RatingJalnotiaAppActivity.class.getName(), rating.getComponent().getClassName());
        // Pressing "no" marks the app as rated, so the next finish starts nothing.
        Robolectric.buildActivity(RatingJalnotiaAppActivity.class, rating).setup().get()
                .findViewById(R.id.tv_cancel).performClick();

        screen = Robolectric.buildActivity(PracticePhraseActivity.class).setup().get();
        assertNull(finishAndNext(screen));
    }

    @Test
    public void actionBarActivitySkipsAppsShownThreeTimesThenRatingUntilRated() {
        // MainActivity needs the copied databases to start.
        TestSupport.copyDatabases();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> DefJalnotiaApp.appList.size() == 2);
        // The grammar count is set straight to 3, so the not-installed listening app is the one
        // promoted.
        ReferenceControl.putIntValue(app, "com.jalnotia.englishgrammar", 3);
        assertEquals("com.jalnotia.listening", promoted(finishAndNext(main)).getStrpackage());

        // With both counts at 3, no app is left, so finishing falls through to the rating prompt.
        ReferenceControl.putIntValue(app, "com.jalnotia.listening", 3);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(RatingJalnotiaAppActivity.class.getName(), finishAndNext(main).getComponent().getClassName());

        ReferenceControl.setRatedApp(app, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(finishAndNext(main));
    }
}
