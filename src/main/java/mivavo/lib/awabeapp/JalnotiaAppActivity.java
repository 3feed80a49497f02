/*
 * Lists promoted apps. onCreate starts a JalnotiaAppController with the list request id on the
 * shared thread pool. The controller reads the apps in the background and posts a WebserviceMess
 * back to handler. The handler's callback wraps the data in a JalnotiaAppAdapter and sets it on
 * the list view. Until that message arrives, the list stays empty.
 */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class JalnotiaAppActivity extends Activity {

    JalnotiaAppAdapter adapter;

    ListView list;

    ArrayList<AppEntry> lstapp;

    AppEntry entry = new AppEntry();

    /**
     * Built while the activity is constructed on the main thread, so its callback runs there and
     * may touch the ListView. It treats every message the same way, whatever its id.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message ms) {
            WebserviceMess ws = (WebserviceMess) ms.obj;
            if (ws != null) {
                lstapp = (ArrayList<AppEntry>) ws.getData();
                adapter = new JalnotiaAppAdapter(JalnotiaAppActivity.this, lstapp);
                list.setAdapter(adapter);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int statusBarHeight = UtilFunction.changeSystemStatusBarColor(getResources().getColor(R.color.main_jalnotia), this);
        UtilLanguage.updateLanguage(this);
        setContentView(R.layout.activity_appawabe);
        // Top padding equals the status bar height returned by the color change, so content starts
        // below the bar.
        findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);
        list = (ListView) findViewById(R.id.list_app);

        getData();

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        WebserviceMess reqMessage = new WebserviceMess();
        reqMessage.setMessId(DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA);
        JalnotiaAppController controller = new JalnotiaAppController(this, handler, reqMessage);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
