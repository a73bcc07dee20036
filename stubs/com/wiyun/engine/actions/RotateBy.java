// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Turns the node by an angle in degrees. */
public class RotateBy extends IntervalAction {
    private final float angle;
    private float r0;

    protected RotateBy(float duration, float angle) {
        super(duration);
        this.angle = angle;
    }

    public static RotateBy make(float duration, float angle) {
        return new RotateBy(duration, angle);
    }

    @Override
    public void start(Node target) {
        super.start(target);
        r0 = target.getRotation();
    }

    @Override
    protected void apply(float t) {
        target.setRotation(r0 + angle * t);
    }
}
