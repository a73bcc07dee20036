// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.transitions;

import com.wiyun.engine.nodes.Scene;

/** A cross-fade with nothing to fade: the scene itself is run at once. */
public class CrossFadeTransition {
    private CrossFadeTransition() {
    }

    /** Returns the given scene, so it runs (and its layers get input) as soon as it is run. */
    public static Scene make_2(float duration, Scene scene) {
        return scene;
    }
}
