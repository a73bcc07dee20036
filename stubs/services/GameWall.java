/*
 * Plain stand-in for the game wall: opening it keeps the listener; the wall's side (here a
 * caller of reward) grants a reward to the listener of the wall last opened.
 */
package services;

import android.app.Activity;

public class GameWall {
	public interface Listener {
		void onReward(int amount);
	}

	public static int opened;
	static Listener listener;

	public static void show(Activity activity, Listener l) {
		opened++;
		listener = l;
	}

	public static void reward(int amount) {
		if (listener != null)
			listener.onReward(amount);
	}
}
