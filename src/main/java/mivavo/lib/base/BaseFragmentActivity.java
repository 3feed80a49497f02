/*
 * Ad and exit-flow base for FragmentActivity subclasses. On start it fetches the shared
 * DefJalnotiaApp app list in the background while that list is null or empty. initAds sets the
 * flags, attaches a banner and begins loading an interstitial. Unlike the other two bases, finish
 * has no rating step: it starts the promo screen for a qualifying app entry, or otherwise tries
 * the interstitial, and then closes.
 */
package mivavo.lib.base;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.mivavo.library.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.JalnotiaAppController;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;

public class BaseFragmentActivity extends FragmentActivity {
	private boolean isShowFullAds = false;
	private boolean isAnimitionBackAndAdsApp = false;
	private InterstitialAd interstitial;

	/**
	 * handleMessage runs on the creating thread, casts msg.obj to WebserviceMess and stores its
	 * data as the static list seen by all activities. Returning false still lets
	 * Handler.handleMessage run.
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
		// The promo screen needs a non-null entry and the animation flag off. In every other case
		// the interstitial is tried, and it shows only if full ads are enabled and the ad has
		// finished loading.
		AppEntry appEntry = getAppEntryAdmod(BaseFragmentActivity.this);
		if (appEntry != null && !isAnimitionBackAndAdsApp) {
			Intent intent = new Intent(BaseFragmentActivity.this,
					AdmodJalnotiaAppActivity.class);
			intent.putExtra("EXTRA_APP_ENTRY", appEntry);
			startActivity(intent);
		} else {
			displayInterstitial();
		}
		super.finish();
		// This call is placed after super.finish because the transition override applies to the
		// finish that precedes it.
		if (isAnimitionBackAndAdsApp) {
			overridePendingTransition(R.anim.open_main, R.anim.close_next);
		}
	}

	private void getAppList() {
		// The size check stops repeat requests once any activity has filled the shared list. A
		// null or empty result leaves it eligible to be fetched again on the next start.
		if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() <= 0) {
			WebserviceMess reqMessage = new WebserviceMess();
			reqMessage.setMessId(DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA);
			JalnotiaAppController controller = new JalnotiaAppController(
					BaseFragmentActivity.this, handler, reqMessage);
			controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Needs R.id.lnAdmob in the layout already set when the banner is requested. A new
	 * interstitial is created and loaded on every call.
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

	/**
	 * Scans in list order and returns the first entry that is not installed and whose stored int,
	 * keyed by package name, is below NUM_ADS_APP. If the list is null, empty or has no such
	 * entry, it returns null.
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
