// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.opengl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Caches textures by asset path. */
public class TextureManager {
    private static final TextureManager INSTANCE = new TextureManager();
    private final Map<String, Texture2D> cache = new ConcurrentHashMap<>();

    private TextureManager() {
    }

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    Texture2D get(String path) {
        Texture2D t = cache.get(path);
        if (t == null) {
            t = Texture2D.load(path);
            Texture2D old = cache.putIfAbsent(path, t);
            if (old != null) t = old;
        }
        return t;
    }

    public void removeTexture(String path) {
        cache.remove(path);
    }

    public TextureManager autoRelease() {
        return this;
    }
}
