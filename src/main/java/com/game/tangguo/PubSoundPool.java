/*
 * Holds the game's audio as static state: one looping MediaPlayer for background music and a
 * SoundPool of effects. preLoad must run first; it reads the music and sound preferences, caches
 * the AudioManager and the maximum music volume, and loads the effects. play replaces the looping
 * track only while music is on, stop pauses and stops it, and playAction fires an effect scaled to
 * the current music volume.
 */
package com.game.tangguo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.wiyun.engine.utils.PrefUtil;
import com.xcq.magiccandy.free.R;

public class PubSoundPool {
	public static SoundPool spool;
	public static int curr_play_id;
	public static int ii_current_backmusic;
    /**
     * A float so the division in playAction keeps its fraction; it stays 0 until preLoad sets it.
     */
    public static float streamVolumeMax;
	public static int sound_clear = 0;
	public static int sound_clear_same = 0;
	public static int sound_button_click = 0;
	public static int sound_land1 = 0;
	public static int sound_land2 = 0;
	public static int sound_land3 = 0;
	public static int sound_land4 = 0;
	public static int sound_addtime = 0;
	public static int sound_time = 0;
	public static int sound_time_tension =0;
	public static int sound_gamewin =0;
	public static int sound_gamefail = 0;
	public static int sound_gamepass = 0;
	public static int sound_ready= 0 ;
	public static int sound_target_achieved = 0;

	public static int sound_select = 0;
	public static int sound_movedown = 0 ;
	public static int sound_knock =  0;
	public static int sound_isgreat;
	public static MediaPlayer mp;
	public static boolean _music = false;
	public static boolean _ready = false;
	public static boolean _sound = false;
	public static Context c;
	public static AudioManager mgr;
	public static boolean get_sound() {
		return _sound;
	}
	/**
	 * Leaves mp unreleased so play can release it before replacing it; player errors are ignored.
	 */
	public static void stop() {
		if(mp!=null)
			try {
				if (mp.isPlaying()) {
					mp.pause();
					mp.stop();
				}
			} catch (Exception ex) {

			}

	}
	/**
	 * Does nothing when music is turned off. Otherwise the old track is stopped and released before
	 * the new one is created, so only one player is ever held from here. Any failure is printed and
	 * the music simply stays silent.
	 */
	public static void play(Context context, int music_id) {
		if (!_music)
			return;
		try {
			stop();
			if (mp != null)
				mp.release();
			mp = MediaPlayer.create(context, music_id);
			// Set before start, so if MediaPlayer.create returns null and setLooping throws, this
			// holds the new id while curr_play_id keeps the old one.
			ii_current_backmusic = music_id;
			mp.setLooping(true);
			mp.start();
			curr_play_id = music_id;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void playAction(int id) {
		// Effects stay silent until preLoad has succeeded, and while sound is off.
		if (!_sound || !_ready)
			return;
		if (spool == null)
			return;
		float volume = 0.8f;
		// Current 6 of max 15 gives 0.4 on both channels; a max of 0 means preLoad never ran, so
		// 0.8 stays and mgr is not read.
		if(streamVolumeMax > 0){
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			volume = streamVolumeCurrent / streamVolumeMax;
		}
		// Priority 0, no loop, normal rate.
		spool.play(id,volume, volume, 0, 0, 1.0f);
	}
	
	public static void preLoad(Context ctx){
		c = ctx;
		_music = PrefUtil.getBoolPref("music", true);
		_sound = PrefUtil.getBoolPref("sound", true);
		mgr = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
		try {
			// Up to 20 streams at once; if any load throws, _ready is set false and playAction
			// does nothing.
			spool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
			sound_button_click = spool.load(c,R.raw.buttonsound,0);
			sound_clear_same = spool.load(c, R.raw.super_colour_bomb1,0);//同色消除
			sound_clear = spool.load(c,R.raw.bomb_sound1,0);
			sound_land1 = spool.load(c, R.raw.candy_land1,0);
			sound_land2 = spool.load(c, R.raw.candy_land2,0);
			sound_land3 = spool.load(c, R.raw.candy_land3,0);
			sound_land4 = spool.load(c, R.raw.candy_land4,0);
			sound_addtime = spool.load(c, R.raw.sound_diamond_add_time,0);
			sound_time_tension = spool.load(c, R.raw.clock_tick,0);
			sound_gamewin = spool.load(c, R.raw.win,0);
			sound_gamefail = spool.load(c, R.raw.over,0);
			sound_gamepass = spool.load(c, R.raw.sfx_pass,0);
			sound_ready = spool.load(c, R.raw.readygo,0);
			sound_movedown = spool.load(c, R.raw.movedown,0);
			_ready = true;
		} catch (Exception ex) {
			_ready = false;
		}
		
	}
}
