/*
 * Robolectric tests for the main screen's side menu, each starting from a fresh MainActivity over
 * copied databases. They check that the menu icon toggles the panel and its icon state, that back
 * closes an open panel before it finishes the activity, that the topic, favourite and phrase items
 * swap the fragment tagged "fragment" and set the toolbar title, and that the app list, share,
 * rating and mail items start the expected intents.
 */
package com.jalnotia.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.fragment.FavoriteFragment;
import com.jalnotia.learnenglish.fragment.PhraseFragment;
import com.jalnotia.learnenglish.fragment.SearchFragment;

import mivavo.lib.awabeapp.JalnotiaAppActivity;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable.IconState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set again in openMain before every test.
     */
    private MainActivity main;
    private View menu;

    @Before
    public void openMain() {
        TestSupport.copyDatabases();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = main.findViewById(R.id.menu);
    }

    /**
     * Opens the panel, picks the item, checks that the panel closed, then waits for and takes the
     * next started activity, so each later call sees only its own intent.
     */
    private Intent chooseItem(int id) {
        TestSupport.clickMenuIcon(main);
        main.findViewById(id).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        ShadowActivity shadow = shadowOf(main);
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /**
     * Like chooseItem, but waits until the fragment tagged "fragment" has the expected type and
     * returns it.
     */
    private Fragment showFromMenu(int id, Class<? extends Fragment> type) {
        TestSupport.clickMenuIcon(main);
        main.findViewById(id).performClick();
        TestSupport.waitFor(() -> type.isInstance(main.getFragmentManager().findFragmentByTag("fragment")));
        return main.getFragmentManager().findFragmentByTag("fragment");
    }

    @Test
    public void menuIconOpensAndClosesThePanelAndBackClosesItFirst() {
        // Top padding above zero shows the content was pushed below the tinted status bar.
        assertTrue("content below the status bar tint", main.findViewById(android.R.id.content).getPaddingTop() > 0);
        assertEquals(View.GONE, menu.getVisibility());
        TestSupport.clickMenuIcon(main);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The helper reports ARROW while the panel is open.
        assertEquals(IconState.ARROW, main.helper.getState());
        TestSupport.clickMenuIcon(main);
        assertEquals(View.GONE, menu.getVisibility());

        // With the panel open, the first back only closes it and the activity keeps running; the
        // second back finishes it.
        TestSupport.clickMenuIcon(main);
        main.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuItemsSwitchTheFragment() {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        showFromMenu(R.id.menu_topic, SearchFragment.class);
        assertEquals(main.getString(R.string.menu_search), toolbar.getTitle().toString());
        showFromMenu(R.id.menu_fav, FavoriteFragment.class);
        assertEquals(main.getString(R.string.favorite), toolbar.getTitle().toString());
        showFromMenu(R.id.menu_phrase, PhraseFragment.class);
        assertEquals(main.getString(R.string.phrase_1000), toolbar.getTitle().toString());
    }

    @Test
    public void menuItemsSendTheirIntents() {
        // Each chooseItem call takes its intent off the queue, so the four checks here read
        // distinct intents in order.
        assertEquals(JalnotiaAppActivity.class.getName(), chooseItem(R.id.menu_app_jalnotia).getComponent().getClassName());

        Intent share = chooseItem(R.id.menu_share);
        // Share and mail arrive wrapped in a chooser; the real intent is the EXTRA_INTENT inside
        // it.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.app_des), send.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = chooseItem(R.id.menu_rating);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link uses the app's own package name.
        assertEquals("market://details?id=com.jalnotia.englishvocabtopic", rate.getDataString());

        Intent mail = chooseItem(R.id.menu_mail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail target is the developer address string from the library's resources.
        assertEquals("mailto:" + main.getString(com.mivavo.library.R.string.email_deverloper), mail.getDataString());
    }
}
