/*
 * Hosts the main screen: a toolbar, a side menu panel and one fragment container that starts with
 * PhraseFragment. A menu click hands helper its current state, then a java.util.Timer fires 300 ms
 * later on a background thread. For the four content entries, that task writes typeChangeFragment
 * and posts an empty message to handerChangeFragment, which swaps the fragment on the UI thread.
 * The other entries open another activity, share the app, open the market page or start feedback
 * from the timer thread. materialMenu's state is saved in onSaveInstanceState and restored in
 * onPostCreate.
 */
package com.jalnotia.learnenglish;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.fragment.CommunicateFragment;
import com.jalnotia.learnenglish.fragment.FavoriteFragment;
import com.jalnotia.learnenglish.fragment.PhraseFragment;
import com.jalnotia.learnenglish.fragment.SearchFragment;

import mivavo.lib.awabeapp.JalnotiaAppActivity;
import mivavo.lib.base.BaseActionBarActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

import java.util.Timer;
import java.util.TimerTask;

import other.extras.toolbar.BaseActivityHelper;
import other.extras.toolbar.MaterialMenuIconToolbar;

public class MainActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Selects the fragment that handerChangeFragment shows: 0 is search, 1 is phrases, 2 is
     * favorites and 3 is communicate. The default matches the PhraseFragment shown in onCreate.
     */
    int typeChangeFragment = Def.TYPE_CHANGE_FRAGMENT_1000_PHRASE;
    /**
     * These rows are wired to onClick; the share and communicate rows are looked up by id directly
     * instead.
     */
    LinearLayout menu_topic, menu_app_jalnotia, menu_phrase, menu_fav, menu_rating,
            menu_app, menu_email;
    Toolbar toolbar;
    /**
     * Created in setUpMenu. The toolbar navigation listener, every menu click and onBackPressed
     * all use it, so setUpMenu must run in onCreate before any of them can fire.
     */
    protected BaseActivityHelper helper;
    private MaterialMenuIconToolbar materialMenu;

    /**
     * Read by handerChangeFragment on the UI thread; the setter is called from Timer threads just
     * before each message is sent.
     */
    public int getTypeChangeFragment() {
        return typeChangeFragment;
    }

    public void setTypeChangeFragment(int typeChangeFragment) {
        this.typeChangeFragment = typeChangeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(MainActivity.this);
        // Called before setContentView. The returned status bar height becomes the content root's
        // top padding below.
        int statusBarHeight = Util.changeSystemStatusBar(R.color.main_jalnotia_status_bar, this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_main);
        findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menu_topic = (LinearLayout) findViewById(R.id.menu_topic);
        menu_app_jalnotia = (LinearLayout) findViewById(R.id.menu_app_jalnotia);
        menu_phrase = (LinearLayout) findViewById(R.id.menu_phrase);
        menu_fav = (LinearLayout) findViewById(R.id.menu_fav);
        menu_rating = (LinearLayout) findViewById(R.id.menu_rating);
        menu_email = (LinearLayout) findViewById(R.id.menu_mail);

        menu_topic.setOnClickListener(this);
        menu_app_jalnotia.setOnClickListener(this);
        menu_phrase.setOnClickListener(this);
        menu_fav.setOnClickListener(this);
        menu_rating.setOnClickListener(this);
        menu_email.setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);
        findViewById(R.id.menu_communicate).setOnClickListener(this);
        // setUpHeader registers a listener that uses helper before setUpMenu assigns it. This
        // works because the listener runs only on a later click, after onCreate has returned.
        setUpHeader();
        setUpMenu();
        // Shows the phrase list first, matching the initial value of typeChangeFragment. Choosing
        // phrases from the menu later replaces it with a fresh PhraseFragment.
        changeFragment(new PhraseFragment());
        // The reminder alarms are scheduled each time this activity is created, including after
        // recreation.
        Util.setAlarmLearndaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
        Util.setAlarmLearnWordFav(this, Def.NUM_HOUR_ALARM_LEARN_WORD_FAV);
        initAds(false, true, false);
    }

    private void setUpHeader() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the helper's current state back to changeStatus; each menu click makes
                // the same call before its delayed action.
                helper.changeStatus(helper.getState());
            }
        });
    }

    /**
     * Thiết Lập menu
     */
    private void setUpMenu() {
        // The anonymous subclass points the animated menu icon at the toolbar that setUpHeader
        // made the action bar.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.toolbar;
            }
        };
        materialMenu.setNeverDrawTouch(false);
        helper = new BaseActivityHelper();
        // Must run after setContentView, since it receives the window's decor view.
        helper.init(getWindow().getDecorView(), materialMenu);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        View menuPanel = findViewById(R.id.menu);
        RelativeLayout.LayoutParams relParamsmenu = (RelativeLayout.LayoutParams) menuPanel
                .getLayoutParams();
        relParamsmenu.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The panel is 77 percent of the screen width, truncated to whole pixels: on a screen 1080
        // px wide, 1080 * 0.77 = 831.6, giving 831.
        relParamsmenu.width = (int) (metrics.widthPixels * 0.77);
        menuPanel.setLayoutParams(relParamsmenu);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hands back the icon state saved by onSaveInstanceState; on a fresh start
        // savedInstanceState is null.
        materialMenu.syncState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the icon state into the bundle before super saves the rest, so onPostCreate can
        // pass it to syncState after recreation.
        materialMenu.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces whatever sits in main_fragment, so only one content fragment is shown at a time. No
     * back stack entry is added, so Back never returns to an earlier fragment; with the menu
     * closed, Back leaves the activity.
     */
    private void changeFragment(Fragment targetFragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * Bound to the main looper because the activity is created on the main thread. TimerTask
     * callbacks run on a timer thread, so they post here and the fragment transaction runs on the
     * UI thread. Values outside 0 to 3 change nothing.
     */
    Handler handerChangeFragment = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(android.os.Message msg) {
            // The target comes from typeChangeFragment, not from the message, which every sender
            // posts empty with what set to 0.
            switch (getTypeChangeFragment()) {
                case Def.TYPE_CHANGE_FRAGMENT_TOPIC:
                    changeFragment(new SearchFragment());
                    break;
                case Def.TYPE_CHANGE_FRAGMENT_1000_PHRASE:
                    changeFragment(new PhraseFragment());
                    break;
                case Def.TYPE_CHANGE_FRAGMENT_FAV:
                    changeFragment(new FavoriteFragment());
                    break;
                case 3:
                    changeFragment(new CommunicateFragment());
                    break;
            }
            // false lets Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_phrase:
                // Every branch calls changeStatus on the helper first and then delays its action
                // 300 ms on a newly created Timer thread.
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // The field is set before the message is sent, so the handler reads the
                        // new value when it runs on the UI thread.
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_1000_PHRASE);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_topic:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_TOPIC);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_fav:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_FAV);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);

                break;
            case R.id.menu_communicate:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(3);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_app_jalnotia:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This branch and the share, rating and feedback branches leave
                        // typeChangeFragment untouched, so the visible fragment stays as it is.
                        Intent intent = new Intent(MainActivity.this, JalnotiaAppActivity.class);
                        startActivity(intent);
                    }
                }, 300);
                break;
            case R.id.menu_share:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        UtilFunction.share(MainActivity.this, getString(R.string.app_name),
                                getString(R.string.app_des));
                    }
                }, 300);
                break;
            case R.id.menu_rating:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Passes this app's own package name, so the market page opened is this
                        // app's page.
                        UtilFunction.gotoAppMarket(MainActivity.this, getPackageName());

                    }
                }, 300);

                break;
            case R.id.menu_mail:

                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The recipient string comes from the library's resource class, not from
                        // this app's R.
                        UtilFunction.sendFeedback(MainActivity.this, getString(R.string.app_name),
                                getString(com.mivavo.library.R.string.email_deverloper));

                    }
                }, 300);

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first; only when the menu is closed does the default behavior
        // finish the activity.
        if (helper.isOpen()) {
            helper.closeMenu();
        } else
            super.onBackPressed();
    }

}
