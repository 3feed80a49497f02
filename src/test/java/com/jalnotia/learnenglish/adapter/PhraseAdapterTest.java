/*
 * Opens the phrase list for category 1 and drives its PhraseAdapter rows directly through getView.
 * The checks cover sound playback from the speak button and the row body, the missing-audio toast,
 * the favourite heart toggle, and opening practice at a row. openFamilyPhrases copies the
 * databases, waits for the adapter and keeps it, so each test starts with the same three-row list.
 */
package com.jalnotia.learnenglish.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.ListPhraseActivity;
import com.jalnotia.learnenglish.PracticePhraseActivity;
import com.jalnotia.learnenglish.TestSupport;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PhraseAdapterTest {
    private Context app;
    private ListPhraseActivity activity;
    private ListView list;
    private PhraseAdapter adapter;

    @Before
    public void openFamilyPhrases() {
        // Databases are copied before the activity starts, so the list has data to load.
        app = TestSupport.copyDatabases();
        Intent intent = new Intent(app, ListPhraseActivity.class).putExtra("CATEGORY_ID", 1);
        activity = Robolectric.buildActivity(ListPhraseActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.listphrase);
        // The adapter is set only after loading, so it is awaited before the cast.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        adapter = (PhraseAdapter) list.getAdapter();
    }

    @Test
    public void speakButtonAndRowPlayTheTopicSound() throws Exception {
        // Both sounds are registered before any tap, so the shadow player can prepare whichever
        // one is asked for.
        DataSource first = TestSupport.playableAsset("mp3-wordstopic/c.mp3");
        DataSource second = TestSupport.playableAsset("mp3-wordstopic/e.mp3");
        // With a null convertView, getView inflates a new row. Its speak button must load c.mp3
        // and leave the player STARTED.
        adapter.getView(0, null, list).findViewById(R.id.ic_speak).performClick();
        assertEquals(first, shadowOf(adapter.mp).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(adapter.mp).getState());
        // Tapping row 1's body plays e.mp3 through the same adapter.mp field, so the second play
        // replaces the first in that field.
        adapter.getView(1, null, list).findViewById(R.id.ln_item_phrase).performClick();
        assertEquals(second, shadowOf(adapter.mp).getDataSource());
    }

    @Test
    public void missingSoundShowsAudioNotFound() {
        // A type 1 entry whose sound name matches no asset must produce the audio_not_found toast
        // rather than an exception.
        PhraseEntry entry = new PhraseEntry();
        entry.setType(1);
        entry.setMp3("no_such_sound");
        ArrayList<PhraseEntry> entries = new ArrayList<>();
        entries.add(entry);
        PhraseAdapter single = new PhraseAdapter(activity, entries);
        single.getView(0, null, list).findViewById(R.id.ic_speak).performClick();
        assertEquals(app.getString(com.mivavo.library.R.string.audio_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartTogglesTheFavourite() {
        View row = adapter.getView(0, null, list);
        ImageView heart = (ImageView) row.findViewById(R.id.img_fav);
        // The first tap adds one remind entry, shows the add toast and the on heart. The second
        // tap empties the store, shows the delete toast and the off heart.
        heart.performClick();
        assertEquals(1, new BookMarkDB(app).getAllRemindEntry().size());
        assertEquals(app.getString(R.string.add_remind_sucessful), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorate_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertTrue(new BookMarkDB(app).getAllRemindEntry().isEmpty());
        assertEquals(app.getString(R.string.delete_remind), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorate_off, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void textOpensPracticeAtThatPosition() {
        // Tapping row 1's text must start practice with position 1 and the whole three-phrase
        // list.
        adapter.getView(1, null, list).findViewById(R.id.tvenglish).performClick();
        Intent practice = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(PracticePhraseActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(1, practice.getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", -1));
        assertEquals(3, ((ArrayList<?>) practice.getSerializableExtra("EXTRA_PHRASE_LIST_DATA")).size());
    }
}
