/*
 * Plain stand-in for the offer wall: it shows nothing and counts how often it was opened.
 */
package services;

import android.app.Activity;

public class OfferWall {
	public static int opened;

	public static void show(Activity activity) {
		opened++;
	}
}
