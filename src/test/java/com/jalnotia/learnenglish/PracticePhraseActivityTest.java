/*
 * Checks the phrase practice screen under Robolectric, using a fixed list of three phrases. The
 * checks cover wrap-around navigation, speech results turned into star scores, error and offline
 * handling, and the fragment's sound and favourite heart. Each test calls start for its own
 * activity, and most then use speak to get a fresh recognizer shadow. Scores are read back from
 * two places: storedStar reads the single BookMarkDB row and shownStars counts the lit star icons.
 * listener and read reach private fields by reflection when Robolectric offers no hook, so
 * renaming those fields breaks the tests.
 */
package com.jalnotia.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;
import com.jalnotia.learnenglish.voice.VoiceRecognitionListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticePhraseActivityTest {
    /**
     * The fragment's five star image ids, which shownStars walks to count how many show the lit
     * drawable.
     */
    private static final int[] STARS = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};

    /**
     * The Robolectric application, used to open BookMarkDB and reach the connectivity service;
     * each test gets a fresh one, so the bookmark store starts empty.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void nextAndPreviousWrapAroundTheList() {
        // Starting at index 2 shows the last phrase. Right then wraps 2 to 0 ("My mother…"), left
        // returns 0 to 2, and a second left goes 2 to 1 ("It's raining!"), so both directions must
        // wrap.
        PracticePhraseActivity activity = start(2);
        assertEquals("What time is it?", shownText(activity));
        // A top padding above zero on the content view is what the message calls keeping content
        // below the status bar tint.
        assertTrue("content below the status bar tint", activity.findViewById(android.R.id.content).getPaddingTop() > 0);

        activity.findViewById(R.id.img_hand_right).performClick();
        assertEquals("My mother is a teacher.", shownText(activity));
        activity.findViewById(R.id.img_hand_left).performClick();
        assertEquals("What time is it?", shownText(activity));
        activity.findViewById(R.id.img_hand_left).performClick();
        assertEquals("It's raining!", shownText(activity));
    }

    @Test
    public void spokenSentenceIsScoredIntoStoredAndShownStars() {
        PracticePhraseActivity activity = start(0);
        // speak returns the shadow of the recognizer created by this tap, so later triggers reach
        // the activity's own callbacks.
        ShadowSpeechRecognizer recognizer = speak(activity);
        recognizer.triggerOnRmsChanged(5f);
        recognizer.triggerOnRmsChanged(5f);
        // After two RMS callbacks of 5, the activity's levelsoundBefore must read exactly -1.2
        // within 1e-9, so any change to how RMS values feed that field fails here.
        assertEquals(-1.2, activity.levelsoundBefore, 1e-9);

        // Upper case and a trailing "!" still earn five stars against "My mother is a teacher.",
        // so the matching must ignore case and that punctuation. The toast text "5 star" is
        // checked as well.
        recognizer.triggerOnResults(results("MY MOTHER IS A TEACHER!"));
        assertEquals(5, storedStar());
        assertEquals(5, shownStars(activity));
        assertEquals("5 star", ShadowToast.getTextOfLatestToast());

        // The best candidate counts: one word wrong of five scores 0.8, which is not above 0.8.
        speak(activity).triggerOnResults(results("my brother is a doctor", "my mother is a doctor"));
        // storedStar also asserts there is still one row, so the second score replaces the first
        // phrase's row instead of adding one.
        assertEquals(3, storedStar());
        assertEquals(3, shownStars(activity));
    }

    @Test
    public void scoreGoesToTheSpokenPhraseWhenNextWasTappedMeanwhile() {
        PracticePhraseActivity activity = start(0);
        ShadowSpeechRecognizer recognizer = speak(activity);
        // Tapping next before results arrive moves the screen to phrase 2, yet the asserts below
        // expect the score on id 1, the phrase that was spoken.
        activity.findViewById(R.id.img_hand_right).performClick();
        recognizer.triggerOnResults(results("my mother is a teacher"));
        ArrayList<PhraseEntry> stored = new BookMarkDB(app).getAllBookMarkEntry();
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getId());
        assertEquals(5, stored.get(0).getStar());
    }

    @Test
    public void speechErrorAsksToTryAgainAndFreesTheSpeaker() throws Exception {
        PracticePhraseActivity activity = start(0);
        ShadowSpeechRecognizer recognizer = speak(activity);
        // Robolectric cannot trigger onBeginningOfSpeech, so the app's listener is told directly.
        listener(activity).onStartOfSpeech();
        // isVoicing turns true once speech has begun, and the error below must turn it back off.
        assertTrue(activity.speaker.isVoicing());

        // ERROR_NO_MATCH must give the "No match. TRY AGAIN" toast, stop voicing and write no
        // bookmark row.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("No match. TRY AGAIN", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.speaker.isVoicing());
        assertTrue(new BookMarkDB(app).getAllBookMarkEntry().isEmpty());
    }

    @Test
    public void offlineTapOnlySaysThereIsNoInternet() {
        PracticePhraseActivity activity = start(0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info set, the connectivity manager reports the device as offline
        // before the speaker is tapped.
        shadowOf(cm).setActiveNetworkInfo(null);

        activity.findViewById(R.id.fr_speaker).performClick();
        // A condition that is already true makes waitFor idle the main looper once, enough for the
        // posted toast to show.
        TestSupport.waitFor(() -> true);
        assertEquals(app.getString(com.mivavo.library.R.string.no_internet_connect), ShadowToast.getTextOfLatestToast());
        // Offline, the tap must neither create the voice helper nor any SpeechRecognizer.
        assertNull(activity.voice);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void scoresExactlyAtEachThresholdGiveTheLowerStar() throws Exception {
        PracticePhraseActivity activity = start(0);
        // speak is called only so activity.voice exists and its listener can be reached; no
        // recognizer callback is triggered here.
        speak(activity);
        VoiceRecognitionListener listener = listener(activity);
        double[] marks = {0.92, 0.8, 0.6, 0.4};
        for (int i = 0; i < marks.length; i++) {
            // Calling the listener directly feeds exact marks. Each mark sits on a boundary and
            // gets the lower star: 0.92 gives 4, 0.8 gives 3, 0.6 gives 2 and 0.4 gives 1. Each
            // call overwrites the one stored row.
            listener.onResultOfSpeech(marks[i], "my mother");
            assertEquals(4 - i, storedStar());
            assertEquals(4 - i, shownStars(activity));
        }
    }

    @Test
    public void fragmentPlaysThePhraseSoundAndTogglesTheFavourite() throws Exception {
        PracticePhraseActivity activity = start(0);
        View fragment = activity.curentFragment.getView();
        // Registers c.mp3 so the shadow MediaPlayer can prepare it, and keeps the data source the
        // fragment's player should report.
        Object expected = TestSupport.playableAsset("mp3-wordstopic/c.mp3");

        fragment.findViewById(R.id.ic_speak).performClick();
        // The fragment's player sits in its private field mp, read by reflection because no getter
        // is used.
        MediaPlayer player = (MediaPlayer) read(activity.curentFragment, "mp");
        assertEquals(expected, shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        ImageView fav = (ImageView) fragment.findViewById(R.id.img_fav);
        // The first tap stores phrase id 1 as a remind entry and swaps the heart to the on
        // drawable; the second tap deletes the row and restores the off drawable.
        fav.performClick();
        ArrayList<PhraseEntry> stored = new BookMarkDB(app).getAllBookMarkEntry();
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getId());
        assertTrue(stored.get(0).isRemind());
        assertEquals(R.drawable.ic_favorate_on, shadowOf(fav.getDrawable()).getCreatedFromResId());

        fav.performClick();
        assertTrue(new BookMarkDB(app).getAllBookMarkEntry().isEmpty());
        assertEquals(R.drawable.ic_favorate_off, shadowOf(fav.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.img_hand_right).performClick();
        // Moving to the next phrase and letting a second pass must leave the old fragment's player
        // in END, the state MediaPlayer enters after release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * Builds a three-phrase list, all of type 2, and passes it with the start index as extras.
     * setup runs the activity through create, start and resume, and idling the main looper then
     * runs work posted during those steps.
     */
    private PracticePhraseActivity start(int position) {
        ArrayList<PhraseEntry> list = new ArrayList<>();
        list.add(phrase(1, "My mother is a teacher."));
        list.add(phrase(2, "It's raining!"));
        list.add(phrase(3, "What time is it?"));
        Intent intent = new Intent(app, PracticePhraseActivity.class)
                .putExtra("EXTRA_PHRASE_LIST_DATA", list)
                .putExtra("EXTRA_POSITION_PHRASE_ENTRY", position);
        PracticePhraseActivity activity = Robolectric.buildActivity(PracticePhraseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fills only id, title and type 2; the other PhraseEntry fields keep their defaults.
     */
    private static PhraseEntry phrase(int id, String title) {
        PhraseEntry entry = new PhraseEntry();
        entry.setId(id);
        entry.setTitle(title);
        entry.setType(2);
        return entry;
    }

    /** Taps the speaker and waits for the recognizer started 300 ms later. */
    private static ShadowSpeechRecognizer speak(PracticePhraseActivity activity) {
        // Keeps the current latest recognizer so the wait below can tell a newly created one from
        // an older one.
        SpeechRecognizer before = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        activity.findViewById(R.id.fr_speaker).performClick();
        // The recognizer is created after a delay, so the loop keeps idling until a different
        // instance appears or waitFor's ten-second limit fails the test.
        TestSupport.waitFor(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != before);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    /**
     * Puts the candidates, in the given order, under RESULTS_RECOGNITION, the key the recognition
     * results bundle uses.
     */
    private static Bundle results(String... texts) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return bundle;
    }

    /** The app's listener behind activity.voice, which Robolectric's recognizer does not expose. */
    private static VoiceRecognitionListener listener(PracticePhraseActivity activity) throws Exception {
        // Goes two levels deep: voice's field voiceRecognizer, then that object's field listener.
        return (VoiceRecognitionListener) read(read(activity.voice, "voiceRecognizer"), "listener");
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    private static Object read(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Idles first so a fragment swap from a click is done, then reads the English text from the
     * fragment tagged "fragment".
     */
    private static String shownText(PracticePhraseActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View fragment = activity.getFragmentManager().findFragmentByTag("fragment").getView();
        return ((TextView) fragment.findViewById(R.id.tvenglish)).getText().toString();
    }

    /**
     * A star counts as lit only if its drawable was created from ic_star_on, so the result runs
     * from 0 to 5.
     */
    private static int shownStars(PracticePhraseActivity activity) {
        View fragment = activity.curentFragment.getView();
        int on = 0;
        for (int id : STARS) {
            ImageView star = (ImageView) fragment.findViewById(id);
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == com.mivavo.library.R.drawable.ic_star_on) {
                on++;
            }
        }
        return on;
    }

    /**
     * Fails unless the store holds exactly one bookmark row, then returns that row's star.
     */
    private int storedStar() {
        ArrayList<PhraseEntry> stored = new BookMarkDB(app).getAllBookMarkEntry();
        assertEquals(1, stored.size());
        return stored.get(0).getStar();
    }
}
