// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.types;

public class WYSize {
    public float width;
    public float height;

    public static WYSize make(float width, float height) {
        WYSize s = new WYSize();
        s.width = width;
        s.height = height;
        return s;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
