/*
 * Shows a dialog-sized promotion for one AppEntry read from the launching intent under
 * EXTRA_APP_ENTRY, and finishes at once when none is attached. Each time it opens with an entry,
 * it adds one to a stored counter keyed by the entry's package name. It then fills the icon, name
 * and description from the entry. Back presses and outside touches are ignored, so only Cancel or
 * Install close it.
 */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.learnenglish.common.Util;
import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

public class AdmodJalnotiaAppActivity extends Activity {

    public static final String EXTRA_APP_ENTRY = "EXTRA_APP_ENTRY";

    ImageView imgIconApp;

    TextView tvAppName;

    TextView tvAppDes;

    public static final int NUM_ADS_APP = 3;

    private AppEntry entry = new AppEntry();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be a serialized AppEntry; without it nothing below can run, so the
        // activity closes before touching the counter or the layout.
        entry = (AppEntry) getIntent().getSerializableExtra(AdmodJalnotiaAppActivity.EXTRA_APP_ENTRY);
        if (entry == null) {
            finish();
            return;
        }
        // Reads and then writes by package name, so a stored value of 2 becomes 3.
        ReferenceControl.putIntValue(this, entry.getStrpackage(), ReferenceControl.getIntValue(this, entry.getStrpackage()) + 1);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_admod_appawabe);
        getWindow().setLayout(UtilFunction.getSreenWidth(this, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFinishOnTouchOutside(false);
        imgIconApp = (ImageView) findViewById(R.id.img_icon_app);
        tvAppName = (TextView) findViewById(R.id.tv_title);
        tvAppDes = (TextView) findViewById(R.id.tv_des);

        imgIconApp.setImageResource(Util.getImageId(this, entry.getIcon()));

        tvAppName.setText(entry.getName());
        tvAppDes.setText(entry.getDes());


        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilFunction.gotoAppMarket(AdmodJalnotiaAppActivity.this, entry.getStrpackage());
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
