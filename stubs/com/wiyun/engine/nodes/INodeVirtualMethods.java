// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

/** Java callbacks of a node, set with Node.setJavaVirtualMethods. */
public interface INodeVirtualMethods {
    void jOnEnter();

    void jOnExit();

    void jOnEnterTransitionDidFinish();

    void jDraw();
}
