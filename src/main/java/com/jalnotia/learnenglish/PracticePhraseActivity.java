/*
 * Runs a speaking drill over a phrase list passed in the intent, showing one phrase at a time in a
 * PracticePhraseFragment; the left and right buttons move through the list and wrap around at
 * either end. Tapping the speaker view, when online and not already listening, raises the speaker,
 * waits 300 ms on a Timer and then calls startVoice through handlerStartVoice on the activity's
 * thread. startVoice builds a NoPopupVoiceRecognizer whose callbacks animate the speaker with a
 * smoothed sound level, turn the returned mark into one to five stars, store the scored phrase in
 * BookMarkDB and show the stars on the fragment. phraseCurrentEntry and curentFragment are shared
 * state that navigation updates and startVoice reads.
 */
package com.jalnotia.learnenglish;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;
import com.jalnotia.learnenglish.fragment.PracticePhraseFragment;
import com.jalnotia.learnenglish.object.Speaker;
import com.jalnotia.learnenglish.voice.NoPopupVoiceRecognizer;
import com.jalnotia.learnenglish.voice.VoiceRecognitionListener;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilToast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PracticePhraseActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the serialized list from the intent; getSerializableExtra gives null
     * if the extra is absent, which onCreate checks for.
     */
    ArrayList<PhraseEntry> data = new ArrayList<PhraseEntry>();
    PhraseEntry phraseCurrentEntry = new PhraseEntry();
    /**
     * Position of the shown phrase in data; nextQuestion and previousQuestion keep it within 0 to
     * size-1 by wrapping.
     */
    int indexCurrent = 0;

    /**
     * Fragment currently showing phraseCurrentEntry, replaced with a new instance on every
     * navigation.
     */
    PracticePhraseFragment curentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned status bar height is applied as top padding on the content view, so the
        // layout starts below the bar.
        int statusBarHeight = Util.changeSystemStatusBar(R.color.main_jalnotia_status_bar, PracticePhraseActivity.this);
        setContentView(R.layout.activity_practice_phrase);
        findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);
        data = (ArrayList<PhraseEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
        // With no list there is nothing to show: returning here leaves the layout without click
        // handlers and leaves speaker null.
        if(data==null || data.size()==0)
            return;

        phraseCurrentEntry = data.get(indexCurrent);

        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment);

        // On-screen microphone control; its voicing flag is what stops a second tap from starting
        // another recognition while one is running.
        speaker = new Speaker(this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(Color.parseColor("#f44336"));
        speaker.show();
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.img_hand_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        findViewById(R.id.img_hand_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });
        initAds(true, false, true);

        findViewById(R.id.fr_speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check internet
                if (!UtilFunction.isOnline(PracticePhraseActivity.this)) {
                    UtilToast.showMessage(com.mivavo.library.R.string.no_internet_connect, PracticePhraseActivity.this);
                    return;
                }

                // Recognition starts 300 ms after the tap, while the 500 ms move-up is under way.
                // The TimerTask runs on the Timer's own thread, so it only sends a message, and
                // handlerStartVoice then runs startVoice on the thread that owns the handler.
                if (!speaker.isVoicing()) {
                    speaker.moveUp(500);

                    Toast toast = Toast.makeText(PracticePhraseActivity.this, R.string.start_speaking, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            handlerStartVoice.sendEmptyMessage(0);
                        }
                    }, 300);

                }

            }
        });
    }

    /**
     * Replaces the fragment in main_fragment with a fade, tagged "fragment"; onCreate uses it for
     * the first phrase.
     */
    protected void changeFragment(Fragment targetFragment) {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(com.mivavo.library.R.anim.fade_in,
                        com.mivavo.library.R.anim.fade_out
                )
                .replace(R.id.main_fragment, targetFragment, "fragment").commit();
    }

    /**
     * isNext picks which pair of slide animators the transaction uses, so next and previous
     * animate in opposite directions.
     */
    private void changeFragment(Fragment targetFragment, boolean isNext) {
        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        if (isNext)
            mFragmentTransaction.setCustomAnimations(
                    R.animator.slide_fragment_horizontal_right_in,
                    R.animator.slide_fragment_horizontal_left_out
            );
        else
            mFragmentTransaction.setCustomAnimations(
                    R.animator.slide_fragment_horizontal_left_in,
                    R.animator.slide_fragment_horizontal_right_out
            );
        mFragmentTransaction.replace(R.id.main_fragment, targetFragment, "fragment");
        mFragmentTransaction.commit();
    }


    private void nextQuestion() {
        // Wraps past the end: with 5 phrases, index 4 goes to 0.
        indexCurrent++;
        if (indexCurrent >= data.size())
            indexCurrent = 0;
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, true);
    }

    private void previousQuestion() {
        // Wraps before the start: with 5 phrases, index 0 goes to 4.
        indexCurrent--;
        if (indexCurrent < 0)
            indexCurrent = data.size() - 1;
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, false);
    }


    /**
     * Current recognizer; startVoice stops it before making a new one, and onDestroy stops it so
     * no session outlives the activity.
     */
    NoPopupVoiceRecognizer voice;
    Speaker speaker;
    /**
     * Last level drawn on the speaker, which is the state of the smoothing in onSpeeching; it is
     * reset to -2 at each start of speech.
     */
    double levelsoundBefore = -2;

    /**
     * Built in a field initializer, so it is bound to the looper of the thread constructing the
     * activity, the main thread; this lets the Timer thread have startVoice run there.
     */
    final Handler handlerStartVoice = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            startVoice();
            return false;
        }
    });


    public void startVoice() {
        if (voice != null) {
            voice.stop();
        }
        final PhraseEntry spokenEntry = phraseCurrentEntry;
        final PracticePhraseFragment spokenFragment = curentFragment;

        voice = new NoPopupVoiceRecognizer(this, new VoiceRecognitionListener() {
            @Override
            public void onStartOfSpeech() {
                speaker.setVoicing(true);
                levelsoundBefore = -2;
                speaker.update(levelsoundBefore);
            }

            @Override
            public void onSpeeching(double level) {
                // Moves the drawn level a fixed 0.4 toward the reported level instead of jumping
                // to it: from -2, a reading of 3 draws -1.6, then -1.2. A reading equal to the
                // last level still steps down by 0.4.
                double level2;
                if (level > levelsoundBefore) {
                    level2 = levelsoundBefore + 0.4;
                } else {
                    level2 = levelsoundBefore - 0.4;
                }
                speaker.update(level2);
                levelsoundBefore = level2;
            }

            @Override
            public void onResultOfSpeech(double mark, String strResult) {
                // The thresholds are strict: 0.95 gives 5, exactly 0.92 gives 4, 0.7 gives 3, and
                // any mark at or below 0.4 still earns 1 star.
                int star = 0;
                if (mark > 0.92) {
                    star = 5;
                } else if (mark > 0.8) {
                    star = 4;
                } else if (mark > 0.6) {
                    star = 3;
                } else if (mark > 0.4) {
                    star = 2;
                } else {
                    star = 1;
                }

                // The phrase and fragment showing when listening started get the score, even if
                // next or previous was tapped since.
                spokenEntry.setStar(star);
                // Saves the entry, which now carries its star count, through the bookmark
                // database's remind list.
                BookMarkDB bookMarkDB = new BookMarkDB(PracticePhraseActivity.this);
                bookMarkDB.addRemindEntry(spokenEntry);
                Toast.makeText(PracticePhraseActivity.this, star + " star", Toast.LENGTH_SHORT).show();
                spokenFragment.updateStar(star);

                // Result and error end the session the same way, stopping the speaker and lowering
                // it over 600 ms.
                speaker.stop();
                speaker.moveDown(600);
            }

            @Override
            public void onErrorOfSpeech(String errorString) {
                Toast.makeText(PracticePhraseActivity.this, errorString + ". TRY AGAIN", Toast.LENGTH_SHORT).show();

                speaker.stop();
                speaker.moveDown(600);
            }
        });

        // Builds the text the recognizer compares against by dropping ? ' . , and ! and trimming,
        // so "What's up?" becomes "Whats up". It reads phraseCurrentEntry, the same entry captured
        // as spokenEntry above.
        String strTemp = phraseCurrentEntry.getTitle().trim().replace("?", "").replace("'", "");
        strTemp = strTemp.trim().replace(".", "").trim();
        strTemp = strTemp.trim().replace(",", "").trim();
        strTemp = strTemp.trim().replace("!", "").trim();

        voice.listen(strTemp);
    }

    @Override
    protected void onDestroy() {
        // Stops any running recognition before the activity goes away, since its listener refers
        // to this activity and its views.
        if (voice != null)
            voice.stop();
        super.onDestroy();
    }

}
