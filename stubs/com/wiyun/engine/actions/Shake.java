// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import java.util.Random;

/** Jitters the node around where it starts, and puts it back there at the end. */
public class Shake extends IntervalAction {
    private static final Random RANDOM = new Random();
    private final float amplitude;

    protected Shake(float duration, float amplitude) {
        super(duration);
        this.amplitude = amplitude;
    }

    public static Shake make(float duration, float amplitude) {
        return new Shake(duration, amplitude);
    }

    @Override
    protected void apply(float t) {
        if (t >= 1) {
            target.setPosition(x0, y0);
        } else {
            target.setPosition(x0 + (RANDOM.nextFloat() * 2 - 1) * amplitude, y0 + (RANDOM.nextFloat() * 2 - 1) * amplitude);
        }
    }
}
