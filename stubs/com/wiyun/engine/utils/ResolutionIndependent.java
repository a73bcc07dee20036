// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.utils;

import android.util.DisplayMetrics;

import com.wiyun.engine.nodes.Director;

/** Converts dp and sp values to pixels with the display metrics of the Director's context. */
public class ResolutionIndependent {
    private static DisplayMetrics metrics() {
        return Director.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public static float resolveDp(float dp) {
        return dp * metrics().density;
    }

    @SuppressWarnings("deprecation")
    public static float resolveSp(float sp) {
        return sp * metrics().scaledDensity;
    }
}
