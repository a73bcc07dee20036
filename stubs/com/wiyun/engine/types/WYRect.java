// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.types;

public class WYRect {
    public WYPoint origin = WYPoint.make(0, 0);
    public WYSize size = WYSize.make(0, 0);

    public static WYRect make(float x, float y, float width, float height) {
        WYRect r = new WYRect();
        r.origin = WYPoint.make(x, y);
        r.size = WYSize.make(width, height);
        return r;
    }

    public float minX() { return origin.x; }
    public float midX() { return origin.x + size.width / 2; }
    public float maxX() { return origin.x + size.width; }
    public float minY() { return origin.y; }
    public float midY() { return origin.y + size.height / 2; }
    public float maxY() { return origin.y + size.height; }

    /** Edges count as inside. */
    public boolean containsPoint(WYPoint p) {
        return p.x >= minX() && p.x <= maxX() && p.y >= minY() && p.y <= maxY();
    }

    @Override
    public String toString() {
        return "[" + origin + " " + size + "]";
    }
}
