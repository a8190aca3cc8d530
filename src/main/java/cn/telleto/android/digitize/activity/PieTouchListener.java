package cn.telleto.android.digitize.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Consumes move events so the pie chart page cannot be scrolled; taps still reach its slices.
 */
final class PieTouchListener implements OnTouchListener {
	final HomeActivity activity;

	PieTouchListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			return true;
		}
		return false;
	}
}
