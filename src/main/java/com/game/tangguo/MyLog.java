/*
 * Writes debug logs, falling back to TAG for an empty tag.
 */
package com.game.tangguo;

import android.util.Log;

public class MyLog {
	static final String TAG = "tangguo";

	public static void d(String tag, String msg) {
		Log.d(tag.length() == 0 ? TAG : tag, msg);
	}
}
