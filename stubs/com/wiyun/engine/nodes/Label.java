// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor3B;

/** A text node; it keeps the text and colour only. */
public class Label extends Node {
    private String text;
    private WYColor3B color = WYColor3B.make(255, 255, 255);

    protected Label(String text) {
        this.text = text;
    }

    public static Label make(String text) {
        return new Label(text);
    }

    public static Label make(String text, float fontSize, int style, String fontPath, float lineWidth) {
        return new Label(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setColor(WYColor3B color) {
        this.color = color;
    }


    public void setAutoFit(boolean autoFit) {
    }
}
