// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Fades the node's alpha from where it starts to 0. */
public class FadeOut extends IntervalAction {
    private int a0;

    protected FadeOut(float duration) {
        super(duration);
    }

    public static FadeOut make(float duration) {
        return new FadeOut(duration);
    }

    @Override
    public void start(Node target) {
        super.start(target);
        a0 = target.getAlpha();
    }

    @Override
    protected void apply(float t) {
        target.setAlpha(Math.round(a0 * (1 - Math.min(1, t))));
    }
}
