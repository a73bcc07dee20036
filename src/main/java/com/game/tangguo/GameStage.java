/*
 * Builds the level-select layer from the shared GameManager's rule table, with one tile per rule
 * laid out in rows of COLUMNS. A tile shows its number and stars when MyShared reports the level
 * unlocked, and a plain tile otherwise. Touching an unlocked tile opens that level's goal dialog.
 * Play then sets the stage, starts the level's data and leaves through toLayer, while close
 * removes the dialog. goalLevel ties these together: showGoal sets it, ts_play reads it, and
 * ts_close clears it to 0. While it is nonzero, tile touches are ignored.
 */
package com.game.tangguo;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

/**
 * Level select: every level of the rule table, unlocked ones with their number and stars. Touching
 * an unlocked level shows its goal with play; the first game goes through help.
 */
public class GameStage extends PubLayer {
	static final int COLUMNS = 5;

	MyShared mShared;
	WYRect[] rLevels;
	Sprite sGoal;
	// the level whose goal is shown, 0 when none
	int goalLevel;

	public GameStage(GameManager gm) {
		super(gm);
		mShared = MyShared.getShared(Director.getInstance().getContext());
		of_create_label_sprite(WYRect.make(0, 0, ws.width, ws.height), PubTexture2D.make(PubTextureManager.stage_bg));
		of_create_label_sprite(WYRect.make(0, ws.height - 120 * fw, ws.width, 120 * fw),
				PubTexture2D.make(PubTextureManager.stage_top));
		int count = g.rules.size();
		rLevels = new WYRect[count];
		for (int i = 0; i < count; i++) {
			int level = i + 1;
			// Tile i sits in column i % COLUMNS and in row i / COLUMNS, with rows counted down
			// from the top; level 7 (i = 6) lands at x = (40 + 84) * fw and y = height - 320 * fw.
			rLevels[i] = WYRect.make((40 + (i % COLUMNS) * 84) * fw, ws.height - (220 + (i / COLUMNS) * 100) * fw,
					70 * fw, 70 * fw);
			if (mShared.getSouLevel(level)) {
				Sprite tile = of_create_label_sprite(rLevels[i], PubTexture2D.make(PubTextureManager.sprite_start1));
				of_create_label(tile, WYRect.make(0, 0, 70 * fw, 70 * fw), String.valueOf(level));
				int stars = mShared.getLevelStar(level);
				// There are three star slots under the tile, and the first `stars` of them get the
				// filled texture, so a level with 2 stars shows two filled and one empty.
				for (int k = 0; k < 3; k++) {
					of_create_label_sprite(tile, WYRect.make((5 + k * 20) * fw, -18 * fw, 20 * fw, 20 * fw),
							PubTexture2D.make(k < stars ? PubTextureManager.points_star : PubTextureManager.points_star_not));
				}
			} else {
				of_create_label_sprite(rLevels[i], PubTexture2D.make("tile_unfinished"));
			}
		}
		setTouchEnabled(true);
		setKeyEnabled(true);
		// "next" on the pass dialog comes back here to open the next level's goal
		if (g.isNext) {
			g.isNext = false;
			// The next goal opens only if a next level exists and is already unlocked; otherwise
			// the list shows with no dialog open.
			if (g.stage < count && mShared.getSouLevel(g.stage + 1)) {
				showGoal(g.stage + 1);
			}
		}
	}

	/** The goal of a level: target score, and steps or seconds, with play and close. */
	void showGoal(int level) {
		goalLevel = level;
		// Levels are 1-based, so level n reads rule n - 1.
		GameManager.Rule rule = g.rules.get(level - 1);
		sGoal = showBuyDialog();
		float w = sGoal.getWidth();
		of_create_label_sprite(sGoal, WYRect.make(w / 2 - 130 * fw, 300 * fw, 130 * fw, 40 * fw),
				PubTexture2D.make(PubTextureManager.points_level_bg));
		of_create_label(sGoal, WYRect.make(w / 2 + 10 * fw, 300 * fw, 100 * fw, 40 * fw), String.valueOf(level));
		of_create_label_sprite(sGoal, WYRect.make(w / 2 - 130 * fw, 240 * fw, 130 * fw, 40 * fw),
				PubTexture2D.make(PubTextureManager.points_target_bg));
		of_create_label(sGoal, WYRect.make(w / 2 + 10 * fw, 240 * fw, 100 * fw, 40 * fw), String.valueOf(rule.targetScore));
		boolean timeMode = rule.times > 0;
		of_create_label_sprite(sGoal, WYRect.make(w / 2 - 130 * fw, 180 * fw, 130 * fw, 40 * fw),
				PubTexture2D.make(timeMode ? PubTextureManager.time_demand_bg : PubTextureManager.steps_demand_bg));
		of_create_label(sGoal, WYRect.make(w / 2 + 10 * fw, 180 * fw, 100 * fw, 40 * fw),
				String.valueOf(timeMode ? rule.times : rule.steps));
		of_create_button(sGoal, WYRect.make(w / 2 - 115 * fw, 60 * fw, 230 * fw, 87 * fw),
				PubTexture2D.make(PubTextureManager.dialog_play), new TargetSelector(this, "ts_play(float)", new Object[] { 0.0f }));
		of_create_button(sGoal, WYRect.make(w - 70 * fw, sGoal.getHeight() - 60 * fw, 41 * fw, 40 * fw),
				PubTexture2D.make(PubTextureManager.dialog_close), new TargetSelector(this, "ts_close(float)", new Object[] { 0.0f }));
	}

	/** Plays the chosen level: through help the first time, straight into the game afterwards. */
	public void ts_play(float dt) {
		PubSoundPool.playAction(PubSoundPool.sound_button_click);
		// The stage must be set before initData, because initData takes its rule from
		// rules.get(stage - 1) and builds the board from it.
		g.stage = goalLevel;
		g.initData();
		toLayer(0, mShared.getGameLoad() ? PubLoadLayer.stage_to_game : PubLoadLayer.stage_to_help);
	}

	public void ts_close(float dt) {
		removeChild(sGoal, true);
		goalLevel = 0;
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
		// While a goal dialog is open, no tile can open a second one over it; the touch still goes
		// on to the base layer below.
		if (goalLevel == 0) {
			for (int i = 0; i < rLevels.length; i++) {
				if (rLevels[i].containsPoint(p) && mShared.getSouLevel(i + 1)) {
					PubSoundPool.playAction(PubSoundPool.sound_button_click);
					showGoal(i + 1);
					break;
				}
			}
		}
		return super.wyTouchesBegan(event);
	}

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// Back leaves for the main menu through the load layer even when a goal dialog is open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			toLayer(0, PubLoadLayer.stage_to_main);
			return true;
		}
		return super.wyKeyDown(event);
	}
}
