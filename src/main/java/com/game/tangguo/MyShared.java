/*
 * Keeps the game's saved state (lives, magic, gems, stars, mode unlocks, passed levels, sound
 * settings and a stored start date) in one SharedPreferences table. getShared opens that table on
 * its first call and caches a single instance, and every instance method reads the static table.
 * So getShared must run before any other call; before it, getSPreferences returns null. Load
 * writes first-run defaults, and Loading calls it during startup. The counter setters add their
 * argument to the stored value, while setLevelStar replaces it.
 */
package com.game.tangguo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

//全局共享变量
public class MyShared {

	// 共享存储
	private static SharedPreferences shared;
	// 获取共享的实例
	private static MyShared myShared;

	// 共享表述获取
	public static MyShared getShared(final Context context) {
		// Only the first call opens the table; later calls ignore their context. Mode 0 is
		// Context.MODE_PRIVATE.
		if (myShared == null) {
			shared = context.getSharedPreferences(Constant.SHARED_TABLE, 0);
			myShared = new MyShared();
		}
		return myShared;
	}

	public static SharedPreferences getSPreferences() {
		return shared;
	}

	/**
	 * Returns true only when SameCont finds at least three matching dash parts against the stored
	 * start date. Otherwise it overwrites the stored date with indata, so the next comparison
	 * starts from the new value.
	 */
	public boolean GiftProps(String indata) {
		boolean isok = false;
		int cont = SameCont(indata);
		if (cont >= 3) {
			// 给予奖励
			isok = true;
		} else {
			setStartData(indata);
		}
		return isok;
	}

	// 数据初始化
	public boolean Load(Context context) {
		// 判断是否打开
		boolean isLoad = false;
		// LOAD is false until defaults have been written, and the default block sets it true. So
		// the defaults run once, and this method returns false only on that seeding call.
		isLoad = getLoadStatus();
		if (!isLoad) {
			// Written in its own commit before the defaults, so isFirstPlay reads true from the
			// first run on until openFirstPlay clears it.
			shared.edit().putBoolean(Constant.FIRSTPLAY, true).commit();
			// 设置默认值
			shared.edit().putBoolean("1", true).putBoolean(Constant.LOAD, true) // load
					.putBoolean(Constant.GAME_LOAD, false) // game
					.putInt(Constant.MAGIC_NUMBER, 5) // magic
					.putInt(Constant.STARS_NUMBER, 0) // 星星
					.putInt(Constant.LIFE_NUMBER, 6) // life
					.putInt(Constant.FREE_NUMBER, 0) // free
					.putInt(Constant.MODE_ONE_STAR, 0).putBoolean(Constant.MODE_TWO, false)
					.putInt(Constant.MODE_TWO_STAR, 0).putBoolean(Constant.MODE_THREE, false)
					.putInt(Constant.MODE_THREE_STAR, 0) // 三星
					.putString(Constant.THAER_DATA, null).commit();
		}
		return (isLoad);
	}

	// 统计与开始日期相同的部分数
	public int SameCont(String indata) {
		String stardata = getStartData();
		int cont = 0;
		// With no stored date the count stays 0, so GiftProps stores indata.
		if (stardata == null) {
		} else {
			String[] dataone = indata.split("-");
			String[] stardatas = stardata.split("-");
			// The loop runs over the stored date's parts, so indata must split into at least that
			// many parts.
			for (int i = 0; i < stardatas.length; i++) {
				// Uses endsWith, not equals: a part "12" matches a stored "2". Comparing "a-b-c"
				// with a stored "x-b-c" counts 2.
				if (dataone[i].endsWith(stardatas[i]))
					cont++;
			}
		}
		return cont;
	}

	// 获取免费得到的数量
	public int getFreeTotal() {
		return shared.getInt(Constant.FREE_NUMBER, 0);
	}

	// 获取游戏是否为加载
	public boolean getGameLoad() {
		return shared.getBoolean(Constant.GAME_LOAD, false);
	}

	public int getLevelStar(int idx) {
		// Each level's stars live under the key "Star-" + idx, with 0 when none has been saved.
		return shared.getInt("Star-" + idx, 0);
	}

	// 获取命的数量
	public int getLifeTotal() {
		return shared.getInt(Constant.LIFE_NUMBER, 0);
	}

	// 获取加载状态
	public boolean getLoadStatus() {
		Log.d("reload", "reload=" + shared.getBoolean(Constant.LOAD, false));
		return shared.getBoolean(Constant.LOAD, false);
	}

	// 获取魔法棍的数量
	public int getMagicTotal() {
		return shared.getInt(Constant.MAGIC_NUMBER, 0);
	}

	// 获取宝石数量
	public int getGemTotal() {
		return shared.getInt(Constant.GEM_NUMBER, 0);
	}

	public int getMode_One_Star() {
		return shared.getInt(Constant.MODE_ONE_STAR, 0);
	}

	public boolean getMode_Three() {
		return shared.getBoolean(Constant.MODE_THREE, false);
	}

	public int getMode_Three_Star() {
		return shared.getInt(Constant.MODE_THREE_STAR, 0);
	}

	public boolean getMode_Two() {
		return shared.getBoolean(Constant.MODE_TWO, false);
	}

	public int getMode_Two_Star() {
		return shared.getInt(Constant.MODE_TWO_STAR, 0);
	}

	public boolean getMusic() {
		return shared.getBoolean(Constant.MUSIC, true);
	}

	// 获取是否过关
	public boolean getSouLevel(int level) {
		// Passed levels use the bare level number as the key, the same scheme as the "1" default
		// in Load.
		return shared.getBoolean(String.valueOf(level), false);
	}

	public boolean getSound() {
		return shared.getBoolean(Constant.SOUND, true);
	}

	// 获取星星数量
	public int getStarTotal() {
		return shared.getInt(Constant.STARS_NUMBER, 0);
	}

	// 获得开始日期
	public String getStartData() {
		return shared.getString(Constant.THAER_DATA, null);
	}

	public String getStr(String key) {
		return shared.getString(key, "");
	}

	// 获取系统时间
	public String getSystemTime() {
		// The "yyyy-MM-dd" form gives the three dash-separated parts that SameCont compares.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		final Date curDate = new Date();// 获取当前系统时间
		return formatter.format(curDate);
	}

	// 得到正版信息
	public boolean isFullVersion() {
		return shared.getBoolean(Constant.GAME_FULL, false);
	}

	// 是否第一次进入
	public boolean isFirstPlay() {
		Log.d("load", "reload isFirstPlay=" + shared.getBoolean(Constant.FIRSTPLAY, false));
		return shared.getBoolean(Constant.FIRSTPLAY, false);
	}

	/**
	 * Returns true whatever activity is passed.
	 */
	public boolean isOpenPoint(Activity Activity) {	
		return (true);
	}

	// 打开所有的功能
	public void openFullVersion() {
		shared.edit().putBoolean(Constant.GAME_FULL, true).commit();
	}

	// 标记已不是第一次进入
	public void openFirstPlay() {
		shared.edit().putBoolean(Constant.FIRSTPLAY, false).commit();
	}

	// 设置添加免费的数量
	public void setFreeTotal(int total) {
		// Adds to the stored count rather than replacing it: with 0 stored, setFreeTotal(2) stores
		// 2. The other counter setters below follow the same read-then-add pattern.
		int FreeTotal = getFreeTotal();
		shared.edit().putInt(Constant.FREE_NUMBER, FreeTotal + total).commit();
	}

	// 设置游戏是否为加载
	public void setGameLoad() {
		Log.d("load", "reload setGameLoad true");
		shared.edit().putBoolean(Constant.GAME_LOAD, true).commit();
	}

	public void setLevelStar(int idx, int total) {
		// Replaces the stored value, unlike the counter setters.
		shared.edit().putInt("Star-" + idx, total).commit();
	}

	// 设置增加命的数量
	public void setLifeTotal(int total) {
		// A negative total subtracts: with 6 lives stored, setLifeTotal(-1) stores 5.
		int LifeTotal = getLifeTotal();
		shared.edit().putInt(Constant.LIFE_NUMBER, LifeTotal + total).commit();
	}

	// 设置加载状态
	public void setLoadStatus() {
		// Only ever sets LOAD true; nothing in this class clears it.
		shared.edit().putBoolean(Constant.LOAD, true).commit();
	}

	// 设置魔法棍的数量
	public void setMagicTotal(int total) {
		int MagicTotal = getMagicTotal();
		shared.edit().putInt(Constant.MAGIC_NUMBER, MagicTotal + total).commit();
	}

	// 设置宝石数量
	public void setGemTotal(int total) {
		int GemTotal = getGemTotal();
		shared.edit().putInt(Constant.GEM_NUMBER, GemTotal + total).commit();
	}

	public void setMode_One_Star(int Mode_One_Star) {
		int Mode_One = getMode_One_Star();
		// Adds to the stored star count: with 3 stored, setMode_One_Star(2) stores 5.
		shared.edit().putInt(Constant.MODE_ONE_STAR, Mode_One + Mode_One_Star).commit();
	}

	public void setMode_Three() {
		shared.edit().putBoolean(Constant.MODE_THREE, true).commit();
	}

	public void setMode_Three_Star(int num) {
		int Mode_Three_Star = getMode_Three_Star();
		shared.edit().putInt(Constant.MODE_THREE_STAR, Mode_Three_Star + num).commit();
	}

	public void setMode_Two() {
		shared.edit().putBoolean(Constant.MODE_TWO, true).commit();
	}

	public void setMode_Two_Star(int num) {
		int Mode_Two_Star = getMode_Two_Star();
		shared.edit().putInt(Constant.MODE_TWO_STAR, Mode_Two_Star + num).commit();
	}

	public void setMusic(boolean on) {
		shared.edit().putBoolean(Constant.MUSIC, on).commit();
	}

	// 设置过关的数
	public void setSouLevel(int id) {
		shared.edit().putBoolean(String.valueOf(id), true).commit();
	}

	public void setSound(boolean on) {
		shared.edit().putBoolean(Constant.SOUND, on).commit();
	}

	// 设置星星总值
	public void setStarTotal(int total) {
		// 设置星星总值
		int StarTotal = getStarTotal();
		shared.edit().putInt(Constant.STARS_NUMBER, StarTotal + total).commit();
	}

	// 设置数据开始
	public void setStartData(String indata) {
		// Replaces the stored start date that SameCont compares against.
		shared.edit().putString(Constant.THAER_DATA, indata).commit();
	}
}
