/*
 * Runs one request in the background, chosen by the request message id, and hands the result back
 * through a Handler. doInBackground sends the list request to getListApp, which first copies the
 * database file out of the assets if it is missing. The copy request goes to homeCopyDB alone.
 * onPostExecute posts the returned WebserviceMess as the message object, with the request id as
 * its what field, unless the task was cancelled. A progress dialog is shown only when
 * setProgressBar is called before execute.
 */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;

public class JalnotiaAppController extends AsyncTask<Void, Void, Object> {

    protected static final String TAG = "ServerDataController";

    /**
     * Stays false unless a setProgressBar overload runs before execution; onPreExecute reads it on
     * the UI thread.
     */
    private Boolean showProgressBar;

    private ProgressDialog progress = null;

    private String progressContent, progressTitle;

    private final Handler handler;

    private final Context context;

    private final WebserviceMess reqMessage;

    public JalnotiaAppController(final Context context,
                              final Handler handler, final WebserviceMess reqMessage) {

        this.context = context;
        this.handler = handler;
        this.reqMessage = reqMessage;
        this.showProgressBar = false;

        System.gc();
    }

    public void setProgressBar(String progressTile, String progressContent) {
        this.showProgressBar = true;
        this.progressTitle = progressTile;
        this.progressContent = progressContent;
    }

    public void setProgressBar(String progressTile, int progressContent) {
        this.showProgressBar = true;
        this.progressTitle = progressTile;
        this.progressContent = context.getString(progressContent);
    }

    @Override
    protected void onPreExecute() {
        // setup loading dialog
        try {
            // If the dialog cannot be built for this context, onPreExecute returns early, and no
            // dialog is shown or dismissed later.
            progress = new ProgressDialog(context);
        } catch (Exception e) {
            return;
        }
        if (this.showProgressBar) {
            progress.setTitle(this.progressTitle);
            progress.setMessage(this.progressContent);
            progress.show();
            // The user cannot cancel the dialog, so the cancel listener below runs only if the
            // dialog is cancelled from code.
            progress.setCancelable(false);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(final DialogInterface dialog) {
                    JalnotiaAppController.this.cancel(true);
                    dismissDialog();
                }
            });
        }

        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A cancelled task posts nothing to the handler and leaves any dialog untouched here.
        if (!isCancelled()) {
            if (handler != null) {
                // The request id becomes the message's what value, so a handler serving several
                // request types can tell the replies apart.
                final Message lResponseMess = handler.obtainMessage(reqMessage
                        .getMessId());
                lResponseMess.obj = result;
                lResponseMess.sendToTarget();
            }

            dismissDialog();

        }
    }

    private void dismissDialog() {
        if (progress != null) {
            // if the dialog lives in an activity that is finishing,
            // leave it alone instead of dismissing it
            if (context != null && context instanceof Activity) {
                final Activity act = (Activity) context;
                if (act.isFinishing())
                    return;
            }

            try {
                progress.dismiss();
            } catch (Exception ignored) {
            }

        }
    }

    @Override
    protected Object doInBackground(Void... arg0) {
        WebserviceMess resMessage = new WebserviceMess();
        // An unknown id falls through and returns a fresh WebserviceMess with no data set.
        switch (reqMessage.getMessId()) {
            case DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA:
                resMessage = getListApp();
                break;

            case DefJalnotiaApp.MESS_ID_HOME_COPY_JALNOTIA_APP_DB:
                resMessage = homeCopyDB();
                break;

            default:
                break;
        }
        return resMessage;
    }

    /**
     * Copies the database first so JalnotiaAppDB can find a file. The copy's result code is
     * discarded.
     */
    private WebserviceMess getListApp() {
        homeCopyDB();
        WebserviceMess res = new WebserviceMess();
        res.setMessId(reqMessage.getMessId());
        JalnotiaAppDB Db = new JalnotiaAppDB(context);
        res.setData(Db.getListApp());
        return res;
    }

    /**
     * copy db if have in assets
     */
    private WebserviceMess homeCopyDB() {
        WebserviceMess res = new WebserviceMess();
        res.setMessId(reqMessage.getMessId());
        // Starts as 200 and drops to 300 only when no storage folder with enough space exists; the
        // copy itself never changes the code.
        res.setErrorCode(DefJalnotiaApp.RST_CODE_OK);
        // Needs a directory with at least 5 MiB free, the same as JalnotiaAppDB, so the copy lands
        // where the reader looks: 1024 * 1024 * 5 = 5,242,880 bytes.
        File cacheFolder = UtilStorage.getStorageDirByMinFreeSpace(context,
                DefJalnotiaApp.SDCARD_FOLDER, 1024l * 1024l * 5l, true);
        if (cacheFolder == null) {
            res.setErrorCode(DefJalnotiaApp.RST_CODE_FAIL_SDCARD);
        } else {
            String dataFolder = cacheFolder.getAbsolutePath();
            File dbawabeNew = new File(dataFolder, DefJalnotiaApp.SDCARD_JALNOTIA_DB_NEW);
            // An existing copy is kept as it is, so only a missing file triggers copying the asset
            // of the same name into the folder.
            if (!dbawabeNew.exists()) {
                Util.sleep(100);
                UtilStorage.copyFileOrDir(context.getAssets(), context,
                        DefJalnotiaApp.SDCARD_JALNOTIA_DB_NEW, cacheFolder.getAbsolutePath());
            }
        }
        return res;
    }

}
