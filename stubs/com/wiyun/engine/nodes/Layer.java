// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A full-window node (anchor 0,0) that receives input from the Director: touches while touch
 * enabled and visible, key downs while key enabled, by key priority (highest first).
 */
public class Layer extends Node {
    private int keyPriority;

    public Layer() {
        setAnchorX(0);
        setAnchorY(0);
        Director d = Director.getInstance();
        setContentSize(d.getWindowSize().width, d.getWindowSize().height);
    }

    public void setKeyPriority(int priority) {
        keyPriority = priority;
    }

    public int getKeyPriority() {
        return keyPriority;
    }

    public boolean wyTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean wyTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean wyTouchesEnded(MotionEvent event) {
        return false;
    }

    public boolean wyKeyDown(KeyEvent event) {
        return false;
    }
}
