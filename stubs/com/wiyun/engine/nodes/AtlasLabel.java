// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

/** A text node drawn from a character atlas; it keeps the text only. */
public class AtlasLabel extends Node {
    private String text;

    protected AtlasLabel(String text) {
        this.text = text;
    }

    public static AtlasLabel make(String text, Texture2D texture, CharMap map) {
        return new AtlasLabel(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
