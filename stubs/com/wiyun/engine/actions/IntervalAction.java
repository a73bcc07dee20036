// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** An action that ends after its duration, its end state left on the node. */
public abstract class IntervalAction extends FiniteTimeAction {
    protected float elapsed;
    // where the node stood when the action started
    protected float x0, y0;

    protected IntervalAction(float duration) {
        super(duration);
    }

    @Override
    public void start(Node target) {
        super.start(target);
        elapsed = 0;
        x0 = target.getPositionX();
        y0 = target.getPositionY();
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    /** The action that undoes this one. */
    public IntervalAction reverse() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + ".reverse");
    }
}
