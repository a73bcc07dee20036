// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

/** A progress bar node: style and percentage only. */
public class ProgressTimer extends Node {
    private int style;
    private float percentage;

    protected ProgressTimer(Texture2D texture) {
        if (texture != null) setContentSize(texture.getWidth(), texture.getHeight());
    }

    public static ProgressTimer make(Texture2D texture) {
        return new ProgressTimer(texture);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public float getPercentage() {
        return percentage;
    }
}
