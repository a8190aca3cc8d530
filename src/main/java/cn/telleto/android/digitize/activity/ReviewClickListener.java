/*
 * Click dispatch for the word review screen. It can reveal the word or its detail, play a sound,
 * open the summary, switch memory mode, or answer the current word as unknown (0) or known (1).
 * Most branches record a statistics event first.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.view.View.OnClickListener;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

final class ReviewClickListener implements OnClickListener {
	final WordReviewActivity activity;

	ReviewClickListener(WordReviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查看详情
		case R.id.look_word_detail:
			StatisticsManager.getInstance().recordEvent("j31");
			if (!activity.isPaid() && activity.currentEntry != null
					&& WordReviewActivity.addWordIfAbsent(activity.currentEntry.getUwid(), 2)) {
				activity.showProgressTip(6);
			} else {
				WordReviewActivity.revealDetail(activity);
			}
			break;
		case R.id.uk_sound_img:
		case R.id.us_sound_img:
		case R.id.cn_sound_img:
			StatisticsManager.getInstance().recordEvent("j15");
			// Each sound view carries its audio key as a String tag, which is passed on with the
			// current entry.
			activity.showWordView(activity.currentEntry, (String) v.getTag(), v);
			break;
		case R.id.look_word:
			StatisticsManager.getInstance().recordEvent("j30");
			WordReviewActivity.revealWord(activity);
			break;
		case R.id.right_btn:
			WordReviewActivity.showSummary(activity);
			break;
		case R.id.left_rectangle_btn:
			// Only paid users can flip memoryMode; others get the same tip 6.
			if (activity.isPaid()) {
				WordReviewActivity.changeMode(activity, !activity.memoryMode);
			} else {
				activity.showProgressTip(6);
			}
			break;
		case R.id.btn_unknown:
			StatisticsManager.getInstance().recordEvent("j33");
			WordReviewActivity.answerCurrentWord(activity, 0);
			break;
		case R.id.btn_known:
			StatisticsManager.getInstance().recordEvent("j32");
			WordReviewActivity.answerCurrentWord(activity, 1);
			break;
		}
	}
}
