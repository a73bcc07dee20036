/*
 * Covers level select, reached through the menu's play rectangle. The test taps level tiles and
 * reads the goal dialog by walking its node tree. The first game goes through a three-page help
 * and sets the game-load flag. Once that flag is set, play goes straight to GameView.
 */
package com.game.tangguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Level select and the help before the first game. */
public class StageTest extends GameTestSupport {
	GameStage levels(GameMain main) {
		tapRect(main.rPlay);
		return runUntilLayer(GameStage.class);
	}

	/**
	 * Walks the tree depth first, invisible nodes included. It appends label texts and sprite
	 * texture paths in tree order and returns the same list, so a call can start from a fresh
	 * list.
	 */
	static List<String> shown(Node n, List<String> out) {
		if (n instanceof Label)
			out.add(((Label) n).getText());
		if (n instanceof Sprite)
			out.add(((Sprite) n).getTexture().getPath());
		for (Node c : n.getChildren())
			shown(c, out);
		return out;
	}

	@Test
	public void firstGameGoesThroughHelp() {
		GameStage stage = levels(mainMenu());
		// rLevels[0] is level 1. Level 2 is still locked, so its tap builds no goal dialog.
		tapRect(stage.rLevels[1]);
		assertNull("a locked level does nothing", stage.sGoal);
		tapRect(stage.rLevels[0]);
		List<String> goal = shown(stage.sGoal, new ArrayList<String>());
		// The level-1 goal shows "1", "180", "20" and the steps background.
		assertTrue(goal.contains("1") && goal.contains("180") && goal.contains("20"));
		assertTrue(goal.contains(Assets.get("steps_demand_bg")));
		tapButton("dialog_play");
		GameHelp help = runUntilLayer(GameHelp.class);
		// The help shown before the first game has three pages, and its play button shows only on
		// the last one.
		assertEquals(3, help.pageControl.getPageCount());
		swipe(true);
		assertFalse(help.playButton.isVisible());
		swipe(true);
		assertTrue(help.playButton.isVisible());
		tapButton("dialog_play");
		runUntilLayer(GameView.class);
		assertTrue(shared().getGameLoad());
		// gm.stage counts from 1.
		assertEquals(1, act.gm.stage);
	}

	@Test
	public void laterGamesGoStraightInAndBackKeyReturnsToMenu() {
		GameMain main = mainMenu();
		// With the load flag set, the help is skipped. Sou level 5 makes rLevels[4] open its goal,
		// and level 1 gets two stars.
		shared().setGameLoad();
		shared().setSouLevel(5);
		shared().setLevelStar(1, 2);
		GameStage stage = levels(main);
		// Child 2 of the stage is taken as level 1's tile, so this depends on the stage's child
		// order.
		List<String> tile = shown(stage.getChildren().get(2), new ArrayList<String>());
		// A tile shows three stars: two earned and one not.
		assertEquals(2, tile.stream().filter(t -> t.equals(Assets.get("points_star"))).count());
		assertEquals(1, tile.stream().filter(t -> t.equals(Assets.get("points_star_not"))).count());
		tapRect(stage.rLevels[4]);
		List<String> goal = shown(stage.sGoal, new ArrayList<String>());
		assertTrue(goal.contains(Assets.get("time_demand_bg")) && goal.contains("60"));
		tapButton("dialog_close");
		assertNull(stage.sGoal.getParent());
		key(KeyEvent.KEYCODE_BACK);
		main = runUntilLayer(GameMain.class);
		// The welcome dialog appears again on return to the menu, and purchase_ok dismisses it.
		run(200);
		tapButton("purchase_ok");

		stage = levels(main);
		tapRect(stage.rLevels[4]);
		tapButton("dialog_play");
		runUntilLayer(GameView.class);
		assertTrue(act.gm.isTimeMode);
		assertEquals(60, act.gm.times);
	}
}
