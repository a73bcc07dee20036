// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.types;

public class WYPoint {
    public float x;
    public float y;

    public static WYPoint make(float x, float y) {
        WYPoint p = new WYPoint();
        p.x = x;
        p.y = y;
        return p;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
