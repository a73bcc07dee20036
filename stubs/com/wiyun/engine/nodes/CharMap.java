// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

import java.util.HashMap;
import java.util.Map;

/** Glyph rects of an atlas label's texture, by character. */
public class CharMap {
    private final Map<Character, WYRect> glyphs = new HashMap<>();

    public static CharMap make() {
        return new CharMap();
    }

    public void mapChar(WYRect rect, char c) {
        glyphs.put(c, rect);
    }

    public CharMap autoRelease() {
        return this;
    }
}
