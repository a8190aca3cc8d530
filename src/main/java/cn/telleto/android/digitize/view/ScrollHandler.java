/*
 * Runs one animation step per message. It advances the controller's Scroller, reports the change
 * in Y, and reposts the same message until the Scroller finishes, then ends the fling pass or the
 * stop pass.
 */
package cn.telleto.android.digitize.view;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {
	final FlingScrollController controller;

	ScrollHandler(FlingScrollController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message message) {
		controller.scroller.computeScrollOffset();

		int currentY = controller.scroller.getCurrY();
		// The delta is previous minus current, so 0 followed by -30 reports +30, the opposite of
		// the Scroller's own motion.
		int newScrollAmount = controller.lastScrollY - currentY;
		controller.lastScrollY = currentY;
		if (newScrollAmount != 0) {
			controller.listener.onScrollBy(newScrollAmount);
		}

		if (Math.abs(currentY - controller.scroller.getFinalY()) <= 0) {
			currentY = controller.scroller.getFinalY();
			controller.scroller.forceFinished(true);
		}

		if (!controller.scroller.isFinished()) {
			controller.handler.sendEmptyMessage(message.what);
		} else if (message.what == FlingScrollController.flingMessage) {
			// fling message finished
			controller.stopScrolling();
		} else {
			controller.endScroll();
		}
	}
}
