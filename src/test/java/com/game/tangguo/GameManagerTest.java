/*
 * Tests GameManager against the bundled rules.txt, using a Robolectric-built CandyActivity only
 * for its assets and preferences. The tests pin the level 1 and level 5 rows, the piece encoding,
 * falling, the star thresholds and unlocking.
 */
package com.game.tangguo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.tangguo.GameManager.Daoju;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/** The level rules the game rests on: levels, new pieces, falling, stars, unlocking. */
public class GameManagerTest extends GameTestSupport {
	GameManager gm;

	@Before
	public void rules() {
		act = Robolectric.buildActivity(CandyActivity.class).get();
		gm = new GameManager(act);
	}

	/** The kind of a piece as Sprit reads it. */
	static Daoju kind(int piece) {
		// This mirrors Sprit.getDj: piece 50 gives 50 / 10 + 1 = 6, which is magic, and a plain
		// colour 3 gives 0 + 1, which is normal.
		return Daoju.values()[piece / 10 + 1];
	}

	@Test
	public void levelsAreStepsOrTimeWithAFullBoard() {
		gm.stage = 1;
		gm.initData();
		// The test expects the first rule row to be a target of 180 in 20 steps, with no time
		// limit.
		assertEquals(180, gm.targetScore);
		assertEquals(20, gm.targetStep);
		assertFalse(gm.isTimeMode);
		for (int[] row : gm.screen)
			for (int p : row)
				assertTrue(p != 0 && kind(p) != Daoju.time);
		gm.stage = 5;
		gm.initData();
		assertTrue(gm.isTimeMode);
		assertEquals(60, gm.times);
		assertEquals(0, gm.currentScore);
	}

	@Test
	public void refillGivesCandiesAndSpecialsPlusTimeOnlyInTimeMode() {
		Set<Daoju> seen = new HashSet<Daoju>();
		// With 3000 draws, even a kind with a 2% chance is all but sure to appear, so exactly six
		// kinds show up: normal, heng, su, shi, ice and magic.
		for (int i = 0; i < 3000; i++) {
			int p = gm.randomPiece();
			Daoju d = kind(p);
			seen.add(d);
			if (d == Daoju.magic)
				assertEquals(50, p);
			else
				assertTrue(p % 10 >= 1 && p % 10 <= 5);
		}
		assertFalse(seen.contains(Daoju.time));
		assertEquals(6, seen.size());
		gm.isTimeMode = true;
		for (int i = 0; i < 3000; i++)
			seen.add(kind(gm.randomPiece()));
		assertTrue(seen.contains(Daoju.time));
	}

	@Test
	public void clearDownLetsPiecesFallAndRecordsEachFall() {
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				gm.screen[r][c] = 1 + (r + c) % 5;
		gm.screen[0][0] = 0;
		gm.screen[2][0] = 0;
		gm.screen[7][3] = 0;
		int[] before = new int[8];
		for (int r = 0; r < 8; r++)
			before[r] = gm.screen[r][0];
		// Column 0 has holes at rows 0 and 2, so row 1 falls to 0 and rows 3 to 7 fall to rows 1
		// to 5, which makes six falls. The hole at the top of column 3 has nothing above it to
		// fall.
		gm.calculateClearDown();
		assertArrayEquals(new int[] { before[1], before[3], before[4], before[5], before[6], before[7], 0, 0 },
				new int[] { gm.screen[0][0], gm.screen[1][0], gm.screen[2][0], gm.screen[3][0], gm.screen[4][0],
						gm.screen[5][0], gm.screen[6][0], gm.screen[7][0] });
		assertEquals("only column 0 moves; a gap on top moves nothing", 6, gm.downs.size());
		assertArrayEquals(new int[] { 1, 0, 0, 0 }, gm.downs.get(0));
		assertArrayEquals(new int[] { 7, 0, 5, 0 }, gm.downs.get(5));
		assertEquals(0, gm.screen[7][3]);
	}

	@Test
	public void starsAtTargetOneAndAHalfAndTwiceIt() {
		gm.targetScore = 180;
		// With a target of 180, 270 is the first score where score * 2 >= 540, and 360 is the
		// first at twice the target.
		int[] scores = { -20, 179, 180, 269, 270, 359, 360 };
		int[] grades = { 0, 0, 1, 1, 2, 2, 3 };
		for (int i = 0; i < scores.length; i++) {
			gm.currentScore = scores[i];
			assertEquals(scores[i] + " points", grades[i], gm.getGrade());
			assertEquals(grades[i] > 0, gm.isLevelNext());
		}
	}

	@Test
	public void aStarUnlocksTheNextLevelUpToTheLast() {
		gm.stage = 3;
		gm.passStage(0);
		assertFalse(shared().getSouLevel(4));
		gm.passStage(1);
		assertTrue(shared().getSouLevel(4));
		// At the last level there is no next level, so passStage unlocks nothing.
		gm.stage = gm.rules.size();
		gm.passStage(3);
		assertFalse(shared().getSouLevel(gm.stage + 1));
	}
}
