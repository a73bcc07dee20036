// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

/** Makes the node visible. */
public class Show extends InstantAction {
    public static Show make() {
        return new Show();
    }

    @Override
    protected void apply(float t) {
        target.setVisible(true);
    }
}
