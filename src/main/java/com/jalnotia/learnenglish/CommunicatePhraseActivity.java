/*
 * Shows the phrases of one communication category in a list. They are fetched by an asynchronous
 * ServerDataController request keyed by the category id from the launching intent. The reply
 * reaches the handler field, which stores the list in lstphrase, passes it through
 * BookMarkDB.setBookMark and builds the PhraseAdapter. onResume sends the same list through
 * setBookMark again, redraws, and saves the integer average star rating for this category. The
 * search and practice buttons open other screens, and practice receives whatever lstphrase holds
 * at click time.
 */
package com.jalnotia.learnenglish;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.adapter.PhraseAdapter;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.control.ServerDataController;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class CommunicatePhraseActivity extends BaseActivity {

    /**
     * Null until the first reply reaches handler; the practice button, onResume and getStar all
     * read this one list object.
     */
    ArrayList<PhraseEntry> lstphrase;
    ListView list;
    /**
     * A single player, created lazily by playSoundFromAsset and reset on each later call.
     */
    MediaPlayer mp;
    /**
     * Overwritten in onCreate from the CATEGORY_ID extra, which also falls back to 1 when the
     * extra is absent.
     */
    int categoryId = 1;
    PhraseAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so whatever language setting it applies is in place before
        // the layout is inflated.
        UtilLanguage.updateLanguage(CommunicatePhraseActivity.this);

        // On this screen the volume keys adjust the media stream rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        int statusBarHeight = Util.changeSystemStatusBar(R.color.main_jalnotia_status_bar, CommunicatePhraseActivity.this);
        setContentView(R.layout.activity_communicate_phrase);
        // The status bar height returned above becomes the top padding of the content root, so the
        // layout starts below the bar.
        findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);
        categoryId = getIntent().getIntExtra("CATEGORY_ID", 1);
        String title = getIntent().getStringExtra("TITLE");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // A null or empty TITLE extra leaves the title text from the layout unchanged.
        if (title != null && !title.equals("")) {
            tv_title.setText(title);
        }
        list = (ListView) findViewById(R.id.listphrase);
        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        findViewById(R.id.img_search).setVisibility(View.VISIBLE);
        findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CommunicatePhraseActivity.this, SearchActivity.class);
                intent.putExtra("MESS_GET_DATA_SEARCH", DefMessage.MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE);
                startActivity(intent);
            }
        });

        findViewById(R.id.img_practice).setVisibility(View.VISIBLE);
        findViewById(R.id.img_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CommunicatePhraseActivity.this, PracticePhraseActivity.class);
                // If the server reply has not arrived yet, lstphrase is still null and the
                // practice screen receives a null extra.
                intent.putExtra("EXTRA_PHRASE_LIST_DATA", lstphrase);
                startActivity(intent);
            }
        });
        // The request carries categoryId, so it is sent only after the intent extra has been read.
        getAllPhrase();

        initAds(true, false, true);
    }

    /**
     * Plays one mp3 from the app assets and returns true once playback starts. Any exception, such
     * as a missing asset, makes it return false with nothing playing.
     */
    protected boolean playSoundFromAsset(String uriFileMp3) {
        if (mp != null) {
            // reset returns an existing player to the idle state that setDataSource requires, so
            // one player serves every call.
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {

            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // openFd gives a descriptor plus a start offset and length because the asset is a
            // slice of a larger file. All three are passed so that only that slice is played.
            AssetFileDescriptor descriptor = getAssets().openFd(uriFileMp3);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            // Closing here is allowed because the player holds its own reference once
            // setDataSource returns.
            descriptor.close();
            // prepare is synchronous and blocks the calling thread until the data is ready.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the request on the thread pool executor, so it does not wait behind other AsyncTasks in
     * the default serial queue.
     */
    private void getAllPhrase() {

        WebserviceMess reqMessage = new WebserviceMess();
        reqMessage.setMessId(DefMessage.MESS_ID_GET_LIST_PHRASE_COMMUNICATE);
        reqMessage.setData(categoryId);

        ServerDataController controller = new ServerDataController(this, handler, reqMessage);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Runs right after the request is queued and before any adapter exists, so the fade does
        // not wait for the data.
        UtilFunction.fadeInView(list, 700);
    }

    /**
     * Created in a field initializer on the main thread, so it uses the main looper and the list
     * is filled on the UI thread. A message whose obj is null leaves the list empty and lstphrase
     * null.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(android.os.Message ms) {
            WebserviceMess ws = (WebserviceMess) ms.obj;
            if (ws != null) {
                // This list object is shared by the adapter, onResume and getStar, so later
                // bookmark passes act on the same entries the adapter shows.
                lstphrase = (ArrayList<PhraseEntry>) ws.getData();
                BookMarkDB bookmarks = new BookMarkDB(CommunicatePhraseActivity.this);
                bookmarks.setBookMark(lstphrase);
                adapter = new PhraseAdapter(CommunicatePhraseActivity.this, lstphrase);
                list.setAdapter(adapter);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are set only by handler. The first onResume comes before the reply, so it
        // does nothing.
        if (adapter != null && lstphrase != null) {
            BookMarkDB bookmarks = new BookMarkDB(CommunicatePhraseActivity.this);
            bookmarks.setBookMark(lstphrase);
            adapter.setData(lstphrase);
            adapter.notifyDataSetChanged();
            // The second argument is TYPE_COMMUNICATE here and TYPE_1000PHRASE in
            // ListPhraseActivity, so each screen records its star average separately for the same
            // category id.
            bookmarks.addStarCategory(categoryId, Def.TYPE_COMMUNICATE, getStar());
        }
    }

    /**
     * Returns the integer average of each entry's star value, truncated: stars 3, 4 and 4 sum to
     * 11, and 11 / 3 gives 3. A null or empty list returns 0, so there is no division by zero.
     */
    private int getStar() {
        int avgStar = 0;
        if (lstphrase != null && lstphrase.size() != 0) {
            for (PhraseEntry phraseEntry : lstphrase) {
                avgStar += phraseEntry.getStar();
            }
            avgStar /= lstphrase.size();
        }
        return avgStar;
    }
}
