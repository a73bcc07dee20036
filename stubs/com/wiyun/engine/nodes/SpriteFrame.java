// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

/** A rect of a texture, with a duration when used in an animation (0: the animation's delay). */
public class SpriteFrame {
    private final Texture2D texture;
    private final WYRect rect;
    private float duration;

    protected SpriteFrame(Texture2D texture, WYRect rect) {
        this.texture = texture;
        this.rect = rect;
    }

    public static SpriteFrame make(Texture2D texture, WYRect rect) {
        return new SpriteFrame(texture, rect);
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    public WYRect getRect() {
        return rect;
    }
}
