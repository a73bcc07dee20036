/*
 * Plain stand-in for the app store's billing: every purchase is answered unpaid, on the main
 * thread.
 */
package services;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Billing {
	public interface Listener {
		void onResult(int item, boolean paid);
	}

	public static void purchase(Activity activity, final int item, final Listener l) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onResult(item, false);
			}
		});
	}
}
