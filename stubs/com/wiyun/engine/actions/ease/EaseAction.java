// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.Node;

/** Runs an inner action along an easing curve: same duration, ends on the inner action's end state, whose callbacks fire too. */
public abstract class EaseAction extends IntervalAction {
    private final IntervalAction inner;

    protected EaseAction(IntervalAction inner) {
        super(inner.getDuration());
        this.inner = inner;
    }

    @Override
    public void start(Node target) {
        super.start(target);
        inner.start(target);
    }

    @Override
    protected void apply(float t) {
        inner.update(ease(t));
    }

    @Override
    public void stop() {
        inner.stop();
        super.stop();
    }

    protected abstract float ease(float t);
}
