// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Timers not tied to a node's schedule list. They run every frame of the Director; a timer whose
 * target is a node out of the running scene waits. Director.end() clears them.
 */
public class Scheduler {
    private static final Scheduler INSTANCE = new Scheduler();
    private final List<Timer> timers = new ArrayList<>();

    private Scheduler() {
    }

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(Timer timer) {
        synchronized (Director.LOCK) {
            if (!timers.contains(timer)) {
                timer.elapsed = 0;
                timers.add(timer);
            }
        }
    }

    public void unschedule(Timer timer) {
        synchronized (Director.LOCK) {
            timers.remove(timer);
        }
    }

    void step(float dt) {
        for (Timer t : new ArrayList<>(timers)) {
            if (!timers.contains(t)) continue;
            Object target = t.selector.getTarget();
            if (target instanceof Node && !((Node) target).running) continue;
            t.elapsed += dt;
            if (t.elapsed < t.interval) continue;
            float e = t.elapsed;
            t.elapsed = t.interval > 0 ? Math.min(t.elapsed - t.interval, t.interval) : 0;
            t.selector.invoke(e);
        }
    }

    void clear() {
        timers.clear();
    }
}
