// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

/** A repeating call every interval seconds, run by the Scheduler once scheduled. */
public class Timer {
    final TargetSelector selector;
    final float interval;
    float elapsed;

    public Timer(TargetSelector selector, float interval) {
        this.selector = selector;
        this.interval = interval;
    }
}
