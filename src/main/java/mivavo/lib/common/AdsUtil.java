package mivavo.lib.common;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner ad view into the screen's ad container and asks it to load.
 */
public class AdsUtil {
	public static void addAdMod(Activity activity, ViewGroup container) {
		AdView adView = new AdView(activity);
		container.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
}
