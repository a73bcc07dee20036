// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.utils;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.SpriteFrame;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Atlas frames by name. A raw atlas resource is plain text, one frame a line:
 * "frameName x y width height"; blank lines and lines starting with # are skipped.
 */
public class ZwoptexManager {
    private static final Map<String, SpriteFrame> FRAMES = new ConcurrentHashMap<>();

    /**
     * The atlas is read as plain text lines in this stub, unlike WiEngine, which reads Zwoptex
     * plist files.
     */
    public static void addZwoptex(String name, int rawResId, boolean unused, Texture2D texture) {
        try (InputStream in = Director.getInstance().getContext().getResources().openRawResource(rawResId);
             BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\s+");
                if (f.length < 5) throw new IllegalArgumentException("atlas " + name + ": bad line: " + line);
                WYRect rect = WYRect.make(Float.parseFloat(f[1]), Float.parseFloat(f[2]),
                        Float.parseFloat(f[3]), Float.parseFloat(f[4]));
                FRAMES.put(f[0], SpriteFrame.make(texture, rect));
            }
        } catch (IOException e) {
            throw new RuntimeException("atlas " + name + " could not be read", e);
        }
    }

    /** The frame registered under this name, or null. */
    public static SpriteFrame getSpriteFrame(String frameName) {
        return FRAMES.get(frameName);
    }
}
