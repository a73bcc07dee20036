// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

/** The page dots of a PageControl; nothing is drawn. */
public class DotPageIndicator extends Node {
    private boolean interceptTouch = true;

    protected DotPageIndicator() {
    }

    public static DotPageIndicator make(Texture2D normal, Texture2D selected) {
        return new DotPageIndicator();
    }

    public void setInterceptTouch(boolean intercept) {
        interceptTouch = intercept;
    }
}
