/*
 * Plain stand-in for the ad network (interstitials and the banner): it shows nothing, it counts
 * what was asked for and keeps the banner's state.
 */
package services;

import android.app.Activity;
import android.util.Log;

public class AdService {
	public static int shown;
	public static String lastPlace;
	public static boolean bannerVisible;

	public static void show(Activity activity, String place) {
		shown++;
		lastPlace = place;
		Log.d("AdService", "interstitial at " + place);
	}

	public static void showBanner(Activity activity) {
		bannerVisible = true;
	}

	public static void hideBanner() {
		bannerVisible = false;
	}
}
