package cn.telleto.android.digitize.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycles item views that a {@link WheelView} moves out of its visible range.
 * <p/>
 * Views at valid indexes, or any view of a cyclic wheel, go to one cache; the others go to a
 * second one. Before creating a new view, the adapter can take one of the recycled views
 * and reuse it.
 */
public final class ViewRecycler {

	private WheelView wheel;

	private List cachedViews;
	private List discardedViews;

	public ViewRecycler(WheelView wheelview) {
		wheel = wheelview;
	}

	/**
	 * Takes from the head, so views are reused in recycling order. Returns null when the list is
	 * null or empty.
	 */
	private static View pollView(List list) {
		View view = null;
		if (list != null && list.size() > 0) {
			view = (View) list.get(0);
			list.remove(0);
		}
		return view;
	}

	/**
	 * The list is created lazily and returned, so callers must keep the result.
	 */
	private static List pushView(View view, List list) {
		if (list == null) {
			list = new LinkedList();
		}
		list.add(view);
		return list;
	}

	/**
	 * Removes the children outside the given range and returns the new first item index.
	 */
	public final int recycleViews(LinearLayout viewLayout, int firstItemIndex, IntRange recycleRange) {
		int index = firstItemIndex;
		View topView;

		// i advances only past kept children, because removeViewAt shifts the next child into slot
		// i. index advances on every pass.
		for (int i = 0; i < viewLayout.getChildCount();) {
			if (!recycleRange.contains(index)) {
				topView = viewLayout.getChildAt(i);
				wheel.getViewAdapter();
				if (index >= 0 && index < Integer.MAX_VALUE || wheel.isCyclic()) {
					cachedViews = pushView(topView, cachedViews);
				}
				else {
					discardedViews = pushView(topView, discardedViews);
				}
				viewLayout.removeViewAt(i);
				// Only removals at the front move the first index. For example, with first 10 and
				// a range starting at 12, children 10 and 11 go and 12 is returned.
				if (i == 0) {
					firstItemIndex++;
				}
			}
			else {
				i++;
			}
			index++;
		}
		return firstItemIndex;
	}

	/**
	 * Retrieve a view from the recycler's cache.
	 *
	 * @return a view from the recycler's cache
	 */
	public final View getCachedView() {
		return pollView(cachedViews);
	}

	public final View getDiscardedView() {
		return pollView(discardedViews);
	}

	/**
	 * Clear all views from the recycler's cache.
	 */
	public final void clear() {
		// Either list is still null if nothing was ever recycled into it.
		if (cachedViews != null) {
			cachedViews.clear();
		}
		if (discardedViews != null) {
			discardedViews.clear();
		}
	}
}
