// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

/** Makes the node invisible. */
public class Hide extends InstantAction {
    public static Hide make() {
        return new Hide();
    }

    @Override
    protected void apply(float t) {
        target.setVisible(false);
    }
}
