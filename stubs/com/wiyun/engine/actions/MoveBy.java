// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

/** Moves the node by an offset from where it starts. */
public class MoveBy extends IntervalAction {
    private final float dx, dy;

    protected MoveBy(float duration, float dx, float dy) {
        super(duration);
        this.dx = dx;
        this.dy = dy;
    }

    public static MoveBy make(float duration, float dx, float dy) {
        return new MoveBy(duration, dx, dy);
    }

    @Override
    protected void apply(float t) {
        target.setPosition(x0 + dx * t, y0 + dy * t);
    }
}
