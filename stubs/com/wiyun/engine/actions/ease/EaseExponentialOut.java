// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.Node;

/** Exponential ease out: fast, then slow; ends on the inner action's end state. Same duration as the inner action, whose callbacks fire too. */
public class EaseExponentialOut extends IntervalAction {
    private final IntervalAction inner;

    protected EaseExponentialOut(IntervalAction inner) {
        super(inner.getDuration());
        this.inner = inner;
    }

    public static EaseExponentialOut make(IntervalAction action) {
        return new EaseExponentialOut(action);
    }

    @Override
    public void start(Node target) {
        super.start(target);
        inner.start(target);
    }

    @Override
    protected void apply(float t) {
        inner.update(ease(t));
    }

    @Override
    public void stop() {
        inner.stop();
        super.stop();
    }

    private static float ease(float t) {
        return t >= 1 ? 1 : (float) (1 - Math.pow(2, -10 * t));
    }
}
