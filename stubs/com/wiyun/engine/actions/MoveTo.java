// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

/** Moves the node from one position to another. */
public class MoveTo extends IntervalAction {
    private final float sx, sy, ex, ey;

    protected MoveTo(float duration, float sx, float sy, float ex, float ey) {
        super(duration);
        this.sx = sx;
        this.sy = sy;
        this.ex = ex;
        this.ey = ey;
    }

    public static MoveTo make(float duration, float startX, float startY, float endX, float endY) {
        return new MoveTo(duration, startX, startY, endX, endY);
    }

    @Override
    protected void apply(float t) {
        target.setPosition(sx + (ex - sx) * t, sy + (ey - sy) * t);
    }

    @Override
    public MoveTo reverse() {
        return new MoveTo(duration, ex, ey, sx, sy);
    }
}
