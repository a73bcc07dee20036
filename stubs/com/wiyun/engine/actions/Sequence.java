// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Runs its parts one after another; each part's callbacks fire as well as the sequence's own. */
public class Sequence extends IntervalAction {
    private final FiniteTimeAction[] parts;
    private int current;
    private float currentStart;
    private boolean currentStarted;

    protected Sequence(FiniteTimeAction[] parts) {
        super(total(parts));
        this.parts = parts;
    }

    private static float total(FiniteTimeAction[] parts) {
        float d = 0;
        for (FiniteTimeAction a : parts) d += a.getDuration();
        return d;
    }

    public static Sequence make(FiniteTimeAction first, FiniteTimeAction... rest) {
        FiniteTimeAction[] all = new FiniteTimeAction[1 + (rest == null ? 0 : rest.length)];
        all[0] = first;
        for (int i = 1; i < all.length; i++) all[i] = rest[i - 1];
        return new Sequence(all);
    }

    @Override
    public void start(Node target) {
        super.start(target);
        current = 0;
        currentStart = 0;
        currentStarted = false;
    }

    @Override
    protected void apply(float t) {
        float at = t >= 1 ? Float.MAX_VALUE : t * duration;
        while (current < parts.length) {
            FiniteTimeAction part = parts[current];
            if (!currentStarted) {
                part.start(target);
                currentStarted = true;
            }
            float d = part.getDuration();
            if (d > 0 && at < currentStart + d) {
                part.update((at - currentStart) / d);
                return;
            }
            part.update(1);
            part.stop();
            currentStart += d;
            current++;
            currentStarted = false;
        }
    }
}
