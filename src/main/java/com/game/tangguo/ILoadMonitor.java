package com.game.tangguo;

/**
 * Told by PubTextureManager when a load (1) or an unload (2) starts and finishes.
 */
public interface ILoadMonitor {
	void start(int phase);

	void finish(int phase);
}
