/*
 * Loads and unloads the game's textures in groups, one group per screen, through the single
 * instance returned by get(). Each texture goes through make, which loads it via PubTexture2D and
 * stores only its asset key in a static field. Unloading passes the same keys to unMake, so the
 * key, not the field's name, is what must match. preLoad makes the textures used across screens
 * and registers two sheets with ZwoptexManager without notifying the monitor. Every other load and
 * unload method calls lm.start and lm.finish around its work, code 1 for loading and 2 for
 * unloading, when lm is set.
 */
package com.game.tangguo;

import com.wiyun.engine.utils.ZwoptexManager;

public class PubTextureManager {
	
	/**
	 * Each field holds the key last given to make for it, and null before its load method has run;
	 * unload methods never clear it.
	 */
	public static String thumb;
	public static String main_bg;
	public static String main_title;
	public static String main_start;
	public static String main_modifiers;
	public static String main_setting;
	public static String main_help;
	public static String main_shop;
	public static String main_bee7;
	
	public static String setting_title;
	public static String music_word;
	public static String sound_word;
	
	public static String stageview_top;
	public static String tile_start;
	public static String tile_unfinished;
	public static String super_star;
	public static String stage_bg;
	public static String stage_top;
	public static String points_level_bg;
	public static String points_target_bg;
	/**
	 * Filled in loadStage with the same key, points_target_bg, as points_target_bg.
	 */
	public static String points_targer_bg;
	public static String top_button;

	public static String line1;
	public static String line2;
	public static String line3;
	public static String line4;
	public static String line5;
	public static String sprite_start1;

	// magic button
	public static String btn_magicuse;
	public static String btn_magicuse_selected;
	
	//help images
	public static String[] help;
	
	// scores
	public static String number2;
	
	// label
	public static String label_score;
	
	// public static btn
	public static String btn_shop_first;
	public static String btn_shop_second;
	public static String btn_shop_third;
	public static String btn_shop_fourth;
	public static String btn_shop_free;

	public static String light_heng;
	public static String light_su;

	public static String magic_use;
	public static String bingdong;
	public static String textureBingdong;
	public static String pic_magic;
	public static String particle_light;
	public static String pic_action;

	public static String game_failure_bg;
	public static String game_win_bg;
	public static String game_pause_bg;
	public static String game_fail_1;

	public static String failure_title;
	public static String pass_title;
	public static String pass_score_bg;
	public static String pause_title;
	public static String quit_title;
	
	// an array of blocks
	public static String[] pictures;
	public static String[] heng_pictures;
	public static String[] shi_pictures;
	public static String[] su_pictures;

	public static String bg_block;

	public static String star_max_bg;
	public static String star_max;

	public static String prompt_bg;
	public static String prompt_context;

	// game menu
	public static String gameback_btn;
	public static String gamecontinue_btn;
	public static String btn_menu;
	public static String btn_music;
	public static String btn_music_close;
	public static String btn_vol;
	public static String btn_vol_close;

	public static String dialog_bg;
	public static String dialog_settingbg;

	public static String dialog_share;
	public static String dialog_play;
	public static String dialog_close;
	public static String dialog_restart;
	public static String dialog_next;
	public static String dialog_continue;
	public static String dialog_home;
	public static String dialog_steps;
	public static String gamesetting_title;
	public static String btn_pause;
	public static String btn_play2;
	public static String btn_next;
	public static String btn_retry;
	
	// prop buttons
	public static String btn_props_bg;
	public static String btn_props_heng;
	public static String btn_props_ice;
	public static String btn_props_magic;
	public static String btn_props_shi;
	public static String btn_props_su;
	public static String btn_props_time;

	public static String ok_but;
	public static String cancel_but;
	public static String time_demand_bg;
	public static String steps_demand_bg;
	public static String steps_bg;
	public static String steps_title;
	public static String steps_tag;
	public static String steps_fiv;
	
	//Effects
	public static String game_effect_1;
	public static String game_effect_2;
	public static String game_effect_3;
	public static String game_effect_pass;
	public static String game_effect_time;
	public static String selectPic;
	public static String particle_baozha;
	public static String particle_texture;
	public static String particle_menu;
	public static String particle_blik;
	public static String effects_add10s;
	
	//progress
	public static String jindu;
	public static String jindu_bg;
	public static String go;
	public static String ready;
	
	//game info
	public static String level_title;
	public static String score_bg;
	public static String points_star_bg;
	public static String points_star;
	public static String points_star_not;
	public static String points_target_time_bg;
	
	public static String guid_panel_bg;
	
	//dialogs
	public static String dialog_warning_bg;
	public static String dialog_magic;
	public static String dialog_life;
	public static String button_play;
	public static String button_vol;
	public static String button_vol_close;
	public static String button_music;
	public static String button_music_close;
	public static String translucent_bg;
	public static String gameview_bg;
	public static String ok_no_but;
	
	//shop
	public static String purchase_title;
	public static String life_title;
	public static String magic_title;
	public static String purchasebg;
	public static String purchase_revivestep_bg;
	public static String purchase_shop_main_bg;
	public static String purchase_shop_bg;
	public static String purchase_item;
	
	public static String purchase_new_bg;
	public static String purchase_quit_bg;
	public static String purchase_exitgame_bg;
	public static String purchase_buy;
	public static String purchase_confirm;
	public static String purchase_confirm_ok;
	public static String purchase_revive_ok;
	public static String purchase_unlock_bg;
	public static String purchase_firstlevel_bg;
	public static String purchase_quit;
	public static String ok_quit;
	public static String purchase_ok;
	
	//check box
	public static String checkboxun;
	public static String checkboxch;
	public static String donotshow;
	
	public static String welcome;
	
	//numbers 
	public static String points_number;
	public static String points_add;
	
	//game center
	public static String game_center;
	
	public static String points_magic_bg;
	public static String points_life_bg;
	
	/**
	 * Created lazily by get() and reused afterwards, so the monitor set on it applies to every
	 * later load.
	 */
	static PubTextureManager ptm = null;
	ILoadMonitor lm;
	public static PubTextureManager get() {
		if (ptm == null) {
			ptm = new PubTextureManager();
		}
		return ptm;
	}
	/**
	 * Pass null to stop notifications; every use of lm checks for null first.
	 */
	public void setMonitor(ILoadMonitor mon) {
		this.lm = mon;
	}
	
	/**
	 * Of the keys made here, only baozha is also removed by an unload method, unLoadGame; no
	 * unload method below removes the rest.
	 */
	public void preLoad() {
		main_bg = make("main_bg");
		
		points_magic_bg = make("points_magic_bg");
		points_life_bg = make("points_life_bg");
		
		points_add = make("points_add");
		points_number = make("points_number");

		dialog_bg = make("dialog_bg");
		dialog_settingbg = make("dialog_settingbg");
		purchasebg = make("purchasebg");
		purchase_revivestep_bg = make("purchase_revivestep_bg");
		welcome = make("welcome");
		donotshow = make("donotshow");
		
		//warning
		dialog_warning_bg = make("warning_bg");
		
		dialog_home = make("dialog_home");
		gameback_btn = make("gameback_btn");
		gamecontinue_btn = make("gamecontinue_btn");

		dialog_restart = make("dialog_restart");
		dialog_next = make("dialog_next");
		dialog_continue = make("dialog_continue");
		dialog_share = make("dialog_share");
		dialog_play = make("dialog_play");
		dialog_close = make("dialog_close");
		
		//shop btn
		btn_shop_free = make("btn_shop_free");
		btn_shop_first = make("btn_shop_first");
		btn_shop_second = make("btn_shop_second");
		btn_shop_third = make("btn_shop_third");
		btn_shop_fourth = make("btn_shop_fourth");

		magic_title = make("magic_title");
		purchase_title = make("purchase_title");
		life_title = make("life_title");
		
		//shop dialog
		purchase_quit_bg = make("purchase_quit_bg");
		purchase_shop_main_bg = make("purchase_shop_main_bg");
		purchase_shop_bg = make("purchase_shop_bg");
		purchase_new_bg = make("purchase_new_bg");
		purchase_exitgame_bg = make("purchase_exitgame_bg");
		purchase_confirm = make("purchase_confirm");
		purchase_buy = make("purchase_buy");
		purchase_confirm_ok = make("purchase_confirm_ok");
		purchase_item = make("purchase_item");
		purchase_unlock_bg = make("purchase_unlock_bg");
		purchase_revive_ok = make("purchase_revive_ok");
		purchase_firstlevel_bg = make("purchase_firstlevel_bg");
		ok_quit = make("ok_quit");
		ok_but = make("ok");
		purchase_ok = make("purchase_ok");

		// check box
		checkboxun = make("checkboxun");
		checkboxch = make("checkboxch");
		
		gamesetting_title = make("gamesetting_title");
		purchase_quit = make("purchase_quit");
		
		ok_no_but = make("ok_no");
		cancel_but = make("cancel");
		dialog_life = make("dialog_life");
		dialog_magic = make("dialog_magic");
		
		button_vol = make("button_vol");
		button_vol_close = make("button_vol_close");
		button_music = make("button_music");
		button_music_close = make("button_music_close");
		
		translucent_bg = make("translucent_bg");
		// number2 is made here rather than in loadGame, so unLoadGame does not remove it.
		number2 = make("number2");
		
		//preload particle effects.
		ZwoptexManager.addZwoptex("baozha", Assets.getRaw("baozha"), false, PubTexture2D.make("baozha"));
		ZwoptexManager.addZwoptex("heart", Assets.getRaw("heart"), false, PubTexture2D.make("heart"));
	}
	
	/**
	 * Rebuilds help as a new four-slot array on each call, with help_1 to help_4 in slots 0 to 3.
	 */
	public void loadHelp(){
		if (lm != null)
			lm.start(1);
		
		thumb = make("thumb");
		help = new String[4];
		help[0] = make("help_1");
		help[1] = make("help_2");
		help[2] = make("help_3");
		help[3] = make("help_4");
		
		if (lm != null)
			lm.finish(1);
	}
	
	/**
	 * Removes the five keys loadHelp made; thumb and help still hold their keys afterwards.
	 */
	public void unLoadHelp(){
		if (lm != null)
			lm.start(2);
		unMake("thumb");
		unMake("help_1");
		unMake("help_2");
		unMake("help_3");
		unMake("help_4");
		
		if (lm != null)
			lm.finish(2);
	}
	
	/**
	 * unLoadMain removes exactly these ten keys; main_bg is made by preLoad instead and is not
	 * among them.
	 */
	public void loadMain(){
		if (lm != null)
			lm.start(1);

		main_title = make("main_title");
		main_start = make("main_start");
		main_modifiers = make("main_modifiers");
		main_setting = make("main_setting");
		main_help = make("main_help");
		main_shop = make("main_shop");
		main_bee7 = make("main_bee7");
		
		//setting
		setting_title = make("setting_title");
		music_word = make("music_word");
		sound_word = make("sound_word");
		
		if (lm != null)
			lm.finish(1);
	}
	
	/**
	 * The order matches loadMain, so the two lists can be compared line by line when adding a menu
	 * texture.
	 */
	public void unLoadMain(){
		if (lm != null)
			lm.start(2);
		
		unMake("main_title");
		unMake("main_start");
		unMake("main_modifiers");
		unMake("main_setting");
		unMake("main_help");
		unMake("main_shop");
		unMake("main_bee7");
		
		unMake("setting_title");
		unMake("music_word");
		unMake("sound_word");
		
		if (lm != null)
			lm.finish(2);
	}
	
	/**
	 * Signals start and finish of code 1 with no texture work between them, so a monitor sees a
	 * load that completes at once.
	 */
	public void loadMain2(){
		if (lm != null)
			lm.start(1);
		
		if (lm != null)
			lm.finish(1);
	}
	
	/**
	 * Three keys differ from their fields: stage_bg takes gamestage_bg, stage_top takes
	 * gamestage_top, and stageview_top takes gameview_top_bg.
	 */
	public void loadStage(){
		if (lm != null)
			lm.start(1);
		
		sprite_start1 = make("sprite_start1");
		line1 = make("line1");
		line2 = make("line2");
		line3 = make("line3");
		line4 = make("line4");
		line5 = make("line5");
		// game stage
		stage_bg = make("gamestage_bg");
		stage_top = make("gamestage_top");
		stageview_top = make("gameview_top_bg");
		// game info points score obj target
		points_star_bg = make("points_star_bg");
		points_star = make("points_star");
		points_star_not = make("points_star_not");
		points_level_bg = make("points_level_bg");
		// Both points_targer_bg here and points_target_bg below get the key points_target_bg, so
		// it is made twice and unLoadStage unMakes it twice.
		points_targer_bg = make("points_target_bg");
		
		steps_demand_bg = make("steps_demand_bg");
		points_target_time_bg = make("points_target_time_bg");
		points_target_bg = make("points_target_bg");
		time_demand_bg = make("time_demand_bg");
		
		// particle_menu is loaded with the stage group and removed by unLoadStage, not with the
		// main menu group.
		particle_menu = make("particle_menu");
		if (lm != null)
			lm.finish(1);
	}
	
	/**
	 * Mirrors loadStage key for key and in the same order, 19 calls, so a key added to loadStage
	 * needs a line here too.
	 */
	public void unLoadStage(){
		if (lm != null)
			lm.start(2);
		
		unMake("sprite_start1");
		unMake("line1");
		unMake("line2");
		unMake("line3");
		unMake("line4");
		unMake("line5");
		unMake("gamestage_bg");
		unMake("gamestage_top");
		unMake("gameview_top_bg");
		unMake("points_star_bg");
		unMake("points_star");
		unMake("points_star_not");
		unMake("points_level_bg");
		unMake("points_target_bg");
		unMake("steps_demand_bg");
		unMake("points_target_time_bg");
		unMake("points_target_bg");
		unMake("time_demand_bg");
		unMake("particle_menu");
		
		if (lm != null)
			lm.finish(2);
	}
	
	/**
	 * The largest group, undone only by unLoadGame; unLoadGame leaves textures from loadStage and
	 * preLoad alone, except baozha.
	 */
	public void loadGame(){
		if (lm != null)
			lm.start(1);
		
		// Index 0 of all four block arrays is pic_none, and indices 1 to 5 follow blue, green,
		// purple, red and yellow. One index therefore selects the matching entry in pictures,
		// heng_pictures, su_pictures and shi_pictures.
		pictures = new String[7];
		pictures[0] = make("pic_none");
		pictures[1] = make("pic_blue");
		pictures[2] = make("pic_green");
		pictures[3] = make("pic_purple");
		pictures[4] = make("pic_red");
		pictures[5] = make("pic_yellow");
		// The striped arrays hold six entries, matching indices 0 to 5 of pictures.
		heng_pictures = new String[6];
		heng_pictures[0] = make("pic_none");
		heng_pictures[1] = make("pic_blue_heng");
		heng_pictures[2] = make("pic_green_heng");
		heng_pictures[3] = make("pic_purple_heng");
		heng_pictures[4] = make("pic_red_heng");
		heng_pictures[5] = make("pic_yellow_heng");
		su_pictures = new String[6];
		su_pictures[0] = make("pic_none");
		su_pictures[1] = make("pic_blue_su");
		su_pictures[2] = make("pic_green_su");
		su_pictures[3] = make("pic_purple_su");
		su_pictures[4] = make("pic_red_su");
		su_pictures[5] = make("pic_yellow_su");
		shi_pictures = new String[6];
		shi_pictures[0] = make("pic_none");
		shi_pictures[1] = make("pic_blue_shi");
		shi_pictures[2] = make("pic_green_shi");
		shi_pictures[3] = make("pic_purple_shi");
		shi_pictures[4] = make("pic_red_shi");
		shi_pictures[5] = make("pic_yellow_shi");
		pic_action = make("pic_action");
		
		super_star = make("super_star");
		// textureBingdong holds bingdongbaopo while bingdong holds bingdong; unLoadGame removes
		// both by these keys.
		textureBingdong = make("bingdongbaopo");
		bingdong = make("bingdong");
		pic_magic = make("pic_magic");
		magic_use = make("magic_use");
		
		pass_title = make("pass_title");
		pass_score_bg = make("pass_score_bg");
		failure_title = make("failure_title");
		pause_title = make("pause_title");
		quit_title = make("quit_title");
		
		//game info
		gameview_bg = make("gameview_bg");
		score_bg = make("score_bg");
		steps_bg = make("steps_bg");
		level_title = make("level_title");
		
		bg_block = make("bg_block");
		
		star_max_bg = make("star_max_bg");
		star_max = make("star_max");
		prompt_bg = make("prompt_bg");
		prompt_context = make("prompt_context");
		
		btn_pause = make("btn_pause");
		btn_magicuse = make("btn_magicuse");
		btn_magicuse_selected = make("btn_magicuse_selected");
		btn_play2 = make("btn_play2");
		
		// Keys differ from fields for steps_title, steps_tag and selectPic, which hold
		// dialog_steps_title, dialog_steps_tag and selectionsss.
		steps_title = make("dialog_steps_title");
		steps_tag = make("dialog_steps_tag");
		steps_fiv = make("steps_fiv");
		selectPic = make("selectionsss");
		
		//Effects.
		game_effect_1 = make("game_effect_1");
		game_effect_2 = make("game_effect_2");
		game_effect_3 = make("game_effect_3");
		game_effect_pass = make("game_effect_pass");
		game_effect_time = make("game_effect_time");
		// baozha is the key preLoad also registered with ZwoptexManager; unLoadGame removes it
		// like the rest of this group.
		particle_baozha = make("baozha");
		particle_texture = make("particletexture");
		effects_add10s = make("add10s");
		
		particle_blik = make("blik_particle");
		
		// The numbers run crosswise: light_su takes light2 and light_heng takes light1.
		light_su = make("light2");
		light_heng = make("light1");
		
		jindu = make("jindu");
		jindu_bg = make("jindu_bg");
		
		ready = make("ready");
		go = make("go");
		
		// dialog_steps sits apart from the other steps keys above and is removed last in
		// unLoadGame.
		dialog_steps = make("dialog_steps");
		if (lm != null)
			lm.finish(1);
	}
	
	/**
	 * Removes every key loadGame made, in the same order; pic_none appears four times, once for
	 * each block array it was put into.
	 */
	public void unLoadGame(){
		if (lm != null)
			lm.start(2);
		
		unMake("pic_none");
		unMake("pic_blue");
		unMake("pic_green");
		unMake("pic_purple");
		unMake("pic_red");
		unMake("pic_yellow");
		unMake("pic_none");
		unMake("pic_blue_heng");
		unMake("pic_green_heng");
		unMake("pic_purple_heng");
		unMake("pic_red_heng");
		unMake("pic_yellow_heng");
		unMake("pic_none");
		unMake("pic_blue_su");
		unMake("pic_green_su");
		unMake("pic_purple_su");
		unMake("pic_red_su");
		unMake("pic_yellow_su");
		unMake("pic_none");
		unMake("pic_blue_shi");
		unMake("pic_green_shi");
		unMake("pic_purple_shi");
		unMake("pic_red_shi");
		unMake("pic_yellow_shi");
		unMake("pic_action");
		unMake("super_star");
		unMake("bingdongbaopo");
		unMake("bingdong");
		unMake("pic_magic");
		unMake("magic_use");
		
		unMake("pass_title");
		unMake("pass_score_bg");
		unMake("failure_title");
		unMake("pause_title");
		unMake("quit_title");
		
		//game info
		unMake("gameview_bg");
		unMake("score_bg");
		unMake("steps_bg");
		unMake("level_title");
		
		unMake("bg_block");
		
		unMake("star_max_bg");
		unMake("star_max");
		unMake("prompt_bg");
		unMake("prompt_context");
		
		unMake("btn_pause");
		unMake("btn_magicuse");
		unMake("btn_magicuse_selected");
		unMake("btn_play2");
		
		unMake("dialog_steps_title");
		unMake("dialog_steps_tag");
		unMake("steps_fiv");
		unMake("selectionsss");
		//Effects.
		unMake("game_effect_1");
		unMake("game_effect_2");
		unMake("game_effect_3");
		unMake("game_effect_pass");
		unMake("game_effect_time");
		unMake("baozha");
		unMake("particletexture");
		unMake("add10s");
		
		unMake("blik_particle");
		
		unMake("light2");
		unMake("light1");
		
		unMake("jindu");
		unMake("jindu_bg");
		
		unMake("ready");
		unMake("go");
		unMake("dialog_steps");
		if (lm != null)
			lm.finish(2);
	}

	/**
	 * Returns the key unchanged rather than the name Assets.get maps it to, which is why the
	 * fields can be handed straight to unMake.
	 */
	String make(String name) {
		return getTexture(name, true);
	}

	/**
	 * Expects the unmapped key, since PubTexture2D.unMake runs it through Assets.get itself.
	 */
	public void unMake(String name) {
		PubTexture2D.unMake(name);
	}

	/**
	 * Makes the texture through PubTexture2D.make, which maps the key, then calls loadTexture on
	 * it; the texture object is not kept, and only the key is returned.
	 */
	String getTexture(String name, boolean save) {
		PubTexture2D.make(name).loadTexture();
		return name;
	}
}
