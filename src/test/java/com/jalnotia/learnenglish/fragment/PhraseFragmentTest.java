/*
 * Opens the main screen after copying the databases, storing one category's stars and choosing
 * Vietnamese. It checks that the topic category list shows two rows, each with its number, English
 * title, translation and star icons, and that tapping a row opens that category's phrase list. The
 * list's adapter arrives after loading, so the test waits before reading rows.
 */
package com.jalnotia.learnenglish.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.ListPhraseActivity;
import com.jalnotia.learnenglish.MainActivity;
import com.jalnotia.learnenglish.TestSupport;
import com.jalnotia.learnenglish.database.BookMarkDB;

import mivavo.lib.controler.ReferenceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhraseFragmentTest {

    @Test
    public void listsTopicCategoriesInTheChosenLanguageWithStoredStarsAndOpensOne() {
        Context app = TestSupport.copyDatabases();
        // Stored before the screen opens, so the Weather row shows three lit stars below, with
        // star 3 on and star 4 off.
        new BookMarkDB(app).addStarCategory(2, 2, 3);
        ReferenceControl.setLanguageCode(app, "vi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listcategory);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(1, null, list);
        // Row 1 shows its number "2", the English title and the Vietnamese translation of the
        // chosen language.
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("Weather", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Thời tiết", ((TextView) row.findViewById(R.id.tv_translate)).getText().toString());
        assertEquals(R.drawable.ic_star_on, shadowOf(((ImageView) row.findViewById(R.id.img_star3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_star_off, shadowOf(((ImageView) row.findViewById(R.id.img_star4)).getDrawable()).getCreatedFromResId());

        // The click must start ListPhraseActivity with CATEGORY_ID 2 and the English title, even
        // though the language is Vietnamese.
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ListPhraseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("CATEGORY_ID", 0));
        assertEquals("Weather", started.getStringExtra("TITLE"));
    }
}
