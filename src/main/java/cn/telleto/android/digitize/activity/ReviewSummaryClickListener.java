/*
 * Handles clicks on the review summary screen. Only right_btn is acted on: it records event j16
 * and closes the activity, and clicks from other views do nothing.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.view.View.OnClickListener;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

final class ReviewSummaryClickListener implements OnClickListener {
	final WordReviewSummaryActivity activity;

	ReviewSummaryClickListener(WordReviewSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			StatisticsManager.getInstance().recordEvent("j16");
			activity.finish();
			break;
		}
	}
}
