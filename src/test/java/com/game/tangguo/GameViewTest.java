/*
 * Plays levels end to end from the main menu, using GameTestSupport's engine clock, touches and
 * keys. Each test fixes the board through set, which writes GameManager.screen and the matching
 * Sprit together. Drags then go to cell centres worked out by x and y inside rGameRect. Where the
 * end state can be observed, waits use runUntil and settle on the game's own flags. Preferences
 * for the unlocked level, gems, magic and lives are written before the flows that read them.
 */
package com.game.tangguo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.utils.PrefUtil;
import com.xcq.magiccandy.free.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Playing a level from the program's start, driven through the engine's view. */
public class GameViewTest extends GameTestSupport {
	GameView view;
	GameManager game;

	/** From the main menu through level select and the level's goal into the game. */
	void play(int level) {
		GameMain main = mainMenu();
		// setGameLoad makes ts_play go straight to the game instead of through help, and
		// setSouLevel unlocks the tile that is about to be tapped.
		shared().setGameLoad();
		shared().setSouLevel(level);
		tapRect(main.rPlay);
		playFrom(level);
	}

	void playFrom(int level) {
		tapRect(runUntilLayer(GameStage.class).rLevels[level - 1]);
		tapButton("dialog_play");
		view = runUntilLayer(GameView.class);
		game = act.gm;
		// Drags are sent only once the view takes touches again.
		runUntil("touch on", () -> view.isTouchEnabled());
	}

	/** Plain candies, no two touching ones of one colour; (0,0) is colour 1, (0,1) colour 2. */
	void plain() {
		// Neighbours differ by 1 across, by 2 up and by 1 or 3 diagonally (mod 5), so no two
		// touching cells share a colour; (1,0) is colour 3.
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				set(r, c, (c + 2 * r) % 5 + 1);
	}

	void set(int r, int c, int piece) {
		game.screen[r][c] = piece;
		// The model and the sprite are set together, so the board and what it shows agree.
		view.arrays[r][c].setPiece(piece);
	}

	float x(int c) {
		// This is the centre of column c: with a boxlength of 60, column 2 sits at 150.
		return c * game.boxlength + game.boxlength / 2;
	}

	float y(int r) {
		// Rows count up from the bottom of rGameRect, just as row 0 of screen is the bottom row.
		return view.rGameRect.minY() + r * game.boxlength + game.boxlength / 2;
	}

	/** Drags through the cells row, col, row, col... and releases. */
	void drag(int... cells) {
		// Cells come in row, col pairs: down on the first, a move on each following cell, and up
		// on the last.
		touch(MotionEvent.ACTION_DOWN, x(cells[1]), y(cells[0]));
		for (int i = 2; i < cells.length; i += 2)
			touch(MotionEvent.ACTION_MOVE, x(cells[i + 1]), y(cells[i]));
		touch(MotionEvent.ACTION_UP, x(cells[cells.length - 1]), y(cells[cells.length - 2]));
	}

	/** Empty cells in each column. */
	int[] zeros() {
		int[] z = new int[8];
		for (int[] row : game.screen)
			for (int c = 0; c < 8; c++)
				if (row[c] == 0)
					z[c]++;
		return z;
	}

	void settle() {
		runUntil("touch back", () -> !view.disabledTouch);
	}

	boolean shown(Sprite s) {
		return s != null && s.getParent() != null && s.isVisible();
	}

	void lastStep() {
		// This leaves currentStep one short of targetStep, so the next clearing drag is the
		// level's last step.
		game.currentStep = game.targetStep - 1;
	}

	/** The last step clears two candies: -10 each, short of the target. */
	void lose() {
		lastStep();
		plain();
		set(0, 1, 1);
		drag(0, 0, 0, 1);
		assertTrue(shown(view.sGetReviveStep));
	}

	/** The last step links a colour bomb to colour 1, with 16+ of it on the board. */
	void winBig() {
		plain();
		for (int c = 0; c < 8; c++) {
			set(0, c, 1);
			set(1, c, 1);
		}
		set(2, 0, 50);
		lastStep();
		drag(1, 0, 2, 0);
		run(4000);
	}

	void declineRevive() {
		tapNode(findButton(view.sGetReviveStep, "dialog_close"));
		run(1200);
	}

	/** A pass dialog star is grey (99) until earned, then white. */
	static int red(Sprite star) {
		return star.getColor().r;
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void linkClearFallAndRefill() {
		play(1);
		assertEquals("0", view.currentScoreLabel.getText());
		assertEquals("20", view.aStep.getText());
		plain();
		drag(0, 0, 0, 1);
		// An all-zero count means no cell was cleared.
		assertArrayEquals("colours 1 and 2 do not link", new int[8], zeros());
		assertEquals(0, game.currentStep);
		assertFalse(view.arrays[0][0].isSelect());

		set(0, 1, 1);
		set(1, 2, 1);
		// (0,0), (0,1) and (1,2) are all colour 1, and the last link is diagonal; clearing them
		// leaves one hole in each of columns 0 to 2, and (1,0), colour 3, falls to (0,0).
		drag(0, 0, 0, 1, 1, 2);
		assertArrayEquals(new int[] { 1, 1, 1, 0, 0, 0, 0, 0 }, zeros());
		assertEquals("the candy above fell", 3, game.screen[0][0]);
		settle();
		assertArrayEquals("refilled", new int[8], zeros());
		plain();
		set(0, 1, 1);
		set(1, 0, 1);
		drag(0, 0, 0, 1, 1, 0);
		// Three candies at 20 each make 60.
		runUntil("score counted up", () -> view.currentScoreLabel.getText().equals("60"));
		int[] frames = { 0 };
		// Each pass of runUntil advances the engine by 20 ms, so 50 passes give about a second.
		runUntil("a second more", () -> ++frames[0] > 50);
		assertEquals("a move as soon as the board is back", "60", view.currentScoreLabel.getText());
		// The two clearing drags took one step each, 20 - 2 = 18; the unlinked drag took none.
		assertEquals("18", view.aStep.getText());
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++) {
				Sprit s = view.arrays[r][c];
				assertEquals(game.screen[r][c], s.getPiece());
				assertEquals(y(r), s.getPositionY(), 0.01f);
			}
	}

	@Test
	public void specialCandiesReach() {
		play(1);
		// row (+ an ice candy in it thaws), column, cross, ice, colour bomb: (2,3) and (2,4) linked
		int[][] cases = { { 12, 2 }, { 22, 2 }, { 42, 2 }, { 32, 2 } };
		// Row: all of row 2 except the ice at (2,6). Column: all of column 3 plus (2,4). Cross:
		// both. Ice: only (2,4), while (2,3) thaws.
		int[][] reach = { { 1, 1, 1, 1, 1, 1, 0, 1 }, { 0, 0, 0, 8, 1, 0, 0, 0 }, { 1, 1, 1, 8, 1, 1, 0, 1 },
				{ 0, 0, 0, 0, 1, 0, 0, 0 } };
		// The ice at (2,6), 33, thaws to 3 when a row or cross reaches it and otherwise stays 33.
		int[] ice = { 3, 33, 3, 33 };
		for (int i = 0; i < cases.length; i++) {
			plain();
			set(2, 3, cases[i][0]);
			set(2, 4, cases[i][1]);
			set(2, 6, 33);
			drag(2, 3, 2, 4);
			assertArrayEquals("case " + i, reach[i], zeros());
			assertEquals("ice in reach thaws", ice[i], game.screen[2][6]);
			settle();
		}
		// After the last case, the linked ice at (2,3) is left as plain colour 2.
		assertEquals("linked ice thawed", 2, game.screen[2][3]);
		plain();
		set(2, 3, 2);
		set(2, 4, 50);
		// Colour 2 candies are counted before the bomb link, so the number cleared can be checked
		// against it.
		int twos = 0;
		for (int[] row : game.screen)
			for (int p : row)
				twos += p == 2 ? 1 : 0;
		drag(2, 3, 2, 4);
		int cleared = 0;
		for (int[] row : game.screen)
			for (int p : row) {
				// No piece of colour 2, plain or special, is left on the board.
				assertTrue(p % 10 != 2);
				cleared += p == 0 ? 1 : 0;
			}
		assertEquals("every colour 2 candy and the bomb", twos + 1, cleared);
	}

	@Test
	public void targetStarsAndPassDialog() {
		play(1);
		plain();
		for (int c = 0; c < 8; c++)
			set(0, c, 1);
		set(1, 7, 1);
		// Nine cells: all of row 0, then up to (1,7).
		drag(0, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 1, 7);
		assertEquals("nine candies, 20 each", 180, game.currentScore);
		assertTrue("target reached opens the next level", shared().getSouLevel(2));
		run(200);
		assertTrue(view.sEffect_pass.isVisible());
		run(5000);
		assertEquals("first star of the bar", 60, view.tStarProgress.getPercentage(), 0);

		plain();
		for (int c = 0; c < 3; c++)
			set(3, c, 5);
		lastStep();
		drag(3, 0, 3, 1, 3, 2);
		run(3000);
		assertEquals("210", view.pass_score.getText());
		// 210 is one star: it reaches 180 but not 270, since 210 * 2 = 420 < 540.
		assertEquals(1, shared().getLevelStar(1));
		assertEquals(255, red(view.sStar1));
		assertEquals(99, red(view.sStar2));

		tapButton("dialog_restart");
		run(300);
		assertEquals("replay after a pass is free", 6, shared().getLifeTotal());
		assertNull(view.sWin.getParent());
		assertEquals("0", view.currentScoreLabel.getText());
		assertEquals("20", view.aStep.getText());
		winBig();
		// Three stars means winBig reached 360, twice the target.
		assertEquals(3, shared().getLevelStar(1));
		assertEquals(255, red(view.sStar3));
		tapButton("dialog_home");
		playFrom(1);
		assertEquals(6, shared().getLifeTotal());
		winBig();
		tapButton("dialog_next");
		// goalLevel 2 shows that GameStage opened the next goal through isNext.
		assertEquals("next level's goal", 2, runUntilLayer(GameStage.class).goalLevel);
	}

	@Test
	public void reviveByVideoThenFailure() {
		play(1);
		lose();
		run(1200);
		plain();
		set(0, 1, 1);
		drag(0, 0, 0, 1);
		assertEquals("no play under the offer", game.targetStep, game.currentStep);
		tapButton("purchase_confirm_ok");
		run(600);
		assertFalse(view.sGetReviveStep.isVisible());
		assertEquals(act.getString(R.string.str_buy_revivestep_yes), toast());
		// The video revive leaves 20 steps to play.
		assertEquals(20, game.targetStep - game.currentStep);
		runUntil("20 steps shown", () -> view.aStep.getText().equals("20"));

		lose();
		declineRevive();
		assertTrue(shown(view.sWin));
		assertEquals(String.valueOf(game.currentScore), view.failure_score.getText());
		tapButton("gamecontinue_btn");
		// Continuing after a failure takes one life, 6 to 5, and restarts the steps.
		assertEquals(5, shared().getLifeTotal());
		assertEquals(0, game.currentStep);
		key(KeyEvent.KEYCODE_BACK);
		run(1200);
		assertTrue("the back key pauses the replayed game", view.isPause && shown(view.sWin));
		tapButton("dialog_continue");

		lose();
		declineRevive();
		tapButton("gameback_btn");
		runUntilLayer(GameStage.class);
		// Going home after a failure also takes a life, 5 to 4.
		assertEquals(4, shared().getLifeTotal());
		// This takes away the remaining 4 lives, so the next continue finds none.
		shared().setLifeTotal(-4);
		playFrom(1);
		lose();
		declineRevive();
		tapButton("gamecontinue_btn");
		runUntilLayer(GameStage.class);
		assertEquals(act.getString(R.string.str_no_life), toast());
		assertEquals(0, shared().getLifeTotal());
		playFrom(1);
		lose();
		declineRevive();
		tapButton("gameback_btn");
		runUntilLayer(GameStage.class);
		assertEquals("home with no life left", 0, shared().getLifeTotal());
	}

	@Test
	public void pausePanelWarningAndToggles() {
		play(1);
		tapNode(view.sState);
		run(1200);
		assertTrue(view.isPause && shown(view.sWin));
		tapNode(view.sMusic);
		tapNode(view.sVol);
		// Each toggle turns off both the stored preference and the sound pool's flag.
		assertFalse(PrefUtil.getBoolPref("music", true) || PubSoundPool._music);
		assertFalse(PrefUtil.getBoolPref("sound", true) || PubSoundPool._sound);
		assertEquals(Assets.get("button_music_close"), view.sMusic.getTexture().getPath());
		assertEquals(Assets.get("button_vol_close"), view.sVol.getTexture().getPath());
		tapButton("dialog_restart");
		run(1200);
		assertTrue(view.sWarning.isVisible());
		assertEquals(act.getString(R.string.str_game_refresh), view.acontext.getText());
		tapButton("cancel");
		assertFalse(view.sWarning.isVisible());
		tapButton("dialog_continue");
		assertFalse(view.isPause || view.sWin.isVisible() || view.disabledTouch);
		// the closed panel's music button takes no touch under another dialog
		tapNode(view.sLife_add);
		// rMusic is relative to rWin, so its on-screen centre adds rWin's corner.
		tap(view.rWin.minX() + view.rMusic.midX(), view.rWin.minY() + view.rMusic.midY());
		assertFalse(PrefUtil.getBoolPref("music", true));
		tapNode(findButton(view.sLifeDialog, "dialog_close"));

		plain();
		set(0, 1, 1);
		set(1, 2, 1);
		drag(0, 0, 0, 1, 1, 2);
		settle();
		key(KeyEvent.KEYCODE_BACK);
		run(1200);
		assertTrue(view.isPause && shown(view.sWin));
		tapButton("dialog_restart");
		run(1200);
		tapButton("ok");
		assertEquals("restart costs a life", 5, shared().getLifeTotal());
		assertEquals(0, game.currentStep);
		assertEquals(0, game.currentScore);
		assertFalse(view.isPause);

		key(KeyEvent.KEYCODE_BACK);
		run(1200);
		tapButton("dialog_home");
		run(1200);
		assertTrue(view.sWarningQuit.isVisible());
		tapButton("ok");
		runUntilLayer(GameStage.class);
		// Leaving for home from pause takes a life, 5 to 4.
		assertEquals(4, shared().getLifeTotal());
	}

	@Test
	public void magicWandLivesAndShop() {
		mainMenu();
		// 25 gems are enough for the 20-gem wand purchase below but, with 5 left, not for a life.
		shared().setGemTotal(25);
		tapRect(((GameMain) layer()).rPlay);
		shared().setGameLoad();
		playFrom(1);
		plain();
		tapNode(view.sMagicUse);
		assertTrue(view.isMagic_use);
		tap(x(0), y(0));
		int ones = 0;
		for (int[] row : game.screen)
			for (int p : row)
				ones += p == 1 ? 1 : 0;
		assertEquals("colour 1 cleared", 0, ones);
		// Colour 1 is where (c + 2r) % 5 == 0, which is 13 cells on the 8 × 8 board.
		assertEquals(13, zeros()[0] + zeros()[1] + zeros()[2] + zeros()[3] + zeros()[4] + zeros()[5]
				+ zeros()[6] + zeros()[7]);
		// Using the wand spends one magic, leaving 4.
		assertEquals(4, shared().getMagicTotal());
		assertEquals("4", view.aMagic_number.getText());
		settle();

		// This takes the last 4 wands away, so the next tap opens the buy dialog.
		shared().setMagicTotal(-4);
		tapNode(view.sMagicUse);
		assertTrue(view.sMagicDialog.isVisible());
		run(100);
		assertEquals(act.getString(R.string.str_no_magic), toast());
		tapButton("purchase_buy");
		// The purchase gives 6 wands for 20 gems: 25 - 20 = 5.
		assertEquals(6, shared().getMagicTotal());
		assertEquals(5, shared().getGemTotal());
		assertEquals("6", view.aMagic_number.getText());
		assertFalse(view.sMagicDialog.isVisible());

		tapNode(view.sLife_add);
		assertTrue(view.sLifeDialog.isVisible());
		tapButton("purchase_buy");
		assertTrue("short of gems: the shop", view.sPurchaseShopDialog.isVisible());
		assertEquals("5", view.aGem_number.getText());
		run(100);
		assertEquals(act.getString(R.string.str_buy_life_no_enough), toast());
		tapButton("btn_shop_free");
		run(600);
		// The free shop button adds 5 gems here, 5 to 10.
		assertEquals(10, shared().getGemTotal());
		assertEquals("10", view.aGem_number.getText());
		tapNode(findButton(view.sPurchaseShopDialog, "dialog_close"));
		assertFalse(view.sPurchaseShopDialog.isVisible());
		tapButton("purchase_buy");
		// The life purchase takes the 10 gems and adds 6 lives, 6 to 12.
		assertEquals(12, shared().getLifeTotal());
		assertEquals(0, shared().getGemTotal());
		assertEquals("12", view.aLife_number.getText());
		assertFalse(view.sLifeDialog.isVisible() || view.disabledTouch);
	}

	boolean showing(String texture) {
		// Only the view's direct children are checked, by texture path.
		for (Node n : view.getChildren())
			if (n instanceof Sprite && ((Sprite) n).getTexture().getPath().equals(Assets.get(texture)))
				return true;
		return false;
	}

	@Test
	public void timeLevel() {
		GameMain main = mainMenu();
		shared().setGameLoad();
		shared().setSouLevel(5);
		tapRect(main.rPlay);
		tapRect(runUntilLayer(GameStage.class).rLevels[4]);
		tapButton("dialog_play");
		view = runUntilLayer(GameView.class);
		game = act.gm;
		// The time level shows ready and then go, and keeps touch off until go is gone.
		runUntil("ready", () -> showing("ready"));
		assertFalse(view.isTouchEnabled());
		runUntil("go", () -> showing("go") && !showing("ready"));
		runUntil("touch on", () -> view.isTouchEnabled());
		assertFalse(showing("go"));
		run(15000);
		// 15 of level 5's 60 seconds leave the bar at 75%.
		assertEquals(75, view.tProgress.getPercentage(), 1);

		plain();
		set(0, 0, 61);
		set(0, 1, 1);
		float before = view.currTime;
		drag(0, 0, 0, 1);
		// 61 is a +time candy of colour 1, (7 - 1) * 10 + 1, and clearing it takes 10000 ms off
		// the elapsed currTime.
		assertEquals("+10 s", before - 10000, view.currTime, 1);
		settle();
		// About 5 s after the bonus plus 57 s more passes the 60 s limit.
		run(57000);
		assertTrue("time out", shown(view.sGetReviveStep));
		tapButton("purchase_confirm_ok");
		run(600);
		// The video revive fills the time bar again.
		assertTrue("the time again", view.tProgress.getPercentage() > 95);
		tapNode(view.sMagicUse);
		run(60000);
		declineRevive();
		assertFalse("the wand is put down with the game", view.isMagic_use);
		assertTrue(findButton(view, "gamecontinue_btn") != null);
	}
}
