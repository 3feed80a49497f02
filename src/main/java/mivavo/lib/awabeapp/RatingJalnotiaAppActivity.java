/*
 * Dialog-sized prompt asking the user to rate this app. Rate and Cancel both record the app as
 * rated; only Rate also opens the market page for this app's own package. Remind later just closes
 * without recording anything, so the stored flag stays as it was. Back presses and outside touches
 * are ignored, so only these three buttons close it.
 */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

public class RatingJalnotiaAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_rating_appawabe);
        getWindow().setLayout(UtilFunction.getSreenWidth(this, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFinishOnTouchOutside(false);

        findViewById(R.id.tv_rating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReferenceControl.setRatedApp(getBaseContext(), true);
                UtilFunction.gotoAppMarket(RatingJalnotiaAppActivity.this, getPackageName());
                finish();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining is stored the same way as rating, so code keyed on the rated flag
                // treats both alike.
                ReferenceControl.setRatedApp(getBaseContext(), true);
                finish();
            }
        });


        findViewById(R.id.tv_remind_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
