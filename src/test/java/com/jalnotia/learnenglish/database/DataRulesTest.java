/*
 * Checks the text cipher round trip, BookMarkDB's rules for replacing, applying and removing rows,
 * and LearnEnglishDB translations in the chosen language. Each test builds its own store from the
 * Robolectric application. The translation test copies the asset databases first and then switches
 * the language between "vi" and "ja".
 */
package com.jalnotia.learnenglish.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnotia.learnenglish.TestSupport;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import java.util.ArrayList;

import mivavo.lib.controler.ReferenceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void encryptionRoundTripsAndTurnsAtSignsIntoSpaces() {
        String text = "Can I see the menu, please?";
        // Encrypting and decrypting with the same key returns the text unchanged, except that "@"
        // comes back as a space. Decrypting null gives the empty string.
        assertEquals(text, Util.decryption(Util.encryption_(text, 4), 4));
        assertEquals("a b", Util.decryption(Util.encryption_("a@b", 17), 17));
        assertEquals("", Util.decryption(null, 3));
    }

    @Test
    public void bookmarksReplaceRemoveApplyAndPickTheLowestStar() {
        BookMarkDB db = new BookMarkDB(RuntimeEnvironment.getApplication());
        // An empty store has no remind entry, so null is returned.
        assertNull(db.getRemindEntry());
        db.addRemindEntry(TestSupport.phrase(1, 2, 4, true));
        // A second add with the same id and type replaces the first row. Id 1 with type 1 is a
        // separate row, so three rows remain.
        db.addRemindEntry(TestSupport.phrase(1, 2, 2, true));
        db.addRemindEntry(TestSupport.phrase(1, 1, 5, true));
        db.addRemindEntry(TestSupport.phrase(3, 2, 1, false));
        assertEquals(3, db.getAllBookMarkEntry().size());
        // The lowest star among remind rows wins: 2. Id 3's star 1 is not picked, since that row's
        // remind flag is false.
        assertEquals(2, db.getRemindEntry().getStar());
        assertEquals(2, db.getRemindEntry().getType());

        ArrayList<PhraseEntry> shown = new ArrayList<>();
        shown.add(TestSupport.phrase(1, 2, 0, false));
        shown.add(TestSupport.phrase(3, 2, 0, true));
        shown.add(TestSupport.phrase(4, 2, 3, true));
        // Stored rows overwrite the shown entries' remind and star by matching id. Id 4 has no
        // row, so its remind becomes false but its star 3 is kept.
        db.setBookMark(shown);
        assertTrue(shown.get(0).isRemind());
        assertEquals(2, shown.get(0).getStar());
        assertFalse(shown.get(1).isRemind());
        assertEquals(1, shown.get(1).getStar());
        assertFalse(shown.get(2).isRemind());
        assertEquals(3, shown.get(2).getStar());

        // Removing id 1 with type 2 leaves id 1 with type 1, so the lowest remind star becomes 5.
        db.removeRemindEntry(TestSupport.phrase(1, 2, 0, false));
        assertEquals(5, db.getRemindEntry().getStar());
    }

    @Test
    public void translationsFollowTheLanguageAndFallBackWhenItHasNoColumn() {
        Context app = TestSupport.copyDatabases();
        // With "vi", categories and phrases in both databases return Vietnamese text. Communicate
        // phrases also give a lowercase unaccented raw form.
        ReferenceControl.setLanguageCode(app, "vi");
        assertEquals("Gia đình", new LearnEnglishDB(app, 1).getListCategoryPhrase().get(0).getTranslate());
        assertEquals("Mẹ tôi là giáo viên.", new LearnEnglishDB(app, 1).getList1000Phrase(1).get(0).getTranslate());
        assertEquals("Chào hỏi", new LearnEnglishDB(app, 0).getListCategory().get(0).getTranslate());
        assertEquals("xin chao, ban khoe khong?", new LearnEnglishDB(app, 0).getAllPhraseCommunicate().get(0).getViRaw());

        // "ja" has no column, so category names fall back to English and phrase translations come
        // back empty. The mp3 name is still read.
        ReferenceControl.setLanguageCode(app, "ja");
        assertEquals("Family", new LearnEnglishDB(app, 1).getListCategoryPhrase().get(0).getTranslate());
        assertEquals("", new LearnEnglishDB(app, 1).getAll1000Phrase().get(0).getTranslate());
        assertEquals("Greetings", new LearnEnglishDB(app, 0).getListCategory().get(0).getTranslate());
        PhraseEntry hello = new LearnEnglishDB(app, 0).getListPhraseCommunicate(1).get(0);
        assertEquals("", hello.getTranslate());
        assertEquals("hello_how_are_you", hello.getMp3());
    }
}
