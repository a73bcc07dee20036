/*
 * Runs the game's main menu layer. The constructor lays out hit rectangles (initRect) and then the
 * sprites that sit in them (initView), starts the entry animations, and schedules the welcome
 * dialog while the "welcomemsg" preference is still "0". Touches reach buttonClick through
 * wyTouchesBegan. While a dialog is open, buttonClick only handles the settings toggles; otherwise
 * it plays a press effect and schedules the chosen action 0.15 s later. The isDialog flag keeps
 * only one modal dialog open at a time. The static paymentIndex and activity2 let static purchase
 * callbacks find the last constructed menu and grant the matching reward.
 */
package com.game.tangguo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpBy;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.ease.EaseElasticOut;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.transitions.CrossFadeTransition;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.TargetSelector;
import com.xcq.magiccandy.free.R;

/**
 * Modal state lives in isDialog, rWin and the dialog sprite fields, and each create/close pair
 * below must keep them in step.
 */
public class GameMain extends PubLayer {

	/**
	 * Replaced with a new detector on every connectivity check in openBee7, shopItem, purchaseOk
	 * and purchaseConfirm.
	 */
	static ConnectionDetector cd;
	
	/**
	 * Welcome-dialog checkbox state: 0 unchecked, 1 checked; welcomeConfirm persists the
	 * preference only when it is 1.
	 */
	int checkbox = 0;
	
	/** The Constant RC_REQUEST. */
	static final int RC_REQUEST = 10001;

	/**
	 * Set by shopItem before a payment flow starts: 1 for the free video, 21 to 24 for the four
	 * SKUs. resultSuccess reads it and resets it to 0.
	 */
	static int paymentIndex = 0;

	/**
	 * Product IDs for the paid shop options; shopItem copies one into ITEM_SKU.
	 */
	static final String ITEM_SKU_1 = "com.xcq.magiccandy.item001";
	static final String ITEM_SKU_2 = "com.xcq.magiccandy.item002";
	static final String ITEM_SKU_3 = "com.xcq.magiccandy.item003";
	static final String ITEM_SKU_4 = "com.xcq.magiccandy.item004";

	/**
	 * Holds the SKU of the most recent paid selection; it starts at the first item and changes
	 * only in shopItem options 2 to 5.
	 */
	static String ITEM_SKU = ITEM_SKU_1;

	/** The activity2, used in the receiver result */
	static GameMain activity2;

	/**
	 * Exists only while the shop dialog is open: createPurchaseShop creates it and dialogClose tag
	 * 3 sets it back to null.
	 */
	AtlasLabel aGem_number;

	/**
	 * Two buttons at the same origin, one with the unchecked and one with the checked image;
	 * welcomeCheckbox keeps exactly one of them visible.
	 */
	Button checkboxes, checkboxes2;

	/**
	 * True while a dialog is open. The create methods return early, buttonClick ignores menu
	 * buttons, and the back key does not open the quit dialog.
	 */
	boolean isDialog;
	
	// Rect
	WYRect rMain, rTitle, rPlay, rInfo, rSetting, rHelp, rWin, rShop,
			rVol, rMusic, rOpenShop, raGem_number;
	
	/**
	 * Touches inside rPurchaseNew are consumed without action; rBee7 opens openBee7; rAction's
	 * centre is handed to playAnimforRectStar once the title lands.
	 */
	WYRect rPurchaseNew, rAction, rBee7;

	// Sprite
	Sprite sTranslucent, sTitle, splay, sHelp, sSetting, sWin, sShop,
			sVol, sMusic, sOpenShop;

	/**
	 * Drawn in rInfo; pressing that area animates this sprite.
	 */
	Sprite sShare;

	/** Welcome to play */
	Sprite sWelcomeDialog;

	/** Purchase Quit Dialog */
	Sprite sPurchaseQuitDialog;

	/** Purchase New Player Dialog */
	Sprite sPurchaseNewDialog;

	/** Purchase Shop Dialog */
	Sprite sPurchaseShopDialog;

	/** Play star animation. */
	Animation animsStar;
	
	Sprite sBee7;
	
	/**
	 * Preference-backed store for life, magic and gem totals.
	 */
	MyShared mShared;

	CandyActivity act;

	/**
	 * Comes from CandyActivity.getActivity() and is used for runOnUiThread and connectivity
	 * checks, unlike act, which comes from the GameManager.
	 */
	Activity activity;

	/**
	 * Instantiates a new game main.
	 * 
	 * @param pgm
	 *            the pgm
	 */
	public GameMain(GameManager pgm) {
		super(pgm);
		act = pgm.act;
		// Must be set before initView, since purchase results and the shop label read totals from
		// it.
		mShared = MyShared.getShared(Director.getInstance().getContext());
		// Rectangles must exist first because initView places every sprite in one and
		// ElementEffect animates between their midpoints.
		initRect();
		initView();
		this.setTouchEnabled(true);
		this.setKeyEnabled(true);
		
		// Starts the menu music; the settings dialog later stops or restarts this same track.
		PubSoundPool.play(act, R.raw.home);
		ElementEffect(0);
		
		
		activity = CandyActivity.getActivity();

		// A missing "welcomemsg" key counts as "0", so the welcome dialog shows on every launch
		// until welcomeConfirm stores "1".
		SharedPreferences  pref = Director.getInstance().getContext().getSharedPreferences("MyPref", 0);
		String welcomemsg = "0";
		if(pref.getString("welcomemsg", null) != null)
			welcomemsg = pref.getString("welcomemsg", null);
		if(welcomemsg.equalsIgnoreCase("0")){
			// Delayed 0.15 s so the dialog opens after the layer is built; createWelcome still
			// backs off if another dialog is already open.
			scheduleOnce(new TargetSelector(this, "createWelcome(float)",
					new Object[] { 0.0f }), 0.15f);
		}
		
		// Set last, so the static result callbacks always reach the most recently constructed
		// menu.
		activity2 = this;
	}

	

	/**
	 * Purchase quit result.
	 * 
	 * @param i
	 *            1 when the purchase succeeded
	 */
	protected void purchaseQuitResult(int i) {
		// Either way the quit dialog and dim layer are hidden and isDialog cleared. Only a result
		// of 1 also passes 10 to the life and magic totals.
		if (i == 1) {

			sTranslucent.setVisible(false);
			sPurchaseQuitDialog.setVisible(false);
			isDialog = false;
			mShared.setLifeTotal(10);
			mShared.setMagicTotal(10);
			showToast(g.act, R.string.str_buy_quitpackage_yes, 1);

		} else {
			sTranslucent.setVisible(false);
			sPurchaseQuitDialog.setVisible(false);
			isDialog = false;
			showToast(g.act, R.string.str_buy_quitpackage_no, 1);

		}
	}

	/**
	 * Purchase new player result.
	 * 
	 * @param i
	 *            1 when the purchase succeeded, 2 to close the welcome dialog
	 */
	protected void purchaseNewPlayerResult(int i) {
		// 1 is the new-player purchase success from purchaseConfirm, 2 is welcomeConfirm closing
		// the welcome dialog, and any other value hides the new-player dialog with the "no" toast.
		if (i == 1) {

			sTranslucent.setVisible(false);
			sPurchaseNewDialog.setVisible(false);
			isDialog = false;
			mShared.setLifeTotal(10);
			mShared.setMagicTotal(10);
			showToast(g.act, R.string.str_buy_newpackage_yes, 1);
		} else if(i == 2) {
			// Case 2 shows no toast and grants nothing; it only tears down the welcome overlay.
			sTranslucent.setVisible(false);
			sWelcomeDialog.setVisible(false);
			isDialog = false;	
		}else {

			sTranslucent.setVisible(false);
			sPurchaseNewDialog.setVisible(false);
			isDialog = false;
			showToast(g.act, R.string.str_buy_newpackage_no, 1);
		}
	}

	/**
	 * play animation.
	 * 
	 * @param delay
	 *            the delay
	 * */
	public void ElementEffect(float delay) {

		/** ANI_PLAY_START */
		{// animation play
			// Starts the particle effect tied to the play button before its pulse begins.
			of_play_particle_starlight2(2);
			FadeTo a1, a2;
			// A 1 s FadeTo followed by its reverse forms one fade out-and-back cycle, which
			// RepeatForever loops so the play button pulses while the menu is shown.
			a1 = (FadeTo) FadeTo.make(1.0f, 180, 250).autoRelease();
			a2 = (FadeTo) a1.reverse().autoRelease();
			FiniteTimeAction as[] = { a2 };
			Sequence s = (Sequence) Sequence.make(a1, as).autoRelease();
			RepeatForever playAction = (RepeatForever) RepeatForever.make(s).autoRelease();
			splay.runAction(playAction);
		}

		/** ANI_TITLE_SHOW */
		{// animation title
			// Starts at the title's x with y mirrored below the screen (-midY) and moves it to its
			// rectangle; EaseElasticOut makes it overshoot and settle.
			MoveTo m = (MoveTo) MoveTo.make(1.0f, rTitle.midX(),
					-rTitle.midY(), rTitle.midX(), rTitle.midY())
					.autoRelease();
			sTitle.runAction((EaseElasticOut) EaseElasticOut.make(m).autoRelease());

			// once the title has dropped in, keep it bouncing
			m.setCallback(new Action.Callback() {

				public void onUpdate(int tag, float time) {
				}

				public void onStop(int tag) {

					// JumpBy with zero x and y displacement, height 20*fw and one jump over 1.5 s
					// makes the title bob in place; repeated forever.
					Action a = (RepeatForever) RepeatForever.make(
							(JumpBy) JumpBy.make(1.5f, 0, 0, 20 * fw, 1)
									.autoRelease()).autoRelease();
					sTitle.runAction(a);
					// playAnimforRectStar has an empty body, so this call draws nothing.
					playAnimforRectStar(rAction.midX(), rAction.midY());
				}

				public void onStart(int tag) {
				}
			});
		}

		/** ANI_BUTTON_SHOW */
		{// animation button
			// Same drop-in as the title, applied to the play button, but with no follow-up
			// animation.
			MoveTo m = (MoveTo) MoveTo.make(1.0f, rPlay.midX(),
					-rPlay.midY(), rPlay.midX(), rPlay.midY()).autoRelease();
			splay.runAction((EaseElasticOut) EaseElasticOut.make(m).autoRelease());
		}

	}

	
	
	/**
	 * Button click.
	 * 
	 * @param point
	 *            the point
	 * @annotation all touches of the main screen are handled here
	 */
	void buttonClick(WYPoint point) {
		// While any dialog is open, menu buttons are ignored; rWin is non-null only between
		// createSetting and dialogClose(float), so only the settings toggles respond.
		if (isDialog) {
			if (rWin != null) {
				// rVol and rMusic are in the dialog's own coordinates, so the touch is shifted by
				// the dialog origin. Example: rWin.minX 100 and touch x 180 give a local x of 80.
				WYPoint pointScene = WYPoint.make(
						point.x - rWin.minX(), point.y
								- rWin.minY());
				if (rVol.containsPoint(pointScene))// sound
				{ 

					buttonDownImitate(sVol);

					// Flips the stored sound flag and mirrors the new value into
					// PubSoundPool._sound, which then picks the icon.
					boolean sound = PrefUtil.getBoolPref("sound", true);
					PrefUtil.setBoolPref("sound", sound ? false : true);
					PubSoundPool._sound = sound ? false : true;

					if (PubSoundPool._sound) {
						sVol.setTexture(PubTexture2D.make(PubTextureManager.button_vol));
					} else {
						sVol.setTexture(PubTexture2D.make(PubTextureManager.button_vol_close));
					}

				} else if (rMusic.containsPoint(pointScene))// music
				{
					buttonDownImitate(sMusic);

					// Whichever branch runs, the preference is written and read straight back, so
					// _music always equals the new value; the default passed to the read never
					// matters.
					boolean music = PrefUtil.getBoolPref("music", true);
					if (music) {

						PrefUtil.setBoolPref("music", false);
						PubSoundPool._music = PrefUtil.getBoolPref(
								"music", true);

						if (PubSoundPool._music) {
							sMusic.setTexture(PubTexture2D.make(PubTextureManager.button_music));
							PubSoundPool.play(act, R.raw.home);
						} else {
							sMusic.setTexture(PubTexture2D.make(PubTextureManager.button_music_close));
							PubSoundPool.stop();
						}
					} else {

						PrefUtil.setBoolPref("music", true);
						PubSoundPool._music = PrefUtil.getBoolPref("music",
								false);

						if (PubSoundPool._music) {
							sMusic.setTexture(PubTexture2D.make(PubTextureManager.button_music));
							PubSoundPool.play(act, R.raw.home);
						} else {
							sMusic.setTexture(PubTexture2D.make(PubTextureManager.button_music_close));
							PubSoundPool.stop();
						}
					}
				}
				
			}
		} else {

			// Checked in this order and the first containing rectangle wins, so overlapping areas
			// resolve to the earlier button.
			if (rPlay.containsPoint(point)) {
				buttonDownImitate(splay);
				PubSoundPool
						.playAction(PubSoundPool.sound_button_click);
				// The 0.15 s delay lets the press animation and click sound start before the scene
				// changes; toLayer is invoked by name through the selector.
				scheduleOnce(new TargetSelector(this, "toLayer(float, int)",
						new Object[] { 0.0f, PubLoadLayer.main_to_stage }), 0.15f);

			} else if (rSetting.containsPoint(point))// setting
			{
				buttonDownImitate(sSetting);
				PubSoundPool.playAction(PubSoundPool.sound_button_click);
				scheduleOnce(new TargetSelector(this,
						"createSetting(float)",
						new Object[] { 0.0f }), 0.15f);
			} else if (rHelp.containsPoint(point))// help
			{

				buttonDownImitate(sHelp);
				PubSoundPool
						.playAction(PubSoundPool.sound_button_click);

				scheduleOnce(new TargetSelector(this, "toHelp(float)",
						new Object[] { 0.0f }), 0.15f);
			} else if (rBee7.containsPoint(point))// game wall
			{
				buttonDownImitate(sBee7);
				PubSoundPool
				.playAction(PubSoundPool.sound_button_click);
				scheduleOnce(new TargetSelector(this, "openBee7(float)",
						new Object[] { 0.0f }), 0.15f);
			} else if (rInfo.containsPoint(point))// info
			{
				buttonDownImitate(sShare);
				PubSoundPool
						.playAction(PubSoundPool.sound_button_click);

				scheduleOnce(new TargetSelector(this, "toShare(float)",
						new Object[] { 0.0f }), 0.15f);
			} else if (rPurchaseNew.containsPoint(point))
			{
				// touches in this area are ignored
			} else if (rShop.containsPoint(point))// shop
			{

				buttonDownImitate(sShop);
				PubSoundPool
						.playAction(PubSoundPool.sound_button_click);

				scheduleOnce(new TargetSelector(this,
						"createPurchaseShop(float)",
						new Object[] { 0.0f }), 0.15f);
			}
		}
	}


	/**
	 * Button down imitate.
	 * 
	 * @param s
	 *            the sprite
	 */
	public void buttonDownImitate(Sprite s) {
		// ScaleBy by 1.2 over 0.1 s, and its reverse scales by 1/1.2. Running the reverse first
		// shrinks the sprite to about 0.83 and then restores it, a net scale of 1 after 0.2 s.
		IntervalAction a0 = (IntervalAction) ScaleBy.make(0.1f, 1.2f).autoRelease();
		IntervalAction a1 = (IntervalAction) a0.reverse().autoRelease();
		Sequence as = (Sequence) Sequence.make(a1, a0).autoRelease();

		s.runAction(as);
	}

	/**
	 * Creates the setting.
	 * 
	 * @param delay
	 *            the delay
	 */
	public void createSetting(float delay) {

		// Guarded so a second tap cannot stack another settings window while one is open.
		if (!isDialog) {
			isDialog = true;
			
			
			// A 463x429 (times fw) window centred on screen; its origin is what buttonClick
			// subtracts for hit tests.
			rWin = WYRect.make(ws.width * 0.5f - 463 * fw * 0.5f,
					ws.height * 0.5f - 429 * fw * 0.5f, 463 * fw, 429 * fw);

			WYRect rect_bg = WYRect.make(0, 0, ws.width, ws.height);
			// Creates a fresh dim layer and stores it in sTranslucent, so later hide calls act on
			// this newest one.
			sTranslucent = of_create_label_sprite(rect_bg, PubTexture2D.make(PubTextureManager.translucent_bg), 5);
			
			
			// Both are relative to sWin and serve both to place the icons and for buttonClick's
			// hit tests.
			rMusic = WYRect.make(81 * fw, 140 * fw, 101 * fw, 90 * fw);
			rVol = WYRect.make(280 * fw, 140 * fw, 101 * fw, 90 * fw);
			WYRect rect_close = WYRect.make(rWin.size.width - 90*fw,
					rWin.size.height - 140*fw, 41 * fw, 40 * fw);

			sWin = showPurchaseDialog();
			
			
			// Scale relative to a 480-wide layout, e.g. a 720-pixel-wide window gives s = 1.5 and
			// a 720x453 title rect.
			float s = Director.getInstance().getWindowSize().width/480.0f ;

			WYRect rect_title = WYRect.make(sWin.getWidth()*0.5f - 480.0f*s*0.5f, sWin.getHeight() - 295.0f*s, 480.0f*s, 302.0f*s);
			of_create_label_sprite(sWin, rect_title, PubTexture2D
					.make(PubTextureManager.gamesetting_title));

			// music
			Texture2D image_music;
			// Icons start from the live PubSoundPool flags, so the dialog reflects the current
			// on/off state.
			if (PubSoundPool._music) {
				image_music = PubTexture2D.make(PubTextureManager.button_music);
			} else {
				image_music = PubTexture2D
						.make(PubTextureManager.button_music_close);
			}
			sMusic = of_create_label_sprite(sWin, rMusic, image_music);

			// sound
			Texture2D image_sound;
			if (PubSoundPool._sound) {
				image_sound = PubTexture2D.make(PubTextureManager.button_vol);
			} else {
				image_sound = PubTexture2D
						.make(PubTextureManager.button_vol_close);
			}
			sVol = of_create_label_sprite(sWin, rVol, image_sound);

			// btn in sWin
			Texture2D image_close = PubTexture2D.make(PubTextureManager.dialog_close);
			// dialogClose(float) removes sWin and clears rWin, which returns buttonClick to menu
			// mode.
			of_create_button(sWin, rect_close, image_close,new TargetSelector(this,
					"dialogClose(float)",
					new Object[] { 0.0f }));
			
			sTranslucent.setVisible(true);
		}
	}

	public void createWelcome(float delay) {
		if (!isDialog) {
			isDialog = true;
			float s = Director.getInstance().getWindowSize().width / 480.0f;
			WYRect rect_bg = WYRect.make(0, 0, ws.width, ws.height);
			sTranslucent = of_create_label_sprite(rect_bg, PubTexture2D
					.make(PubTextureManager.translucent_bg), 5);

			sWelcomeDialog = showPurchaseDialog();

			// rect_price is only an anchor; the OK button and checkboxes take their y from its
			// maxY.
			WYRect rect_price = WYRect.make(
					sWelcomeDialog.getWidth() * 0.5f - 308 * fw * 0.5f,
					60 * fw, 308f * fw, 36 * fw);
			// All three controls share x = (dialog width - 280*fw) * 0.8; the OK button sits 70*fw
			// below the anchor's top edge.
			WYRect rect_ok = WYRect.make((sWelcomeDialog.getWidth() - 280 * fw) * 0.80f, rect_price.maxY() -70
					* fw, 180 * fw, 56 * fw);
			WYRect rect_checkbox = WYRect.make(
					(sWelcomeDialog.getWidth() - 280 * fw) * 0.80f, rect_price.maxY() - 10*fw, 14*fw,
					14*fw);
			WYRect rect_checkbox2 = WYRect.make(
					(sWelcomeDialog.getWidth() - 280 * fw) * 0.80f, rect_price.maxY() - 10*fw, 16*fw,
					16*fw);

			WYRect rect_title = WYRect.make(sWelcomeDialog.getWidth()*0.5f - 480.0f*s*0.5f, sWelcomeDialog.getHeight() - 295.0f*s, 480.0f*s, 302.0f*s);
			of_create_label_sprite(sWelcomeDialog, rect_title, PubTexture2D
					.make(PubTextureManager.welcome));

			// "do not show again" label
			WYRect rect_price2 = WYRect.make(sWelcomeDialog.getWidth()*0.5f - 480.0f*s*0.5f, sWelcomeDialog.getHeight() - 340.0f*s, 480.0f*s, 302.0f*s);
			of_create_label_sprite(sWelcomeDialog, rect_price2, PubTexture2D
					.make(PubTextureManager.donotshow));

			// Reset on each opening so the state agrees with the unchecked button being the
			// visible one.
			checkbox = 0;
			Texture2D image_checkbox = PubTexture2D.make(PubTextureManager.checkboxun);
			
			checkboxes = of_create_button(
					sWelcomeDialog,
					rect_checkbox,
					image_checkbox,
					new TargetSelector(this, "welcomeCheckbox(float)",
							new Object[] { 0.0f }));
		
			checkboxes.setVisible(true);
			
			
			
			// checked state
			Texture2D image_checkbox2 = PubTexture2D.make(PubTextureManager.checkboxch);
			// Both buttons call welcomeCheckbox, so a tap on whichever one is visible toggles the
			// state.
			checkboxes2 = of_create_button(
					sWelcomeDialog,
					rect_checkbox2,
					image_checkbox2,
					new TargetSelector(this, "welcomeCheckbox(float)",
							new Object[] { 0.0f }));
			checkboxes2.setVisible(false);
			
			

			// btn in sWin
			Texture2D image_ok = PubTexture2D
					.make(PubTextureManager.purchase_ok);
			// welcomeConfirm saves the "don't show again" choice and then closes the dialog.
			of_create_button(
					sWelcomeDialog,
					rect_ok,
					image_ok,
					new TargetSelector(this, "welcomeConfirm(float)",
							new Object[] { 0.0f }));

			Texture2D image_close = PubTexture2D.make(PubTextureManager.dialog_close);

			sWelcomeDialog.setVisible(true);
			sTranslucent.setVisible(true);

		}
	}
	
	public void openBee7(float delay){
		// The game-wall call runs only when the detector reports a connection; otherwise a toast
		// is posted to the UI thread, since Android toasts must be shown from there.
		cd = new ConnectionDetector(activity);
		
		if(!cd.isConnectingToInternet()){
			// Internet Connection is not present
			activity.runOnUiThread(new Runnable() { 
				public void run() { 
					Toast.makeText(activity,"Please connect to internet to continue.", Toast.LENGTH_LONG).show(); 
				} 
			});
        } else {
        	CandyActivity.showBee7GameWall();
        }
	}

	public void createPurchaseShop(float delay) {
		// The shop shares the isDialog guard, so it cannot open over settings, welcome or quit
		// dialogs.
		if (!isDialog) {
			isDialog = true;

			float s = Director.getInstance().getWindowSize().width / 480.0f;

			WYRect rect_bg = WYRect.make(0, 0, ws.width, ws.height);
			sTranslucent = of_create_label_sprite(rect_bg, PubTexture2D
					.make(PubTextureManager.translucent_bg), 5);

			// shop dialog
			sPurchaseShopDialog = of_create_label_sprite(WYRect.make(0, 0,
					ws.width, ws.height), PubTexture2D.make("purchase_shop_main_bg"), 10);

			// buttons
			WYRect rect_close = WYRect.make(sPurchaseShopDialog.getWidth()
					- 70 * fw, sPurchaseShopDialog.getHeight() - 65 * fw,
					41 * fw, 40 * fw);

			WYRect rect_btn_free = WYRect.make(sPurchaseShopDialog.getWidth()
					- 320 * fw, sPurchaseShopDialog.getHeight() - 600 * fw, 139
					* fw, 76 * fw);

			// gem total
			raGem_number = WYRect.make(rect_bg.midX() - 80*fw,
					sPurchaseShopDialog.getHeight() - 730 * fw, 180 * fw, 48 * fw);
			// The gem label is added to this layer, not to the shop sprite, so closing the shop
			// must remove it separately, which dialogClose tag 3 does.
			aGem_number = of_create_atlasLabel(this, raGem_number, "0",
					PubTexture2D.make(PubTextureManager.points_number),
					getCharMap(), 10);
			aGem_number.setScale(0.7f);
			// Seeds the label with the stored total; successAdd later refreshes it through
			// refreshNumber.
			aGem_number.setText(String.format("%d",mShared.getGemTotal()));
			
			
			WYRect rect_title = WYRect.make(
					sPurchaseShopDialog.getWidth() * 0.5f - 480.0f * s * 0.5f,
					sPurchaseShopDialog.getHeight() - 800.0f * s, 480.0f * s,
					800.0f * s);
			of_create_label_sprite(sPurchaseShopDialog, rect_title,
					PubTexture2D.make(PubTextureManager.purchase_shop_bg));

			Texture2D image_close = PubTexture2D.make(PubTextureManager.dialog_close);
			// Tag 3 makes dialogClose remove the shop sprite and gem label and null the label
			// field.
			of_create_button(sPurchaseShopDialog, rect_close, image_close,
					new TargetSelector(this, "dialogClose(float, int)",
							new Object[] { 0.0f, 3 }));

			sPurchaseShopDialog.setVisible(true);
			sTranslucent.setVisible(true);

			Texture2D image_shop_free = PubTexture2D.make(PubTextureManager.btn_shop_free);
			// Option 1 sends shopItem down the free-video path.
			of_create_button(
					sPurchaseShopDialog,
					rect_btn_free,
					image_shop_free,
					new TargetSelector(this, "shopItem(float, int)",
							new Object[] { 0.0f, 1 }));
		}

	}

	/** Close the setting dialog */
	public void dialogClose(float delay) {
		// Removing sWin drops the settings icons with it; the next createSetting rebuilds them
		// from scratch.
		isDialog = false;
		removeChild(sWin, true);
		// With rWin null, buttonClick skips the settings hit tests even if isDialog were still
		// true.
		rWin = null;
		sTranslucent.setVisible(false);
	}


	/** Close the quit, new player or shop dialog. */
	public void dialogClose(float delay, int tag) {
		// Tags: 1 quit dialog, 2 new-player dialog, 3 shop. Any other tag leaves isDialog
		// unchanged but still hides the dim layer.
		switch (tag) {
		case 1:
			isDialog = false;
			// The quit dialog is only hidden, not removed, because it was built once in
			// createPurchaseDialog and is reused.
			sPurchaseQuitDialog.setVisible(false);
			break;
		case 2:
			isDialog = false;
			sPurchaseNewDialog.setVisible(false);
			break;
		case 3:
			isDialog = false;
			removeChild(sPurchaseShopDialog, true);
			removeChild(aGem_number, true);
			aGem_number= null;
			break;
		}

		sTranslucent.setVisible(false);
	}
	
	public void shopItem(float delay, int option) {
		// With no connection nothing is started and paymentIndex keeps its old value.
		cd = new ConnectionDetector(activity);
		
		if(!cd.isConnectingToInternet()){
			// Internet Connection is not present
			activity.runOnUiThread(new Runnable() { 
				public void run() { 
					Toast.makeText(activity,"Please connect to internet to continue.", Toast.LENGTH_LONG).show(); 
				} 
			});
        } else {

        	
        	// Example: option 3 sets paymentIndex 22 and ITEM_SKU_2; a later resultSuccess maps 22
        	// to "003" and successAdd passes 50 to setGemTotal. Unknown options do nothing.
        	switch (option) {
    		case 1:
    			// free
    			paymentIndex = 1;
            	CandyActivity.RequestShowVideo(4);
                CandyActivity.ShowVideo(4);
    			break;
    		case 2:
    			// 10
    			paymentIndex = 21;
    			ITEM_SKU = ITEM_SKU_1;
    			CandyActivity.ShopIAP(1);
    			break;
    		case 3:
    			// 50
    			paymentIndex = 22;
    			ITEM_SKU = ITEM_SKU_2;
    			CandyActivity.ShopIAP(2);
    			break;
    		case 4:
    			// 100
    			paymentIndex = 23;
    			ITEM_SKU = ITEM_SKU_3;
    			CandyActivity.ShopIAP(3);
    			break;
    		case 5:
    			// 200
    			paymentIndex = 24;
    			ITEM_SKU = ITEM_SKU_4;
    			CandyActivity.ShopIAP(4);
    			break;
    		}
        }
	}

	/**
	 * Star animation at a point; the menu plays none.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 */
	public void playAnimforRectStar(float x, float y) {
	}

	/**
	 * Gets the rotation.
	 * 
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param x2
	 *            the x2
	 * @param y2
	 *            the y2
	 * @return the rotation
	 */
	int getRotation(float x1, float y1, float x2, float y2) {
		// Absolute deltas confine the result to 0..90 degrees measured from the vertical. Example:
		// (0,0) to (3,4) gives r = 5 and acos(0.8), about 36.87 degrees, returned as 37. Identical
		// points give NaN, which Math.round turns into 0.
		float dx = Math.abs(x1 - x2);
		float dy = Math.abs(y1 - y2);
		double r = Math.sqrt((dx * dx) + (dy * dy));
		double angle = 180 * (Math.acos(dy / r) / Math.PI);
		return Math.round((float) angle);
	}

	/**
	 * init the rect
	 */
	public void initRect() {
		// extra offset on wider screens
		float constant_HD = 0;
		// On screens with a ratio above 0.6 the title is raised by 60*fw.
		if (getWHRatio() > 0.6) {
			constant_HD = 60 * fw;
		}

		rMain = WYRect.make(0, 0, ws.width, ws.height);

		rTitle = WYRect.make(ws.width * 0.5f - 319 * fw * 0.5f, ws.height - 440
				* fw + constant_HD, 319 * fw, 225 * fw);
		rPlay = WYRect.make(130 * fw, 158 * fw, 230 * fw, 87 * fw);

		rInfo = WYRect.make(-335 * fw, 144 * fh, 130 * fw, 60 * fw);

		rHelp = WYRect.make(305 * fw, 22 * fh, 70 * fw, 72 * fw);
		// Bottom-row buttons hang off rHelp. With fw = 1, help spans x 305 to 375, settings 395 to
		// 465, shop 125 to 195 and the rBee7 button 215 to 285, all starting at rHelp's bottom.
		rSetting = WYRect.make(rHelp.maxX() + 20 * fw, rHelp.minY()
				+ 0 * fh, 70 * fw, 72 * fw);

		
		
		rShop = WYRect.make(rHelp.maxX() - 250*fw, rHelp.minY()
				+ 0 * fh, 70 * fw, 72 * fw);
		
		rBee7 = WYRect.make(rHelp.maxX() - 160*fw, rHelp.minY()
				+ 0 * fh, 70 * fw, 72 * fw);

		rAction = WYRect.make(330 * fw, ws.height - 236 * fw, 100 * fw, 100
				* fw);
		
		// Only a touch-blocking area; no sprite is created for it.
		rPurchaseNew = WYRect.make(22 * fw, 258 * fw, 140 * fw, 140 * fw);
	}

	/**
	 * init the view
	 */
	public void initView() {
		{

			of_create_label_sprite(rMain, PubTexture2D.make(PubTextureManager.main_bg));
			sTitle = of_create_label_sprite(rTitle, PubTexture2D
					.make(PubTextureManager.main_title));

			splay = of_create_label_sprite(rPlay, PubTexture2D
					.make(PubTextureManager.main_start));

			sShare = of_create_label_sprite(rInfo, PubTexture2D
					.make(PubTextureManager.main_modifiers));
			sSetting = of_create_label_sprite(rSetting, PubTexture2D
					.make(PubTextureManager.main_setting));

			sHelp = of_create_label_sprite(rHelp, PubTexture2D
					.make(PubTextureManager.main_help));

			{
				sShop = of_create_label_sprite(rShop, PubTexture2D
						.make(PubTextureManager.main_shop));
				sBee7 = of_create_label_sprite(rBee7, PubTexture2D
						.make(PubTextureManager.main_bee7));
				
			}
		}
		
		
		// Built hidden up front so the back key can show the quit dialog instantly without
		// rebuilding it.
		createPurchaseDialog();

	}

	/** Create the purchase quit. */
	public void createPurchaseDialog() {

		// translucence_bg
		WYRect rect_bg = WYRect.make(0, 0, ws.width, ws.height);
		// This dim layer is the one sTranslucent holds until another dialog creates its own.
		sTranslucent = of_create_label_sprite(rect_bg, PubTexture2D
				.make(PubTextureManager.translucent_bg), 5);

		sPurchaseQuitDialog = showPurchaseDialog();

		float s = Director.getInstance().getWindowSize().width / 480.0f;

		WYRect rect_price = WYRect.make(
				sPurchaseQuitDialog.getWidth() * 0.5f - 308 * fw * 0.5f,
				60 * fw, 308 * fw, 36 * fw);
		WYRect rect_ok = WYRect.make((sPurchaseQuitDialog.getWidth() + 38 * s) * 0.5f,
				sPurchaseQuitDialog.getHeight() - 315 * s, 123 * s, 61 * s);

		// The trailing -70.0f is a plain pixel offset, not scaled by s or fw like the rest of the
		// rect.
		WYRect rect_cancel = WYRect.make(sPurchaseQuitDialog.getWidth() * 0.5f -  280 * s*0.5f -70.0f, sPurchaseQuitDialog.getHeight() - 310 * s, 172 *s, 55 * s);

		WYRect rect_close = WYRect.make(sPurchaseQuitDialog.getWidth() - 50
				* fw, sPurchaseQuitDialog.getHeight() - 55 * fw, 41 * fw,
				40 * fw);

		// dialog_title

		WYRect rect_title = WYRect.make(
				sPurchaseQuitDialog.getWidth() * 0.5f - 480.0f * s * 0.5f,
				sPurchaseQuitDialog.getHeight() - 295.0f * s, 480.0f * s,
				302.0f * s);

		of_create_label_sprite(sPurchaseQuitDialog, rect_title, PubTexture2D
				.make(PubTextureManager.purchase_exitgame_bg));

		// btn in dialog
		Texture2D image_ok = PubTexture2D.make(PubTextureManager.ok_quit);
		// purchaseOk acts only when online; offline the press does nothing and the dialog stays
		// open.
		of_create_button(
				sPurchaseQuitDialog,
				rect_ok,
				image_ok,
				new TargetSelector(this, "purchaseOk(float)",
						new Object[] { 0.0f }));

		// btn in dialog
		Texture2D image_quit = PubTexture2D
				.make(PubTextureManager.purchase_quit);
		// purchaseCancel ends the process, so this button quits the game outright.
		of_create_button(
				sPurchaseQuitDialog,
				rect_cancel,
				image_quit,
				new TargetSelector(this, "purchaseCancel(float)",
						new Object[] { 0.0f }));

		// add close button
		Texture2D image_close = PubTexture2D.make(PubTextureManager.dialog_close);
		of_create_button(
				sPurchaseQuitDialog,
				rect_close,
				image_close,
				new TargetSelector(this, "dialogClose(float, int)",
						new Object[] { 0.0f, 1 }));

		// Stays hidden until wyKeyDown shows it on the back key.
		sPurchaseQuitDialog.setVisible(false);
		sTranslucent.setVisible(false);

	}

	

	
	public void welcomeConfirm(float t) {
		
		// commit writes synchronously, so the choice is on disk before the dialog closes.
		if(checkbox == 1){
			SharedPreferences pref = Director.getInstance().getContext().getSharedPreferences("MyPref", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("welcomemsg", "1");
			editor.commit();
		}
		
		// Result 2 closes the welcome dialog whether or not the box was ticked.
		this.purchaseNewPlayerResult(2);

	}
	
	public void welcomeCheckbox(float t) {
		
		// Swaps which button is visible and flips the flag so both always agree.
		if(checkbox == 0){
			checkboxes.setVisible(false);
			checkboxes2.setVisible(true);
			checkbox = 1;
		} 
		else {
			checkboxes.setVisible(true);
			checkboxes2.setVisible(false);
			checkbox = 0;
		}
	
	}

	/**
	 * The info button's action, toShare, is empty, while this one hands off to toLayer with the
	 * help transition.
	 */
	public void toHelp(float dt) {
		toLayer(dt, PubLoadLayer.main_to_help);
	}

	public void toMode(float dt) {
		System.out.println("toMode()----------");
		// Pushes rather than replaces, so this menu stays on the scene stack under a 1 s
		// cross-fade into a new GameStage.
		Scene scene = Scene.make();
		scene.addChild(new GameStage(g));
		scene.autoRelease(true);
		Director.getInstance()
				.pushScene(CrossFadeTransition.make_2(1.0f, scene));
	}


	public void toShare(float dt) {
	}

	public void tsGameView(float dt) {
	}

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		Log.d("onKeyDown", "onKeyDown keyEvent=" + event);

		// With no dialog open, the back key opens the quit dialog and shows the exit ad. With a
		// dialog open, or for another key, the key only goes to the superclass.
		if (isDialog || event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return super.wyKeyDown(event);
		} else {

			// Marks the quit dialog as open, so the next back press falls through to the
			// superclass.
			isDialog = true;
			sPurchaseQuitDialog.setVisible(true);
			sTranslucent.setVisible(true);
			//exit
			CandyActivity.exitShowAd();
			return super.wyKeyDown(event);
		}

	}

		
	
	/**
	 * Runs the offer on the UI thread; no dialog state changes here.
	 */
	public void purchaseOk(float t)
	{
		
		cd = new ConnectionDetector(activity);
		
		if(cd.isConnectingToInternet()){
			activity.runOnUiThread(new Runnable() { 
				public void run() { 
				CandyActivity.ShowMetaps();
				} 
			});
        }
	}
	
	/**
	 * Online it shows an ad and then applies the new-player reward through
	 * purchaseNewPlayerResult(1); offline it only shows a toast.
	 */
	public void purchaseConfirm(float t)
	{
		
		cd = new ConnectionDetector(activity);
		
		if(!cd.isConnectingToInternet()){
			// Internet Connection is not present
			activity.runOnUiThread(new Runnable() { 
				public void run() { 
					Toast.makeText(activity,"Please connect to internet to continue", Toast.LENGTH_LONG).show(); 
				} 
			});
        } else {
        	CandyActivity.ShowAd();
        	this.purchaseNewPlayerResult(1);
        }
	}
	
	public void purchaseCancel(float t){
		// Kills the app's own process immediately; nothing else in this class runs afterward.
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		// Touch coordinates are converted to GL space (origin at bottom-left) so they match the
		// WYRect layout.
		buttonClick(Director.getInstance().convertToGL(event.getX(),
				event.getY()));
		return super.wyTouchesBegan(event);
	}

	/** get CharMap. */
	public CharMap getCharMap() {
		// Glyphs are 42 dp tall. Digit n starts at n*30 dp and is 30 dp wide, except '1', which
		// sits at 37 dp and is 16 dp wide; e.g. '5' starts at 150 dp.
		CharMap cm = (CharMap) CharMap.make().autoRelease();
		float wNum = DP(42.0f);
		float wW = DP(30.0f);
		cm.mapChar(WYRect.make(0, 0, wW, wNum), '0');
		cm.mapChar(WYRect.make(1 * DP(37.0f), 0, DP(16f), wNum), '1');
		cm.mapChar(WYRect.make(2 * wW, 0, wW, wNum), '2');
		cm.mapChar(WYRect.make(3 * wW, 0, wW, wNum), '3');
		cm.mapChar(WYRect.make(4 * wW, 0, wW, wNum), '4');
		cm.mapChar(WYRect.make(5 * wW, 0, wW, wNum), '5');
		cm.mapChar(WYRect.make(6 * wW, 0, wW, wNum), '6');
		cm.mapChar(WYRect.make(7 * wW, 0, wW, wNum), '7');
		cm.mapChar(WYRect.make(8 * wW, 0, wW, wNum), '8');
		cm.mapChar(WYRect.make(9 * wW, 0, wW, wNum), '9');
		return cm;
	}
	
	/**
	 * Result success.
	 */
	public static void resultSuccess() {
		// Maps the pending payment to a product code: 1 to "001", 21 to 24 to "002" through "005".
		// Index 0 grants nothing, and clearing it afterward makes a repeated callback a no-op.
		if (paymentIndex == 1) {
			activity2.successAdd("001");
		} else if (paymentIndex == 21) {
			activity2.successAdd("002");
		} else if (paymentIndex == 22) {
			activity2.successAdd("003");
		} else if (paymentIndex == 23) {
			activity2.successAdd("004");
		} else if (paymentIndex == 24) {
			activity2.successAdd("005");
		}

		// Reset the paymentIndex;
		paymentIndex = 0;
	}

	/**
	 * Result success.
	 * 
	 * @param result
	 *            the result
	 */
	public static void resultSuccessBee7(int result) {
		
		// Needs a constructed menu in activity2; the value goes straight to setMagicTotal and any
		// pending paymentIndex is cleared.
		activity2.successAddBee7(result);
		paymentIndex = 0;
	}

	public void successAddBee7(int result) {
		mShared.setMagicTotal(result);
	}

	/**
	 * Update payment success.
	 * 
	 * @param type
	 *            the type
	 */
	public void successAdd(String type) {
		String productId = type;

		// Product table: "001" 5, "002" 10, "003" 50, "004" 100, "005" 200, passed to setGemTotal
		// and used in the toast. An unknown code changes nothing but the label still refreshes.
		if (productId.equals("001")) {
			mShared.setGemTotal(5);
			showToast(g.act, R.string.str_buy_gem_yes, 5);
		} else if (productId.equals("002")) {
			mShared.setGemTotal(10);
			showToast(g.act, R.string.str_buy_gem_yes, 10);
		} else if (productId.equals("003")) {
			mShared.setGemTotal(50);
			showToast(g.act, R.string.str_buy_gem_yes, 50);
		} else if (productId.equals("004")) {
			mShared.setGemTotal(100);
			showToast(g.act, R.string.str_buy_gem_yes, 100);
		} else if (productId.equals("005")) {
			mShared.setGemTotal(200);
			showToast(g.act, R.string.str_buy_gem_yes, 200);
		}

		// reload
		refreshNumber();
	}

	/**
	 * Refresh number.
	 */
	public void refreshNumber() {

		// gem; the label is gone once the shop has been closed
		if (aGem_number != null) {
			// Reads back the stored total rather than adding locally, so the label matches
			// whatever setGemTotal recorded.
			aGem_number.setText(String.format("%d", mShared.getGemTotal()));
		}
	}

	/**
	 * Result fail.
	 */
	public static void resultFail() {

	}
	
}
