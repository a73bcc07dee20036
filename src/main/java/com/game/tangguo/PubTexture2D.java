/*
 * Static helpers that pass an asset key through Assets.get, then either create a Texture2D and
 * call autoRelease on it, or remove that texture from TextureManager and call its autoRelease.
 */
package com.game.tangguo;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;

public class PubTexture2D extends Texture2D{
	public static Texture2D make(String name) {
		name = Assets.get(name);
		return Texture2D.make(name).autoRelease();
	}
	
	public static void unMake(String name){
		name = Assets.get(name);
		TextureManager.getInstance().removeTexture(name);
		TextureManager.getInstance().autoRelease();
	}
}
