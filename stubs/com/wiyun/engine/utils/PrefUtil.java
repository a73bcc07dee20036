// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wiyun.engine.nodes.Director;

/** Boolean preferences in the default SharedPreferences of the Director's context. */
public class PrefUtil {
    @SuppressWarnings("deprecation")
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Director.getInstance().getContext());
    }

    public static boolean getBoolPref(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolPref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }
}
