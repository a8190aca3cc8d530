/*
 * Consumes every ACTION_MOVE by returning true, so moves never reach the view's own touch
 * handling. All other actions return false and pass through.
 */
package cn.telleto.android.digitize.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class ReviewSummaryTouchListener implements OnTouchListener {
	final WordReviewSummaryActivity activity;

	ReviewSummaryTouchListener(WordReviewSummaryActivity activity) {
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
