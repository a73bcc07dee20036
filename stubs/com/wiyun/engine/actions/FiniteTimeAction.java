// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

/** An action with a duration. */
public abstract class FiniteTimeAction extends Action {
    protected final float duration;

    protected FiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }
}
