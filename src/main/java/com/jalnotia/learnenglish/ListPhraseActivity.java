/*
 * Lists the phrases of one category and plays a phrase's audio from the assets when its row is
 * tapped. onCreate reads the category id, wires the buttons and sends a ServerDataController
 * request. Its reply, delivered to handler on the UI thread, becomes lstphrase, gets bookmark data
 * from BookMarkDB and backs the PhraseAdapter. Later onResume calls reapply bookmarks and store
 * the category's average star rating. The single MediaPlayer is reused across taps and released in
 * onDestroy.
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
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class ListPhraseActivity extends BaseActivity {

    /**
     * Set by handler. Item clicks index it by position, which lines up with the rows because the
     * adapter is built from this same list.
     */
    ArrayList<PhraseEntry> lstphrase;
    ListView list;
    MediaPlayer mp;
    /**
     * Comes from the CATEGORY_ID extra, defaulting to 1. It is the request payload and the key for
     * the stored star average.
     */
    int category_id;
    PhraseAdapter adapter;
    ImageView img_fav;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilLanguage.updateLanguage(ListPhraseActivity.this);
        // The volume keys adjust the music stream, which is the stream a MediaPlayer uses unless
        // told otherwise.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        int statusBarHeight = Util.changeSystemStatusBar(R.color.main_jalnotia_status_bar, ListPhraseActivity.this);
        setContentView(R.layout.activity_phrase);
        // Top padding equal to the status bar height keeps the layout clear of the bar.
        findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);
        category_id = getIntent().getIntExtra("CATEGORY_ID", 1);
        String title = getIntent().getStringExtra("TITLE");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (title != null && !title.equals("")) {
            tv_title.setText(title);
        }
        list = (ListView) findViewById(R.id.listphrase);
        // Rows exist only after handler attaches the adapter, so lstphrase is non-null whenever
        // this listener fires.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The asset name is Util.encryption_ applied to the phrase id, given both as text
                // and as a number, placed under mp3-1000phrase with an .mp3 suffix.
                playSoundFromAsset("mp3-1000phrase/" + Util.encryption_(lstphrase.get(position).getId() + "",
                        lstphrase.get(position).getId()) + ".mp3");

            }
        });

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
                Intent intent = new Intent(ListPhraseActivity.this, SearchActivity.class);
                // The message id tells SearchActivity which data to search.
                // CommunicatePhraseActivity sends the communicate phrases' id.
                intent.putExtra("MESS_GET_DATA_SEARCH", DefMessage.MESS_ID_GET_ALL_LIST_COMMON_PHRASE);
                startActivity(intent);
            }
        });

        findViewById(R.id.img_practice).setVisibility(View.VISIBLE);
        findViewById(R.id.img_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ListPhraseActivity.this, PracticePhraseActivity.class);
                // Before the reply arrives lstphrase is null, and that null is what the practice
                // screen receives.
                intent.putExtra("EXTRA_PHRASE_LIST_DATA", lstphrase);
                startActivity(intent);
            }
        });
        getAllPhrase();

        initAds(true, false, true);
    }

    /**
     * Reuses mp for every tap. A later tap resets the player, which also stops any clip still
     * playing, then loads the new asset.
     */
    protected boolean playSoundFromAsset(String uriFileMp3) {
        if (mp != null) {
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
            // The descriptor's offset and length mark where this asset sits inside the packaged
            // file; without them the player would read from the wrong place.
            AssetFileDescriptor descriptor = getAssets().openFd(uriFileMp3);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            // Closing is allowed once setDataSource returns, because the player keeps its own
            // reference.
            descriptor.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            // true means playback started. The click listener ignores the result, so a missing
            // file simply plays nothing.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The request runs on the thread pool executor, so it is not queued behind other AsyncTasks.
     */
    private void getAllPhrase() {

        WebserviceMess reqMessage = new WebserviceMess();
        // The category id goes as payload. The reply arrives through handler below.
        reqMessage.setMessId(DefMessage.MESS_ID_GET_LIST_PHRASE);
        reqMessage.setData(category_id);

        ServerDataController controller = new ServerDataController(this, handler, reqMessage);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        UtilFunction.fadeInView(list, 700);
    }

    /**
     * Built on the main thread during construction, so replies are handled on the UI thread. A
     * reply with a null obj leaves the screen empty.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(android.os.Message ms) {
            WebserviceMess ws = (WebserviceMess) ms.obj;
            if (ws != null) {
                // The adapter, onResume, getStar and the click listener all work on this one list
                // object.
                lstphrase = (ArrayList<PhraseEntry>) ws.getData();
                BookMarkDB bookmarks = new BookMarkDB(ListPhraseActivity.this);
                bookmarks.setBookMark(lstphrase);
                adapter = new PhraseAdapter(ListPhraseActivity.this, lstphrase);
                list.setAdapter(adapter);
            }
            // false lets Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume runs before the reply, while adapter is still null, so only later
        // resumes refresh and save the average.
        if (adapter != null && lstphrase != null) {
            BookMarkDB bookmarks = new BookMarkDB(ListPhraseActivity.this);
            bookmarks.setBookMark(lstphrase);
            adapter.setData(lstphrase);
            adapter.notifyDataSetChanged();
            // The second argument is TYPE_1000PHRASE here and TYPE_COMMUNICATE in
            // CommunicatePhraseActivity, which keeps the two screens' star averages apart for one
            // category id.
            bookmarks.addStarCategory(category_id, Def.TYPE_1000PHRASE, getStar());
        }
    }

    /**
     * Returns the truncated integer mean of the entries' star values: stars 5 and 2 sum to 7, and
     * 7 / 2 gives 3. A null or empty list returns 0 instead of dividing by zero.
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

    @Override
    protected void onDestroy() {
        // mp is still null if no row was ever tapped, hence the check before release.
        if (mp != null)
            mp.release();
        super.onDestroy();
    }
}
