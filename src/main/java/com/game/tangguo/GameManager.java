package com.game.tangguo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The board and the current level's state. screen holds one piece per cell, row 0 at the bottom:
 * 0 is empty, otherwise (Daoju index - 1) * 10 + colour, colours 1 to 5 (the colour bomb has
 * colour 0). Level rules are read from the asset rules.txt.
 */
public class GameManager {
	/** Kinds of piece; the ordinal is the index. */
	public enum Daoju {
		none, normal, heng, su, ice, shi, magic, time;

		public int getIndex() {
			return ordinal();
		}
	}

	/** One level: the target score and either steps or seconds. */
	public static class Rule {
		public int targetScore;
		public int steps;
		public int times;
	}

	/**
	 * Static, so every piece shares it. initData resets it to 0, and Sprit.setSelect counts it up.
	 */
	public static int selectCount = 0;

	public CandyActivity act;
	public int rowcount = 8;
	public int colcount = 8;
	public float boxlength;
	/**
	 * Sized from rowcount and colcount as they stand here; changing those later does not resize
	 * the board.
	 */
	public int[][] screen = new int[rowcount][colcount];
	public List<Rule> rules = new ArrayList<Rule>();
	public Rule rule;
	public int stage = 1;
	public boolean isTimeMode;
	public int times;
	public int targetStep;
	public int currentStep;
	public int targetScore;
	public int currentScore;
	public int maxScore;
	public int animScore;
	public int animCountScore;
	public boolean isNext;
	// {fromRow, fromCol, toRow, toCol} of each piece that falls
	public List<int[]> downs = new ArrayList<int[]>();
	Random random = new Random();

	public GameManager(CandyActivity act) {
		this.act = act;
		try {
			// Each line holds target score, steps and seconds, split on whitespace; level 1 reads
			// as 180, 20 steps, no seconds. A line with fewer than three numbers throws.
			BufferedReader in = new BufferedReader(new InputStreamReader(act.getAssets().open("rules.txt")));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] v = line.split("\\s+");
				Rule r = new Rule();
				r.targetScore = Integer.parseInt(v[0]);
				r.steps = Integer.parseInt(v[1]);
				r.times = Integer.parseInt(v[2]);
				rules.add(r);
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("rules.txt", e);
		}
	}

	/** Starts the level in stage: its rule, scores and steps reset, a new board. */
	public void initData() {
		// stage counts from 1. A stage outside 1..rules.size() throws.
		rule = rules.get(stage - 1);
		targetScore = rule.targetScore;
		targetStep = rule.steps;
		times = rule.times;
		// A level is timed only when its rule gives seconds; the step count is kept either way.
		isTimeMode = times > 0;
		currentScore = 0;
		currentStep = 0;
		maxScore = 0;
		animScore = 0;
		animCountScore = 0;
		selectCount = 0;
		downs.clear();
		for (int i = 0; i < rowcount; i++) {
			for (int j = 0; j < colcount; j++) {
				screen[i][j] = randomPiece();
			}
		}
	}

	/** A new piece: mostly plain candies, now and then a special one; +time only in time mode. */
	public int randomPiece() {
		// r runs 0..99: 4 heng, 4 su, 2 shi, 5 ice, 2 magic, 3 time (time mode only), and the rest
		// plain.
		int colour = 1 + random.nextInt(5);
		int r = random.nextInt(100);
		Daoju d = Daoju.normal;
		if (r < 4) {
			d = Daoju.heng;
		} else if (r < 8) {
			d = Daoju.su;
		} else if (r < 10) {
			d = Daoju.shi;
		} else if (r < 15) {
			d = Daoju.ice;
		} else if (r < 17) {
			d = Daoju.magic;
			// The colour bomb has no colour, so its piece value is (6 - 1) * 10 + 0 = 50.
			colour = 0;
		} else if (r < 20 && isTimeMode) {
			d = Daoju.time;
		}
		// For example, a su of colour 3 is (3 - 1) * 10 + 3 = 23, and a plain candy is just its
		// colour.
		return (d.getIndex() - 1) * 10 + colour;
	}

	/**
	 * Lets the pieces above the empty cells fall down, column by column, and records each fall
	 * in downs; the empty cells end up at the top.
	 */
	public void calculateClearDown() {
		downs.clear();
		for (int col = 0; col < colcount; col++) {
			// to is the lowest free row. Pieces keep their order as they pack down from row 0.
			int to = 0;
			for (int row = 0; row < rowcount; row++) {
				if (screen[row][col] != 0) {
					if (row != to) {
						// Each fall is recorded as old row to new row in the same column; a piece
						// already in place records nothing.
						downs.add(new int[] { row, col, to, col });
						screen[to][col] = screen[row][col];
						screen[row][col] = 0;
					}
					to++;
				}
			}
		}
	}

	public int getTargetScore() {
		return targetScore;
	}

	/** Stars: 1 at the target score, 2 at one and a half times it, 3 at twice it. */
	public int getGrade() {
		// Checked from the top down. The 1.5 factor is tested as score * 2 >= target * 3 to stay
		// in ints; target 180 gives 180, 270 and 360.
		if (currentScore >= targetScore * 2)
			return 3;
		if (currentScore * 2 >= targetScore * 3)
			return 2;
		if (currentScore >= targetScore)
			return 1;
		return 0;
	}

	/** With at least one star the next level is unlocked. */
	public void passStage(int grade) {
		// This only unlocks, and records no stars. Passing the last level unlocks nothing.
		if (grade > 0 && stage < rules.size()) {
			MyShared.getShared(act).setSouLevel(stage + 1);
		}
	}

	/** Whether this game has reached the target, so the next level is open. */
	public boolean isLevelNext() {
		// Uses the same threshold as one star.
		return currentScore >= targetScore;
	}
}
