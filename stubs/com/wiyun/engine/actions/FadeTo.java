// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

/** Changes the node's alpha from one value to another (0 to 255). */
public class FadeTo extends IntervalAction {
    private final int from, to;

    protected FadeTo(float duration, int from, int to) {
        super(duration);
        this.from = from;
        this.to = to;
    }

    public static FadeTo make(float duration, int fromAlpha, int toAlpha) {
        return new FadeTo(duration, fromAlpha, toAlpha);
    }

    @Override
    protected void apply(float t) {
        target.setAlpha(Math.round(from + (to - from) * t));
    }

    @Override
    public FadeTo reverse() {
        return new FadeTo(duration, to, from);
    }
}
