// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

/** The root of a tree run by the Director: anchor 0,0, window-sized. */
public class Scene extends Node {
    protected Scene() {
        setAnchorX(0);
        setAnchorY(0);
        Director d = Director.getInstance();
        setContentSize(d.getWindowSize().width, d.getWindowSize().height);
    }

    public static Scene make() {
        return new Scene();
    }
}
