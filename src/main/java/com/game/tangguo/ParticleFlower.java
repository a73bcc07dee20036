package com.game.tangguo;

import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

/**
 * A star light that glows until it is removed.
 */
public class ParticleFlower extends QuadParticleSystem {
	protected ParticleFlower() {
		// At most 50 particles at a time; a duration of -1 keeps it emitting until removed.
		super(50);
		setDuration(-1);
		setTexture(PubTexture2D.make("stars2"));
	}

	public static ParticleSystem make() {
		ParticleFlower p = new ParticleFlower();
		p.autoRelease(true);
		return p;
	}
}
