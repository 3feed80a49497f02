/*
 * Robolectric tests that place the search and favourites fragments in MainActivity's main
 * container and check what their lists show. `show` builds a fully set-up MainActivity and swaps
 * in the given fragment with commitNow, so the fragment's view and fields exist when it returns.
 * Each test first copies the databases through TestSupport. It then polls with waitFor rather than
 * assuming a list is filled the moment the fragment is shown.
 */
package com.jalnotia.learnenglish.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.MainActivity;
import com.jalnotia.learnenglish.TestSupport;
import com.jalnotia.learnenglish.database.BookMarkDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SearchFavoriteFragmentTest {

    static MainActivity show(Fragment fragment) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow runs the replace at once instead of queueing it, so callers can read the
        // fragment's adapter and views straight after `show`.
        main.getFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment, "fragment").commitNow();
        return main;
    }

    @Test
    public void searchFragmentFiltersWithCapitalisedFirstLetter() {
        TestSupport.copyDatabases();
        SearchFragment search = new SearchFragment();
        show(search);
        TestSupport.waitFor(() -> search.adapter != null);
        // With no filter text, the copied database yields six entries.
        assertEquals(6, search.list.getAdapter().getCount());
        // The lower-case query "it" still matches a title that starts with "It", and narrows the
        // six entries to two.
        search.etsearch.setText("it");
        TestSupport.waitFor(() -> search.list.getAdapter().getCount() == 2);
        assertEquals("It is sunny today.", search.adapter.getEntries().get(0).getTitle());
        // The delete icon is expected to appear once the search box holds text.
        assertEquals(View.VISIBLE, search.img_delete.getVisibility());

        // The row click is made first so that the fragment's media player is in use before the
        // fragment is torn down.
        search.list.performItemClick(null, 0, 0);
        search.getFragmentManager().beginTransaction().remove(search).commitNow();
        // Removing the fragment must leave its player in the END state, which MediaPlayer reaches
        // only after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(search.mp).getState());
    }

    @Test
    public void favouritesShowEmptyThenRemindedPhrases() {
        Context app = TestSupport.copyDatabases();
        FavoriteFragment empty = new FavoriteFragment();
        show(empty);
        // With no reminded entries in the bookmark database, the empty-state layout is the one
        // that becomes visible.
        TestSupport.waitFor(() -> empty.ln_empty.getVisibility() == View.VISIBLE);

        BookMarkDB db = new BookMarkDB(app);
        db.addRemindEntry(TestSupport.phrase(1, 0, 2, true));
        db.addRemindEntry(TestSupport.phrase(2, 0, 1, true));
        // A new fragment is shown so that its list is loaded after the two inserts; the earlier
        // fragment loaded before them.
        FavoriteFragment favorites = new FavoriteFragment();
        show(favorites);
        ListView list = (ListView) favorites.getView().findViewById(R.id.list_fav);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, favorites.ln_empty.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // "phrase 2" comes first even though it was added second with the higher id, so the list
        // is neither in insertion order nor in id order.
        assertEquals("phrase 2", favorites.lsttopic.get(0).getTitle());
    }
}
