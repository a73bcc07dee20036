// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;
import java.util.List;

/** Frame durations for an Animate action; the callback hears of frame changes and the end. */
public class Animation {
    /** Told by the Animate action that plays the animation. */
    public interface IAnimationCallback {
        void onAnimationEnded(int animationTag);

        void onAnimationFrameChanged(int animationTag, int frameIndex);
    }

    private final int id;
    private final float delay;
    private final List<Float> durations = new ArrayList<>();
    private String name;
    private IAnimationCallback callback;

    /** id is passed to the callback; delay is the duration of frames that set none. */
    public Animation(int id, float delay) {
        this.id = id;
        this.delay = delay;
    }

    public void addFrame(SpriteFrame frame) {
        durations.add(frame.getDuration() > 0 ? frame.getDuration() : delay);
    }

    /** One frame of the given duration for each rect. */
    public void addFrame(float duration, WYRect[] rects) {
        for (int i = 0; i < rects.length; i++) durations.add(duration);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCallback(IAnimationCallback callback) {
        this.callback = callback;
    }

    public IAnimationCallback getCallback() {
        return callback;
    }

    public int getId() {
        return id;
    }

    public int getFrameCount() {
        return durations.size();
    }

    public float getFrameDuration(int i) {
        return durations.get(i);
    }

    /** The sum of the frame durations. */
    public float getDuration() {
        float d = 0;
        for (float f : durations) d += f;
        return d;
    }

    public Animation autoRelease() {
        return this;
    }
}
