package cn.telleto.android.digitize.dao;

import cn.telleto.android.digitize.memo.MemoItem;

import java.util.Comparator;
import java.util.Random;

/**
 * Comparator for memo
 * 
 */
public final class MemoComparator implements Comparator {

	/**
	 * The second argument sets the descending flag despite its name: true sorts from high to low.
	 */
	public MemoComparator(int orderBy, boolean asc) {
		sortType = orderBy;
		descending = asc;
		random = new Random();
		coin = random.nextInt(1000) % 2;
		randomFlip = random.nextInt(1000) % 2 == 0;
	}

	@Override
	public int compare(Object oj1, Object oj2) {
		int result = 0;
		MemoItem mi1 = (MemoItem) oj1;
		MemoItem mi2 = (MemoItem) oj2;

		String key1 = null;
		String key2 = null;
		boolean desc = descending;

		switch (sortType) {
		case 1: // sort by addition time
			// Times are compared as text, so numbers of different length sort wrongly, e.g. "9"
			// after "10".
			key1 = "" + mi1.getCreateTime();
			key2 = "" + mi2.getCreateTime();
			break;
		case 2: // sort by word
			key1 = mi1.getKey();
			key2 = mi2.getKey();
			break;
		case 3: // sort by priority
			key1 = "" + mi1.getLevel();
			key2 = "" + mi2.getLevel();
			break;
		case 4: // random key and random order
			// Key and direction are drawn once per comparator, so one sort compares every pair
			// the same way.
			if (coin == 0) { // sort with word
				key1 = mi1.getKey();
				key2 = mi2.getKey();
			} else {
				if (coin == 1) { // sort with definition
					key1 = mi1.getDefinition();
					key2 = mi2.getDefinition();
				}
			}

			if (randomFlip) {
				// Reverses the direction for this comparison without changing the shared field.
				desc = !descending;
			}
			break;
		}

		if (desc) {
			// The result is reduced to -1, 0 or 1 and then negated for descending order; a null
			// key throws here.
			result = key1.compareToIgnoreCase(key2);
			if (result > 0) {
				result = -1;
			} else {
				if (result < 0) {
					result = 1;
				}
			}
		} else {
			result = key1.compareToIgnoreCase(key2);
			if (result > 0) {
				result = 1;
			} else {
				if (result < 0) {
					result = -1;
				}
			}
		}
		return result;
	}

	/**
	 * Comparator type
	 */
	public int sortType;

	/**
	 * Sort by ascending or descending order
	 */
	public boolean descending;

	public Random random = null;

	public int coin = 0;

	private boolean randomFlip;
}
