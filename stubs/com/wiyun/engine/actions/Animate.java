// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Node;

/**
 * Plays an Animation: lasts the sum of its frame durations and tells the animation's callback of
 * each frame change and of the end. No frame is drawn.
 */
public class Animate extends IntervalAction {
    private final Animation animation;
    private int frame;

    protected Animate(Animation animation) {
        super(animation.getDuration());
        this.animation = animation;
    }

    public static Animate make(Animation animation) {
        return new Animate(animation);
    }

    @Override
    public void start(Node target) {
        super.start(target);
        frame = -1;
    }

    @Override
    protected void apply(float t) {
        int n = animation.getFrameCount();
        if (n == 0) return;
        float at = Math.min(1, t) * duration, sum = 0;
        int f = 0;
        while (f < n - 1 && at >= sum + animation.getFrameDuration(f)) sum += animation.getFrameDuration(f++);
        if (f != frame) {
            frame = f;
            Animation.IAnimationCallback cb = animation.getCallback();
            if (cb != null) cb.onAnimationFrameChanged(animation.getId(), f);
        }
    }

    @Override
    public void stop() {
        Animation.IAnimationCallback cb = animation.getCallback();
        if (cb != null) cb.onAnimationEnded(animation.getId());
        super.stop();
    }
}
