/*
 * Drives vertical scrolling for a ScrollCallback from touch input and animation. Drags are
 * measured in onTouchEvent, while flings and scrollBy start the shared Scroller and post a message
 * that ScrollHandler reposts until the Scroller finishes. A finished fling pass leads to
 * stopScrolling and then a stop pass that ends in endScroll, and the scrolling flag pairs
 * onScrollStart with onScrollEnd.
 */
package cn.telleto.android.digitize.view;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public final class FlingScrollController {
	private GestureDetector.SimpleOnGestureListener gestureListener = new FlingListener(this);
	private GestureDetector gestureDetector;
	Handler handler;
	/**
	 * FlingListener sends flingMessage, and ScrollHandler tests for it to tell a fling from a stop
	 * pass.
	 */
	static final int flingMessage = 0;
	static final int stopMessage = 1;
	private float lastTouchY;
	ScrollCallback listener;
	Scroller scroller;
	private Context context;
	private boolean scrolling;
	int lastScrollY;

	public FlingScrollController(Context context, ScrollCallback listener) {
		// The Handler binds to the constructing thread's Looper, so this must be built on a thread
		// that has one.
		handler = new ScrollHandler(this);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		this.listener = listener;
		this.context = context;
	}

	final void resetAndSend(int message) {
		cancelMessages();
		handler.sendEmptyMessage(message);
	}

	private void cancelMessages() {
		handler.removeMessages(flingMessage);
		handler.removeMessages(stopMessage);
	}

	final void stopScrolling() {
		listener.startFling();
		resetAndSend(stopMessage);
	}

	private void beginScroll() {
		if (!scrolling) {
			scrolling = true;
			listener.onScrollStart();
		}
	}

	public final void cancelFling() {
		scroller.forceFinished(true);
	}

	public final void scrollBy(int offset) {
		// Any running motion stops first, and the new 400 ms scroll runs from 0, so the deltas
		// reported for it add up to minus offset.
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, offset, 400);
		resetAndSend(flingMessage);
		beginScroll();
	}

	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				scroller.forceFinished(true);
				cancelMessages();
				break;

			case MotionEvent.ACTION_MOVE:
				// The value is truncated to int, and lastTouchY moves only when dy is nonzero, so
				// sub-pixel moves add up: 0.6 and then another 0.6 reports 1.
				int dy = (int) (event.getY() - lastTouchY);
				if (dy != 0) {
					beginScroll();
					listener.onScrollBy(dy);
					lastTouchY = event.getY();
				}
				break;
		}

		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			stopScrolling();
		}

		return true;
	}

	final void endScroll() {
		if (scrolling) {
			listener.onScrollEnd();
			scrolling = false;
		}
	}
}
