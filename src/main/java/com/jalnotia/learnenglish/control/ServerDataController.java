/*
 * Runs one request in the background, chosen by the message id of the request passed to the
 * constructor, and posts the resulting WebserviceMess to the caller's Handler. A request either
 * prepares the database files in a storage folder at startup or reads category and phrase lists
 * through LearnEnglishDB. Call setProgressBar before execute(): onPreExecute reads the flag, the
 * dialog is dismissed after the result is sent, and a cancelled task sends nothing.
 */
package com.jalnotia.learnenglish.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.common.UtilStorage;
import com.jalnotia.learnenglish.database.LearnEnglishDB;

import mivavo.lib.common.WebserviceMess;

import java.io.File;

public class ServerDataController extends AsyncTask<Void, Void, Object> {
	protected static final String TAG = "ServerDataController";
	/**
	 * Created in onPreExecute and left null if that creation throws; dismissDialog checks for
	 * null.
	 */
	private ProgressDialog progress = null;

	private final Context context;
	private final Handler handler;
	private final WebserviceMess reqMessage;

	/**
	 * Set to false in the constructor and to true only by setProgressBar, so the dialog is shown
	 * only when that is called before execute().
	 */
	private Boolean showProgressBar;
	private String progressTitle;
	private String progressContent;

	public ServerDataController(Context context, Handler handler, WebserviceMess reqMess) {
		this.context = context;
		this.handler = handler;
		this.reqMessage = reqMess;
		showProgressBar = false;

		System.gc();
	}

	public void setProgressBar(String progressTile, String progressContent) {
		this.showProgressBar = true;
		this.progressTitle = progressTile;
		this.progressContent = progressContent;
	}

	/**
	 * Resolves the content as a string resource id through the context, so the context must be
	 * non-null here.
	 */
	public void setProgressBar(String progressTile, int progressContent) {
		this.showProgressBar = true;
		this.progressTitle = progressTile;
		this.progressContent = context.getString(progressContent);
	}

	@Override
	protected void onPreExecute() {
		// If the dialog cannot be built, this returns before super.onPreExecute, but the task
		// still runs and its result is still posted.
		try {
			progress = new ProgressDialog(context);
		} catch (Exception ex) {
			return;
		}

		// The dialog is built even when it is not enabled; in that case dismissDialog later
		// dismisses a dialog that was never shown.
		if (showProgressBar) {
			progress.setTitle(progressTitle);
			progress.setMessage(progressContent);
			progress.show();
			progress.setCancelable(false);
			// Cancelling interrupts the background work and makes isCancelled() true, so
			// onPostExecute then returns without posting a result.
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ServerDataController.this.cancel(true);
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
		// to prevent update UI when the asyntask is cancelled already
		if (isCancelled()) {
			return;
		}

		// The result is posted before the dialog is dismissed, so the handler runs while the
		// dialog may still be on screen.
		sendMessageResult(result);
		// cover exception here
		dismissDialog();
	}

	/**
	 * Does nothing when there is no dialog or when the context is an Activity that is finishing;
	 * any exception from dismiss is swallowed.
	 */
	private void dismissDialog() {
		if (progress != null) {

			// Do not touch the dialog of an activity that is finishing
			if (context != null && (context instanceof Activity)) {
				Activity act = (Activity) this.context;
				if (act.isFinishing()) {
					return;
				}
			}

			try {
				progress.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		WebserviceMess resMessage = new WebserviceMess();

		// An unknown id returns an empty WebserviceMess with no id set, though the handler
		// message still carries the request id.
		switch (reqMessage.getMessId()) {
		// homeCopyDB
			case DefMessage.MESS_ID_CHECK_DB_ON_START_UP:
				resMessage = homeCopyDB();
				break;
			case DefMessage.MESS_ID_GET_LIST_CATEGORY:
				resMessage = getListCategory();
				break;
			case DefMessage.MESS_ID_GET_LIST_CATEGORY_1000PHRASE:
				resMessage = getListCategoryPhrase();
				break;
			case DefMessage.MESS_ID_GET_LIST_PHRASE:
				resMessage = getListPhrase();
				break;
			case DefMessage.MESS_ID_GET_LIST_PHRASE_COMMUNICATE:
				resMessage = getListPhraseCom();
				break;
			case DefMessage.MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE:
				resMessage = getAllPhraseCommunicate();
				break;
			case DefMessage.MESS_ID_GET_ALL_LIST_COMMON_PHRASE:
				resMessage = getAllCommonPhrase();
				break;
			default:
				break;
		}
		return resMessage;
	}

	/**
	 * The message's what is the request id, not the id inside the result, and obj carries the
	 * WebserviceMess; nothing is sent when no handler was given.
	 */
	private void sendMessageResult(Object result) {
		if (handler != null) {
			Message lResponseMess = handler.obtainMessage(reqMessage.getMessId());
			lResponseMess.obj = result;
			lResponseMess.sendToTarget();
		}
	}

	/**
	 * The request data must be an Integer category id: the unboxing cast throws on null or on any
	 * other type. This reads from the Def.TYPE_SDCARD_DB database.
	 */
	private WebserviceMess getListPhraseCom() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());

		LearnEnglishDB Db = new LearnEnglishDB(context, Def.TYPE_SDCARD_DB);
		int categoryid = (Integer) reqMessage.getData();
		res.setData(Db.getListPhraseCommunicate(categoryid));

		return res;
	}

	private WebserviceMess getAllPhraseCommunicate() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());

		LearnEnglishDB Db = new LearnEnglishDB(context, Def.TYPE_SDCARD_DB);
		res.setData(Db.getAllPhraseCommunicate());

		return res;
	}

	/**
	 * Same steps as getListPhraseCom, but it reads from the Def.TYPE_SDCARD_DB_1000PHRASE
	 * database.
	 */
	private WebserviceMess getListPhrase() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());

		LearnEnglishDB Db = new LearnEnglishDB(context, Def.TYPE_SDCARD_DB_1000PHRASE);
		int categoryid = (Integer) reqMessage.getData();
		res.setData(Db.getList1000Phrase(categoryid));

		return res;
	}

	private WebserviceMess getAllCommonPhrase() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());

		LearnEnglishDB Db = new LearnEnglishDB(context, Def.TYPE_SDCARD_DB_1000PHRASE);
		res.setData(Db.getAll1000Phrase());

		return res;
	}

	private WebserviceMess getListCategoryPhrase() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());

		LearnEnglishDB Db = new LearnEnglishDB(context, Def.TYPE_SDCARD_DB_1000PHRASE);
		res.setData(Db.getListCategoryPhrase());

		return res;
	}

	private WebserviceMess getListCategory() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());

		LearnEnglishDB Db = new LearnEnglishDB(context, Def.TYPE_SDCARD_DB);
		res.setData(Db.getListCategory());

		return res;
	}

	/**
	 * The result carries only the request id and an error code, with no data. Callers should check
	 * for RST_CODE_FAIL_SDCARD.
	 */
	private WebserviceMess homeCopyDB() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());
		// RST_CODE_OK is the default. It becomes RST_CODE_FAIL_SDCARD only when no storage
		// directory with enough free space is found.
		res.setErrorCode(Def.RST_CODE_OK);

		// Needs at least 5 MiB of free space, the same as Util.getDatabasePath, so the copy lands
		// where the reader looks
		File cacheFolder = UtilStorage.getStorageDirByMinFreeSpace(context, ".learnenglish", 5242880L, true);
		if (cacheFolder == null) {
			res.setErrorCode(Def.RST_CODE_FAIL_SDCARD);
		} else {
			String dataFolder = cacheFolder.getAbsolutePath();

			// Remove old DB
			File dblearnenglishOld = new File(dataFolder, "data" + File.separator + "learnenglishdaily_v4.db");
			// The result of each delete is ignored, so a file that cannot be removed does not
			// change the error code.
			if (dblearnenglishOld.exists()) {
				dblearnenglishOld.delete();
			}

			File db1000phraseOld = new File(dataFolder, "data" + File.separator + "picdic_v2.db");
			if (db1000phraseOld.exists()) {
				db1000phraseOld.delete();
			}

			// check new DB -> If existed -> do not copy, Otherwise, copy.
			File dblearnenglishNew = new File(dataFolder, "data" + File.separator + "learnenglishdaily_v5.db");
			File db1000phraseNew = new File(dataFolder, "data" + File.separator + "vocab_topic_v0.db");
			// The whole assets "data" folder is copied when either file is missing, and nothing is
			// copied when both exist.
			if (!dblearnenglishNew.exists() || !db1000phraseNew.exists()) {
				Util.sleep(100);
				UtilStorage.copyFileOrDir(context.getAssets(), context, "data", cacheFolder.getAbsolutePath());
			}

		}
		return res;

	}
}
