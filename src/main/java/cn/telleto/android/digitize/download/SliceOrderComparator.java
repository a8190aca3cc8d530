/*
 * Orders DictFileInfo objects by size, smallest first. Any other element type fails the cast.
 */
package cn.telleto.android.digitize.download;

import java.util.Comparator;

/**
 * 按 size 升序比较
 */

final class SliceOrderComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		DictFileInfo first = (DictFileInfo) o1;
		DictFileInfo second = (DictFileInfo) o2;
		return first.size > second.size ? 1 : (first.size < second.size ? -1 : 0);
	}

}
