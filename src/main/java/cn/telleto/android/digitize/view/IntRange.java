package cn.telleto.android.digitize.view;

/**
 * An interval of ints with a fixed starting integer and a length. The interval includes start
 * and (start + count - 1)
 */
public final class IntRange {

	private int start;
	private int count;

	public IntRange() {
		// An empty range starting at 0.
		this(0, 0);
	}

	public IntRange(int start, int count) {
		this.start = start;
		this.count = count;
	}

	public final int getStart() {
		return start;
	}

	public final boolean contains(int value) {
		return value >= start && value <= getEnd();
	}

	public final int getEnd() {
		// A count of 0 gives end = start - 1, so contains() is false for every value.
		return (start + count - 1);
	}

	public final int getCount() {
		return count;
	}
}
