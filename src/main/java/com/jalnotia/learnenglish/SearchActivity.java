/*
 * Lists phrases fetched through ServerDataController and lets the user filter them by typing and
 * play each one's audio from the app's assets. onCreate picks the title from messId, starts the
 * request in getdata and wires up the list, search box and buttons. The reply arrives on handler,
 * which stores the list, hands it to BookMarkDB.setBookMark and only then creates the
 * PhraseAdapter, so adapter is null until that reply. A single MediaPlayer, mp, is reused for
 * every tap and released in onDestroy.
 */
package com.jalnotia.learnenglish;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.adapter.PhraseAdapter;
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

public class SearchActivity extends BaseActivity{
    ListView list ;
    EditText edtsearch;
    ImageView img_delete;
    ArrayList<PhraseEntry> lstphrase;
    PhraseEntry entry  = new PhraseEntry();
    PhraseAdapter adapter;
    MediaPlayer mp;
    int messId = DefMessage.MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id defaults to the communicate phrases. It is also sent as the data request id, and
        // it selects the communicate title while any other value selects phrase_1000.
        messId = getIntent().getIntExtra("MESS_GET_DATA_SEARCH",DefMessage.MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE);
        UtilLanguage.updateLanguage(this);
        int statusBarHeight = Util.changeSystemStatusBar(R.color.main_jalnotia_status_bar , SearchActivity.this);
        setContentView(R.layout.activity_search);
        findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);
        if(messId==DefMessage.MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE)
            ((TextView)findViewById(R.id.tv_title)).setText(R.string.communicate);
        else
            ((TextView)findViewById(R.id.tv_title)).setText(R.string.phrase_1000);
        list=(ListView)findViewById(R.id.listphrase);
        img_delete=(ImageView)findViewById(R.id.img_delete);
        // The request runs in the background and its reply is handled on this thread's looper, so
        // it cannot be processed before onCreate has finished setting up the views below.
        getdata();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                UtilFunction.closeKeyboard(SearchActivity.this,edtsearch);
                // Plays the tapped row's audio, found by position in the adapter's entries and
                // stored in the assets as mp3/<name>.m4a.
                playSoundFromAsset("mp3/" + adapter.getEntries().get(position).getMp3() + ".m4a");
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which refilters with an empty string and
                // hides this button.
                edtsearch.setText("");
            }
        });
        edtsearch=(EditText)findViewById(R.id.etsearch);
        edtsearch.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // adapter stays null until handler receives the data, so typing before then
                // filters nothing.
                if(adapter!=null)
                    adapter.getFilter().filter(cs.toString());
                // The clear button shows only while the box holds text.
                if(!edtsearch.getText().toString().equals(""))
                    img_delete.setVisibility(View.VISIBLE);
                else
                    img_delete.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
        edtsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

            }
        });
        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initAds(true, false, true);
    }
    Handler handler =  new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message ms) {
            // A null payload leaves the list empty and adapter null.
            WebserviceMess ws = (WebserviceMess)ms. obj;
            if( ws!=null)
            {
                lstphrase =(ArrayList<PhraseEntry>) ws.getData();
                BookMarkDB db = new BookMarkDB(SearchActivity.this);
                // The fetched list goes to the bookmark database before it is shown; the adapter
                // is then built over the same list object.
                db.setBookMark(lstphrase);
                adapter = new PhraseAdapter(SearchActivity.this,lstphrase);
                list.setAdapter(adapter);

            }
            return false;

        }
    });
    private void getdata()
    {
        WebserviceMess rqMess = new WebserviceMess();
        rqMess.setMessId(messId);
        ServerDataController cl = new ServerDataController(SearchActivity.this, handler, rqMess);
        // Runs on the shared thread pool, so it does not wait behind other AsyncTasks on the
        // default serial executor; meanwhile the list fades in over 1000 ms.
        cl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        UtilFunction.fadeInView(list,1000);
    }
    /**
     * Plays one asset file through the shared MediaPlayer, returning true once playback starts and
     * false on any failure, which is swallowed; the click handler ignores the result. openFd works
     * only on assets stored uncompressed in the package.
     */
    protected boolean playSoundFromAsset(String uriFileMp3 ) {
        // reset returns a used player to its idle state so it can take a new data source.
        if(mp!=null)
            mp.reset();
        else
            mp = new MediaPlayer();

        try {
            if(mp.isPlaying()){
                mp.stop();
                mp.release();
                mp= new MediaPlayer();
            }
            AssetFileDescriptor descriptor = getAssets().openFd(uriFileMp3);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor may be closed as soon as setDataSource has returned.
            descriptor.close();
            // prepare runs synchronously on the calling thread before playback starts.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;

        } catch (Exception e) {
        }

        return false;

    }

    @Override
    public void finish() {
        // The keyboard is closed and the exit animation set right after super.finish, the point
        // where overridePendingTransition applies to the closing activity.
        super.finish();
        UtilFunction.closeKeyboard(this,edtsearch);
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

    @Override
    protected void onDestroy() {
        // The player is created on the first tap, so mp stays null if nothing was played.
        if (mp != null)
            mp.release();
        super.onDestroy();
    }
}
