// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Runs an interval action over and over; it never ends by itself. */
public class RepeatForever extends Action {
    private final IntervalAction inner;
    private float elapsed;

    protected RepeatForever(IntervalAction inner) {
        this.inner = inner;
    }

    public static RepeatForever make(IntervalAction action) {
        return new RepeatForever(action);
    }

    @Override
    public void start(Node target) {
        super.start(target);
        elapsed = 0;
        inner.start(target);
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        float d = inner.getDuration();
        if (elapsed >= d) {
            // at most one whole cycle per frame, also for an empty (zero-length) action
            inner.update(1);
            inner.stop();
            elapsed = d > 0 ? elapsed % d : 0;
            inner.start(target);
        }
        if (d > 0) inner.update(elapsed / d);
    }

    @Override
    public boolean isDone() {
        return false;
    }
}
