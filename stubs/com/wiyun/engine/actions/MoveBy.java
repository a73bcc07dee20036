// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Moves the node by an offset from where it starts. */
public class MoveBy extends IntervalAction {
    private final float dx, dy;
    private float x0, y0;

    protected MoveBy(float duration, float dx, float dy) {
        super(duration);
        this.dx = dx;
        this.dy = dy;
    }

    public static MoveBy make(float duration, float dx, float dy) {
        return new MoveBy(duration, dx, dy);
    }

    @Override
    public void start(Node target) {
        super.start(target);
        x0 = target.getPositionX();
        y0 = target.getPositionY();
    }

    @Override
    protected void apply(float t) {
        target.setPosition(x0 + dx * t, y0 + dy * t);
    }
}
