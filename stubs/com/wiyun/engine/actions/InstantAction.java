// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** An action done at its first frame. */
public abstract class InstantAction extends FiniteTimeAction {
    private boolean done;

    protected InstantAction() {
        super(0);
    }

    @Override
    public void start(Node target) {
        super.start(target);
        done = false;
    }

    @Override
    public void step(float dt) {
        update(1);
        done = true;
    }

    @Override
    public boolean isDone() {
        return done;
    }
}
