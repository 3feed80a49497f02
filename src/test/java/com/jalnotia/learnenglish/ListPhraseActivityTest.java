/*
 * Robolectric test of the topic phrase list with two seeded bookmark rows. It checks the title,
 * row count, stars and favourite flags, the search and practice intents, the category star saved
 * on resume, playback of a row's sound, and that destroying the activity leaves its media player
 * ended.
 */
package com.jalnotia.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.CategoryEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListPhraseActivityTest {

    @Test
    public void listsPhrasesWithBookmarksOpensSearchAndPracticeAndStoresStarOnResume() throws Exception {
        Context app = TestSupport.copyDatabases();
        BookMarkDB db = new BookMarkDB(app);
        // Phrases 1 and 2 get stars 5 and 4, and only phrase 2 is a favourite, which the isRemind
        // checks below expect.
        db.addRemindEntry(TestSupport.phrase(1, 2, 5, false));
        db.addRemindEntry(TestSupport.phrase(2, 2, 4, true));
        Intent intent = new Intent(app, ListPhraseActivity.class).putExtra("CATEGORY_ID", 1).putExtra("TITLE", "Family");
        ActivityController<ListPhraseActivity> controller = Robolectric.buildActivity(ListPhraseActivity.class, intent).setup();
        ListPhraseActivity activity = controller.get();
        // Phrases load later, so the adapter field is polled before anything is read.
        TestSupport.waitFor(() -> activity.adapter != null);
        assertTrue("content below the status bar tint", activity.findViewById(android.R.id.content).getPaddingTop() > 0);

        assertEquals("Family", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, activity.list.getAdapter().getCount());
        assertEquals("My mother is a teacher.", activity.lstphrase.get(0).getTitle());
        assertEquals(5, activity.lstphrase.get(0).getStar());
        assertFalse(activity.lstphrase.get(0).isRemind());
        assertTrue(activity.lstphrase.get(1).isRemind());

        activity.findViewById(R.id.img_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // This screen sends search mode 6, unlike the 5 the communicate screen sends.
        assertEquals(6, search.getIntExtra("MESS_GET_DATA_SEARCH", 0));
        activity.findViewById(R.id.img_practice).performClick();
        Intent practice = shadowOf(activity).getNextStartedActivity();
        assertEquals(PracticePhraseActivity.class.getName(), practice.getComponent().getClassName());
        // Practice receives all three phrases as one serializable list extra.
        assertEquals(3, ((ArrayList<?>) practice.getSerializableExtra("EXTRA_PHRASE_LIST_DATA")).size());

        controller.pause().resume();
        ArrayList<CategoryEntry> stars = db.getAllCategoryBookMark();
        // Exactly one star row, for category 1 with type 2; the unseeded third phrase counts as 0,
        // giving (5 + 4 + 0) / 3 = 3.
        assertEquals(1, stars.size());
        assertEquals(1, stars.get(0).getId());
        assertEquals(2, stars.get(0).getType());
        assertEquals((5 + 4 + 0) / 3, stars.get(0).getStar());

        // Registering the asset makes it playable; the row click must then load exactly this data
        // source into the activity's player.
        DataSource sound = TestSupport.playableAsset("mp3-1000phrase/c.mp3");
        activity.list.performItemClick(null, 0, 0);
        assertEquals(sound, shadowOf(activity.mp).getDataSource());
        // Running through destroy must leave the player in END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp).getState());
    }
}
