/*
 * Runs as a plain Activity: after a 1000 ms delay on a main-thread Handler, it sends the start-up
 * check through ServerDataController, whose reply comes back to handler. Whatever that message
 * holds, handler opens MainActivity and closes this screen.
 */
package com.jalnotia.learnenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.control.ServerDataController;

import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;

/**
 * Shows the splash for 1 s, requests the start-up database check, then opens MainActivity.
 */
public class SplashActivity extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.changeSystemStatusBar( R.color.main_jalnotia ,SplashActivity.this);
        setContentView(R.layout.activity_splash);
        // Sets the app's language code before the start-up check and MainActivity run.
        UtilLanguage.setLanguageCode(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                homeCopy();
            }
        }, 1000);
    }

    private void homeCopy()
    {
        WebserviceMess rqMess = new WebserviceMess();
        rqMess.setMessId(DefMessage.MESS_ID_CHECK_DB_ON_START_UP);
        ServerDataController cl = new ServerDataController(SplashActivity.this, handler, rqMess);
        cl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * The message content is never read, so a failed check opens MainActivity just as a successful
     * one does.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            startMainAc();
            return false;
        }
    });

    private void startMainAc()
    {
        Intent intent=new Intent (this,MainActivity.class );
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
