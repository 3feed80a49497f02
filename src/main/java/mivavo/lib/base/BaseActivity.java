/*
 * Plain Activity version of the same exit and ad logic. onStart requests the shared DefJalnotiaApp
 * app list only while it is null or empty, and the handler stores whatever list comes back.
 * initAds must run before ads can appear: it records the two flags, adds a banner if asked and
 * starts an interstitial load. finish then chooses a promo activity, the rating activity or the
 * interstitial, and closes the activity.
 */
package mivavo.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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

public class BaseActivity extends Activity {
	private InterstitialAd interstitial;
	private boolean isShowFullAds = false;
	/**
	 * If set, the promo and rating screens are never started on exit, and closing uses the custom
	 * transition.
	 */
	private boolean isAnimitionBackAndAdsApp = false;
	Handler handler = new Handler(new Handler.Callback() {

		// Runs on the thread that created the handler and replaces the static list with the
		// WebserviceMess data. A later non-empty result stops further requests from getAppList.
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
		// finish is called here so that pressing back also triggers the exit promotion.
		finish();
	}

	@Override
	public void finish() {
		AppEntry appEntry = getAppEntryAdmod(BaseActivity.this);
		if (appEntry != null && !isAnimitionBackAndAdsApp) {
			Intent intent = new Intent(BaseActivity.this,
					AdmodJalnotiaAppActivity.class);
			intent.putExtra("EXTRA_APP_ENTRY", appEntry);
			startActivity(intent);
		} else {
			if (!ReferenceControl.isRatedApp(BaseActivity.this)
					&& !isAnimitionBackAndAdsApp) {
				Intent intent = new Intent(BaseActivity.this,
						RatingJalnotiaAppActivity.class);
				startActivity(intent);
			} else {
				displayInterstitial();
			}
		}

		// The promo or rating activity is started before this activity closes, so it appears in
		// place of this one.
		super.finish();
		if (isAnimitionBackAndAdsApp) {
			overridePendingTransition(R.anim.open_main, R.anim.close_next);
		}
	}

	private void getAppList() {
		if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() <= 0) {
			WebserviceMess reqMessage = new WebserviceMess();
			reqMessage.setMessId(DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA);
			JalnotiaAppController controller = new JalnotiaAppController(
					BaseActivity.this, handler, reqMessage);
			// THREAD_POOL_EXECUTOR lets the fetch run in parallel with other AsyncTasks rather
			// than waiting on the serial default.
			controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Finds R.id.lnAdmob in the current content view, so call it after setting the layout. The
	 * interstitial loads asynchronously, and displayInterstitial shows it only once isLoaded is
	 * true.
	 */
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

	private AppEntry getAppEntryAdmod(Context context) {
		// Both a null and an empty list mean no candidate, so finish falls through to the rating
		// or interstitial step.
		if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() == 0) {
			return null;
		}
		for (AppEntry appEntry : DefJalnotiaApp.appList) {
			// Installed packages are skipped, and a package whose stored count has reached
			// NUM_ADS_APP is also skipped.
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
