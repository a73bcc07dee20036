// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;

/** Elastic ease out (period 0.3): overshoots, then settles on the inner action's end state. */
public class EaseElasticOut extends EaseAction {
    protected EaseElasticOut(IntervalAction inner) {
        super(inner);
    }

    public static EaseElasticOut make(IntervalAction action) {
        return new EaseElasticOut(action);
    }

    protected float ease(float t) {
        if (t <= 0 || t >= 1) return t;
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - 0.075) * (2 * Math.PI) / 0.3) + 1);
    }
}
