package com.game.tangguo;

import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.ParticleSystem;

/**
 * Loads particle systems from raw data and adds them to its layer at its z-order.
 */
public class PubParticleManager {
	PubLayer layer;
	int z;

	public PubParticleManager(PubLayer layer, int z) {
		this.layer = layer;
		this.z = z;
	}

	public ParticleSystem particleLoad(float x, float y, int resId) {
		ParticleSystem ps = ParticleLoader.load(resId);
		ps.autoRelease(true);
		ps.setPosition(x, y);
		// Every system from one manager goes on its layer at the same z-order.
		layer.addChild(ps, z);
		return ps;
	}
}
