// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;

/** Exponential ease out: fast, then slow; ends on the inner action's end state. */
public class EaseExponentialOut extends EaseAction {
    protected EaseExponentialOut(IntervalAction inner) {
        super(inner);
    }

    public static EaseExponentialOut make(IntervalAction action) {
        return new EaseExponentialOut(action);
    }

    protected float ease(float t) {
        return t >= 1 ? 1 : (float) (1 - Math.pow(2, -10 * t));
    }
}
