// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.particle;

/** The particle system that ParticleLoader makes. */
public class QuadParticleSystem extends ParticleSystem {
    public QuadParticleSystem(int totalParticles) {
        super(totalParticles);
    }
}
