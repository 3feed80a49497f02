/*
 * Robolectric tests for the screen that lists other apps, in English and in Vietnamese. The
 * language code stored through ReferenceControl before the activity is built decides which apps
 * appear and under which names. The English test installs the grammar package and gives it a
 * launcher activity in the shadow package manager. That app must then come last with an OPEN
 * button, while the uninstalled app comes first with an INSTALL button. Clicking INSTALL is
 * expected to open the store page; clicking OPEN starts the registered launcher. The Vietnamese
 * test checks three localised rows and that the back icon finishes the screen.
 */
package mivavo.lib.awabeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.learnenglish.TestSupport;
import com.mivavo.library.R;

import mivavo.lib.controler.ReferenceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class JalnotiaAppActivityTest {

    /**
     * The list adapter is set later than activity setup, so callers wait for it before reading
     * rows.
     */
    private static ListView loadedList(JalnotiaAppActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list_app);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void englishListsGlobalAppsInstalledLastAndInstallsOrOpensThem() {
        Context app = RuntimeEnvironment.getApplication();
        ReferenceControl.setLanguageCode(app, "en");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo grammar = new PackageInfo();
        grammar.packageName = "com.jalnotia.englishgrammar";
        pm.installPackage(grammar);
        // The MAIN/LAUNCHER filter gives the installed package an activity that a launch intent
        // can resolve to; the OPEN click is expected to start exactly this component.
        ComponentName launcher = new ComponentName("com.jalnotia.englishgrammar", "com.jalnotia.englishgrammar.Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        JalnotiaAppActivity activity = Robolectric.buildActivity(JalnotiaAppActivity.class).setup().get();
        ListView list = loadedList(activity);
        // The content view's top padding must be positive, which means the content was pushed
        // below the tinted status bar area.
        assertTrue("content below the status bar tint", activity.findViewById(android.R.id.content).getPaddingTop() > 0);
        ListAdapter adapter = list.getAdapter();
        // In English there are two rows: "Listening Daily" first because it is not installed, and
        // "English Grammar" last because it is.
        assertEquals(2, adapter.getCount());
        // Passing a null convertView makes the adapter inflate a new row, so each row is built
        // independently.
        View listening = adapter.getView(0, null, list);
        View installed = adapter.getView(1, null, list);
        assertEquals("Listening Daily", text(listening, R.id.tv_title));
        assertEquals("INSTALL", text(listening, R.id.tv_install));
        assertEquals("English Grammar", text(installed, R.id.tv_title));
        assertEquals("OPEN", text(installed, R.id.tv_install));

        listening.findViewById(R.id.tv_install).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Installing goes through a market URI that carries the app's package id.
        assertEquals("market://details?id=com.jalnotia.listening", store.getDataString());

        installed.findViewById(R.id.tv_install).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, open.getComponent());
    }

    @Test
    public void vietnameseListsEveryOtherAppByWeightWithVietnameseNames() {
        // Nothing is installed in this test, so every listed app is uninstalled and the order
        // depends on the list alone.
        ReferenceControl.setLanguageCode(RuntimeEnvironment.getApplication(), "vi");

        JalnotiaAppActivity activity = Robolectric.buildActivity(JalnotiaAppActivity.class).setup().get();
        ListView list = loadedList(activity);
        ListAdapter adapter = list.getAdapter();
        // There are three apps in Vietnamese, against two in English, and titles and descriptions
        // come in Vietnamese.
        assertEquals(3, adapter.getCount());
        assertEquals("Ngữ pháp tiếng Anh", text(adapter.getView(0, null, list), R.id.tv_title));
        assertEquals("Học từ mới mỗi ngày", text(adapter.getView(1, null, list), R.id.tv_des));
        assertEquals("Luyện nghe mỗi ngày", text(adapter.getView(2, null, list), R.id.tv_title));
        // The adapter's items are AppEntry objects, and the middle one carries the vocabulary
        // builder's package.
        assertEquals("com.jalnotia.vocabbuilder", ((AppEntry) adapter.getItem(1)).getStrpackage());

        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
