// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.Node;

/** Elastic ease out (period 0.3): overshoots, then settles on the inner action's end state. Same duration as the inner action, whose callbacks fire too. */
public class EaseElasticOut extends IntervalAction {
    private final IntervalAction inner;

    protected EaseElasticOut(IntervalAction inner) {
        super(inner.getDuration());
        this.inner = inner;
    }

    public static EaseElasticOut make(IntervalAction action) {
        return new EaseElasticOut(action);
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
        if (t <= 0 || t >= 1) return t;
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - 0.075) * (2 * Math.PI) / 0.3) + 1);
    }
}
