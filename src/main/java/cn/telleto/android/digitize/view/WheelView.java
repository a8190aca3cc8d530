package cn.telleto.android.digitize.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.telleto.android.digitize.helper.WheelAdapter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items from a {@link WheelAdapter}; the current item sits in the middle.
 * Item indexes run from 0 to Integer.MAX_VALUE - 1, as the adapters and ViewRecycler take them.
 * Dragging and flinging go through a FlingScrollController, whose offsets WheelScrollListener
 * hands to doScroll. init() must run before the wheel is touched.
 */
public class WheelView extends View {

	// items shown at once
	private static final int VISIBLE_ITEMS = 5;

	private int currentItem = 0;
	private int itemHeight = 0;
	private boolean cyclic = false;

	// offset of the items while scrolling, in pixels
	int scrollOffset;
	boolean scrollStarted;
	FlingScrollController scrollController;

	private WheelAdapter viewAdapter;
	// the item views, the first of them at index firstItem
	private LinearLayout itemsLayout;
	private int firstItem;

	private ViewRecycler recycler = new ViewRecycler(this);
	private DataSetObserver dataObserver = new WheelDataObserver(this);

	private List changingListeners = new LinkedList();
	private List scrollingListeners = new LinkedList();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void init() {
		scrollController = new FlingScrollController(getContext(), new WheelScrollListener(this));
	}

	public final WheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	public final void setViewAdapter(WheelAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerObserver(dataObserver);
		}
		refreshItems(true);
	}

	public final boolean isCyclic() {
		return cyclic;
	}

	public final int getCurrentItem() {
		return currentItem;
	}

	public final void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index == currentItem) {
			return;
		}
		scrollOffset = 0;
		currentItem = index;
		invalidate();
	}

	public final void addChangingListener(ChangeListener listener) {
		changingListeners.add(listener);
	}

	public final void addScrollingListener(ScrollListener listener) {
		scrollingListeners.add(listener);
	}

	final void notifyScrollStarted() {
		for (Iterator it = scrollingListeners.iterator(); it.hasNext();) {
			((ScrollListener) it.next()).onScrollingStarted();
		}
	}

	final void notifyScrollFinished() {
		for (Iterator it = scrollingListeners.iterator(); it.hasNext();) {
			((ScrollListener) it.next()).onScrollingFinished();
		}
	}

	/**
	 * Drops the item views: all of them (and the recycled ones) when invalidated, otherwise they are
	 * recycled to be bound again.
	 */
	final void refreshItems(boolean invalidated) {
		if (invalidated) {
			recycler.clear();
			if (itemsLayout != null) {
				itemsLayout.removeAllViews();
			}
			scrollOffset = 0;
		} else if (itemsLayout != null) {
			recycler.recycleViews(itemsLayout, firstItem, new IntRange());
		}
		invalidate();
	}

	/**
	 * Moves the wheel by delta pixels: each whole item height scrolled changes the current item,
	 * the rest stays in scrollOffset.
	 */
	final void doScroll(int delta) {
		scrollOffset += delta;
		int height = getItemHeight();
		int count = scrollOffset / height;
		int pos = currentItem - count;
		int fixPos = scrollOffset % height;
		if (Math.abs(fixPos) <= height / 2) {
			fixPos = 0;
		}
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos > 0 && fixPos > 0) {
			pos--;
			count++;
		} else if (fixPos < 0) {
			pos++;
			count--;
		}
		int offset = scrollOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollOffset = offset - count * height;
	}

	private int getItemHeight() {
		if (itemHeight == 0 && itemsLayout != null && itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		return itemHeight > 0 ? itemHeight : Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	/**
	 * The items around the current one that fill the view, one more on each side for scrolling.
	 */
	private IntRange getItemsRange() {
		int shift = scrollOffset / getItemHeight();
		return new IntRange(currentItem - shift - VISIBLE_ITEMS / 2 - 1, VISIBLE_ITEMS + 2);
	}

	/**
	 * Keeps the item views of the range, recycling the others and adding the missing ones.
	 */
	private void rebuildItems() {
		IntRange range = getItemsRange();
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
			firstItem = range.getStart();
		} else {
			firstItem = recycler.recycleViews(itemsLayout, firstItem, range);
		}
		if (itemsLayout.getChildCount() == 0 || firstItem < range.getStart() || firstItem > range.getEnd()) {
			recycler.recycleViews(itemsLayout, firstItem, new IntRange());
			firstItem = range.getStart();
		}
		for (int i = firstItem - 1; i >= range.getStart(); i--) {
			itemsLayout.addView(getItemView(i), 0);
			firstItem = i;
		}
		for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getEnd(); i++) {
			itemsLayout.addView(getItemView(i));
		}
	}

	private View getItemView(int index) {
		View view;
		if (index >= 0 && index < Integer.MAX_VALUE || cyclic) {
			view = viewAdapter.getView(index, recycler.getCachedView(), itemsLayout);
		} else {
			view = viewAdapter.getView(recycler.getDiscardedView(), itemsLayout);
		}
		// an index without an item keeps its place empty
		return view != null ? view : new View(getContext());
	}

	private void measureItems(int widthMeasureSpec) {
		itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (viewAdapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		rebuildItems();
		measureItems(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST));
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		rebuildItems();
		measureItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
		// the current item in the middle, moved by the scroll offset
		int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
		canvas.save();
		canvas.translate(0, -top + scrollOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return scrollController.onTouchEvent(event);
	}
}
