// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

/** Scales the node from one scale to another. */
public class ScaleTo extends IntervalAction {
    private final float fx, fy, tx, ty;

    protected ScaleTo(float duration, float fx, float fy, float tx, float ty) {
        super(duration);
        this.fx = fx;
        this.fy = fy;
        this.tx = tx;
        this.ty = ty;
    }

    public static ScaleTo make(float duration, float from, float to) {
        return new ScaleTo(duration, from, from, to, to);
    }

    public static ScaleTo make(float duration, float fromX, float fromY, float toX, float toY) {
        return new ScaleTo(duration, fromX, fromY, toX, toY);
    }

    @Override
    protected void apply(float t) {
        target.setScaleX(fx + (tx - fx) * t);
        target.setScaleY(fy + (ty - fy) * t);
    }

    @Override
    public ScaleTo reverse() {
        return new ScaleTo(duration, tx, ty, fx, fy);
    }
}
