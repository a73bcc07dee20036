// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

/**
 * A particle emitter with no particles drawn: it only lasts its duration (-1: forever) while in
 * the running scene; when that has passed it is finished and, with auto-remove on, removes
 * itself from its parent.
 */
public class ParticleSystem extends Node {
    private final int totalParticles;
    private float duration = -1;
    private float elapsed;
    private boolean autoRemoveOnFinish;
    private Texture2D texture;

    public ParticleSystem(int totalParticles) {
        this.totalParticles = totalParticles;
        schedule(new TargetSelector(this, "particleSystemTick(float)", new Object[]{0f}));
    }

    @SuppressWarnings("unused")
    private void particleSystemTick(float dt) {
        elapsed += dt;
        if (autoRemoveOnFinish && isFinished() && getParent() != null) getParent().removeChild(this, true);
    }

    /** Seconds; -1 means forever. */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    public boolean isFinished() {
        return duration >= 0 && elapsed >= duration;
    }


    public void setAutoRemoveOnFinish(boolean autoRemove) {
        autoRemoveOnFinish = autoRemove;
    }

    public void setTexture(Texture2D texture) {
        this.texture = texture;
    }

    public Texture2D getTexture() {
        return texture;
    }

    /** Start colour and its variance (r, g, b, a, then variances); kept nowhere. */
    public void setStartColorVariance(float r, float g, float b, float a, float rv, float gv, float bv, float av) {
    }

    /** End colour and its variance (r, g, b, a, then variances); kept nowhere. */
    public void setEndColorVariance(float r, float g, float b, float a, float rv, float gv, float bv, float av) {
    }
}
