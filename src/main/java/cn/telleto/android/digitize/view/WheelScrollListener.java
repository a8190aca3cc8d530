/*
 * Applies controller scroll events to a WheelView, limiting its scrollOffset and tying the start
 * and finish notices to the scrollStarted flag.
 */
package cn.telleto.android.digitize.view;

final class WheelScrollListener implements ScrollCallback {
    final WheelView wheel;

    WheelScrollListener(WheelView wheelview) {
        wheel = wheelview;
    }

    @Override
    public final void onScrollBy(int offset) {
        wheel.doScroll(offset);
        int height = wheel.getHeight();
        // The offset is clamped to plus or minus the view height and the fling is cancelled, so
        // with height 300 an offset of 320 becomes 300.
        if (wheel.scrollOffset > height) {
            wheel.scrollOffset = height;
            wheel.scrollController.cancelFling();
        } else if (wheel.scrollOffset < -height) {
            wheel.scrollOffset = -height;
            wheel.scrollController.cancelFling();
        }
    }

    @Override
    public final void onScrollEnd() {
        if (wheel.scrollStarted) {
            wheel.notifyScrollFinished();
            wheel.scrollStarted = false;
        }
        wheel.scrollOffset = 0;
        wheel.invalidate();
    }

    @Override
    public final void onScrollStart() {
        wheel.scrollStarted = true;
        wheel.notifyScrollStarted();
    }

    @Override
    public final void startFling() {
        // Offsets over 1 pixel are animated through scrollBy. The stop message that stopScrolling
        // posts next replaces scrollBy's fling message, so this settle ends in endScroll.
        if (Math.abs(wheel.scrollOffset) > 1)
            wheel.scrollController.scrollBy(wheel.scrollOffset);
    }
}
