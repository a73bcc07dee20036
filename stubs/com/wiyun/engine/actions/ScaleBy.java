// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Multiplies the node's scale. */
public class ScaleBy extends IntervalAction {
    private final float by;
    private float sx0, sy0;

    protected ScaleBy(float duration, float by) {
        super(duration);
        this.by = by;
    }

    public static ScaleBy make(float duration, float scale) {
        return new ScaleBy(duration, scale);
    }

    @Override
    public void start(Node target) {
        super.start(target);
        sx0 = target.getScaleX();
        sy0 = target.getScaleY();
    }

    @Override
    protected void apply(float t) {
        target.setScaleX(sx0 + (sx0 * by - sx0) * t);
        target.setScaleY(sy0 + (sy0 * by - sy0) * t);
    }

    @Override
    public ScaleBy reverse() {
        return new ScaleBy(duration, 1 / by);
    }
}
