/*
 * Plain stand-in for the rewarded video network: showing a video "plays" it for a short while
 * on the main thread and then reports it as watched to the listener.
 */
package services;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideo {
	public interface Listener {
		void onWatched(int code);
	}

	public static final long PLAY_MILLIS = 500;
	public static int requested;

	public static void request(int code) {
		requested = code;
	}

	public static void show(Activity activity, final int code, final Listener l) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				l.onWatched(code);
			}
		}, PLAY_MILLIS);
	}
}
