package com.game.tangguo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.Hide;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpBy;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.actions.Show;
import com.wiyun.engine.actions.ease.EaseElasticOut;
import com.wiyun.engine.actions.ease.EaseExponentialOut;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.TargetSelector;
import com.xcq.magiccandy.free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameView extends PubLayer implements ActivityState {
	/**
	 * Marker in the per-clear selected matrices for a cell whose tile is removed; 0, the int
	 * default, means the cell is untouched.
	 */
	final int state_die = -2;
	/**
	 * Marker for an ice tile that is hit but not removed; the clear code writes its picBaseId back
	 * into game.screen instead of 0.
	 */
	final int state_un_ice = -1;
	/**
	 * Taken once at construction; used for the connectivity checks and for posting toasts with
	 * runOnUiThread.
	 */
	Activity activity = CandyActivity.getActivity();
	MyShared mShared;
	/**
	 * Chooses gameEnd's losing branch: false offers a revive first, true goes straight to the
	 * failure panel.
	 */
	boolean gameOver;
	/**
	 * Set the first time the score reaches the rule's target score (showPassCurStage), so the pass
	 * effect fires once per round; gameEnd clears it.
	 */
	boolean unlock;
	int snew;
	/**
	 * Last selection size seen by calculationSelect.
	 */
	int sold;
	/**
	 * Elapsed time of a timed round in milliseconds; updateTime adds 100 per 0.1 s tick and
	 * awardTime subtracts bonus time.
	 */
	float currTime;
	protected void initView3() {
	}

	/**
	 * Handles the revive offer. Index 1 restarts play: in timed mode the clock goes back to zero,
	 * in step mode the counters become 0 of 20 moves. Any other index removes the panel and
	 * re-enters gameEnd with gameOver set, so the failure panel shows instead of another offer.
	 */
	protected void purchaseRevive(int index) {
		if (index == 1) {
			sGetReviveStep.setVisible(false);
			isPause = false;
			sState.setTexture(PubTexture2D.make(PubTextureManager.btn_pause));
			// The MyShared setters are called with negative amounts elsewhere to spend
			// (setGemTotal(-20) after a 20-gem check), so the argument is applied as a change:
			// this grants six lives and six magic uses.
			mShared.setLifeTotal(6);
			mShared.setMagicTotal(6);
			showToast(game.act, R.string.str_buy_revivestep_yes, 0);
			// Cancel before start so the 0.1 s timer is rescheduled from a known state.
			cancelTime(true);
			startTime(true);
			if (game.isTimeMode) {
				currTime = 0;
				tProgress.setPercentage(100);
				resetNumberShow();
			} else {
				game.currentStep = 0;
				game.targetStep = 20;
				resetNumberShow();
			}
			gameOver = false;
			disabledTouch = false;
			sTranslucent.setVisible(false);
			refreshNumber();
		} else {
			if (null != sWin) {
				removeChild(sWin, true);
			}
			sTranslucent.setVisible(false);
			gameOver = true;
			gameEnd();
		}

	}

	/**
	 * Closes the life purchase dialog and unpauses; index 1 grants six lives, any other index only
	 * shows the refusal toast. Both paths re-enable the board and redraw the counters.
	 */
	protected void purchaseLife(int index) {
		if (index == 1) {
			sLifeDialog.setVisible(false);
			isPause = false;
			sState.setTexture(PubTexture2D.make(PubTextureManager.btn_pause));
			mShared.setLifeTotal(6);
			showToast(game.act, R.string.str_buy_life_yes, 6);
		} else {
			sLifeDialog.setVisible(false);
			isPause = false;
			sState.setTexture(PubTexture2D.make(PubTextureManager.btn_pause));
			showToast(game.act, R.string.str_buy_life_no, 6);
		}

		disabledTouch = false;
		sTranslucent.setVisible(false);
		refreshNumber();
	}

	/**
	 * Same flow as purchaseLife for magic uses: index 1 grants six, anything else only toasts,
	 * then touch and counters are restored.
	 */
	protected void purchaseMagic(int index) {
		if (index == 1) {
			sMagicDialog.setVisible(false);
			isPause = false;
			sState.setTexture(PubTexture2D.make(PubTextureManager.btn_pause));
			mShared.setMagicTotal(6);
			showToast(game.act, R.string.str_buy_magic_yes, 6);
		} else {
			sMagicDialog.setVisible(false);
			isPause = false;
			sState.setTexture(PubTexture2D.make(PubTextureManager.btn_pause));
			showToast(game.act, R.string.str_buy_magic_no, 6);
		}

		disabledTouch = false;
		sTranslucent.setVisible(false);
		refreshNumber();
	}

	private void Pay(String acode, String msg) {
	}

	/**
	 * Formats the current time as a 17-digit string, year down to milliseconds, with no
	 * separators.
	 */
	private String makeCpPrama() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * Glyph map for the digit strip of the points_number texture: each cell is DP(30) wide and
	 * DP(42) high, so '5' starts at 5 × 30 = 150 dp. The narrow '1' is placed at 37 dp with width
	 * 16. The map is auto-released.
	 */
	public CharMap getCharMap() {
		CharMap charMap = CharMap.make();
		charMap.autoRelease();
		charMap.mapChar(WYRect.make(0, 0, DP(30), DP(42)), '0');
		charMap.mapChar(WYRect.make(1 * DP(37), 0, DP(16), DP(42)), '1');
		charMap.mapChar(WYRect.make(2 * DP(30), 0, DP(30), DP(42)), '2');
		charMap.mapChar(WYRect.make(3 * DP(30), 0, DP(30), DP(42)), '3');
		charMap.mapChar(WYRect.make(4 * DP(30), 0, DP(30), DP(42)), '4');
		charMap.mapChar(WYRect.make(5 * DP(30), 0, DP(30), DP(42)), '5');
		charMap.mapChar(WYRect.make(6 * DP(30), 0, DP(30), DP(42)), '6');
		charMap.mapChar(WYRect.make(7 * DP(30), 0, DP(30), DP(42)), '7');
		charMap.mapChar(WYRect.make(8 * DP(30), 0, DP(30), DP(42)), '8');
		charMap.mapChar(WYRect.make(9 * DP(30), 0, DP(30), DP(42)), '9');
		return charMap;
	}

	/**
	 * Glyph map for the smaller number2 strip, which also holds ':', '+' and '-' so that score
	 * pop-ups such as "+20" or "-10" can be drawn. Offsets add up cell by cell: '9' ends at 162 +
	 * 18 = 180, ':' is 13 wide, so '+' begins at 193 and '-' at 211.
	 */
	CharMap getCharMap1() {
		CharMap charMap = CharMap.make();
		charMap.mapChar(WYRect.make(0, 0, DP(18), DP(22)), '0');
		charMap.mapChar(WYRect.make(DP(20), 0, DP(12), DP(22)), '1');
		charMap.mapChar(WYRect.make(DP(36), 0, DP(18), DP(22)), '2');
		charMap.mapChar(WYRect.make(DP(54), 0, DP(18), DP(22)), '3');
		charMap.mapChar(WYRect.make(DP(72), 0, DP(18), DP(22)), '4');
		charMap.mapChar(WYRect.make(DP(90), 0, DP(18), DP(22)), '5');
		charMap.mapChar(WYRect.make(DP(108), 0, DP(18), DP(22)), '6');
		charMap.mapChar(WYRect.make(DP(126), 0, DP(18), DP(22)), '7');
		charMap.mapChar(WYRect.make(DP(144), 0, DP(18), DP(22)), '8');
		charMap.mapChar(WYRect.make(DP(162), 0, DP(18), DP(22)), '9');
		charMap.mapChar(WYRect.make(DP(180), 0, DP(13), DP(22)),
				':');
		charMap.mapChar(WYRect.make(DP(193), 0, DP(18), DP(22)), '+');
		charMap.mapChar(WYRect.make(DP(211), 0, DP(18), DP(22)), '-');
		return charMap;
	}

	/**
	 * The order matters: boxlength must exist before any tile is placed, the rects from initRect
	 * must exist before initView positions sprites, and activity2 gives the static resultSuccess a
	 * route back to this view.
	 */
	public GameView(GameManager gm) {
		super(gm);
		CandyActivity.remove360banner();
		activity2 = this;

		game = gm;
		gms = gm;
		game.act.setStateMonitor(this);
		// !!! 计算绘制关卡的块大小
		game.boxlength = ws.width / game.colcount;
		// The tile sheet sizes are stored in design units and turned into pixels here; the width
		// is kept equal to the height, so the frames stay square.
		ITEM_HEIGHT = DP(ITEM_HEIGHT);
		ITEM_WIDTH = ITEM_HEIGHT;
		ITEM_WIDTHBoli = DP(ITEM_WIDTHBoli);
		ITEM_HEIGHTBoli = DP(ITEM_HEIGHTBoli);
		bottom = DP(bottom);
		context = Director.getInstance().getContext();
		mShared = MyShared.getShared(context);
		pm = new PubParticleManager(this, 0);
		// Decides whether the plus buttons next to the life and magic counters are shown and react
		// to taps.
		isSwitch = mShared.isOpenPoint((Activity)context);
		initRect();
		initView();
	}

	/**
	 * Runs on the UI thread after the background setup, so the HUD sprites it positions against
	 * already exist. tProgress exists only in timed mode and aStep, sPrompt and sPrompt_context
	 * only in step mode, so code that touches them has to be on the matching mode. The grid is
	 * sized to the GameManager's rows and columns here, replacing the default 8×8 array. The intro
	 * (readyGo countdown or stepStar banner) starts one second later.
	 */
	protected void initView2() {
		sEffectStar1 = of_create_label_sprite(rEffectStar,
				PubTexture2D.make(PubTextureManager.super_star), 5);
		sEffectStar2 = of_create_label_sprite(rEffectStar,
				PubTexture2D.make(PubTextureManager.super_star), 5);
		sEffectStar3 = of_create_label_sprite(rEffectStar,
				PubTexture2D.make(PubTextureManager.super_star), 5);
		sEffectStar1.setVisible(false);
		sEffectStar2.setVisible(false);
		sEffectStar3.setVisible(false);
		tStarProgress = ProgressTimer.make(PubTexture2D
				.make("label_star2"));
		tStarProgress.autoRelease();
		tStarProgress.setPosition(rStar.midX(), rStar.midY());
		tStarProgress.setContentSize(rStar.size.width, rStar.size.height);
		tStarProgress.setStyle(6);
		tStarProgress.setPercentage(100);
		tStarProgress.setAnchorX(0.5f);
		addChild(tStarProgress, 1);
		if (game.isTimeMode) {
			Sprite jinduBg = of_create_label_sprite(rProgress,
					PubTexture2D.make(PubTextureManager.jindu_bg));
			jinduBg.setPosition(rProgress.midX(), rBg.maxY() - 180 * fw);
			jinduBg.setAnchorX(0.5f);
			tProgress = ProgressTimer.make(PubTexture2D
					.make(PubTextureManager.jindu));
			tProgress.autoRelease();
			tProgress.setPosition(rProgress.midX(), rBg.maxY() - 180 * fw);
			tProgress.setContentSize(rProgress.size.width, rProgress.size.height);
			tProgress.setStyle(3);
			tProgress.setPercentage(100);
			tProgress.setAnchorX(0.5f);
			addChild(tProgress, 1);
		} else {
			aStep = of_create_atlasLabel(this, rStep,
					String.format("%d", game.targetStep),
					PubTexture2D.make(PubTextureManager.number2), getCharMap1());
			aStep.setScale(0.8f);
			sPrompt = of_create_label_sprite(rPrompt,
					PubTexture2D.make(PubTextureManager.prompt_bg), 5);
			// Centres the 39-unit content strip inside the 97-unit prompt bar: y = 97/2 − 39/2 =
			// 29 units.
			WYRect rect = WYRect.make(53 * fw, 97 * fw / 2 - 39 * fw / 2,
					357 * fw, 39 * fw);
			sPrompt_context = of_create_label_sprite(sPrompt, rect,
					PubTexture2D.make(PubTextureManager.prompt_context));
			sPrompt.setVisible(false);
		}
		// The timer ticks every 0.1 s into updateTime, but it only runs once startTime schedules
		// it.
		mTimer = new Timer(new TargetSelector(this,
				"updateTime(float)", new Object[] { 0 }), 0.1f);
		arrays = new Sprit[gms.rowcount][gms.colcount];
		initBody();
		setKeyPriority(getKeyPriority() + 10000);
		setKeyEnabled(true);
		resetNumberShow();
		if (gms.isTimeMode) {
			scheduleOnce(new TargetSelector(this, "readyGo(float)",new Object[] { 0 }), 1);
		} else {
			scheduleOnce(new TargetSelector(this,"stepStar(float)",new Object[] { 0 }), 1);
		}
	}

	/**
	 * Builds the background, effect banners and HUD off the UI thread, then calls initView2 from
	 * onPostExecute, which runs back on the UI thread.
	 */
	public void initView() {
		mTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(Void... params) {
				// A worker thread may lack a Looper; the null check matters because Looper.prepare
				// throws if the thread already has one.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				createBg();
				createPrompt();
				createMandatory();
				return "";
			}

			@SuppressLint({ "NewApi", "UseSparseArrays" })
			@Override
			protected void onPostExecute(String resultStatus) {
				initView2();
			}
		};
		mTask.execute(null, null, null);
	}

	private static final int IABHELPER_UNKNOWN_ERROR = 0;
	ProgressTimer tProgress;
	ProgressTimer tStarProgress;
	// !!! 定义游戏维护的关卡区域
	WYRect rGameRect;
	// !!! 背景
	WYRect rBg, rWin;
	// !!! 顶部背景
	WYRect rBgTop;
	// !!! 顶部进度条
	WYRect rProgress;
	WYRect rProgress2;
	// !!! 绘制 关卡，步骤
	WYRect rStep_bg, rStep, rLevel_bg;
	// !!! 提示效果层
	WYRect rWarning, raGem_number;
	WYRect rPrompt;
	WYRect rState, rLife_bg, rMagic_bg, rMagic_use;
	WYRect rMagic_add, rLife_add;
	WYRect rEffect, rStar, rEffectStar, rStar1, rStar2, rStar3;
	WYRect rMusic, rVol;
	AtlasLabel sLabelStage;
	Sprite sWarning;
	Sprite sWarningQuit, sWarningQuitTitle;
	Label acontext;
	Sprite sPurchaseShopDialog;
	AtlasLabel aGem_number;
	Sprite sOpenShop;
	Button bOk, blifeAdd, bmagicAdd;
	Label sOk_context;
	boolean isDialog, isOpen;
	/**
	 * Recreated for each connectivity check by the purchase and analytics paths.
	 */
	static ConnectionDetector cd;

	/**
	 * Swaps the state button to the play icon and locks the board before showing the pause panel.
	 * With disabledTouch set, buttonClick ignores the HUD buttons, so only the panel's own
	 * controls respond until resume.
	 */
	void pause() {
		CandyActivity.ShowSmartWall360Banner();
		sState.setTexture(PubTexture2D.make(PubTextureManager.btn_play2));
		isPause = true;
		disabledTouch = true;
		showPausePanel();
	}

	void resume() {
		CandyActivity.removeSmartwall();
		sState.setTexture(PubTexture2D.make(PubTextureManager.btn_pause));
		isPause = false;
		disabledTouch = false;
		// the pause panel is closed: its sound and music buttons take no more touches
		rVol = null;
	}

	/**
	 * Spends one magic use to remove every tile that has the same picBaseId as the tapped one,
	 * then runs the same scoring, step and refill pipeline as clear. With no magic left it either
	 * opens the magic purchase dialog or, when purchases are off, shows a toast and unlocks the
	 * board on the UI thread.
	 */
	void useMagic(int row, int col) {
		game.animCountScore = 0;
		if (mShared.getMagicTotal() > 0) {
			mShared.setMagicTotal(-1);
			refreshNumber();
			removeChild(pmagicUse, true);
			sMagicUse.setVisible(true);
			sMagicUseSelected.setVisible(false);
			final int picBaseId = arrays[row][col].getPicBaseId();
			int[][] selected = new int[game.rowcount][game.colcount];
			// Marks every cell whose base picture matches the tapped tile; the tapped tile matches
			// itself, so at least one cell is marked.
			for (int i = 0; i < game.rowcount; i++) {
				for (int j = 0; j < game.colcount; j++) {
					if (arrays[i][j].getPicBaseId() == picBaseId) {
						selected[i][j] = state_die;
					}
				}
			}
			closeTouch(0);
			Set<Sprit> selects = new HashSet<Sprit>();
			for (int i = 0; i < game.rowcount; i++) {
				for (int j = 0; j < game.colcount; j++) {
					Sprit s = arrays[i][j];
					if (selected[i][j] == state_die && !selects.contains(s)) {
						selects.add(s);
					}
				}
			}
			// cks is the chain size used for both the banner tier and the per-tile points; for
			// example 8 matching tiles play banner 1 and give each tile 20 points.
			int cks = 0;
			for (int i = 0; i < game.rowcount; i++) {
				for (int j = 0; j < game.colcount; j++) {
					if (selected[i][j] == state_die) {
						cks++;
					}
				}
			}
			showEffect(cks);
			Iterator<Sprit> it = selects.iterator();
			float field_x = rMagic_add.midX();
			float field_y = rMagic_add.midY();
			while (it.hasNext()) {
				Sprit sp = it.next();
				showAddScore(sp, sp.getDj(), cks);
				WYRect rect=sp.getBoundingBoxRelativeToParent();
				float p_pic_x = rect.midX();
				float p_pic_y = rect.midY();

				// Index 4 (the index getClearSelect treats as ice) keeps its base piece and only
				// gets a burst and shake; index 7 also adds bonus time; indexes 1–3, 5 and 6 are
				// emptied with a star animation; any other index is skipped here.
				switch (sp.getDj().getIndex()) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
					break;
				case 4:
					sp.setPiece(sp.getPicBaseId());
					sp.setSelect(false);
					AddSpriteBingBaoPo(sp, p_pic_x, p_pic_y);
					continue;
				case 7:
					AddSpriteTimer(p_pic_x, p_pic_y);
					break;
				default:
					continue;
				}
				sp.setPiece(0);
				sp.setSelect(false);
				AddSpriteXing(p_pic_x, p_pic_y);

			}
			// animCountScore was zeroed at entry and then summed by showAddScore, so the label
			// counts up by this chain's points only.
			ts_showScore(0);
			// Counts this as a move; in step mode this can end the game, but the refill below is
			// still scheduled.
			showMinusStep();
			for (int i = 0; i < game.rowcount; i++) {
				for (int j = 0; j < game.colcount; j++) {
					if (selected[i][j] == state_die) {
						game.screen[i][j] = 0;
					} else if (selected[i][j] == state_un_ice) {
						game.screen[i][j] = arrays[i][j].getPicBaseId();
					}
				}
			}
			isMagic_use = false;
			// Must follow the screen update so the fall computation sees the emptied cells;
			// updateData half a second later animates the results and reopens touch.
			game.calculateClearDown();

			TargetSelector ts = new TargetSelector(this,
					"updateData(float)", new Object[] { 0 });
			scheduleOnce(ts, 0.5f);
			// Fires exactly when five moves remain, unless the level reports a next step.
			if (!game.isTimeMode && game.targetStep - game.currentStep == 5) {
				if (!game.isLevelNext()) {
					TargetSelector ts2 = new TargetSelector(this,"showStepsPanel(float)", new Object[] { 0.0f });
					scheduleOnce(ts2, 0.5f);
				}
			}
		} else {
			isMagic_use = false;
			arrays[row][col].setSelect(false);
			if(mShared.isOpenPoint((Activity)context)){
				showMagicDialog();
			}else{
				game.act.runOnUiThread(new Runnable(){
					public void run(){
						Toast.makeText(context, "\u0127\ufffd\ufffd\u02b9\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
						disabledTouch=false;
					}
				});
			}
			
		}
	}

	/**
	 * Builds the HUD around the board: counters for lives and magic at the top, score, target and
	 * stage labels, the state and magic-use buttons, a full-screen translucent overlay, and the
	 * hidden life, magic, warning and shop dialogs. It runs on the AsyncTask worker, before
	 * initView2.
	 */
	public void createMandatory() {
		// !!! 魔法效果区域
		float left = 20 * fw;
		// The magic counter sits 65 units below the top edge; rLife_bg mirrors it at the right,
		// starting 112 + 30 units from the right edge.
		rMagic_bg = WYRect.make(left, ws.height - 65 * fw, 112 * fw, 48 * fw);
		rStar = WYRect.make(0.5f * (ws.width - 110 * 2 * fw) + 0 * fw,
				rMagic_bg.midY() - 20 * fw, 50 * fw, 50 * fw);
		rLife_bg = WYRect.make(ws.width - 112 * fw - 30 * fw,
				ws.height - 65 * fw, 112 * fw, 48 * fw);
		// The plus buttons hang below their counters: their bottom edge is half of 114 units below
		// each counter's vertical centre.
		rMagic_add = WYRect.make(rMagic_bg.maxX() - 85 * fw, rMagic_bg.midY()
				- 114 * fw / 2, 43 * fw, 41 * fw);
		rLife_add = WYRect.make(rLife_bg.maxX() - 60 * fw, rLife_bg.midY()
				- 114 * fw / 2, 43 * fw, 41 * fw);

		WYRect rect_life = WYRect.make(rLife_bg.minX() - 15 * fw,
				rLife_bg.midY() - 50 * fw, 64 * fw, 20 * fw);
		WYRect rect_magic = WYRect.make(rMagic_bg.minX() + 80 * fw,
				rMagic_bg.midY() - 50 * fw, 64 * fw, 20 * fw);
		WYRect rect1 = WYRect.make(270 * fw, rBgTop.minY() + 44 * fw, 100 * fw,
				20 * fw);
		WYRect rect2 = WYRect.make(260 * fw, rMagic_bg.midY() - 10 * fw,
				60 * fw, 20 * fw);
		WYRect rect3 = WYRect.make(120 * fw, rBgTop.minY() + 44 * fw, 100 * fw,
				20 * fw);

		of_create_label_sprite(rStar,
				PubTexture2D.make("label_star"));
		sMagic_use = of_create_label_sprite(rMagic_use,
				PubTexture2D.make(PubTextureManager.magic_use));
		sMagic_use.setVisible(false);
		sMagic_add = of_create_label_sprite(rMagic_add,
				PubTexture2D.make(PubTextureManager.points_add));
		sLife_add = of_create_label_sprite(rLife_add,
				PubTexture2D.make(PubTextureManager.points_add));
		// With purchases off the plus buttons are hidden; buttonClick also checks isSwitch, so
		// tapping the empty area does nothing.
		if(!isSwitch){
			sMagic_add.setVisible(false);
			sLife_add.setVisible(false);
		} 
		aLife_number = of_create_atlasLabel(this, rect_life, "0",
				PubTexture2D.make(PubTextureManager.points_number), getCharMap(),
				10);
		aMagic_number = of_create_atlasLabel(this, rect_magic, "0",
				PubTexture2D.make(PubTextureManager.points_number), getCharMap(),
				10);

		aMagic_number.setScale(0.6f);
		aLife_number.setScale(0.6f);
		aLife_number.setText(String.format("%d", mShared.getLifeTotal()));
		aMagic_number.setText(String.format("%d", mShared.getMagicTotal()));
		currentScoreLabel = of_create_atlasLabel(this, rect1, "0",
				PubTexture2D.make(PubTextureManager.number2), getCharMap1());

		targetScoreLabel = of_create_atlasLabel(this, rect3, String.format(
				"%d", game.targetScore), PubTexture2D.make(PubTextureManager.number2), getCharMap1());
		stageLabel = of_create_atlasLabel(this, rect2,
				String.format("%d", game.stage),
				PubTexture2D.make(PubTextureManager.number2), getCharMap1());
		currentScoreLabel.setScale(0.8f);
		targetScoreLabel.setScale(0.8f);
		currentScoreLabel.setText(String.format("%d", game.currentScore));
		sState = of_create_label_sprite(rState,
				PubTexture2D.make(PubTextureManager.btn_pause));
		sMagicUse = of_create_label_sprite(rMagic_use,
				PubTexture2D.make(PubTextureManager.btn_magicuse));
		sMagicUseSelected = of_create_label_sprite(rMagic_use,
				PubTexture2D.make(PubTextureManager.btn_magicuse_selected));
		sMagicUseSelected.setVisible(false);

		WYRect rect_bg = WYRect.make(0, 0, ws.width, ws.height);
		sTranslucent = of_create_label_sprite(rect_bg,
				PubTexture2D.make(PubTextureManager.translucent_bg), 5);
		sTranslucent.setVisible(false);

		createLifeDialog();
		createMagicDialog();
		createWarningDialog();
		createPurchaseShop();
	}

	/**
	 * Builds the full-screen gem shop at z-order 10, hidden until a purchase lacks gems. s scales
	 * art drawn for a 480-unit-wide screen, so the 480 × s wide background spans the whole window
	 * width. Closing goes to dialogClose case 13, and the free button calls shopItem with item 1.
	 */
	public void createPurchaseShop() {

		float w = Director.getInstance().getWindowSize().width;
		float s = w / 480;
		WYRect rect_bg = WYRect.make(0, 0, ws.width, ws.height);
		sPurchaseShopDialog = of_create_label_sprite(WYRect.make(0, 0, ws.width, ws.height),
				PubTexture2D.make("purchase_shop_main_bg"), 10);

		WYRect rect_close = WYRect.make(sPurchaseShopDialog.getWidth() - 70 * fw,
				sPurchaseShopDialog.getHeight() - 65 * fw, 41 * fw, 40 * fw);

		WYRect rect_btn_free = WYRect.make(sPurchaseShopDialog.getWidth() - 320
				* fw, sPurchaseShopDialog.getHeight() - 600 * fw, 139 * fw,
				76 * fw);
		// The gem counter is added to this layer, not to the shop sprite, so its visibility is
		// switched along with the shop in magicOk, lifeOk and dialogClose.
		raGem_number = WYRect.make(rect_bg.midX() - 80 * fw,
				sPurchaseShopDialog.getHeight() - 730 * fw, 180 * fw, 48 * fw);
		aGem_number = of_create_atlasLabel(this, raGem_number, "0",
				PubTexture2D.make(PubTextureManager.points_number), getCharMap(),
				10);
		aGem_number.setScale(0.7f);
		aGem_number.setVisible(false);
		aGem_number.setText(String.format("%d", mShared.getGemTotal()));
		of_create_label_sprite(
				sPurchaseShopDialog,
				WYRect.make(0.5f * (sPurchaseShopDialog.getWidth() - 480 * s),
						sPurchaseShopDialog.getHeight() - 800 * s, 480 * s,
						800 * s),
				PubTexture2D.make(PubTextureManager.purchase_shop_bg));

		of_create_button(sPurchaseShopDialog, rect_close,
				PubTexture2D.make(PubTextureManager.dialog_close),
				new TargetSelector(this,
						"dialogClose(float,int)", new Object[] { 0.0f, 13 }));
		sPurchaseShopDialog.setVisible(false);
		of_create_button(
				sPurchaseShopDialog,
				rect_btn_free,
				PubTexture2D.make(PubTextureManager.btn_shop_free),
				new TargetSelector(this,
						"shopItem(float,int)", new Object[] { 0.0f, 1 }));

	}

	/**
	 * Without a connection only a toast appears. Item 1 requests a rewarded video with
	 * paymentIndex 6; items 2–5 start purchases 21–24 with paymentIndex 41–44, which resultSuccess
	 * later turns into the gem codes 010–013.
	 */
	public void shopItem(float time, int itemID) {
		cd = new ConnectionDetector(activity);
		if (!cd.isConnectingToInternet()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							activity,
							"Please connect to internet to continue.",
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			switch (itemID) {
			case 1:
				paymentIndex = 6;
				CandyActivity.RequestShowVideo(6);
				CandyActivity.ShowVideo(6);
				break;
			case 2:
				paymentIndex = 41;
				ITEM_SKU = ITEM_SKU_1;
				CandyActivity.ShopIAP(21);
				break;
			case 3:
				paymentIndex = 42;
				ITEM_SKU = ITEM_SKU_2;
				CandyActivity.ShopIAP(22);
				break;
			case 4:
				paymentIndex = 43;
				ITEM_SKU = ITEM_SKU_3;
				CandyActivity.ShopIAP(23);
				break;
			case 5:
				paymentIndex = 44;
				ITEM_SKU = ITEM_SKU_4;
				CandyActivity.ShopIAP(24);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Placeholder; initView2 replaces it with an array of the GameManager's size.
	 */
	Sprit[][] arrays = new Sprit[8][8];
	/**
	 * Design value converted to pixels in the constructor.
	 */
	float bottom = 55;
	GameManager game;
	/**
	 * gms refers to the same GameManager as game; both names are used.
	 */
	GameManager gms;
	/**
	 * Extra top spacing chosen in initRect from the screen's aspect ratio.
	 */
	float top_Gap = 0.0f;
	Context context;
	PubParticleManager pm;

	boolean isSwitch;
	/**
	 * Builds a new pause panel and a new translucent overlay each time, replacing the sWin and
	 * sTranslucent fields. Child rects are local to the panel. The music and sound icons are plain
	 * sprites, not buttons, so their rects are kept in fields and buttonClick hit-tests them by
	 * hand. Home and restart go through the confirmation dialog (types 1 and 2), continue resumes,
	 * and close is dialogClose case 1.
	 */
	void createPause() {
		rWin = WYRect.make(0.5f * (ws.width - 463 * fw), 0.5f * (ws.height - 429 * fw),
				463 * fw, 429 * fw);
		WYRect rect_home = WYRect.make(86 * fw, 60 * fw, 77 * fw, 46 * fw);
		WYRect rect_copy = WYRect.make(190 * fw, 60 * fw, 77 * fw, 46 * fw); 
		WYRect rect_next = WYRect.make(297 * fw, 60 * fw, 77 * fw, 46 * fw);
		WYRect rect_share = WYRect.make(0.5f * (rWin.size.width - 127 * fw), rect_home.maxY() + 20 * fw, 127 * fw, 46 * fw);
		WYRect rect_close = WYRect.make(rWin.size.width - 90 * fw,rWin.size.height - 63 * fw, 41 * fw, 40 * fw);

		rMusic = WYRect.make(81 * fw, 185*fw,101*fw,90*fw);
		rVol = WYRect.make(280 * fw, 185*fw, 101*fw, 90*fw);

		WYRect rect_title = WYRect.make(0.5f * (rWin.size.width - 480 * fw),rWin.size.height - 300 * fw, 480 * fw, 302 * fw);

		sWin = of_create_label_sprite(rWin,
				PubTexture2D.make(PubTextureManager.purchasebg), 6);

		of_create_label_sprite(sWin, rect_title,
				PubTexture2D.make(PubTextureManager.pause_title));

		sTranslucent = of_create_label_sprite(rBg,
				PubTexture2D.make(PubTextureManager.translucent_bg), 5);

		sMusic = of_create_label_sprite(sWin, rMusic,
				PubSoundPool._music ? PubTexture2D.make(PubTextureManager.button_music):
					PubTexture2D.make(PubTextureManager.button_music_close));
	

		sVol = of_create_label_sprite(sWin, rVol,
				PubSoundPool._sound ? PubTexture2D.make(PubTextureManager.button_vol):
					PubTexture2D.make(PubTextureManager.button_vol_close));

		of_create_button(sWin, rect_home,
				PubTexture2D.make(PubTextureManager.dialog_home),
				new TargetSelector(this,
						"showWarningDialog(float,int)", new Object[] { 0.0f, 1 }));
		of_create_button(sWin, rect_copy,
				PubTexture2D.make(PubTextureManager.dialog_restart),
				new TargetSelector(this,
						"showWarningDialog(float,int)", new Object[] { 0.0f, 2 }));
		of_create_button(sWin, rect_next,
				PubTexture2D.make(PubTextureManager.dialog_continue),
				new TargetSelector(this, "toResume(float)", new Object[] { 0.0f }));
		of_create_button(sWin, rect_close,
				PubTexture2D.make(PubTextureManager.dialog_close),
				new TargetSelector(this,
						"dialogClose(float,int)", new Object[] { 0.0f, 1 }));

	}

	Sprite sBg, sLife_add, sBgTop, sMagic_add, sStar1, sStar2, sStar3, sState,
			sEffectStar1, sEffectStar2, sEffectStar3, sStep_bg, sMagic_use,
			sMagicUse, sMusic, sVol;
	Sprite sEffect1, sEffect2, sEffect3, sEffect_pass, sEffect_time;
	Sprite sPrompt;
	Sprite sPrompt_context;
	Sprite sTranslucent, sMagicUseSelected;
	Sprite sWin, sMagicDialog, sLifeDialog, sGetReviveStep, sGetRevive;
	AtlasLabel currentScoreLabel, failure_score, targetScoreLabel, stageLabel, pass_score;
	AtlasLabel aLife_number, aMagic_number, aStep;
	Sprite sScore, sLevel_title;
	Sprite sStore_title;

	/**
	 * Both background layers sit at z −3, behind the tile backgrounds at z 2 and the tiles at z 3.
	 */
	public void createBg() {

		sBg = of_create_label_sprite(rBg,
				PubTexture2D.make(PubTextureManager.gameview_bg), -3);
		rBgTop = WYRect.make(0, ws.height - 199 * fw, ws.width, 199 * fw);
		sBgTop = of_create_label_sprite(rBgTop,
				PubTexture2D.make(PubTextureManager.stageview_top), -3);
	}

	/**
	 * Builds the hidden life purchase dialog from the shared purchase template; buy calls lifeOk
	 * and close is dialogClose case 4.
	 */
	public void createLifeDialog() {

		sLifeDialog = showPurchaseItemDialog();

		WYRect rect_title = WYRect.make(0.5f * (sLifeDialog.getWidth() - 480
				* fw), sLifeDialog.getHeight() - 340 * fw, 480 * fw, 302 * fw);

		WYRect rect_title2 = WYRect.make(0.5f * (sLifeDialog.getWidth() - 480
				* fw), sLifeDialog.getHeight() - 303 * fw, 480 * fw, 302 * fw);

		WYRect rect_price = WYRect.make(0.5f * (sLifeDialog.getWidth() - 308
				* fw), 20 * fw, 308 * fw, 36 * fw);

		WYRect rect_ok = WYRect.make(0.80f * (sLifeDialog.getWidth() - 280
				* fw), rect_price.maxY() - 20 * fw, 180 * fw, 76 * fw);

		WYRect rect_life = WYRect.make(60 * fw, rect_ok.maxY() + 50 * fw,
				86 * fw, 86 * fw);

		WYRect rect_text = WYRect.make(rect_life.maxX() + 80 * fw,
				rect_life.minY() + 15 * fw, 260 * fw, 80 * fw);

		WYRect rect_close = WYRect.make(sLifeDialog.getWidth() - 90 * fw,
				sLifeDialog.getHeight() - 63 * fw, 41 * fw, 40 * fw);

		of_create_label_sprite(sLifeDialog, rect_title,
				PubTexture2D.make(PubTextureManager.life_title));
		of_create_label_sprite(sLifeDialog, rect_title2,
				PubTexture2D.make(PubTextureManager.purchase_title));

		of_create_button(sLifeDialog, rect_ok,
				PubTexture2D.make(PubTextureManager.purchase_buy),
				new TargetSelector(this, "lifeOk(float)",
						new Object[] { 0.0f }));
		of_create_button(
				sLifeDialog,
				rect_close,
				PubTexture2D.make(PubTextureManager.dialog_close),
				new TargetSelector(this,
						"dialogClose(float,int)", new Object[] { 0.0f, 4 }));

		sLifeDialog.setVisible(false);

	}

	/**
	 * Takes one life unless v is 2: the pass panel passes 2, so leaving a won level is free, while
	 * the failure panel passes 3 and costs a life. The count never goes below zero.
	 */
	public void lifeReduction(int v) {
		if (v != 2 && mShared.getLifeTotal() > 0) {
			mShared.setLifeTotal(-1);
			refreshNumber();
		}
	}

	/**
	 * Revive via a rewarded video: paymentIndex 2 makes resultSuccess apply code 005, the revive
	 * branch of successAdd.
	 */
	public void reviveStepOk(float time) {
		cd = new ConnectionDetector(activity);

		if (!cd.isConnectingToInternet()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							activity,
							"Please connect to internet to continue",
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			paymentIndex = 2;
			CandyActivity.RequestShowVideo(2);
			CandyActivity.ShowVideo(2);
		}

	}

	/**
	 * Shows an ad and then grants the revive at once through spend with code 005, which calls
	 * successAdd directly.
	 */
	public void reviveOk(float time) {

		cd = new ConnectionDetector(activity);
		if (!cd.isConnectingToInternet()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							activity,
							"Please connect to internet to continue",
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			CandyActivity.ShowAd();
			String msg = game.act.getString(R.string.str_buy_revive, 6, Math.abs(-2));
			spend("005", Math.abs(-2), msg);
		}
	}

	/**
	 * Magic counterpart of createLifeDialog: buy calls magicOk, close is dialogClose case 7.
	 */
	public void createMagicDialog() {

		sMagicDialog = showPurchaseItemDialog();

		WYRect rect_title = WYRect.make(0.5f * (sMagicDialog.getWidth() - 480
				* fw), sMagicDialog.getHeight() - 339 * fw, 480 * fw, 302 * fw);

		WYRect rect_title2 = WYRect.make(0.5f * (sMagicDialog.getWidth() - 480
				* fw), sMagicDialog.getHeight() - 300 * fw, 480 * fw, 302 * fw);

		WYRect rect_price = WYRect.make(0.5f * (sMagicDialog.getWidth() - 308
				* fw), 20 * fw, 308 * fw, 36 * fw);

		WYRect rect_ok = WYRect.make(0.80f * (sMagicDialog.getWidth() - 280
				* fw), rect_price.maxY() - 20 * fw, 180 * fw, 76 * fw);

		WYRect rect_life = WYRect.make(60 * fw, rect_ok.maxY() + 50 * fw,
				86 * fw, 86 * fw);

		WYRect rect_text = WYRect.make(rect_life.maxX() + 60 * fw,
				rect_life.minY() + 15 * fw, 260 * fw, 80 * fw);

		WYRect rect_close = WYRect.make(sMagicDialog.getWidth() - 90 * fw,
				sMagicDialog.getHeight() - 63 * fw, 41 * fw, 40 * fw);

		of_create_label_sprite(sMagicDialog, rect_title,
				(PubTexture2D.make(PubTextureManager.magic_title)));
		of_create_label_sprite(sMagicDialog, rect_title2,
				(PubTexture2D.make(PubTextureManager.purchase_title)));

		of_create_button(
				sMagicDialog,
				rect_ok,
				PubTexture2D.make(PubTextureManager.purchase_buy),
				new TargetSelector(this,
						"magicOk(float)", new Object[] { 0.0f }));
		of_create_button(sMagicDialog, rect_close,
				PubTexture2D.make(PubTextureManager.dialog_close),
				new TargetSelector(this,
						"dialogClose(float,int)", new Object[] { 0.0f, 7 }));

		sMagicDialog.setVisible(false);

	}

	/**
	 * A magic pack needs at least 20 gems. With fewer, the shop opens and paymentType 2 makes
	 * closing the shop reopen the magic dialog; otherwise code 002 adds six magic uses and takes
	 * 20 gems.
	 */
	public void magicOk(float time) {
		if (Integer.valueOf( mShared.getGemTotal())<20) {
			showToast(game.act, R.string.str_buy_magic_no_enough, 0);
			sMagic_add.setVisible(false);
			sLife_add.setVisible(false);
			sPurchaseShopDialog.setVisible(true);
			aGem_number.setVisible(true);
			paymentType = 2;
			
		}else{
			String msg = game.act.getString(R.string.str_buy_magic, 6, Math.abs(-3));
			spend("002", Math.abs(-3), msg);
		}
	}
	/**
	 * Life pack for 10 gems; with fewer, the shop opens with paymentType 1 so that closing it
	 * reopens the life dialog, otherwise code 003 adds six lives and takes 10 gems.
	 */
	public void lifeOk(float time) {
		if (Integer.valueOf( mShared.getGemTotal())<10) {
			showToast(game.act, R.string.str_buy_life_no_enough, 0);
			sMagic_add.setVisible(false);
			sLife_add.setVisible(false);
			aGem_number.setVisible(true);
			sPurchaseShopDialog.setVisible(true);
			paymentType = 1;
			
		}else{
			String msg = game.act.getString(R.string.str_buy_life, 6, Math.abs(-2));
			spend("003", Math.abs(-2), msg);
		}

		}
	
	/**
	 * Static so that the static resultSuccess can read it: 2 means revive, 6 a free gem video,
	 * 41–44 the gem packs. refreshNumber resets the gem codes to 0 once they are applied.
	 */
	static int paymentIndex = 0;
	/**
	 * Which dialog dialogClose case 13 reopens after the shop closes: 1 life, 2 magic, 0 none.
	 */
	static int paymentType = 0;
	
	/**
	 * Builds the failure panel over a new overlay and shows the final score. Home and retry pass
	 * index 3, so both cost a life, and closing (dialogClose case 3) also costs a life before
	 * leaving.
	 */
	void createFailure() {
		rWin = WYRect.make(0.5f * (ws.width - 463 * fw), 0.5f * (ws.height - 429 * fw),
				463 * fw, 429 * fw);
		WYRect rect_title = WYRect.make(0.5f * (rWin.size.width - 126 * fw),
				rWin.size.height - 63 * fw, 126 * fw, 36 * fw);
		WYRect rect_home = WYRect.make(65 * fw, 40 * fw, 138 * fw, 76 * fw);
		WYRect rect_copy = WYRect.make(260 * fw, 40 * fw, 138 * fw, 76 * fw);
		WYRect rect_life = WYRect.make(0.5f * (rWin.size.width - 127 * fw),
				75 * fw, 127 * fw, 46 * fw);
		WYRect rect_close = WYRect.make(rWin.size.width - 90 * fw,
				rWin.size.height - 63 * fw, 41 * fw, 40 * fw);
		WYRect rect_score_bg = WYRect.make(0.5f
				* (rWin.size.width - 100 * fw) - 135 * fw,
				rect_life.maxY() + 55 * fw, 373 * fw, 56 * fw);
		WYRect rect_score = WYRect.make(rect_score_bg.maxX() - 202 * fw,
				rect_score_bg.minY(), 115 * fw, 30 * fw);

		sWin = of_create_label_sprite(rWin,
				PubTexture2D.make(PubTextureManager.purchasebg), 6);

		sTranslucent = of_create_label_sprite(rBg,
				PubTexture2D.make(PubTextureManager.translucent_bg), 5);

		of_create_label_sprite(sWin, rect_title,
				PubTexture2D.make(PubTextureManager.failure_title));

		of_create_label_sprite(sWin, rect_score_bg,
				PubTexture2D.make(PubTextureManager.pass_score_bg));

		failure_score = of_create_atlasLabel(sWin, rect_score, "0",
				PubTexture2D.make(PubTextureManager.points_number),
				getCharMap());
		failure_score.setScale(0.9f);
		failure_score.setText(String.format("%d", game.currentScore));

		of_create_button(sWin, rect_home,
				PubTexture2D.make(PubTextureManager.gameback_btn),
				new TargetSelector(this,
						"toHome(float,int)", new Object[] { 0, 3 }));
		of_create_button(sWin, rect_copy,
				PubTexture2D.make(PubTextureManager.gamecontinue_btn),
				new TargetSelector(this,
						"toReplay(float,int)", new Object[] { 0, 3 }));
		of_create_button(sWin, rect_close,
				PubTexture2D.make(PubTextureManager.dialog_close),
				new TargetSelector(this,
						"dialogClose(float,int)", new Object[] { 0.0f, 3 }));
	}


	/**
	 * Builds the revive offer, created once by gameEnd and then reused. Accepting runs
	 * reviveStepOk; closing (dialogClose case 12) sets gameOver and re-enters gameEnd, which then
	 * shows the failure panel.
	 */
	public Sprite createGetReviveStep() {
		Sprite reSprite = showPurchaseDialog();
		float s = Director.getInstance().getWindowSize().width / 480;

		WYRect rect_price = WYRect.make(0.5f * (reSprite.getWidth() - 308 * fw),
				60 * fw, 308 * fw, 36 * fw);

		WYRect rect_ok = WYRect.make(0.80f * (reSprite.getWidth() - 280 * fw),
				rect_price.maxY() - 70 * fw, 180 * fw, 76 * fw);

		WYRect rect_close = WYRect.make(reSprite.getWidth() - 90 * fw,
				reSprite.getHeight() - 55 * fw, 41 * fw, 40 *fw);



		of_create_label_sprite(
				reSprite,
				WYRect.make(0.5f * (reSprite.getWidth() - 480 * s),
						reSprite.getHeight() - 295 * s, 480 * s, 302 * s),
				PubTexture2D.make(PubTextureManager.purchase_revivestep_bg));
		of_create_button(reSprite, rect_ok,
				PubTexture2D.make(PubTextureManager.purchase_confirm_ok),
				new TargetSelector(this, "reviveStepOk(float)", new Object[] { 0f }));
		of_create_button(reSprite, rect_close,
				PubTexture2D.make(PubTextureManager.dialog_close),
				new TargetSelector(this,
						"dialogClose(float,int)", new Object[] { 0f, 12 }));

		return reSprite;
	}

	/**
	 * Creates one background block and one Sprit per cell. Cell centres are x = j·box + box/2 and
	 * y = rGameRect.minY + i·box + box/2, so row 0 is the bottom row; for example, with box 60,
	 * column 2 is centred at x = 150. down and move invert the same formula to find the cell under
	 * a finger.
	 */
	public void initBody() {
		float x, y;
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {

				x = j * game.boxlength + game.boxlength / 2;
				y = rGameRect.minY() + i * game.boxlength + game.boxlength / 2;
						Sprite sprite = Sprite.make(PubTexture2D
										.make(PubTextureManager.bg_block));
				sprite.autoRelease();
				sprite.setPosition(x, y);
				sprite.setContentSize(game.boxlength, game.boxlength);
				sprite.setAutoFit(true);
				Sprit h = new Sprit(game.screen[i][j], null, game);
				h.autoRelease(true);
				h.setId(i + j);
				h.setBackground(0);
				h.setRow(i);
				h.setCol(j);
				h.setPiece(game.screen[i][j]);
				h.setBox(game.boxlength);
				h.setContentSize(game.boxlength, game.boxlength);
				h.setPosition(x, y);
				h.setAutoFit(true);
				h.setSelect(false);
				addChild(sprite, 2);
				addChild(h, 3);
				arrays[i][j] = h;
			}
		}
	}

	/**
	 * Redraws the life, magic and gem counters from storage. It resets paymentIndex only for the
	 * gem codes 6 and 41–44, so a pending revive code 2 stays set.
	 */
	public void refreshNumber() {
		aMagic_number
				.setText(String.format("%d", mShared.getMagicTotal()));
		aLife_number.setText(String.format("%d", mShared.getLifeTotal()));
		aGem_number.setText(String.format("%d", mShared.getGemTotal()));
		if (paymentIndex == 6 || paymentIndex == 41 || paymentIndex == 42
				|| paymentIndex == 43 || paymentIndex == 44) {
			paymentIndex = 0;
		}

	}

	/**
	 * In step mode the step label bounces for 0.2 s and only gets its new text in the action's
	 * onStop, so the number changes as the bounce ends; for example, a target of 20 with 3 used
	 * shows 17.
	 */
	public void resetNumberShow() {
		targetScoreLabel.setText(String.format("%d", game.targetScore));
		stageLabel.setText(String.format("%d", game.stage));
		if (!game.isTimeMode) {
			JumpBy jb = (JumpBy) JumpBy.make(0.2f, 0, 0, 10 * fw, 1).autoRelease();
			aStep.runAction(jb);
			jb.setCallback(new Action.Callback() {
				public void onUpdate(int arg0, float arg1) {

				}

				public void onStop(int arg0) {

					aStep.setText(String.format("%d", game.targetStep
							- game.currentStep));
				}

				public void onStart(int arg0) {

				}
			});
		}
	}

	/**
	 * Restarts the round in place: counters, star flags and bars are reset, game.initData refills
	 * the model, and each tile is rebound to its cell and piece. No sprite is recreated.
	 */
	void resetData() {
		gameOver = false;
		currTime = 0;
		game.currentScore = 0;
		game.currentStep = 0;
		tStarProgress.setPercentage(100);
		star1 = false;
		star2 = false;
		star3 = false;
		game.initData();
		if (game.isTimeMode)
			tProgress.setPercentage(100);
		resetNumberShow();
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {
				arrays[i][j].setRow(i);
				arrays[i][j].setCol(j);
				arrays[i][j].setPiece(game.screen[i][j]);
				arrays[i][j].setSelect(false);
			}
		}
	}

	/**
	 * Ends the round. A score at or above the target saves the stars, builds the pass panel, drops
	 * it from above and lights the earned stars when it lands. A lower score either shows the
	 * failure panel (gameOver set) or pauses the game and offers the revive. The board is always
	 * left locked.
	 */
	public void gameEnd() {
		// cancelTime only acts when its flag is true, so the timer stays scheduled; updateTime
		// stops counting anyway because the board is now locked.
		cancelTime(false);
		if (isMagic_use) {
			isMagic_use = false;
			removeChild(pmagicUse, true);
			sMagicUse.setVisible(true);
			sMagicUseSelected.setVisible(false);
		}
		if (game.currentScore >= game.getTargetScore()) {
			PubSoundPool.playAction(PubSoundPool.sound_gamewin);
			if (null != sWin) {
				// The old panel and overlay are removed before createPass builds new ones into the
				// same fields.
				removeChild(sTranslucent, true);
				removeChild(sWin, true);
			}
			saveData();
			createPass();
			// The panel starts one screen height above its final place and falls into it with an
			// elastic ease.
			sWin.setPosition(rWin.midX(), rWin.maxY() + ws.height);
			passAnimforRectStar(28 * fw, rWin.size.height - 45 * fw);
			MoveTo mvto2 = (MoveTo) MoveTo.make(1.0f, rWin.midX(),
					rWin.maxY() + ws.height, rWin.midX(), rWin.midY())
					.autoRelease();
			mvto2.setCallback(new Action.Callback() {
				@Override
				public void onStart(int tag) {
					// Stars start greyed; showParticle turns each earned one back to white.
					sStar1.setColor(WYColor3B.make(99, 89, 89));
					sStar2.setColor(WYColor3B.make(99, 89, 89));
					sStar3.setColor(WYColor3B.make(99, 89, 89));
				}

				@Override
				public void onStop(int tag) {
					disabledTouch = true;
					showOptResult();
				}

				@Override
				public void onUpdate(int tag, float r) {

				}
			});
			sWin.runAction((EaseElasticOut) EaseElasticOut.make(mvto2)
					.autoRelease());
			unlock=false;
			cd = new ConnectionDetector(activity);
			if(cd.isConnectingToInternet()){
				CandyActivity.gameStageAnalytics(game.stage);
			}
		} else {
			PubSoundPool.playAction(PubSoundPool.sound_gamefail);
			if (gameOver) {
				if (null != sGetReviveStep) {
					sGetReviveStep.setVisible(false);
					sTranslucent.setVisible(false);
				}
				createFailure();
				Log.d("createFailure", "createFailure");
			} else {
				sTranslucent.setVisible(true);
				sState.setTexture(PubTexture2D.make(PubTextureManager.btn_play2));
				isPause = true;
				disabledTouch = true;
				if (null == sGetReviveStep) {
					sGetReviveStep = createGetReviveStep();
				}
				CandyActivity.RequestShowVideo(2);
				sGetReviveStep.setVisible(true);
				Log.d("sGetReviveStep", "sGetReviveStep");
			}
			unlock = false;
		}
		disabledTouch = true;
	}

	/**
	 * Ends the round early once the top grade is reached while moves remain.
	 */
	public void isMaxGrade() {
		if (game.targetStep - game.currentStep >= 0 && game.getGrade() >= 3) {
			gameEnd();
		}
		Log.d("test", "test revive 1");
	}

	/**
	 * Builds the pass panel: three stars in a row above the score, home and replay with index 2
	 * (no life lost), next, and close as dialogClose case 2.
	 */
	void createPass() {
		rWin = WYRect.make(0.5f * (ws.width - 463 * fw), 0.5f * (ws.height - 429 * fw),
				463 * fw, 429 * fw);
		WYRect rect_title = WYRect.make(0.5f * (rWin.size.width - 126 * fw),
				rWin.size.height - 63 * fw, 126 * fw, 36 * fw);
		WYRect rect_home = WYRect.make(86 * fw, 60 * fw, 77 * fw, 46 * fw);
		WYRect rect_copy = WYRect.make(190 * fw, 60 * fw, 77 * fw, 46 * fw);
		WYRect rect_next = WYRect.make(297 * fw, 60 * fw, 77 * fw, 46 * fw);
		WYRect rect_share = WYRect.make(0.5f * (rWin.size.width - 127 * fw),
				75 * fw, 127 * fw, 46 * fw);
		WYRect rect_close = WYRect.make(rWin.size.width - 90 * fw,
				rWin.size.height - 63 * fw, 41 * fw, 40 * fw);
		WYRect rect_score_bg = WYRect.make(0.5f
				* (rWin.size.width - 100 * fw) - 135 * fw,
				rect_next.maxY() + 65 * fw, 373 * fw, 56 * fw);
		WYRect rect_score = WYRect.make(rect_score_bg.maxX() - 180 * fw,
				rect_score_bg.minY(), 115 * fw, 30 * fw);
		rStar1 = WYRect.make(127 * fw, rect_score_bg.maxY() + 12 * fw,
				55 * fw, 55 * fw);
		rStar2 = WYRect.make(208 * fw, rStar1.minY(), 55 * fw, 55 * fw);
		rStar3 = WYRect.make(288 * fw, rStar1.minY(), 55 * fw, 55 * fw);
		sWin = of_create_label_sprite(rWin,
				PubTexture2D.make(PubTextureManager.purchasebg), 6);

		sTranslucent = of_create_label_sprite(rBg,
				PubTexture2D.make(PubTextureManager.translucent_bg), 5);

		of_create_label_sprite(sWin, rect_title,
				PubTexture2D.make(PubTextureManager.pass_title));


		sStar1 = of_create_label_sprite(sWin, rStar1,
				PubTexture2D.make(PubTextureManager.star_max));

		sStar2 = of_create_label_sprite(sWin, rStar2,
				PubTexture2D.make(PubTextureManager.star_max));

		sStar3 = of_create_label_sprite(sWin, rStar3,
				PubTexture2D.make(PubTextureManager.star_max));

		of_create_label_sprite(sWin, rect_score_bg,
				PubTexture2D.make(PubTextureManager.pass_score_bg));

		pass_score = of_create_atlasLabel(sWin, rect_score, "0",
				PubTexture2D.make(PubTextureManager.points_number),
				getCharMap());
		pass_score.setScale(0.9f);
		pass_score.setText(String.format("%d", game.currentScore));

		of_create_button(sWin, rect_home,
				PubTexture2D.make(PubTextureManager.dialog_home),
				new TargetSelector(this,
						"toHome(float,int)", new Object[] { 0, 2 }));
		of_create_button(sWin, rect_copy,
				PubTexture2D.make(PubTextureManager.dialog_restart),
				new TargetSelector(this,
						"toReplay(float,int)", new Object[] { 0, 2 }));
		of_create_button(sWin, rect_next,
				PubTexture2D.make(PubTextureManager.dialog_next),
				new TargetSelector(this, "toNext(float)", new Object[] { 0 }));
		of_create_button(sWin, rect_close,
				PubTexture2D.make(PubTextureManager.dialog_close),
				new TargetSelector(this,
						"dialogClose(float,int)", new Object[] { 0.0f, 2 }));
	}

	/**
	 * Static handle to the most recently constructed view, used by resultSuccess.
	 */
	static GameView activity2;
	/**
	 * True blocks board touches and the HUD buttons in buttonClick; the pause-panel toggles are
	 * not affected.
	 */
	boolean disabledTouch;
	boolean isPause;

	/**
	 * Dispatches dialog close buttons by index: 1 pause panel, 2 pass panel, 3 failure panel, 4
	 * life dialog, 7 magic dialog, 5 steps dialog, 11 plain exit, 12 declined revive, 13 shop.
	 * Touch is unlocked first, but cases that call gameEnd, or that reopen a dialog through
	 * addLife or addMagic, lock it again.
	 */
	public void dialogClose(float time,int index) {
		disabledTouch = false;
		PubSoundPool.playAction(PubSoundPool.sound_button_click);
		switch (index) {
		case 1:
			resume();
			removeChild(sWin, true);
			sTranslucent.setVisible(false);
			break;
		case 2:
			removeChild(sWin, true);
			sTranslucent.setVisible(false);
			exit();
			break;
		case 3:
			lifeReduction(3);
			removeChild(sWin, true);
			sTranslucent.setVisible(false);
			exit();
			break;
		case 4:
			resume();
			startTime(false);
			sLifeDialog.setVisible(false);
			sTranslucent.setVisible(false);
			break;
		case 7:
			resume();
			startTime(false);
			sMagicDialog.setVisible(false);
			sTranslucent.setVisible(false);
			break;
		case 5:
			removeChild(sWin, true);
			sTranslucent.setVisible(false);
			gameOver = true;
			gameEnd();
		    Log.d("test", "test revive 4");
			break;
		case 11:
			exit();
			break;
		case 12:
			if (null != sWin) {
				removeChild(sWin, true);
			}
			sTranslucent.setVisible(false);
			gameOver = true;
			gameEnd();
			break;
		case 13:
			sPurchaseShopDialog.setVisible(false);
			aGem_number.setVisible(false);
			sMagic_add.setVisible(true);
			sLife_add.setVisible(true);
			// Returns the player to the dialog that sent them to the shop, then forgets that
			// context.
			if(paymentType==1){
				addLife(0);
			}else if(paymentType==2){
				addMagic(0);
			}
			paymentType = 0;
			
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the step purchase panel over a new overlay: buy calls buyStepOK, and closing is
	 * dialogClose case 5, which ends the game as a final failure.
	 */
	void createStepsDialog(float t) {
		rWin = WYRect.make(0.5f * (ws.width - 430 * fw), ws.height / 2 - 350 * fw / 2,
				430 * fw, 400 * fw);
		WYRect rect_title = WYRect.make(0.5f * (rWin.size.width - 190 * fw),
				rWin.size.height - 130 * fw, 190 * fw, 50 * fw);
		WYRect rect_price = WYRect.make(0.5f * (rWin.size.width - 308 * fw),
				60 * fw, 308 * fw, 36 * fw);
		WYRect rect_ok = WYRect.make(0.8f * (rWin.size.width - 123 * fw),
				rect_price.maxY() + 10 * fw, 123 * fw, 46 * fw);
		WYRect rect_steps = WYRect.make(60 * fw, rect_ok.maxY() + 20 * fw,
				86 * fw, 86 * fw);
		WYRect rect_text = WYRect.make(rect_steps.maxX() + 15 * fw,
				rect_steps.minY() + 15 * fw, 260 * fw, 80 * fw);
		WYRect rect_close = WYRect.make(rWin.size.width - 50 * fw,
				rWin.size.height - 50 * fw, 50 * fw, 50 * fw);

		sTranslucent = of_create_label_sprite(rBg,
				PubTexture2D.make(PubTextureManager.translucent_bg), 5);
		sWin = of_create_label_sprite(rWin,
				PubTexture2D.make(PubTextureManager.dialog_bg), 6);
		of_create_label_sprite(sWin, rect_title,
				PubTexture2D.make(PubTextureManager.steps_title));
		of_create_label_sprite(sWin, rect_steps,
				PubTexture2D.make(PubTextureManager.dialog_steps));
		of_create_label_sprite(sWin, rect_price,
				PubTexture2D.make("dialog_price3"));
		of_create_label(sWin, rect_text, 13 * fw,
				game.act.getString(R.string.str_buy_step, 5, Math.abs(-3)))
				.setColor(WYColor3B.make(252, 224, 1));
		of_create_button(sWin, rect_close,
				PubTexture2D.make(PubTextureManager.dialog_close),
				new TargetSelector(this,
						"dialogClose(float,int)", new Object[] { 0.0f, 5 }));
		of_create_button(sWin, rect_ok,
				PubTexture2D.make(PubTextureManager.ok_but),
				new TargetSelector(this, "buyStepOK(float)",
						new Object[] { 0.0f }));
	}

	/**
	 * Code 004 removes the panel and gives five moves back by lowering currentStep; the message is
	 * only logged by spend.
	 */
	public void buyStepOK(float time) {
		spend("004", Math.abs(-3),
				"\ufffd\ufffd\ufffd\ufffd5\ufffd\ufffd\ufffd\u01b6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04aa50\ufffd\ufffd\ufffd\ufffd.");
	}

	/**
	 * Builds the quit and restart confirmation dialog once, hidden. showWarningDialog picks its
	 * wording, OK runs warningOk and cancel runs warningCancel.
	 */
	public void createWarningDialog() {

		rWarning = WYRect.make(0.5f * (ws.width - 463 * fw), 0.5f * (ws.height - 429 * fw),
				463 * fw, 429 * fw);
		WYRect rect_title = WYRect.make(40 * fw, 205 * fw, 360 * fw, 60 * fw);
		WYRect rect_home = WYRect.make(65 * fw, 40 * fw, 138 * fw, 76 * fw);
		WYRect rect_copy = WYRect.make(260 * fw, 40 * fw, 138 * fw, 76 * fw);
		WYRect rect_title2 = WYRect.make(0.5f * (rWarning.size.width - 480 * fw),
				rWarning.size.height - 300 * fw, 480 * fw, 302 * fw);

		sWarning = of_create_label_sprite(rWarning,
				PubTexture2D.make(PubTextureManager.purchasebg), 6);

		acontext = of_create_label(sWarning, rect_title, 13 * fw,
				game.act.getString(R.string.str_game_ongoing));
		acontext.setColor(WYColor3B.make(139, 78, 21));

		sWarningQuitTitle = of_create_label_sprite(sWarning, rect_title2,
				PubTexture2D.make(PubTextureManager.quit_title));
		sWarningQuit = of_create_label_sprite(
				sWarning,
				WYRect.make(0.5f * (sWarning.getWidth() - 480 * fw),
						sWarning.getHeight() - 305 * fw, 480 * fw, 302 * fw),
				PubTexture2D.make(PubTextureManager.purchase_quit_bg));
		of_create_button(sWarning, rect_home,
				PubTexture2D.make(PubTextureManager.ok_but),
				new TargetSelector(this, "warningOk(float)",
						new Object[] { 0.0f }));
		of_create_button(sWarning, rect_copy,
				PubTexture2D.make(PubTextureManager.cancel_but),
				new TargetSelector(this, "warningCancel(float)",
						new Object[] { 0.0f }));
		sWarning.setVisible(false);
	}

	/**
	 * Lays out the board and HUD rects. The board is a ws.width square whose bottom edge depends
	 * on the width-to-height ratio: 10 units at a ratio of 0.72 or more, 76 − 24 = 52 units at
	 * 0.62 or more, otherwise 76 units. Step label, state button and magic-use button are placed
	 * 150 units below the top.
	 */
	public void initRect() {
		rGameRect = WYRect.make(0, 76 * fw, ws.width, ws.width);
		rBg = WYRect.make(0, 0, ws.width, ws.height);
		rBgTop = WYRect.make(0, ws.height - 199 * fw, ws.width, 199 * fw);
		rProgress = WYRect.make((ws.width - fw * 327) * 0.5f, ws.height - 240 * fh,
				fw * 327, 16 * fw);
		rProgress2 = WYRect.make((ws.width - fw * 327) * 0.5f, ws.height - 160 * fh,
				fw * 327, 16 * fw);
		// Vertically centred: y = height/2 − 97/2 units.
		rPrompt = WYRect.make(8 * fw, ws.height / 2 - 97 * fw / 2, 464 * fw,
				97 * fw);
		if (getWHRatio() >= 0.72f) {
			top_Gap = 20 * fw;
			rGameRect = WYRect.make(0, 10 * fw, ws.width, ws.width);
			rProgress = WYRect.make((ws.width - fw * 327) * 0.5f,
					ws.height - 170 * fw, fw * 327, 21 * fw);
		} else if (getWHRatio() >= 0.62f) {
			top_Gap = 24 * fw;
			rGameRect = WYRect.make(0, 76 * fw - top_Gap, ws.width, ws.width);
			rProgress = WYRect.make((ws.width - fw * 327) * 0.5f,
					ws.height - 170 * fw, fw * 327, 21 * fw);
		}
		rStep_bg = WYRect.make(239 * fw, rBg.maxY() - fw * 150, fw * (150),
				36 * fw);
		rStep = WYRect.make(rStep_bg.minX() - 18 * fw,
				rStep_bg.minY() + 30 * fw, 40 * fw, 20 * fw);
		rLevel_bg = WYRect.make(252 * fw, rStep_bg.maxY() + 10 * fw, 130 * fw,
				35 * fw);
		rState = WYRect.make(423 * fw, rBg.maxY() - fw * (150), fw * 50,
				fw * 50);
		rMagic_use = WYRect.make(5 * fw, rBg.maxY() - fw * 150, fw * 50,
				fw * 50);
		// !!! 效果
		rEffect = WYRect.make(0, 0.7f * ws.height, ws.width, 126 * fw);
		rEffectStar = WYRect.make(0.4f * ws.width, 0.3f * ws.height, 120 * fw,
				120 * fw);
	}

	AsyncTask<Void, Void, String> mTask, mTask2;

	/**
	 * Scheduled 0.3–0.4 s after a refill starts, so the board reopens only after the falls have
	 * played.
	 */
	public void openTouch(float delay) {

		// a dialog that paused the game meanwhile (the revive offer, pause) keeps the board off
		disabledTouch = isPause;

	}

	public void closeTouch(float delay) {

		disabledTouch = true;

	}

	/**
	 * Armed by the magic-use button; the next board tap calls useMagic instead of starting a
	 * chain.
	 */
	boolean isMagic_use;
	/**
	 * The sparkle shown while magic is armed; each path that disarms removes it.
	 */
	ParticleSystem pmagicUse;

	/**
	 * Maps a touch to a cell by truncating (x / box) and ((y − board bottom) / box); for example,
	 * with box 60 and bottom 52, a touch at (130, 200) gives column 2 and row 2. The range check
	 * catches a touch on the board's top or right edge, where the division reaches the count
	 * itself.
	 */
	public void down(WYPoint p) {
		if (rGameRect.containsPoint(p)) {
			int sCol = (int) (p.x / game.boxlength);
			int sRow = (int) ((p.y - rGameRect.minY()) / game.boxlength);
			if (sCol >= 0 && sCol < game.colcount && sRow >= 0
					&& sRow < game.rowcount) {
				Sprit s = arrays[sRow][sCol];
				startSprit = s;
				s.setSelect(true);
				// The tile whose stored row and column equal the touched cell becomes the chain's
				// anchor.
				for (int i = 0; i < game.rowcount; i++) {
					for (int j = 0; j < game.colcount; j++) {
						Sprit h = arrays[i][j];
						if (selected(h, sCol, sRow)) {
							lastSprit = h;
						}
					}
				}
				if (isMagic_use) {
					disabledTouch = true;
					useMagic(sRow, sCol);
					// Repeats the disarm so that it also happens when useMagic found no magic
					// left.
					isMagic_use = false;
					removeChild(pmagicUse, true);
					sMagicUse.setVisible(true);
					sMagicUseSelected.setVisible(false);
				}
			}
		}

	}

	/**
	 * Same cell mapping as down; each cell the finger enters is passed to calculation, which
	 * decides whether the chain grows, backs up or resolves.
	 */
	public void move(WYPoint m) {
		if (rGameRect.containsPoint(m)) {
			int mCol = (int) (m.x / game.boxlength);
			int mRow = (int) ((m.y - rGameRect.minY()) / game.boxlength);
			if (mCol >= 0 && mCol < game.colcount && mRow >= 0
					&& mRow < game.rowcount) {
				for (int i = 0; i < game.rowcount; i++) {
					for (int j = 0; j < game.colcount; j++) {
						Sprit h = arrays[i][j];
						if (selected(h, mCol, mRow)) {
							calculation(h);
						}
					}
				}
			}
		}
	}

	/**
	 * Frame rectangle of cell (col, row) in a sheet of ITEM_WIDTH × ITEM_HEIGHT cells.
	 */
	private WYRect frameAt(int col, int row) {
		return WYRect.make(ITEM_WIDTH * col, ITEM_HEIGHT * row,
				ITEM_WIDTH, ITEM_HEIGHT);
	}
	/**
	 * Same for the ice-break sheet, whose cells are 150 × 141 design units.
	 */
	private WYRect frameAtBoLi(int col, int row) {
		return WYRect.make(ITEM_WIDTHBoli * col, ITEM_HEIGHTBoli * row,
				ITEM_WIDTHBoli, ITEM_HEIGHTBoli);
	}
	private static float ITEM_HEIGHT = 96;
    private static float ITEM_WIDTH  = 96;
    private static float ITEM_WIDTHBoli = 150;
    private static float ITEM_HEIGHTBoli = 141;
	/**
	 * Searches linearly because arrays used as map keys compare by identity, so get with a new
	 * int[] would never match. Returns the value of the last entry whose first two elements equal
	 * sp, or 1 when none does.
	 */
	int getMoveSize(Map<int[], Integer> data, int[] sp) {
		int size = 1;
		Iterator<Map.Entry<int[], Integer>> iterData = data.entrySet().iterator();
		while (iterData.hasNext()) {
			Map.Entry<int[], Integer> entry = iterData.next();
			int[] a0 = entry.getKey();
			if (sp[0] == a0[0] && sp[1] == a0[1]) {
				size = entry.getValue().intValue();
			}
		}
		return size;
	}

	/**
	 * Compares the tile's stored position, not its slot in arrays.
	 */
	private boolean selected(Sprit s, int sCol, int sRow) {
		return sCol == s.getCol() && sRow == s.getRow();
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		WYPoint p = Director.getInstance().convertToGL(event.getX(),
				event.getY());

		buttonClick(p);
		if (disabledTouch) {
			return false;
		} else {
			down(p);
			return true;
		}

	}

	@Override
	public boolean wyTouchesEnded(MotionEvent event) {
		if (disabledTouch) {
			return false;
		} else {
			clear();
			super.wyTouchesEnded(event);
			return true;
		}
	}

	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		if (disabledTouch) {
			return false;
		} else {
			move(Director.getInstance().convertToGL(event.getX(), event.getY()));
			super.wyTouchesMoved(event);
			return true;
		}
	}
	
	@Override
	public int get_tag() {

		ii_tag_last += 1;
		if (ii_tag_last >= Integer.MAX_VALUE)
			ii_tag_last = 10000;

		return ii_tag_last;
	}

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!disabledTouch && !isPause) {
				pause();
			}
			return true;
		}
		return super.wyKeyDown(event);
	}

	/**
	 * Creates the combo, pass and time banners at z 5, hidden until playEffect runs them.
	 */
	public void createPrompt() {

		sEffect1 = of_create_label_sprite(rEffect,
				PubTexture2D.make(PubTextureManager.game_effect_1), 5);
		sEffect2 = of_create_label_sprite(rEffect,
				PubTexture2D.make(PubTextureManager.game_effect_2), 5);
		sEffect3 = of_create_label_sprite(rEffect,
				PubTexture2D.make(PubTextureManager.game_effect_3), 5);
		sEffect_pass = of_create_label_sprite(rEffect,
				PubTexture2D.make(PubTextureManager.game_effect_pass), 5);
		sEffect_time = of_create_label_sprite(rEffect,
				PubTexture2D.make(PubTextureManager.game_effect_time), 5);
		sEffect1.setVisible(false);
		sEffect2.setVisible(false);
		sEffect3.setVisible(false);
		sEffect_pass.setVisible(false);
		sEffect_time.setVisible(false);
	}
	/**
	 * Tile where the current drag began.
	 */
	private Sprit startSprit;

	/**
	 * Angle in whole degrees between the segment and the vertical, between 0 and 90 because both
	 * deltas are absolute: (0,0) to (3,4) gives acos(0.8) ≈ 36.87°, rounded to 37. Equal points
	 * give NaN, which Math.round turns into 0.
	 */
	int getRotation(float x1, float y1, float x2, float y2) {
		float x = Math.abs(x1 - x2);
		float y = Math.abs(y1 - y2);
		double z = Math.sqrt(x * x + y * y);
		return Math.round((float) (180 * (Math.acos(y / z) / Math.PI)));
	}

	/**
	 * Straight-line distance; (0,0) to (3,4) gives 5.
	 */
	float getLength(float x1, float y1, float x2, float y2) {
		float x = Math.abs(x2 - x1);
		float y = Math.abs(y2 - y1);
		float z = (float) Math.sqrt((float) Math.pow(x, 2) + (float) Math.pow(y, 2));
		return z;
	}

	/**
	 * Slides the prompt bar in from off the left edge over 0.5 s, holds it 1.5 s, hides it, and
	 * re-enables layer touch when the sequence stops.
	 */
	public void stepStar(float delay) {
		Show show = (Show) Show.make().autoRelease();
		sPrompt.setPosition(-rPrompt.size.width, rPrompt.midY());
		MoveTo mvto = (MoveTo) MoveTo
				.make(0.5f, -rPrompt.size.width, rPrompt.midY(), rPrompt.midX(),
						rPrompt.midY()).autoRelease();
		DelayTime dtime = (DelayTime) DelayTime.make(1.5f).autoRelease();
		Hide hide = (Hide) Hide.make().autoRelease();
		Sequence seque = (Sequence) Sequence.make(mvto, dtime, hide)
				.autoRelease();
		sPrompt.runAction(show);
		sPrompt.runAction(seque);
		seque.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int arg0, float arg1) {

			}

			@Override
			public void onStop(int arg0) {
				setTouchEnabled(true);

			}

			@Override
			public void onStart(int arg0) {

			}
		});
	}

	/**
	 * Swaps in the five-moves-left artwork and replays the banner.
	 */
	public void showStepsPanel(float t) {
		sPrompt_context.setTexture(PubTexture2D
				.make(PubTextureManager.steps_fiv));

		stepStar(0);
	}

	int ii_tag_last = 10000;

	@Override
	public void removeByTime(float t, int tag) {
		Object[] obj = { 0, tag };
		TargetSelector ts = new TargetSelector(this,
				"ts_removeChildByTag(float,int)", obj);
		scheduleOnce(ts, t);
	}

	@Override
	public void ts_removeChildByTag(float delay, int t) {
		removeChild(t, true);
	}

	/**
	 * End of the current chain; calculation grows from it and clear sets it to null after a
	 * successful clear.
	 */
	private Sprit lastSprit;

	/**
	 * Plays a full-width banner. index picks it (1–3 combo tiers, 4 time, 11 pass with its sound).
	 * Type 3 squashes and stretches it, then fades it out; type 4 does the same squash, then flies
	 * it up and to the right before hiding it. Types 3 and 4 use the sprite directly, so they need
	 * one of the listed indexes.
	 */
	public void playEffect(int index, int type) {
		Sprite sp = null;
		FiniteTimeAction fi = (FiniteTimeAction) Show.make().autoRelease();
		Hide h = (Hide) Hide.make().autoRelease();
		FiniteTimeAction ft = null;
		switch (index) {
		case 1:
			sp = sEffect1;
			break;
		case 2:
			sp = sEffect2;
			break;
		case 3:
			sp = sEffect3;
			break;
		case 11:
			sp = sEffect_pass;
			PubSoundPool.playAction(PubSoundPool.sound_gamepass);
			break;
		case 4:
			sp = sEffect_time;
			break;
		default:
			break;
		}
		FiniteTimeAction fst = (FiniteTimeAction) DelayTime.make(2.0f)
				.autoRelease();
		float middle_x = rEffect.midX();
		float middle_y = rEffect.midY();
		float hf = rEffect.size.height / 2;
		switch (type) {
		case 1:
		case 2:
			if (null != sp) {
				sp.setAutoFit(true);
				sp.setAlpha(255);
				sp.runAction(ft);
			}
			break;
		case 3:
			ScaleTo scaleTo = ScaleTo.make(0.2f, 1.8f, 0.8f);
			ScaleTo scaleTo2 = ScaleTo.make(0.2f, 0.8f, 1.2f);
			IntervalAction scaleTo3 = scaleTo2.reverse();
			ScaleTo scaleTo4 = ScaleTo.make(0.2f, 0.8f, 1.2f);
			ScaleTo scaleTo5 = ScaleTo.make(0.5f, 1.2f, 0.8f);
			FadeOut fout = FadeOut.make(0.7f);
			Sequence s = (Sequence) Sequence.make(fi, scaleTo, scaleTo2, scaleTo3,scaleTo4,scaleTo5, fout,  h)
					.autoRelease();
			sp.runAction(s);
			break;
		case 4:
			ScaleTo scaleTo21 = ScaleTo.make(0.2f, 1.8f, 0.8f);
			ScaleTo scaleTo22 = ScaleTo.make(0.2f, 0.8f, 1.2f);
			IntervalAction scaleTo23 = scaleTo22.reverse();
			ScaleTo scaleTo24 = ScaleTo.make(0.2f, 0.8f, 1.2f);
			ScaleTo scaleTo25 = ScaleTo.make(0.5f, 1.2f, 0.8f);
			// showPassCurStage is the caller with type 4, so this positions the pass banner it
			// animates.
			sEffect_pass.setPosition(rEffect.midX(), 0.5f * ws.height);
			MoveTo mvto = (MoveTo) MoveTo.make(1.0f, rEffect.midX(),
					rEffect.midY(), rEffect.midX()*1.5f,
					rEffect.midY() * 2.5f).autoRelease();
			Sequence s2 = (Sequence) Sequence.make(fi, scaleTo21, scaleTo22, scaleTo23,scaleTo24,scaleTo25,
					mvto, h).autoRelease();
			sp.runAction(s2);
			break;
		default:
			break;
		}
	}

	/**
	 * Counts one move in step mode; the move that brings used moves up to the target (the 20th of
	 * 20) ends the game.
	 */
	private void showMinusStep() {
		if (!game.isTimeMode) {
			game.currentStep = game.currentStep + 1;
			if (game.currentStep - game.targetStep >= 0) {
				gameEnd();
			}
		}
	}

	/**
	 * Adds five to the used-move count, which lowers the remaining moves shown (target − used) by
	 * five; a negative count is reset to zero instead.
	 */
	private void addStep() {
		if (game.currentStep >= 0) {
			game.currentStep = game.currentStep + 5;
		} else {
			game.currentStep = 0;
		}
	}

	/**
	 * Counts tiles in the list that are in column colSub and below row rowSub.
	 */
	int getMoveRowCount(List<Sprit> list, int colSub, int rowSub) {
		int ys = 0;
		Iterator<Sprit> iterator = list.iterator();
		while (iterator.hasNext()) {
			Sprit s = iterator.next();
			if ((colSub == s.getCol()) && rowSub > s.getRow()) {
				ys++;
			}
		}
		return ys;
	}

	/**
	 * Returns the second-to-last selected tile in DataCompare order, or lastSprit when at most one
	 * is selected; calculation uses it to tell a step back from a loop.
	 */
	Sprit getPreSprit() {
		Sprit tmp = null;
		List<Sprit> li = new ArrayList<Sprit>();
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {
				if (arrays[i][j].isSelect()) {
					li.add(arrays[i][j]);
				}
			}
		}
		Collections.sort(li, new DataCompare());
		if (li.size() <= 1) {
			tmp = lastSprit;
		} else {
			int pX = li.size() - 2;
			tmp = li.get(pX);
		}
		return tmp;
	}

	/**
	 * Rebuilds ptSelect with the toXy text of every selected tile in DataCompare order and stores
	 * the count in sold.
	 */
	void calculationSelect() {
		ptSelect.clear();
		List<Sprit> li = new ArrayList<Sprit>();
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {
				if (arrays[i][j].isSelect()) {
					li.add(arrays[i][j]);
				}
			}
		}
		Collections.sort(li, new DataCompare());
		for (int k = 0; k < li.size(); k++) {
			ptSelect.add(li.get(k).toXy());
		}
		int size = ptSelect.size();
		if (size != sold) {
			sold = size;
		}
		for (int n = 0; n < ptSelect.size(); n++) {
		}
	}

	/**
	 * Counts selected tiles that are still alive.
	 */
	int getSelectCount() {
		int sum = 0;
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {
				Sprit s = arrays[i][j];
				if (s.isSelect() && !s.isDie()) {
					sum++;
				}
			}
		}
		return sum;
	}

	/**
	 * Forgets the selection points and removes every connecting-line sprite from the layer.
	 */
	void printLine() {
		ptSelect.clear();
		Iterator<Sprite> iterXian = spXianArray.iterator();
		while (iterXian.hasNext()) {
			removeChild(iterXian.next(), true);
		}
		spXianArray.clear();
	}

	/**
	 * Confirmation type set by showWarningDialog and read by warningOk: 1 goes home, anything else
	 * restarts.
	 */
	int action = 0;

	/**
	 * True when current is one of the eight neighbours of lastSprit, diagonals included: with
	 * lastSprit at (3,3), (4,4) and (3,2) link but (3,5) does not. lastSprit must not be null.
	 */
	boolean adjacentLink(Sprit current) {
		return (lastSprit.getRow() == current.getRow() && ((lastSprit.getCol() == current
				.getCol() - 1) || (lastSprit.getCol() == current.getCol() + 1)))
				|| (lastSprit.getCol() == current.getCol() && ((lastSprit.getRow() == current
						.getRow() - 1) || (lastSprit.getRow() == current.getRow() + 1)))
				|| (lastSprit.getRow() == current.getRow() - 1 && ((lastSprit
						.getCol() == current.getCol() - 1) || (lastSprit.getCol() == current
						.getCol() + 1)))
				|| (lastSprit.getRow() == current.getRow() + 1 && ((lastSprit
						.getCol() == current.getCol() - 1) || (lastSprit.getCol() == current
						.getCol() + 1)));
	}

	/**
	 * Press feedback: scales up by 1.2 over 0.1 s and back.
	 */
	public void buttonDownImitate(Sprite s) {
		IntervalAction trans = (IntervalAction) ScaleBy.make(0.1f, 1.2f)
				.autoRelease();
		IntervalAction rtrans = (IntervalAction) trans.reverse().autoRelease();
		Sequence sc = (Sequence) Sequence.make(trans, rtrans).autoRelease();
		s.runAction(sc);
	}

	/**
	 * Hit-tests in priority order: state button, magic plus, life plus or life counter, magic-use
	 * button, then the pause panel's sound and music icons. The first four need an unlocked board.
	 * The last branch needs a pause panel, because rMusic and rVol are relative to sWin.
	 */
	void buttonClick(WYPoint point) {
		if (!disabledTouch && rState.containsPoint(point)) {
			buttonDownImitate(sState);
			if (isPause) {
				resume();
			} else {
				pause();
			}

		} else if (!disabledTouch && rMagic_add.containsPoint(point)) {

			if(isSwitch){
				buttonDownImitate(sMagic_add);
				addMagic(0);
				}
		} else if (!disabledTouch && (rLife_add.containsPoint(point) ||
				rLife_bg.containsPoint(point))) {
			if(isSwitch){
			buttonDownImitate(sLife_add);
			addLife(0);
			}
		} else if (!disabledTouch && rMagic_use.containsPoint(point)) {
			buttonDownImitate(sMagic_use);

			// Trying to arm magic with none left opens the purchase dialog together with the hint
			// toast.
			if (mShared.getMagicTotal() <= 0) {
				addMagic(0);
				showToast(game.act, R.string.str_no_magic);
			} else {
				if (!isMagic_use) {
					isMagic_use = true;

					showMagicUse();
				} else {
					isMagic_use = false;
					removeChild(pmagicUse, true);
					sMagicUse.setVisible(true);
					sMagicUseSelected.setVisible(false);
				}
			}
		} else if (isPause && rWin != null) {
			// Converts to panel-local coordinates by subtracting the panel's origin: with
			// rWin.minX at 8, a touch at x = 100 becomes 92.
			float x = point.x - rWin.minX(), y = point.y - rWin.minY();
			WYPoint pp = WYPoint.make(x, y);
			// resume nulls rVol, so these toggles respond only while the pause panel is open.
			if(rVol != null){
				if (rVol.containsPoint(pp)) {
					buttonDownImitate(sVol);
					boolean bool;
					// Flips the stored preference, then rereads it into PubSoundPool's flag so the
					// flag and the icon follow what was saved.
					if (PrefUtil.getBoolPref("sound", true)) {
						bool = false;
					} else {
						bool = true;
					}
					PrefUtil.setBoolPref("sound", bool);
					PubSoundPool._sound = PrefUtil.getBoolPref(
							"sound", true);
					if (PubSoundPool._sound) {
						sVol.setTexture(PubTexture2D.make(PubTextureManager.button_vol));
					} else {
						sVol.setTexture(PubTexture2D.make(PubTextureManager.button_vol_close));
					}
				} else if (rMusic.containsPoint(pp)) {
					buttonDownImitate(sMusic);
					boolean bool;
					if (PrefUtil.getBoolPref("music", true)) {
						bool = false;
					} else {
						bool = true;
					}
					PrefUtil.setBoolPref("music", bool);
					PubSoundPool._music = PrefUtil.getBoolPref(
							"music", true);
					if (PubSoundPool._music) {
						sMusic.setTexture(PubTexture2D.make(PubTextureManager.button_music));
						PubSoundPool.play(game.act, R.raw.candy_crush_loop5);
					} else {
						sMusic.setTexture(PubTexture2D.make(PubTextureManager.button_music_close));
						PubSoundPool.stop();
						
					}
				}
			}
		}
	}

	/**
	 * Runs once per round (unlock guards it) when the score first reaches the target: records a
	 * pass with grade 1 and plays the pass banner.
	 */
	private void showPassCurStage() {
		unlock = true;
		game.passStage(1);
        playEffect(11,4);
	}

	/**
	 * Each makes its star fly-in in showAddScore play at most once per round; resetData clears
	 * them.
	 */
	boolean star1, star2, star3;

	/**
	 * Continue button of the pause panel: hides it and the overlay, then resumes.
	 */
	public void toResume(float time) {
		
		sTranslucent.setVisible(false);
		sWin.setVisible(false);
		disabledTouch = false;
		resume();
		PubSoundPool.playAction(PubSoundPool.sound_button_click);
	}

	/**
	 * Confirms the pending action: type 1 goes home at the cost of a life (index 3); otherwise it
	 * resumes and restarts, which also costs a life when one is left.
	 */
	public void warningOk(float time) {
		sWin.setVisible(true);
		if (action == 1) {
			toHome(0f,3);
		} else {
			resume();
			toReplay(0f,3);
		}

		sWarning.setVisible(false);
	}

	/**
	 * Hides the confirmation and brings the pause panel back.
	 */
	public void warningCancel(float time) {
		sWarning.setVisible(false);
		sWin.setVisible(true);
	}

	/**
	 * Shows the quit artwork for type 1 or the restart text otherwise, hides the pause panel and
	 * drops the dialog in from one screen height above. It reads its current position as the
	 * target, so it expects the dialog to be at rest.
	 */
	public void showWarningDialog(float time, int type) {

		action = type;
		if (type == 1) {
			acontext.setVisible(false);
			sWarningQuitTitle.setVisible(false);
			sWarningQuit.setVisible(true);
		} else {
			acontext.setText(game.act.getString(R.string.str_game_refresh));
			acontext.setVisible(true);
			sWarningQuitTitle.setVisible(true);
			sWarningQuit.setVisible(false);
		}
		sWin.setVisible(false);
		float newX = sWarning.getPositionX();
		float newY = sWarning.getPositionY();
		sWarning.setPosition(newX, newY + ws.height);
		sWarning.setVisible(true);
		MoveTo mvto = (MoveTo) MoveTo.make(1.0f, newX, newY + ws.height, newX,
				newY).autoRelease();
		sWarning.runAction((EaseElasticOut) EaseElasticOut.make(mvto)
				.autoRelease());
	}

	/**
	 * Pauses the game and shows the magic purchase dialog in place, with no drop animation;
	 * dialogClose case 7 and successAdd undo it.
	 */
	public void addMagic(float timer) {
		sState.setTexture(PubTexture2D.make(PubTextureManager.btn_play2));
		isPause = true;
		disabledTouch = true;
		sTranslucent.setVisible(true);
		sMagicDialog.setVisible(true);
	}

	/**
	 * Life counterpart of addMagic; dialogClose case 4 undoes it.
	 */
	public void addLife(float timer) {
		sState.setTexture(PubTexture2D.make(PubTextureManager.btn_play2));
		isPause = true;
		disabledTouch = true;
		sTranslucent.setVisible(true);
		sLifeDialog.setVisible(true);
	}

	/**
	 * Drops the life dialog in from one screen height above, over a newly created overlay.
	 */
	public void showLifeDialog() {
		sTranslucent = of_create_label_sprite(rBg,
				PubTexture2D.make(PubTextureManager.translucent_bg), 5);
		float newX = sLifeDialog.getPositionX();
		float newY = sLifeDialog.getPositionY();
		sLifeDialog.setPosition(newX, ws.height + newY);
		sLifeDialog.setVisible(true);
		MoveTo mvto = (MoveTo) MoveTo.make(1.0f, newX, ws.height + newY, newX,
				newY).autoRelease();
		sLifeDialog.runAction((EaseElasticOut) EaseElasticOut.make(mvto)
				.autoRelease());
	}

	/**
	 * Drop-in version of the magic dialog, used by useMagic when no magic is left.
	 */
	public void showMagicDialog() {
		sTranslucent = of_create_label_sprite(rBg,
				PubTexture2D.make(PubTextureManager.translucent_bg), 5);
		float newX = sMagicDialog.getPositionX();
		float newY = sMagicDialog.getPositionY();
		sMagicDialog.setPosition(newX, ws.height + newY);
		sMagicDialog.setVisible(true);
		MoveTo mvto = (MoveTo) MoveTo.make(1.0f, newX, ws.height + newY, newX,
				newY).autoRelease();
		sMagicDialog.runAction((EaseElasticOut) EaseElasticOut.make(mvto)
				.autoRelease());
	}

	/**
	 * Replaces any existing panel: the old panel and overlay are removed and sWin is cleared
	 * before createPause builds fresh ones, which then drop in from above.
	 */
	void showPausePanel() {
		if (null != sWin) {
			removeChild(sTranslucent, true);
			removeChild(sWin, true);
			sWin = null;
		}
		createPause();
		sWin.setPosition(rWin.midX(), rWin.maxY() + ws.height);
		pauseAnimforRectStar(28 * fw, rWin.size.height - 45 * fw);
		MoveTo mvto2 = (MoveTo) MoveTo.make(1.0f, rWin.midX(),
				rWin.maxY() + ws.height, rWin.midX(), rWin.midY()).autoRelease();
		sWin.runAction((EaseElasticOut) EaseElasticOut.make(mvto2)
				.autoRelease());
	}

	/**
	 * The sparkle sits near the magic-use button and stays until a disarm path removes pmagicUse.
	 */
	public void showMagicUse() {
		pmagicUse = pm.particleLoad(15 * fw, rBg.maxY() - 130 * fw,
				Assets.getRaw("magic"));
		sMagicUse.setVisible(false);
		sMagicUseSelected.setVisible(true);
	}

	/**
	 * Grows the chain onto s. A move is accepted when s is a neighbour of lastSprit and both share
	 * a base picture or either is magic. Stepping back onto the previous tile deselects the
	 * current end; touching any other already-selected tile resolves the chain at once through
	 * clear. A magic tile ends the chain: entering it with something already selected, or leaving
	 * it, calls clear.
	 */
	void calculation(Sprit s) {
		if (lastSprit == null) {
			lastSprit = s;
		}
		float m_current_col_sub = s.getCol() - lastSprit.getCol();
		float m_current_row_sub = s.getRow() - lastSprit.getRow();
		// Re-entering the end cell only makes sure it stays selected.
		if (m_current_col_sub == 0 && m_current_row_sub == 0) {
			if (!lastSprit.isSelect()) {
				lastSprit.setSelect(true);
			}
			return;
		}
		if ((lastSprit.getPicBaseId() == s.getPicBaseId() || lastSprit.isMagic() || s
				.isMagic())
				&& adjacentLink(s)) {

			if (s.isSelect()) {
				Sprit preSprit = getPreSprit();
				if ((preSprit.getRow() == s.getRow())
						&& preSprit.getCol() == s.getCol()) {
					lastSprit.setSelect(false);
				} else {
					clear();
				}
			} else {
				s.setSelect(true);

			}
			// clear above nulls lastSprit after a successful clear, so the new chain restarts from
			// s.
			if (lastSprit == null) {
				lastSprit = s;
			}

			if (s.isMagic() && lastSprit.isMagic()) {

			} else if (lastSprit.isMagic()) {

				clear();
			} else if (s.isMagic()) {

				// s was just selected, so the count is normally at least one and the chain
				// resolves as soon as it reaches a magic tile.
				int count = getSelectCount();

				if (count >= 1) {
					clear();

				}
			} else {
				// Only plain tiles advance the chain's end; after a backtrack this moves the end
				// back onto s.
				lastSprit = s;
			}

		}

	}

	/**
	 * Cross effect: one horizontal beam at the given row height and one vertical beam at the given
	 * column.
	 */
	void addShi(float x1, float y1) {
		addHeng(y1);
		addSu(x1);
	}

	/**
	 * Vertical beam centred on the board at x = p; it removes itself when finished.
	 */
	void addSu(float p) {
		QuadParticleSystem qps;
		qps = ParticleLoader.load(Assets.getRaw("shizi5"));
		qps.setAutoRemoveOnFinish(true);
		qps.autoRelease(true);
		qps.setPosition(p, rGameRect.midY());
		qps.setTexture(PubTexture2D.make(PubTextureManager.light_su));
		addChild(qps, 3);
	}
	/**
	 * Horizontal beam centred on the board at y = p.
	 */
	void addHeng(float p) {
		QuadParticleSystem qps;
		qps = ParticleLoader.load(Assets.getRaw("shizi6"));
		qps.setAutoRemoveOnFinish(true);
		qps.autoRelease(true);
		qps.setPosition(rGameRect.midX(), p);
		qps.setTexture(PubTexture2D.make(PubTextureManager.light_heng));
		addChild(qps, 3);
	}

	/**
	 * Rotated horizontal beam, scaled by wi relative to the layer width.
	 */
	void addHeng(float p,float r, float wi) {
		QuadParticleSystem qps;
		qps = ParticleLoader.load(Assets.getRaw("shizi6"));
		qps.setScale(wi/getWidth());
		qps.setAutoRemoveOnFinish(true);
		qps.setRotation(r);
		qps.autoRelease(true);
		qps.setPosition(rGameRect.midX(), p);
		qps.setTexture(PubTexture2D.make(PubTextureManager.light_heng));
		addChild(qps, 3);
	}
	/**
	 * Scores one tile of a chain of ckCount tiles: fewer than 3 gives −10, 3–4 gives 10, 5–9 gives
	 * 20, 10–14 gives 50 and 15 or more gives 100, so a 6-tile chain adds 6 × 20 = 120. Ice tiles
	 * score nothing. It also floats the points over the tile, may trigger the pass effect, and
	 * queues the star fly-ins once the target is reached.
	 */
	private void showAddScore(Sprit s, GameManager.Daoju dj, int ckCount) {
		if (dj != GameManager.Daoju.ice) {
			int points = 0;
			if(ckCount<3){
				points = -10;
			}else if(ckCount<5){
				points = 10;
			}else if(ckCount<10){
				points = 20;
			}else if(ckCount<15){
				points = 50;
			}else if(ckCount>=15){
				points = 100;
			}
			// animCountScore collects this chain's total for the animated label in ts_showScore;
			// currentScore is the real score.
			game.animCountScore = game.animCountScore + points;
			game.currentScore = game.currentScore + points;
			
			if (game.maxScore < game.currentScore) {
				game.maxScore = game.currentScore;
			}
			if (!unlock) {
				if (game.currentScore >= game.rule.targetScore) {
					showPassCurStage();
				}
			}
			String st;
			// Negative values already carry their '-', so only positive ones get '+' (e.g. "+20").
			if (points <= 0) {
				st = points + "";
			} else {
				st = "+" + points + "";
			}
			AtlasLabel scoreLabel = AtlasLabel.make(st,
					PubTexture2D.make(PubTextureManager.number2), getCharMap1());
			scoreLabel.autoRelease();
			// The 100-point text uses the smaller scale.
			if (points != 100) {
				scoreLabel.setScale(0.8f);
			} else {
				scoreLabel.setScale(0.5f);
			}
			WYRect rect = s.getBoundingBoxRelativeToParent();
			scoreLabel.setPosition(rect.midX(), rect.midY());
			// The label rises DP(100) over one second and is removed by tag after the same second.
			MoveBy moveUp = (MoveBy) MoveBy.make(1, 0, DP(100)).autoRelease();
			scoreLabel.runAction(moveUp);
			int tag=get_tag();
			addChild(scoreLabel, 30, tag);
			removeByTime(1, tag);

			TargetSelector ts = new TargetSelector(this,
					"ts_showScoreAdded(float)", new Object[] { 0.0f });
			scheduleOnce(ts, 1f);
			// The grade-2 and grade-3 fly-ins are guarded by star3 and star2 respectively, and the
			// unlock one by star1; each plays once, at its own delay.
			if (game.currentScore >= game.targetScore) {
				if (!star3 && game.getGrade() == 2) {
					star3 = true;
					TargetSelector ts2 = new TargetSelector(this,"showOptResult2(float,int)", new Object[] { 0, 2 });
					scheduleOnce(ts2, 0.6f);

				}
				if (!star2 && game.getGrade() == 3) {
					star2 = true;
					TargetSelector ts2 = new TargetSelector(this,"showOptResult2(float,int)", new Object[] { 0, 3 });
					scheduleOnce(ts2, 1.1f);

				}
				if (unlock && !star1) {
					star1 = true;
					TargetSelector ts2 = new TargetSelector(this,"showOptResult2(float,int)", new Object[] { 0, 1 });
					scheduleOnce(ts2, 0.1f);
				}	
			}
		}
	}

	/**
	 * Lights the earned stars on the pass panel at 0.5, 1.5 and 2 s, one per grade, then records
	 * the grade with the GameManager.
	 */
	public void showOptResult() {
		if (game.getGrade() >= 1) {
			TargetSelector ts2 = new TargetSelector(this,
					"showParticle(float,float,float,int)", new Object[] { 0,
							rStar1.midX(), rStar1.midY(), 1 });
			scheduleOnce(ts2, 0.5f);
		}
		if (game.getGrade() >= 2) {
			TargetSelector ts2 = new TargetSelector(this,
					"showParticle(float,float,float,int)", new Object[] { 0,
							rStar2.midX(), rStar2.midY(), 2 });
			scheduleOnce(ts2, 1.5f);
		}
		if (game.getGrade() >= 3) {
			TargetSelector ts2 = new TargetSelector(this,
					"showParticle(float,float,float,int)", new Object[] { 0,
							rStar3.midX(), rStar3.midY(), 3 });
			scheduleOnce(ts2, 2f);
		}
		game.passStage(game.getGrade());
	}

	/**
	 * Bursts particles at the star inside the pass panel and restores it from grey to white.
	 */
	public void showParticle(float t, float nx, float ny, int index) {
		ParticleSystem ps;
		ps = of_get_particle_explosion(1, WYPoint.make(nx, ny));
		sWin.addChild(ps);
		if (index == 1) {
			sStar1.setColor(WYColor3B.make(255, 255, 255));
		} else if (index == 2) {
			sStar2.setColor(WYColor3B.make(255, 255, 255));
		} else if (index == 3) {
			sStar3.setColor(WYColor3B.make(255, 255, 255));
		}

	}

	/**
	 * Bursts particles at the HUD star and sets its progress to 60, 30 or 0 percent for star 1, 2
	 * or 3.
	 */
	public void showParticle2(float t, float nx, float ny, int index) {
		ParticleSystem ps;
		ps = of_get_particle_explosion(1, WYPoint.make(nx, ny));
		addChild(ps, 5);
		if (index == 1) {
			tStarProgress.setPercentage(60);
		} else if (index == 2) {
			tStarProgress.setPercentage(30);
		} else if (index == 3) {
			tStarProgress.setPercentage(0);
		}

	}

	/**
	 * Flies a big star from the middle of the screen to the HUD star, which then bursts. The
	 * sequence is show, stretch, move, hide, then the reversed move and stretch while hidden, so
	 * the sprite ends back at its start ready to be reused. Star 3 also spins 180° and travels
	 * faster.
	 */
	public void showOptResult2(float t, int index) {
		MoveTo mvto3, mvto2, mvto1;
		FiniteTimeAction ease = null;
		Show show = (Show) Show.make().autoRelease();
		Hide hide = (Hide) Hide.make().autoRelease();
		if (index == 1) {
			mvto3 = (MoveTo) MoveTo.make(1f, rEffectStar.midX(),
					rEffectStar.midY(), rStar.midX(), rStar.midY()).autoRelease();
			mvto3.setCallback(new Action.Callback() {
				@Override
				public void onStart(int arg0) {

				}

				@Override
				public void onStop(int arg0) {
					scheduleOnce(
							
							new TargetSelector(GameView.this,
									"showParticle2(float,float,float,int)",
									new Object[] { 0, rStar.midX(), rStar.midY(), 1 }),
							0.1f);
				}

				@Override
				public void onUpdate(int arg0, float arg1) {

				}
			});

			ScaleTo starScaleTo = (ScaleTo) ScaleTo.make(3.0f, 1, 3).autoRelease();
			ScaleTo starScaleTo2 = (ScaleTo) starScaleTo.reverse()
					.autoRelease();
			MoveTo starMoveTo2 = (MoveTo) mvto3.reverse().autoRelease();
			Sequence starSequence = (Sequence) Sequence.make(show, starScaleTo,
					mvto3, hide, starMoveTo2, starScaleTo2, hide).autoRelease();
			ease = (FiniteTimeAction) EaseExponentialOut.make(starSequence)
					.autoRelease();
			sEffectStar1.runAction(ease);
		}
		if (index == 2) {
			mvto2 = (MoveTo) MoveTo.make(1f, rEffectStar.midX(),
					rEffectStar.midY(), rStar.midX(), rStar.midY()).autoRelease();
			mvto2.setCallback(new Action.Callback() {
				@Override
				public void onStart(int arg0) {

				}

				@Override
				public void onStop(int arg0) {
					scheduleOnce(
							
							new TargetSelector(GameView.this,
									"showParticle2(float,float,float,int)",
									new Object[] { 0, rStar.midX(), rStar.midY(), 2 }),
							0.3f);
				}

				@Override
				public void onUpdate(int arg0, float arg1) {

				}
			});
			ScaleTo starScaleTo = (ScaleTo) ScaleTo.make(2.5f, 1, 3).autoRelease();
			ScaleTo starScaleTo2 = (ScaleTo) starScaleTo.reverse()
					.autoRelease();
			MoveTo starMoveTo2 = (MoveTo) mvto2.reverse().autoRelease();
			Sequence starSequence = (Sequence) Sequence.make(show, starScaleTo,
					mvto2, hide, starMoveTo2, starScaleTo2, hide).autoRelease();
			ease = (FiniteTimeAction) EaseExponentialOut.make(starSequence)
					.autoRelease();
			sEffectStar2.runAction(ease);
		}
		if (index == 3) {
			mvto1 = (MoveTo) MoveTo.make(0.5f, rEffectStar.midX(),
					rEffectStar.midY(), rStar.midX(), rStar.midY()).autoRelease();
			mvto1.setCallback(new Action.Callback() {
				@Override
				public void onStart(int arg0) {

				}

				@Override
				public void onStop(int arg0) {
					scheduleOnce(
							
							new TargetSelector(GameView.this,
									"showParticle2(float,float,float,int)", 
									new Object[] { 0, rStar.midX(), rStar.midY(), 3 }),
							0.5f);
				}

				@Override
				public void onUpdate(int arg0, float arg1) {

				}
			});
			ScaleTo starScaleTo = (ScaleTo) ScaleTo.make(1.8f, 1, 3).autoRelease();
			ScaleTo starScaleTo2 = (ScaleTo) starScaleTo.reverse()
					.autoRelease();
			MoveTo starMoveTo2 = (MoveTo) mvto1.reverse().autoRelease();
			RotateBy rby = (RotateBy) RotateBy.make(3, 180).autoRelease();
			Sequence starSequence = (Sequence) Sequence.make(show, starScaleTo, rby,
					mvto1, hide, starMoveTo2, starScaleTo2, hide).autoRelease();
			ease = (FiniteTimeAction) EaseExponentialOut.make(starSequence)
					.autoRelease();
			sEffectStar3.runAction(ease);
		}
	}

	private void pauseAnimforRectStar(float x, float y) {

	}

	private void passAnimforRectStar(float x, float y) {

	}

	/**
	 * Plays the 13-frame burst, 0.04 s a frame, on a new sprite at z 20. The Animation is built on
	 * the first call and cached in animsStar, then shared by later bursts.
	 */
	private void playAnimforRectStar(float x, float y) {
		Sprite star;
		star = Sprite.make(PubTexture2D.make(PubTextureManager.particle_baozha),
				WYRect.make(0, 0, 0, 0));
		star.setPosition(x, y);
		star.autoRelease();
		addChild(star, 20);
		if (animsStar == null) {
			animsStar = getAnimforFrame(13, "baozha_%d.png", 0.04f);
			animsStar.setName(String.valueOf(star.getPointer()));
			animsStar.setCallback(aCallback);
		}
		removeByTimeSprite(1f, star.getPointer());
		star.runAction((Animate) Animate.make(animsStar).autoRelease());
	}
	Animation animsPause, animsPass, animsFailure, animsStar, animsLight, animBingdong;
	
	/**
	 * Particle burst tinted by the colour variance values, plus a one-second shake of the tile
	 * that owns it.
	 */
	private void AddSpriteBingBaoPo(Sprite owner, float fx, float fy) {

		QuadParticleSystem qps;
		qps = ParticleLoader.load(Assets.getRaw("bomb5"));
		qps.setAutoRemoveOnFinish(true);
		qps.autoRelease(true);
		qps.setPosition(fx, fy);
		qps.setStartColorVariance(0.9686f, 0.2078f, 0.4941f, 0.7f, 0.0f, 0.0f, 0.1f, 0.1f);
		qps.setEndColorVariance(0.9686f, 0.2078f, 0.4941f, 0.7f, 0.0f, 0.0f, 0.1f, 0.1f);
		qps.setTexture(PubTexture2D.make(PubTextureManager.particle_texture));
		
		addChild(qps, 3);
		
		owner.runAction((Shake)Shake.make(1, 5).autoRelease());
	}

	/**
	 * Plays the three ice-break frames, 0.07 s each, from the cached animBingdong, which is built
	 * on the first call.
	 */
	public void playAnimBingdong(float fx, float fy) {
		Sprite sca = Sprite.make(PubTexture2D.make(PubTextureManager.textureBingdong),
				WYRect.make(0, 0, 0, 0));
		sca.setPosition(fx, fy);
		sca.autoRelease();
		addChild(sca, 20);
		if (animBingdong == null) {
			WYRect[] rects;
			animBingdong = new Animation(0, 0.07f);
			rects = new WYRect[] { frameAtBoLi(0, 0), frameAtBoLi(1, 0),frameAtBoLi(2, 0) };
			animBingdong.addFrame(0.07f, rects);
			animBingdong.setName(String.valueOf(sca.getPointer()));
			animBingdong.setCallback(aCallback);
			animBingdong.autoRelease();
		}

		sca.runAction((Animate) Animate.make(animBingdong).autoRelease());
	   
	}

	/**
	 * Intro card with the level's goal text. When game.times is 0 or less, the first message is
	 * used for both. The card pops in over 0.2 s, waits 3 s, then slides left off the screen, and
	 * touch is re-enabled when the slide ends.
	 */
	public void ready(float delay) {
		Sprite sr = Sprite.make(PubTexture2D.make(PubTextureManager.ready));
		sr.autoRelease();
		sr.setPosition(0.5f * ws.width, 0.5f * ws.height);
		WYRect textRect = WYRect.make(0.2f * sr.getWidth(),
				0.3f * sr.getHeight(), 100 * fw, 30 * fw);
		String str1 = game.act.getString(
				R.string.str_msg_ready_1, game.times, game.getTargetScore());
		String str2 = game.act.getString(
				R.string.str_msg_ready_2, game.targetStep, game.getTargetScore());
		if (game.times <= 0) {
			str2 = str1;
		}
		of_create_label(sr, textRect, str2);

		addChild(sr, 5);
		ScaleTo scaleTo = (ScaleTo) ScaleTo.make(0.2f, 0.3f, 1.0f, 3.0f, 1.0f)
				.autoRelease();

		scaleTo.setCallback(new Action.Callback() {
			@Override
			public void onStart(int arg0) {

			}

			@Override
			public void onStop(int arg0) {

			}

			@Override
			public void onUpdate(int arg0, float arg1) {

			}
		});
		DelayTime dtime = (DelayTime) DelayTime.make(3f).autoRelease();
		MoveTo mto = (MoveTo) MoveTo.make(0.5f, 0.5f * ws.width,
				0.5f * ws.height, (-0.5f * ws.height), 0.5f * ws.height)
				.autoRelease();
		Sequence seq = (Sequence) Sequence.make(scaleTo, dtime, mto)
				.autoRelease();
		seq.setCallback(new Action.Callback() {
			@Override
			public void onUpdate(int arg0, float arg1) {

			}

			@Override
			public void onStop(int arg0) {
				setTouchEnabled(true);
			}

			@Override
			public void onStart(int arg0) {
			}
		});
		sr.runAction(seq);

	}

	/**
	 * Countdown for timed levels: "ready" grows over 0.7 s and is removed, then "go" grows over
	 * 0.5 s and is removed. Only then do the timer, music and touch start. Action.from recovers
	 * each finished action so its sprite can be removed.
	 */
	public void readyGo(float delay) {
		
		Sprite sr = Sprite.make(PubTexture2D.make(PubTextureManager.ready));
		sr.autoRelease();

		sr.setPosition(ws.width * 0.5f, ws.height * 0.5f);

		addChild(sr, 5);
		sr.setScale(0.0f);
		ScaleTo scaleTo = (ScaleTo) ScaleTo.make(0.7f, 0f, 1f).autoRelease();
		scaleTo.setCallback(new Action.Callback() {
			@Override
			public void onStart(int arg0) {

			}

			@Override
			public void onStop(int arg0) {
				Action timeAction = Action.from(arg0);
				removeChild(timeAction.getTarget(), true);
				Sprite sr = Sprite.make(PubTexture2D
						.make(PubTextureManager.go));
				sr.autoRelease();

				sr.setPosition(ws.width * 0.5f, ws.height * 0.5f);

				addChild(sr, 5);
				sr.setScale(0.0f);
				ScaleTo stoc = (ScaleTo) ScaleTo.make(0.5f, 0f, 1f)
						.autoRelease();
				stoc.setCallback(new Action.Callback() {
					@Override
					public void onStart(int arg0) {

					}

					@Override
					public void onStop(int arg0) {
						Action timeAction = Action.from(arg0);
						removeChild(timeAction.getTarget(), true);
						if (game.isTimeMode) {
							startTime(true);
						}
						PubSoundPool.play(game.act, R.raw.candy_crush_loop5);
						setTouchEnabled(true);
					}

					@Override
					public void onUpdate(int arg0, float arg1) {

					}
				});
				sr.runAction(stoc);
			}

			@Override
			public void onUpdate(int arg0, float arg1) {

			}
		});
		sr.runAction(scaleTo);
		PubSoundPool.playAction(PubSoundPool.sound_ready);
	}

	/**
	 * Refreshes the target, stage and step labels one second after scoring.
	 */
	public void ts_showScoreAdded(float t) {
		resetNumberShow();
	}

	public void playDown(float t) {
		PubSoundPool.playAction(PubSoundPool.sound_movedown);
	}

	/**
	 * Refills every empty cell (screen value 0) with a random piece and writes it back into
	 * game.screen. Each new tile starts above the top row, stacked by its order within its column:
	 * with box 60 and the top row at y 500, the first refill in a column starts at 560 and the
	 * second at 620. Each tile falls in 0.25 s, and the landing sound is queued after 0.15 s.
	 */
	public void added() {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i = 0; i < game.colcount; i++) {
			map.put(i, 0);
		}
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {
				if (game.screen[i][j] == 0) {
					arrays[i][j].randomBorthPic();
					arrays[i][j].setSelect(false);
					game.screen[i][j] = arrays[i][j].getPiece();
					map.put(j, map.get(j) + 1);
					float x1 = arrays[i][j].getPositionX();
					float y1 = arrays[i][j].getPositionY();
					float y2 = arrays[game.rowcount - 1][0]
							.getAbsolutePosition().y
							+ map.get(j) * (game.boxlength);
					arrays[i][j].setPosition(x1, y2);
					MoveTo mvto = (MoveTo) MoveTo.make(0.25f, x1, y2, x1, y1)
							.autoRelease();
					arrays[i][j].runAction(mvto);
				}
			}
		}
		TargetSelector ts = new TargetSelector(this, "playDown(float)",
				new Object[] { 0 });
		scheduleOnce(ts, 0.15f);

	}

	/**
	 * Alternative refill: each new tile drops from (rowcount − falls into its column) boxes above
	 * its cell, at least one box.
	 */
	public void added0() {
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {
				if (game.screen[i][j] == 0) {
					arrays[i][j].randomBorthPic();
					arrays[i][j].setSelect(false);
					game.screen[i][j] = arrays[i][j].getPiece();
					int count = 0;
					Iterator<int[]> it = game.downs.iterator();
					while (it.hasNext()) {
						if (j == it.next()[3]) {
							count++;
						}
					}
					int rows = game.rowcount - count;
					float x1 = arrays[i][j].getPositionX();
					float y1 = arrays[i][j].getPositionY();
					float size = game.boxlength;
					if (rows == 0) {
						rows = 1;
					}
					MoveTo mvto = (MoveTo) MoveTo.make(0.3f, x1, rows * size + y1, x1, y1)
							.autoRelease();
					MoveTo to = (MoveTo) MoveTo.make(0.5f, x1, y1, x1, y1)
							.autoRelease();
					arrays[i][j].runAction(mvto);
				}
			}
		}
		TargetSelector ts = new TargetSelector(this, "playDown(float)",
				new Object[] { 0 });
		scheduleOnce(ts, 0.15f);
	}


	/**
	 * Counts the score label up in ten steps, 0.1 s apart, each adding animCountScore / 10 with
	 * integer division; 125 gives ten steps of 12, so the label moves by 120. The worker thread
	 * only schedules the steps, which the engine then runs.
	 */
	public void ts_showScore(float t) {

		Thread t2 = new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 10; i++) {
	
					TargetSelector ts = new TargetSelector(GameView.this,
							"resetScore(float,int)", new Object[] { 0.0f,
									(game.animCountScore / 10) });
					scheduleOnce(ts, 1.0f * i / 10);
				}
			}
		};
		t2.start();

	}
	/**
	 * Adds one step to the displayed score and redraws it; the label shows animScore, not
	 * currentScore.
	 */
	public void resetScore(float t, int p1) {
		game.animScore = game.animScore + p1;
		currentScoreLabel
				.setText(String.format("%d", game.animScore));
	}	

	List<String> ptSelect = new ArrayList<String>();
	/**
	 * Connecting-line sprites, removed by printLine.
	 */
	List<Sprite> spXianArray = new ArrayList<Sprite>();
	/**
	 * Each 0.1 s tick adds 100 ms while the board is active. The bar shows 100 − currTime / (times
	 * × 10) percent; with times 60 and 15000 ms elapsed that is 75%. The tension sound plays on
	 * every tick of the last 5 seconds. When time runs out gameEnd locks the board, so later ticks
	 * do nothing.
	 */
	public void updateTime(float interval) {
		if (game.isTimeMode && !disabledTouch) {
			currTime += 100;
			if (currTime < game.times * 1000) {

				float tsize = currTime / (game.times * 10);
				float nsize = 100 - tsize;

				tProgress.setPercentage(nsize);
				// 最后 5 秒播放紧张音效
				if (currTime >= ((game.times - 5) * 1000)) {
					PubSoundPool.playAction(PubSoundPool.sound_time_tension);
				}
			} else {
				gameEnd();
			    Log.d("test", "test revive 2");
			}

		}
	}

	/**
	 * Plays a star burst on each tile of the middle row.
	 */
	public void show(float f) {
		WYRect r;
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {
				r = arrays[i][j].getBoundingBoxRelativeToParent();
				if (i == game.rowcount / 2) {
					AddSpriteXing(r.midX(), r.midY());
				}
			}
		}
	}

	/**
	 * Awards bonus time, then flies a "+10s" sprite to the bar's current end at percentage × width
	 * / 100 + 5 units; with 75% of a 327-unit bar that is about 250 units. A sparkle plays when it
	 * arrives, and the sprite is removed by tag after 1.2 s.
	 */
	private void AddSpriteTimer(float x, float y) {
		awardTime();
		Sprite tmp;
		tmp = Sprite.make(PubTexture2D.make(PubTextureManager.effects_add10s));
		tmp.autoRelease();
		tmp.setPosition(x, y);
		MoveTo mvto = (MoveTo) MoveTo
				.make(1.0f, x, y,
						tProgress.getPercentage()
								* (rProgress.size.width / 100) + 10 * fw / 2,
						rProgress.midY()).autoRelease();
		mvto.setCallback(new Action.Callback() {
			@Override
			public void onStart(int arg0) {

			}

			@Override
			public void onStop(int arg0) {
				QuadParticleSystem qps = ParticleLoader.load(Assets.getRaw("award3_follow"));
				qps.setTexture(PubTexture2D.make(PubTextureManager.particle_blik));
				qps.setPosition(tProgress.getPercentage()
						* (rProgress.size.width / 100) + 10 * fw / 2,
						rProgress.midY());
				qps.setAutoRemoveOnFinish(true);
				qps.autoRelease(true);
				addChild(qps, 5);
			}

			@Override
			public void onUpdate(int arg0, float arg1) {

			}
		});
		tmp.runAction(mvto);
		int tag=get_tag();
		addChild(tmp, 30, tag);
		removeByTime(1.2f, tag);
	}

	private void AddSpriteXing(float x, float y) {
		playAnimforRectStar(x, y);
	}

	private void failureAnimforRectStar(float x, float y) {

	}

	/**
	 * Each entry of game.downs is read as {source row, source col, target row, target col}. The
	 * target is keyed by a "row_col" string, because int[] keys compare by identity. Every tile is
	 * rebound to game.screen, then each tile that received a fallen piece animates over 0.25 s
	 * from its source cell to its own cell. Refill, reset of the selection count and unlock after
	 * 0.3 s follow.
	 */
	public void updateData(float t) {
		Map<String, Integer> data = new HashMap<String, Integer>();
		Map<String, int[]> pos = new HashMap<String, int[]>();
		Iterator<int[]> update = game.downs.iterator();
		while (update.hasNext()) {
			int[] ys = update.next();
			// Number of rows fallen: a piece moving from row 5 to row 2 gives 3.
			int size = ys[0] - ys[2];
			String key = ys[2] + "_" + ys[3];
			int[] p = { ys[0], ys[1] };
			pos.put(key, p);
			data.put(ys[2] + "_" + ys[3], size);
		}
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {
				arrays[i][j].setPiece(game.screen[i][j]);
				arrays[i][j].setSelect(false);
				arrays[i][j].resetIndex();
				String key = (i + "_" + j);
				if (data.containsKey(key)) {
					int size = data.get(key);
					int[] p = pos.get(key);
					float x1 = arrays[i][j].getPositionX();
					float y1 = arrays[i][j].getPositionY();
					float y2 = y1 + size * (game.boxlength);
					WYPoint bpoint = arrays[p[0]][p[1]].getAbsolutePosition();
					WYPoint apoint = arrays[i][j].getAbsolutePosition();
					arrays[i][j].setPosition(x1, y2);
					MoveTo mvto = (MoveTo) MoveTo.make(0.25f, bpoint.x,
							bpoint.y, apoint.x, apoint.y).autoRelease();
					arrays[i][j].runAction(mvto);
				}
			}
		}
		added();
		GameManager.selectCount = 0;
		TargetSelector ts = new TargetSelector(this, "openTouch(float)",
				new Object[] { 0 });
		scheduleOnce(ts, 0.3f);
	}

	/**
	 * Alternative fall animation over 0.3 s that reads the same downs entries directly, and
	 * unlocks after 0.4 s.
	 */
	public void updateData1(float t) {
		for (int i = 0; i < game.rowcount; i++) {

			for (int j = 0; j < game.colcount; j++) {
				arrays[i][j].setPiece(game.screen[i][j]);
				arrays[i][j].setSelect(false);
				arrays[i][j].resetIndex();
			}
		}
		for (int i = 0; i < game.downs.size(); i++) {
			int[] ys = game.downs.get(i);
			WYPoint bpoint = arrays[ys[0]][ys[1]].getAbsolutePosition();
			WYPoint apoint = arrays[ys[2]][ys[3]].getAbsolutePosition();
			float x = apoint.x;
			float y = apoint.y;
			MoveTo mvto = (MoveTo) MoveTo.make(0.3f, bpoint.x, bpoint.y, x, y)
					.autoRelease();
			arrays[ys[2]][ys[3]].setPosition(x, y);
			arrays[ys[2]][ys[3]].runAction(mvto);
		}
		added();
		GameManager.selectCount = 0;
		TargetSelector ts = new TargetSelector(this, "openTouch(float)",
				new Object[] { 0 });
		scheduleOnce(ts, 0.4f);
	}

	/**
	 * Resolves the chain on finger-up. It needs at least two selected live tiles with at most one
	 * magic tile among them; a single tile or two magic tiles only deselect. A valid chain is
	 * expanded by power-ups, scored, emptied in game.screen, counted as a move and handed to the
	 * fall computation, with updateData animating half a second later.
	 */
	public void clear() {
		showFree();

		printLine();

		int ck = 0;
		int ckSame = 0;
		int[][] selected = new int[game.rowcount][game.colcount];
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {

				Sprit sp = arrays[i][j];
				if (sp.isSelect() && !sp.isDie()) {
					ck++;
					if(sp.isMagic()){
						ckSame++;
					}
					selected[i][j] = state_die;
				}
			}
		}
		if (ck >= 2 && ckSame <=1) {
			lastSprit = null;
			closeTouch(0);
			Set<Sprit> selects = new HashSet<Sprit>();
			Set<Sprit> timers = new HashSet<Sprit>();
			// The matrix is rebuilt here, so cks includes cells added by row, column and colour
			// power-ups, not just the dragged ones.
			selected = getClearSelect(selects, timers);
			int cks = 0;
			for (int i = 0; i < game.rowcount; i++) {
				for (int j = 0; j < game.colcount; j++) {
					if (selected[i][j] == state_die) {
						cks++;
					}
				}
			}
			showEffect(cks);

			showFree();
			Iterator<Sprit> it = selects.iterator();
			game.animCountScore = 0;
			while (it.hasNext()) {
				Sprit sp = it.next();
				showAddScore(sp, sp.getDj(),cks);
				WYRect rect=sp.getBoundingBoxRelativeToParent();
				float p_pic_x = rect.midX();
				float p_pic_y = rect.midY();
				switch (sp.getDj().getIndex()) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
					break;
				case 4:
					sp.setPiece(sp.getPicBaseId());
					sp.setSelect(false);
					AddSpriteBingBaoPo(sp, p_pic_x, p_pic_y);
					continue;
				case 7:
					AddSpriteTimer(p_pic_x, p_pic_y);
					break;
				default:
					continue;
				}
				sp.setPiece(0);
				sp.setSelect(false);
				AddSpriteXing(p_pic_x, p_pic_y);
				
			}
			showFree();
			ts_showScore(0);
			// Removed cells become 0 for the refill; hit ice cells get their base picture back.
			for (int i = 0; i < game.rowcount; i++) {
				for (int j = 0; j < game.colcount; j++) {
					if (selected[i][j] == state_die) {
						game.screen[i][j] = 0;
					} else if (selected[i][j] == state_un_ice) {
						game.screen[i][j] = arrays[i][j].getPicBaseId();
					}
				}
			}
			showMinusStep();
			showFree();
			// Must follow the screen update so the falls are computed from the emptied cells.
			game.calculateClearDown();
			TargetSelector ts = new TargetSelector(this, "updateData(float)",
					new Object[] { 0 });
			scheduleOnce(ts, 0.5f);
			// Shows the five-moves-left banner on the move that leaves exactly five, as in
			// useMagic.
			if (!game.isTimeMode && game.targetStep - game.currentStep == 5) {
				if (!game.isLevelNext()) {
					TargetSelector ts2 = new TargetSelector(this,"showStepsPanel(float)", new Object[] { 0.0f });
					scheduleOnce(ts2, 0.5f);
				}
			}
		} else {
			// Failed chain: tiles are deselected, every tile's index is reset, and the shared
			// selection count goes back to zero.
			for (int i = 0; i < game.rowcount; i++) {

				for (int j = 0; j < game.colcount; j++) {
					if (selected[i][j] == state_die) {
						arrays[i][j].setSelect(false);
					}
					arrays[i][j].resetIndex();
				}
			}
			GameManager.selectCount = 0;
		}
	}

	/**
	 * Collects the selected tiles and records in cs the base picture of a non-magic one (the last
	 * found). It then applies each tile's power: 2 clears its row, 3 its column, 5 both, 6 every
	 * non-magic tile of colour cs, 4 marks the tile as hit ice, and 7 is recorded as a timer tile.
	 * Ice tiles caught by a row or column become hit ice instead of removed.
	 */
	int[][] getClearSelect(Set<Sprit> selects, Set<Sprit> timeSprites) {
		int[][] selected = new int[game.rowcount][game.colcount];
		boolean isIce = false;
		int cs=0;
		for (int i = 0; i < game.rowcount; i++) {
			for (int j = 0; j < game.colcount; j++) {
				Sprit sp = arrays[i][j];
				if (sp.isSelect() && !sp.isDie() && !selects.contains(sp)) {
					selects.add(sp);
					if (!sp.isMagic()) {
						cs=sp.getPicBaseId();
					}
				}
			}
		}
		// Iterates a copy so that adding to selects is allowed, and tiles pulled in by a power-up
		// do not fire their own powers.
		Set<Sprit> sessTemp = new HashSet<Sprit>(selects);
		Iterator<Sprit> stemp = sessTemp.iterator();
		while (stemp.hasNext()) {
			Sprit sp = stemp.next();
			int tmpCol = sp.getCol();
			int tmpRow = sp.getRow();

			switch (sp.getDj().getIndex()) {
			case 1:
				break;
			case 2:
				PubSoundPool.playAction(PubSoundPool.sound_land2);
				for (int k = 0; k < game.colcount; k++) {
					if (arrays[tmpRow][k].getDj().getIndex() == 4) {
						selected[tmpRow][k] = state_un_ice;
					} else {
						selected[tmpRow][k] = state_die;
					}
					selects.add(arrays[tmpRow][k]);
				}
				addHeng(sp.getPositionY());
				continue;
			case 3:
				PubSoundPool.playAction(PubSoundPool.sound_land3);
				for (int k = 0; k < game.rowcount; k++) {
					if (arrays[k][tmpCol].getDj().getIndex() == 4) {
						selected[k][tmpCol] = state_un_ice;
					} else {
						selected[k][tmpCol] = state_die;
					}
					selects.add(arrays[k][tmpCol]);
				}
				addSu(sp.getPositionX());
				continue;
			case 4:
				isIce = true;
				PubSoundPool.playAction(PubSoundPool.sound_clear);
				selected[tmpRow][tmpCol] = state_un_ice;
				continue;
			case 5:
				PubSoundPool.playAction(PubSoundPool.sound_land4);
				for (int k = 0; k < game.colcount; k++) {
					if (arrays[tmpRow][k].getDj().getIndex() == 4) {
						selected[tmpRow][k] = state_un_ice;
					} else {
						selected[tmpRow][k] = state_die;
					}
					selects.add(arrays[tmpRow][k]);
				}
				for (int k = 0; k < game.rowcount; k++) {
					if (arrays[k][tmpCol].getDj().getIndex() == 4) {
						selected[k][tmpCol] = state_un_ice;
					} else {
						selected[k][tmpCol] = state_die;
					}
					selects.add(arrays[k][tmpCol]);
				}
				addShi(sp.getPositionX(), sp.getPositionY());
				continue;
			case 6:
				PubSoundPool.playAction(PubSoundPool.sound_clear_same);
				for (int k = 0; k < game.rowcount; k++) {
					for (int j = 0; j < game.colcount; j++) {
						if (cs == arrays[k][j].getPicBaseId()&& !arrays[k][j].isMagic()) {
							if (arrays[k][j].getDj().getIndex() == 4) {
								selected[k][j] = state_un_ice;
							} else {
								selected[k][j] = state_die;
							}
							selects.add(arrays[k][j]);
						}

					}
				}
				selected[tmpRow][tmpCol] = state_die;
				continue;
			case 7:
				PubSoundPool.playAction(PubSoundPool.sound_addtime);
				timeSprites.add(arrays[tmpRow][tmpCol]);
				break;
			default:
				continue;
			}
			selected[tmpRow][tmpCol] = state_die;
		}
		// The plain clear sound plays only when nothing was pulled in or ice was hit.
		if (selects.size() == sessTemp.size() || isIce) {
			PubSoundPool.playAction(PubSoundPool.sound_land1);
		}
		return selected;
	}

	/**
	 * Marks one cell by the enum's ordinal: ordinal 4 as hit ice, anything else as removed;
	 * selects is not changed.
	 */
	void checkClear(Set<Sprit> selects, int[][] selected, GameManager.Daoju d, int i, int j) {
		switch (d.ordinal()) {
		case 4:
			selected[i][j] = state_un_ice;
			break;
		default:
			selected[i][j] = state_die;
			break;
		}
	}

	/**
	 * Gives back ten seconds when between 10 and 60 seconds have elapsed (25000 ms becomes 15000);
	 * otherwise the clock resets to zero, so 8000 ms or 70000 ms both become 0.
	 */
	private void awardTime() {
		if(currTime<=60000 && currTime>10000){
			currTime = currTime - 10000;
		}else{
			currTime =0;
		}
	}

	/**
	 * Leaves for the stage screen; index 2 keeps the life and 3 spends one, as lifeReduction
	 * decides.
	 */
	public void toHome(float time, int index) {
		lifeReduction(index);
		exit();
		PubSoundPool.playAction(PubSoundPool.sound_button_click);
	}

	/**
	 * Restarts the level when a life is left, spending it for index 3, and rebuilds the round with
	 * resetData. With no lives it shows a toast and leaves, on the UI thread.
	 */
	public void toReplay(float time,int index) {
		PubSoundPool.playAction(PubSoundPool.sound_button_click);
		if (mShared.getLifeTotal() > 0) {
			lifeReduction(index);
			disabledTouch = false;
			if (isPause) {
				resume();
			}
			currentScoreLabel.setText(String.format("%d", 0));
			resetData();
			cancelTime(true);
			startTime(true);
			sTranslucent.setVisible(false);
			removeChild(sWin, true);
			gameOver = false;
			if (null != sGetReviveStep) {
				sGetReviveStep.setVisible(false);
			}
		} else {
			game.act.runOnUiThread(new Runnable() {
				public void run() {
					showToast(game.act, R.string.str_no_life);
					exit();
				}
			});

		}
	}

	/**
	 * Stops the timer and switches back to the stage screen.
	 */
	public void exit() {
		cancelTime(true);
		toLayer(0, PubLoadLayer.game_to_stage);
	}
	
	/**
	 * Banner tier by chain size: 15 or more plays banner 3, 10–14 banner 2, 6–9 banner 1, and 5 or
	 * fewer none.
	 */
	private void showEffect(int cks){
		if (cks >= 15) {
			playEffect(3, 3);
		} else if (cks >= 10) {
			playEffect(2, 3);
		} else if (cks > 5) {
			playEffect(1, 3);
		}
	}

	/**
	 * Flags the GameManager to continue to the next level, then leaves to the stage screen.
	 */
	public void toNext(float delay) {
		PubSoundPool.playAction(PubSoundPool.sound_button_click);
		game.isNext = true;
		exit();

	}

	public void toShare(float delay) {
		PubSoundPool.playAction(PubSoundPool.sound_button_click);
	}

	@Override
	public void act_pause() {
	}

	@Override
	public void act_resume() {
	}

	/**
	 * Schedules the tick timer, but only in timed mode and only when ended is true.
	 */
	public void startTime(boolean ended){
		
		if (game.isTimeMode&&ended) {
			MyLog.d("", ">>>>>>>>>>>>>>>>>>time  starttime");
			Scheduler.getInstance().schedule(mTimer);
		}
	}

	/**
	 * Unschedules the tick timer under the same two conditions as startTime.
	 */
	public void cancelTime(boolean ended) {
		if (game.isTimeMode&&ended) {
			MyLog.d("", ">>>>>>>>>>>>>>>>>>time  canceltime");
			Scheduler.getInstance().unschedule(mTimer);
		}

	}
	
	Timer mTimer;
	/**
	 * No-op callbacks attached to the cached animations.
	 */
	Animation.IAnimationCallback  aCallback = new Animation.IAnimationCallback() {
		@Override
		public void onAnimationEnded(int animationTag) {
		}
		
		@Override
		public void onAnimationFrameChanged(int animationTag, int frameIndex) {
		}
	};

	/**
	 * Applies a granted action code: 004 gives back five moves, 002 and 003 add six magic or lives
	 * and take 20 or 10 gems, 005 and 006 revive, and 009–013 add 5, 10, 50, 100 or 200 gems. Any
	 * code, including an unmatched one, then unlocks the board, hides the overlay and redraws the
	 * counters.
	 */
	public void successAdd(String acode) {
		if(acode.equals("004")){
			removeChild(sWin, true);
			aStep.setText(String.format("%d", 5));
			game.currentStep = game.currentStep - 5;
			showToast(game.act, R.string.str_buy_step_yes, 5);
		} else if(acode.equals("002")){
			sMagicDialog.setVisible(false);
			isPause = false;
			sState.setTexture(PubTexture2D.make(PubTextureManager.btn_pause));
			mShared.setMagicTotal(6);
			mShared.setGemTotal(-20);
			showToast(game.act, R.string.str_buy_magic_yes,
					6);
		} else if(acode.equals("003")){
			sLifeDialog.setVisible(false);
			isPause = false;
			sState.setTexture(PubTexture2D.make(PubTextureManager.btn_pause));
			mShared.setLifeTotal(6);
			mShared.setGemTotal(-10);
			showToast(game.act, R.string.str_buy_life_yes,
					6);

		} else if(acode.equals("005")){
			sGetReviveStep.setVisible(false);
			isPause = false;
			sState.setTexture(PubTexture2D.make(PubTextureManager.btn_pause));
			showToast(game.act, R.string.str_buy_revivestep_yes, 0);
			cancelTime(true);
			startTime(true);
			if (game.isTimeMode) {
				currTime = 0;
				tProgress.setPercentage(100);
				resetNumberShow();
			} else {
				game.currentStep = 0;
				game.targetStep = 20;
				resetNumberShow();
			}
			gameOver = false;
			disabledTouch = false;
			sTranslucent.setVisible(false);
		} else if(acode.equals("006")){
			sGetReviveStep.setVisible(false);
			isPause = false;
			sState.setTexture(PubTexture2D.make(PubTextureManager.btn_pause));
			showToast(game.act, R.string.str_buy_revivestep_yes, 0);
			cancelTime(true);
			startTime(true);
			if (game.isTimeMode) {
				currTime = 0;
				tProgress.setPercentage(100);
				resetNumberShow();
			} else {
				game.currentStep = 0;
				game.targetStep = 20;
				resetNumberShow();
			}
			gameOver = false;
		} else if(acode.equals("009")){
			mShared.setGemTotal(5);
			showToast(game.act, R.string.str_buy_gem_yes,
					5);
		} else if(acode.equals("010")){
			mShared.setGemTotal(10);
			showToast(game.act, R.string.str_buy_gem_yes,
					10);
		} else if(acode.equals("011")){
			mShared.setGemTotal(50);
			showToast(game.act, R.string.str_buy_gem_yes,
					50);
		} else if(acode.equals("012")){
			mShared.setGemTotal(100);
			showToast(game.act, R.string.str_buy_gem_yes,
					100);
		} else if(acode.equals("013")){
			mShared.setGemTotal(200);
			showToast(game.act, R.string.str_buy_gem_yes,
					200);
		}
		disabledTouch = false;
		sTranslucent.setVisible(false);
		refreshNumber();
	}

	/**
	 * Stores the grade only if it beats the saved one and adds the difference to the total and to
	 * the bucket of the level's mode: stages 1–30 mode one, 31–70 mode two, above 70 mode three.
	 * Going from 1 to 3 stars on stage 45 adds 2 to the total and to mode two.
	 */
	public void saveData(){
		int currGrade = mShared.getLevelStar(game.stage);
		int newGrade = game.getGrade();
		int totalSize_one = 30;
		int totalSize_two = totalSize_one + 40;
		if (newGrade > currGrade) {
			mShared.setLevelStar(game.stage, newGrade);
			mShared.setStarTotal(newGrade - currGrade);	
			if(game.stage<=totalSize_one){
				mShared.setMode_One_Star(newGrade - currGrade);
			}else  if(game.stage>totalSize_one && game.stage<=totalSize_two){
				mShared.setMode_Two_Star(newGrade - currGrade);
			}else{
				mShared.setMode_Three_Star(newGrade - currGrade);
			}
		}
		
		// Passing stage 30 unlocks mode two and passing stage 70 unlocks mode three, whether or
		// not the grade improved.
		if(game.stage == totalSize_one && !mShared.getMode_Two()){
			mShared.setMode_Two();
		}else if(game.stage == totalSize_two && !mShared.getMode_Three()){
			mShared.setMode_Three();
		}
	}

   /**
    * Product ids for the paid gem packs; shopItem copies the chosen one into ITEM_SKU.
    */
   static final String ITEM_SKU_1 = "com.xcq.magiccandy.item001";
   static final String ITEM_SKU_2 = "com.xcq.magiccandy.item002";
   static final String ITEM_SKU_3 = "com.xcq.magiccandy.item003";
   static final String ITEM_SKU_4 = "com.xcq.magiccandy.item004";
   static String ITEM_SKU = ITEM_SKU_1;

    static final int RC_REQUEST = 10001;

	/**
	 * Logs the request and applies the code at once through successAdd.
	 */
	void spend(String acode, int price, String msg) {
		MyLog.d("", ">>>>>>>>>actionCode:" + acode + "   msg:" + msg);
		successAdd(acode);
	}

	/**
	 * Called after a video or purchase completes: maps paymentIndex to an action code (2 to 005, 6
	 * to 009, 41–44 to 010–013) and applies it on activity2. An unmatched index leaves act_code
	 * empty, so only successAdd's common tail runs.
	 */
	public static void resultSuccess(){
		String act_code="";
		if(paymentIndex==2){
			act_code="005";
		}else if(paymentIndex==6){
			act_code="009";
		}else if(paymentIndex==41){
			act_code="010";
		}else if(paymentIndex==42){
			act_code="011";
		}else if(paymentIndex==43){
			act_code="012";
		}else if(paymentIndex==44){
			act_code="013";
		}
		activity2.successAdd(act_code);
		
	}

	
}
