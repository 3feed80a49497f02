/*
 * Robolectric tests for the communicate screens, run against databases that
 * TestSupport.copyDatabases puts in place before each activity starts. The first opens the
 * communicate list from the side menu and checks that a row click starts the phrase screen with
 * the category id and title. The second seeds one bookmark row, then checks the phrase list, sound
 * playback, the search intent, and that pausing and resuming stores the category star.
 */
package com.jalnotia.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.adapter.PhraseAdapter;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.jalnotia.learnenglish.fragment.CommunicateFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunicateTest {

    @Test
    public void menuRowListsCommunicateCategoriesAndOpensOne() {
        TestSupport.copyDatabases();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.clickMenuIcon(main);
        main.findViewById(R.id.menu_communicate).performClick();
        // The fragment swap and list loading may finish later, so waitFor polls until each
        // condition holds.
        TestSupport.waitFor(() -> main.getFragmentManager().findFragmentByTag("fragment") instanceof CommunicateFragment);
        ListView list = (ListView) main.findViewById(R.id.listcategory);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("At the restaurant", ((CategoryEntry) list.getAdapter().getItem(1)).getTitle());

        // Position 1 is the second category, whose id 2 must arrive as the CATEGORY_ID extra.
        list.performItemClick(null, 1, 2);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunicatePhraseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("CATEGORY_ID", 0));
        assertEquals("At the restaurant", started.getStringExtra("TITLE"));
    }

    @Test
    public void phrasesPlayTheirVoiceAndStoreTheCategoryStar() throws Exception {
        Context app = TestSupport.copyDatabases();
        // Seeds one bookmark row whose star 5 later feeds the expected category star.
        new BookMarkDB(app).addRemindEntry(TestSupport.phrase(1, 1, 5, false));
        Intent intent = new Intent(app, CommunicatePhraseActivity.class).putExtra("CATEGORY_ID", 1).putExtra("TITLE", "Greetings");
        ActivityController<CommunicatePhraseActivity> controller = Robolectric.buildActivity(CommunicatePhraseActivity.class, intent).setup();
        CommunicatePhraseActivity activity = controller.get();
        assertTrue("content below the status bar tint", activity.findViewById(android.R.id.content).getPaddingTop() > 0);
        TestSupport.waitFor(() -> activity.adapter != null);
        assertEquals(3, activity.lstphrase.size());
        assertEquals("Hello, how are you?", activity.lstphrase.get(0).getTitle());
        // PhraseEntry never holds a null translate, so a row without a translation reads as an
        // empty string.
        assertEquals("", activity.lstphrase.get(0).getTranslate());

        PhraseAdapter adapter = (PhraseAdapter) activity.list.getAdapter();
        // The sound is registered as playable first, so the click below must not show the
        // audio_not_found toast.
        TestSupport.playableAsset("mp3-communicate/hello_how_are_you.m4a");
        adapter.getView(0, null, activity.list).findViewById(R.id.ic_speak).performClick();
        assertNull("no audio_not_found toast", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.img_search).performClick();
        // 5 is the search mode this screen sends.
        assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra("MESS_GET_DATA_SEARCH", 0));

        // The pause and resume trigger the star store checked below.
        controller.pause().resume();
        ArrayList<CategoryEntry> stars = new BookMarkDB(app).getAllCategoryBookMark();
        assertEquals(1, stars.get(0).getType());
        // Stars 5, 0 and 0 over three phrases give 5 / 3 = 1 in integer division, stored with type
        // 1 for the communicate source.
        assertEquals(5 / 3, stars.get(0).getStar());
    }
}
