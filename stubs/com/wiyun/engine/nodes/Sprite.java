// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYRect;

/**
 * A node showing a texture. Its content size starts as the texture's (or the given rect's) size;
 * setTexture keeps the content size of an auto-fit sprite and takes the new texture's size
 * otherwise.
 */
public class Sprite extends Node {
    private Texture2D texture;
    private boolean autoFit;
    private WYColor3B color = WYColor3B.make(255, 255, 255);

    protected Sprite(Texture2D texture) {
        this.texture = texture;
        if (texture != null) setContentSize(texture.getWidth(), texture.getHeight());
    }

    public static Sprite make(Texture2D texture) {
        return new Sprite(texture);
    }

    public static Sprite make(Texture2D texture, WYRect rect) {
        Sprite s = new Sprite(texture);
        s.setContentSize(rect.size.width, rect.size.height);
        return s;
    }

    /** The sprite with this pointer, or null. */
    public static Sprite from_3(int pointer) {
        Node n = Node.from(pointer);
        return n instanceof Sprite ? (Sprite) n : null;
    }

    public void setTexture(Texture2D texture) {
        this.texture = texture;
        if (!autoFit && texture != null) setContentSize(texture.getWidth(), texture.getHeight());
    }

    public Texture2D getTexture() {
        return texture;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public void setColor(WYColor3B color) {
        this.color = color;
    }

    public WYColor3B getColor() {
        return color;
    }
}
