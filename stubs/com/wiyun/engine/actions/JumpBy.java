// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.actions;

/** Moves the node by an offset in a number of jumps of the given height. */
public class JumpBy extends IntervalAction {
    private final float dx, dy, height;
    private final int jumps;

    protected JumpBy(float duration, float dx, float dy, float height, int jumps) {
        super(duration);
        this.dx = dx;
        this.dy = dy;
        this.height = height;
        this.jumps = jumps;
    }

    public static JumpBy make(float duration, float dx, float dy, float height, int jumps) {
        return new JumpBy(duration, dx, dy, height, jumps);
    }

    @Override
    protected void apply(float t) {
        float f = t >= 1 ? 0 : (t * jumps) % 1f;
        target.setPosition(x0 + dx * t, y0 + dy * t + height * 4 * f * (1 - f));
    }
}
