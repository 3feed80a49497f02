/*
 * An AsyncTask that runs one web service request, chosen by the request's message id, and hands
 * the result to an optional Handler. Only the IP-country lookup is handled. It GETs a JSON object,
 * lowercases its "code" field and maps that country to a language code stored through
 * ReferenceControl. It then returns a WebserviceMess carrying the country. An optional progress
 * dialog, configured by setProgressBar before execute, is shown in onPreExecute and dismissed in
 * onPostExecute. Cancelling shuts down the HTTP client's connections, and a cancelled task posts
 * nothing to the handler.
 */
package mivavo.lib.controler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import mivavo.lib.common.Def;
import mivavo.lib.common.WebserviceMess;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ServerDataController extends AsyncTask<Void, Void, Object> {
	// web service id for reqMessage
	public static final int MESS_ID_GET_IP_COUNTRY = 0;

	protected static final String TAG = ServerDataController.class.getName();

	private static final String URL_GET_IP_COUNTRY = "http://api.iplookup.example/v1/iptocountry";

	/**
	 * Created on the background thread by the lookup and read by onCancelled on the main thread.
	 */
	HttpClient client;
	private final Handler handler;
	private final WebserviceMess reqMessage;
	private final Context context;

	private ProgressDialog progress = null;
	private String progressTitle;
	private String progressContent;
	private Boolean showProgressBar;

	public ServerDataController(Context context, Handler handler,
			WebserviceMess reqMessage) {
		this.context = context;
		this.handler = handler;
		this.reqMessage = reqMessage;
		this.showProgressBar = false;
		System.gc();
	}

	// set properties for progress bar
	public void setProgressBar(String progressTile, String progressContent) {
		this.showProgressBar = true;
		this.progressTitle = progressTile;
		this.progressContent = progressContent;
	}

	public void setProgressBar(String progressTile, int progressContent) {
		this.showProgressBar = true;
		this.progressTitle = progressTile;
		// progressContent is a string resource id, resolved through the context.
		this.progressContent = context.getString(progressContent);
	}

	@Override
	protected void onPreExecute() {
		// A dialog is created even when it is not shown, and onPostExecute still tries to dismiss
		// it.
		progress = new ProgressDialog(context);
		if (showProgressBar) {
			progress.setTitle(progressTitle);
			progress.setMessage(progressContent);
			progress.show();
			progress.setCancelable(false);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ServerDataController.this.cancel(true);
					try {
						if (context instanceof Activity) {
							if (!((Activity) context).isFinishing()) {
								progress.dismiss();
							}
						}
					} catch (Exception e) {
					}
				}
			});
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		if (client != null) {
			// Closes the client's connections so that a pending request does not hold them open
			// after cancel.
			client.getConnectionManager().shutdown();
		}
		super.onCancelled();
	}

	// Set timeout params
	protected HttpParams getTimeoutParams() {
		HttpParams httpParameters = new BasicHttpParams();
		// Values are in milliseconds: 10 s to connect and 20 s of socket inactivity.
		int timeoutConnection = 10000;
		HttpConnectionParams
				.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		return httpParameters;
	}

	protected void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Skipped once cancelled, so the handler then receives nothing.
		if (!isCancelled()) {

			// send message
			if (handler != null) {
				// The result travels in obj with the default what, so a receiver tells requests
				// apart by the WebserviceMess message id.
				Message lResponseMess = handler.obtainMessage();
				lResponseMess.obj = result;
				lResponseMess.sendToTarget();
			}

			// dismiss loaddlg
			if (progress != null) {
				// The dialog is dismissed only while its Activity is not finishing. For a
				// non-Activity context, it is not dismissed here.
				if (context instanceof Activity) {
					if (!((Activity) context).isFinishing()) {
						progress.dismiss();
					}
				}
			}
		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		WebserviceMess resMessage = new WebserviceMess();
		// An unknown id returns an empty WebserviceMess.
		switch (reqMessage.getMessId()) {
		case MESS_ID_GET_IP_COUNTRY:
			resMessage = getIpCounry();
			break;
		default:

			break;
		}
		return resMessage;
	}

	/* looks up the country of the device's IP and stores a matching language code */
	private WebserviceMess getIpCounry() {
		WebserviceMess res = new WebserviceMess();
		res.setMessId(reqMessage.getMessId());
		// Starts as OK. Any exception during the request, the read or the parse switches it to
		// FAIL.
		res.setErrorCode(Def.RST_CODE_OK);

		// Kept in the field so onCancelled can shut its connection down.
		client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		String countryCode = "";

		try {
			// A system property can override the lookup URL. A malformed URI is only logged, which
			// leaves httpGet without a URI.
			httpGet.setURI(new URI(System.getProperty("mivavo.ipcountry.url", URL_GET_IP_COUNTRY)));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}

		HttpResponse response = null;
		try {
			response = client.execute(httpGet);

			if (response != null) {

				String responseString = EntityUtils.toString(
						response.getEntity(), "UTF-8");

				JSONObject jsonObj = new JSONObject(responseString);

				if (jsonObj != null) {
					// For example, {"code":"VN"} gives "vn". A missing "code" key throws and marks
					// the result FAIL.
					countryCode = jsonObj.getString("code").toLowerCase(
							Locale.getDefault());
				}
			}
		} catch (Exception e) {
			res.setErrorCode(Def.RST_CODE_FAIL);
		}

		// Maps country to language: "vn" stores "vi", "jp" stores "ja" and "kr" stores "ko", while
		// "gf" and "pf" store "fr". Any other or empty country, including after a failure, stores
		// "", which leaves the device language in use.
		switch (countryCode) {
		case "vn":
			ReferenceControl.setLanguageCode(context, "vi");
			break;
		case "de":
			ReferenceControl.setLanguageCode(context, "de");
			break;
		case "jp":
			ReferenceControl.setLanguageCode(context, "ja");
			break;
		case "ru":
			ReferenceControl.setLanguageCode(context, "ru");
			break;
		case "es":
			ReferenceControl.setLanguageCode(context, "es");
			break;
		case "fr":
		case "gf":
			ReferenceControl.setLanguageCode(context, "fr");
			break;
		case "pf":
			ReferenceControl.setLanguageCode(context, "fr");
			break;
		case "kr":
			ReferenceControl.setLanguageCode(context, "ko");
			break;
		case "pt":
			ReferenceControl.setLanguageCode(context, "pt");
			break;
		case "th":
			ReferenceControl.setLanguageCode(context, "th");
			break;
		case "id":
			ReferenceControl.setLanguageCode(context, "id");
			break;
		default:
			ReferenceControl.setLanguageCode(context, "");
			break;
		}

		// The data is the lowercased country code, or empty when the lookup failed.
		res.setData(countryCode);

		return res;
	}
}
