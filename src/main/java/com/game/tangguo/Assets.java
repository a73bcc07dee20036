package com.game.tangguo;

import com.xcq.magiccandy.free.R;

/**
 * Maps texture names to asset paths and data names to raw resource ids.
 */
public class Assets {
	public static String get(String name) {
		return "img/" + name + ".png";
	}

	/**
	 * Looks the id up by field name in R.raw. An unknown name throws IllegalArgumentException.
	 */
	public static int getRaw(String name) {
		try {
			return R.raw.class.getField(name).getInt(null);
		} catch (Exception e) {
			throw new IllegalArgumentException("no raw resource " + name, e);
		}
	}
}
