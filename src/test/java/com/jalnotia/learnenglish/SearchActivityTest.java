/*
 * Opens the search screen with an extra that picks which data to search, after copying the asset
 * databases. The checks cover the title, row counts, typed filtering, the clear icon, matching
 * Vietnamese text without accents, and playing a row's sound. open waits until the adapter field
 * is set, because setup alone does not finish loading the list.
 */
package com.jalnotia.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.controler.ReferenceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * messId goes in as MESS_GET_DATA_SEARCH. The tests show 5 opening the communicate data and 6
     * the thousand-phrase data.
     */
    private SearchActivity open(Context app, int messId) {
        Intent intent = new Intent(app, SearchActivity.class).putExtra("MESS_GET_DATA_SEARCH", messId);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.adapter != null);
        return activity;
    }

    @Test
    public void typingFiltersClearEmptiesAndTapPlays() throws Exception {
        // The databases must be copied to storage before the screen opens, or there is nothing to
        // list.
        Context app = TestSupport.copyDatabases();
        SearchActivity activity = open(app, 5);
        assertTrue("content below the status bar tint", activity.findViewById(android.R.id.content).getPaddingTop() > 0);
        assertEquals(app.getString(R.string.communicate), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(6, activity.list.getAdapter().getCount());

        EditText box = (EditText) activity.findViewById(R.id.etsearch);
        // Typing "go" leaves one row, "Good morning!", and shows the clear icon. The count is
        // waited for because filtering does not finish within setText.
        box.setText("go");
        TestSupport.waitFor(() -> activity.list.getAdapter().getCount() == 1);
        assertEquals("Good morning!", ((PhraseEntry) activity.adapter.getEntries().get(0)).getTitle());
        assertEquals(View.VISIBLE, activity.img_delete.getVisibility());

        // Tapping clear must empty the box, hide the icon and bring the full six rows back.
        activity.img_delete.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, activity.img_delete.getVisibility());
        TestSupport.waitFor(() -> activity.list.getAdapter().getCount() == 6);

        DataSource sound = TestSupport.playableAsset("mp3/hello_how_are_you.m4a");
        // A tap on row 0 must set the activity's player to that phrase's m4a asset, registered
        // just above.
        activity.list.performItemClick(null, 0, 0);
        assertEquals(sound, shadowOf(activity.mp).getDataSource());
    }

    @Test
    public void vietnameseSearchMatchesTheUnaccentedText() {
        Context app = TestSupport.copyDatabases();
        // With the language set to "vi", the first phrase's translation carries Vietnamese
        // accents. Typing "Xin Chao", with other case and no accents, still finds exactly that one
        // row.
        ReferenceControl.setLanguageCode(app, "vi");
        SearchActivity activity = open(app, 5);
        assertEquals("Xin chào, bạn khỏe không?", activity.lstphrase.get(0).getTranslate());
        ((EditText) activity.findViewById(R.id.etsearch)).setText("Xin Chao");
        TestSupport.waitFor(() -> activity.list.getAdapter().getCount() == 1);
        assertEquals("Hello, how are you?", activity.adapter.getEntries().get(0).getTitle());
    }

    @Test
    public void topicSearchListsAllTopicPhrases() {
        Context app = TestSupport.copyDatabases();
        // Mode 6 shows the phrase_1000 title and all six topic phrases, with no text typed.
        SearchActivity activity = open(app, 6);
        assertEquals(app.getString(R.string.phrase_1000), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(6, activity.list.getAdapter().getCount());
    }
}
