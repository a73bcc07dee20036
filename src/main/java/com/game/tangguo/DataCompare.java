package com.game.tangguo;

import java.util.Comparator;

/**
 * Orders selected pieces by the order in which they were selected.
 */
public class DataCompare implements Comparator<Sprit> {
	public int compare(Sprit a, Sprit b) {
		// Ascending order, so the first selected comes first. Unselected pieces (index 0) sort
		// before every selected one.
		return a.getIndex() - b.getIndex();
	}
}
