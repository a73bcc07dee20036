// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.opengl;

import com.wiyun.engine.nodes.Director;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A texture is only an asset path and the image size read from the PNG header. make() opens the
 * asset at once, so a missing file fails as it would on a device.
 */
public class Texture2D {
    private String path;
    private float width;
    private float height;

    protected Texture2D() {
    }

    /** The cached texture for this asset path, or a new one read from the assets. */
    public static Texture2D make(String assetPath) {
        return TextureManager.getInstance().get(assetPath);
    }

    static Texture2D load(String assetPath) {
        Texture2D t = new Texture2D();
        t.path = assetPath;
        try (InputStream in = Director.getInstance().getContext().getAssets().open(assetPath)) {
            byte[] head = new byte[24];
            int n = new DataInputStream(in).read(head);
            // PNG: 8 byte signature, then the IHDR chunk (length, "IHDR", width, height).
            if (n == 24 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[12] == 'I') {
                t.width = readInt(head, 16);
                t.height = readInt(head, 20);
            }
        } catch (IOException e) {
            throw new RuntimeException("Texture2D: cannot open asset " + assetPath, e);
        }
        return t;
    }

    private static int readInt(byte[] b, int o) {
        return ((b[o] & 0xff) << 24) | ((b[o + 1] & 0xff) << 16) | ((b[o + 2] & 0xff) << 8) | (b[o + 3] & 0xff);
    }

    /** Nothing to upload: there is no GL here. */
    public void loadTexture() {
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The asset path this texture was made from. */
    public String getPath() {
        return path;
    }

    public Texture2D autoRelease() {
        return this;
    }

    public Texture2D autoRelease(boolean release) {
        return this;
    }
}
