// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

/**
 * A clickable node. A touch that goes down inside a visible, enabled button belongs to it; when
 * it goes up still inside, the selector runs (with dt 0). The state nodes are kept, not drawn.
 */
public class Button extends Node {
    private final TargetSelector selector;
    private final Node normal;
    private boolean enabled = true;
    private float clickScale = 1;

    protected Button(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
        this.selector = selector;
        this.normal = normal;
        if (normal != null) setContentSize(normal.getWidth(), normal.getHeight());
    }

    public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
        return new Button(normal, selected, disabled, focused, selector);
    }

    /**
     * The scale is kept but never read here; WiEngine scales a pressed button by it.
     */
    public void setClickScale(float scale) {
        clickScale = scale;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The node shown in the normal state. */
    public Node getNormal() {
        return normal;
    }

    /** Runs the selector as a click does. */
    public void click() {
        if (selector != null) selector.invoke(0);
    }
}
