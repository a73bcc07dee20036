package com.game.tangguo;

/**
 * Names of the preferences that MyShared reads and writes.
 */
public class Constant {
	// 共享存储的表名
	public static final String SHARED_TABLE = "candy_shared";

	/**
	 * These are stored key names; changing a value loses what players saved under the old name.
	 */
	public static final String LOAD = "load";
	public static final String FIRSTPLAY = "firstplay";
	public static final String GAME_LOAD = "gameload";
	public static final String GAME_FULL = "gamefull";
	public static final String MAGIC_NUMBER = "magic";
	public static final String LIFE_NUMBER = "life";
	public static final String GEM_NUMBER = "gem";
	public static final String STARS_NUMBER = "stars";
	public static final String FREE_NUMBER = "free";
	public static final String MODE_ONE_STAR = "mode_one_star";
	public static final String MODE_TWO = "mode_two";
	public static final String MODE_TWO_STAR = "mode_two_star";
	// stored data keeps these two keys as they were first written
	public static final String MODE_THREE = "mode_there";
	public static final String MODE_THREE_STAR = "mode_there_star";
	/**
	 * The field name and the stored key differ; only the key must stay as it is.
	 */
	public static final String THAER_DATA = "start_data";
	public static final String MUSIC = "music";
	public static final String SOUND = "sound";
}
