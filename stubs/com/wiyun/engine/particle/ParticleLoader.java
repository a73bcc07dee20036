// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Director;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Makes a particle system from a raw resource of plain "key=value" lines: "duration" (seconds,
 * -1 forever; -1 if absent) and "total" (particle count; 50 if absent). Other keys, blank lines
 * and lines starting with # are ignored.
 */
public class ParticleLoader {
    public static QuadParticleSystem load(int rawResId) {
        float duration = -1;
        int total = 50;
        try (InputStream in = Director.getInstance().getContext().getResources().openRawResource(rawResId);
             BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq < 0) continue;
                String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
                if (key.equals("duration")) duration = Float.parseFloat(value);
                else if (key.equals("total")) total = Integer.parseInt(value);
            }
        } catch (IOException e) {
            throw new RuntimeException("particle resource " + rawResId + " could not be read", e);
        }
        QuadParticleSystem ps = new QuadParticleSystem(total);
        ps.setDuration(duration);
        return ps;
    }
}
