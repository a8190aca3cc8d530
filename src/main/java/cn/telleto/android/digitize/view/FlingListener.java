/*
 * Hands detector callbacks to FlingScrollController: scroll callbacks are swallowed, since the
 * controller tracks drags itself, and a fling starts the controller's Scroller.
 */
package cn.telleto.android.digitize.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {
	final FlingScrollController controller;

	FlingListener(FlingScrollController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		controller.lastScrollY = 0;
		// Velocity is negated because ScrollHandler reports lastScrollY minus the new Y, which
		// gives deltas with the same sign as the finger's motion.
		controller.scroller.fling(0, controller.lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
		// 0 is the fling message
		controller.resetAndSend(FlingScrollController.flingMessage);
		return true;
	}
}
