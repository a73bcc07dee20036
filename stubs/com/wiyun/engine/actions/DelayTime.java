// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

/** Waits. */
public class DelayTime extends IntervalAction {
    protected DelayTime(float duration) {
        super(duration);
    }

    public static DelayTime make(float duration) {
        return new DelayTime(duration);
    }
}
