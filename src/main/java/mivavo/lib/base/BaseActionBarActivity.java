/*
 * Base Activity that adds a shared exit flow and ads for its subclasses. Each start fetches the
 * static app list in DefJalnotiaApp in the background if that list is null or empty, and the
 * handler stores the result. Subclasses call initAds to set the flags, attach a banner and begin
 * loading an interstitial. On back or finish, finish picks one exit action before closing: a promo
 * screen for an app entry, the rating screen, or the interstitial.
 */
package mivavo.lib.base;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.ViewGroup;

import com.mivavo.library.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.JalnotiaAppController;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;

public class BaseActionBarActivity extends ActionBarActivity {
	private boolean isShowFullAds = false;
	/**
	 * When true, finish skips both the promo and rating screens, so only the interstitial can
	 * show, and the activity closes with the open_main/close_next transition.
	 */
	private boolean isAnimitionBackAndAdsApp = false;
	private InterstitialAd interstitial;

	/**
	 * The handler is built on the thread that creates the activity, so handleMessage runs there.
	 * It expects msg.obj to be a WebserviceMess whose data is the app list, and it overwrites the
	 * static list that every activity shares. Returning false lets the Handler's own handleMessage
	 * run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message ms) {
			WebserviceMess ws = (WebserviceMess) ms.obj;
			DefJalnotiaApp.appList = (ArrayList<AppEntry>) ws.getData();
			return false;
		}
	});

	@Override
	protected void onStart() {
		getAppList();
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// The checks run in order: an uninstalled entry under its limit comes first, then the
		// rating screen if the app is not yet rated, then the interstitial.
		AppEntry appEntry = getAppEntryAdmod(BaseActionBarActivity.this);
		if (appEntry != null && !isAnimitionBackAndAdsApp) {
			Intent intent = new Intent(BaseActionBarActivity.this,
					AdmodJalnotiaAppActivity.class);
			intent.putExtra("EXTRA_APP_ENTRY", appEntry);
			startActivity(intent);
		} else {
			if (!ReferenceControl.isRatedApp(BaseActionBarActivity.this)
					&& !isAnimitionBackAndAdsApp) {
				Intent intent = new Intent(BaseActionBarActivity.this,
						RatingJalnotiaAppActivity.class);
				startActivity(intent);
			} else {
				displayInterstitial();
			}
		}

		super.finish();
		// overridePendingTransition only takes effect right after finish, so it has to stay below
		// super.finish.
		if (isAnimitionBackAndAdsApp) {
			overridePendingTransition(R.anim.open_main, R.anim.close_next);
		}
	}

	private void getAppList() {
		if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() <= 0) {
			WebserviceMess reqMessage = new WebserviceMess();
			reqMessage.setMessId(DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA);
			JalnotiaAppController controller = new JalnotiaAppController(
					BaseActionBarActivity.this, handler, reqMessage);
			controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	protected void initAds(boolean isShowBannerAds, boolean isShowFullAds,
			boolean isAnimitionBackAndAdsApp) {
		this.isShowFullAds = isShowFullAds;
		this.isAnimitionBackAndAdsApp = isAnimitionBackAndAdsApp;
		if (isShowBannerAds) {
			ViewGroup ad = (ViewGroup) findViewById(R.id.lnAdmob);
			AdsUtil.addAdMod(this, ad);
		}
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admod_id_full));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});
		interstitial.loadAd(adRequest);
	}

	public void displayInterstitial() {
		try {
			if (isShowFullAds && interstitial != null
					&& interstitial.isLoaded()) {
				interstitial.show();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the first entry, in list order, whose package is not installed and whose stored int
	 * under that package name is below NUM_ADS_APP. For entries A (installed), B (not installed,
	 * under the limit) and C, it returns B and never checks C.
	 */
	private AppEntry getAppEntryAdmod(Context context) {
		if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() == 0) {
			return null;
		}
		for (AppEntry appEntry : DefJalnotiaApp.appList) {
			if (!UtilFunction.isAppInstall(context, appEntry.getStrpackage())) {
				if (ReferenceControl.getIntValue(context,
						appEntry.getStrpackage()) < AdmodJalnotiaAppActivity.NUM_ADS_APP) {
					return appEntry;
				}
			}
		}

		return null;
	}
}
