/*
 * Copies wheel scroll start and finish into the owning TimePickerDialog's public scrolling flag;
 * one instance serves both wheels.
 */
package cn.telleto.android.digitize.view;

/**
 * 当滚轮开始滚动和结束滚动时，改动scrolling的状态
 */
final class PickerScrollListener implements ScrollListener {
	final TimePickerDialog picker;

	PickerScrollListener(TimePickerDialog timepickerdialog) {
		picker = timepickerdialog;
	}

	@Override
	public final void onScrollingStarted() {
		picker.scrolling = true;
	}

	@Override
	public final void onScrollingFinished() {
		picker.scrolling = false;
	}
}
