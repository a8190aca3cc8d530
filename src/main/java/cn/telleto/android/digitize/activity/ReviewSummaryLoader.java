/*
 * Background task that fills the summary activity's count fields from MemoDao and WordListBuilder.
 * It then posts UPDATE_UI to the activity's handler, which draws the page from those fields.
 */
package cn.telleto.android.digitize.activity;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wordlist.WordListBuilder;

final class ReviewSummaryLoader implements Runnable {
	final WordReviewSummaryActivity activity;

	ReviewSummaryLoader(WordReviewSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.masteryCounts = MemoDao.numberListOfHasKnownInProgressByTime(activity.uid,
				StringUtils.currentSeconds());
		activity.levelCounts = MemoDao.countFamiliarInProgress(activity.uid,
				StringUtils.currentSeconds());
		activity.reviewCount = WordListBuilder.getPlanId(activity.uid);
		
		// Index 4 of the mastery list becomes studiedCount, so that list must have at least five
		// entries with an Integer at that index.
		activity.studiedCount = ((Integer) activity.masteryCounts.get(4)).intValue();
		activity.continuousDays = MemoDao.countPlanDays(activity.uid);
		// Adding 24*60*60 = 86400 seconds to the current time gives the cutoff passed in for
		// tomorrowCount.
		activity.tomorrowCount = MemoDao.countUwidsToReview(activity.uid, StringUtils.currentSeconds() + (24 * 60 * 60));
		// 1: update the summary UI
		activity.handler.sendEmptyMessageDelayed(ReviewSummaryHandler.UPDATE_UI, 20);
	}
}
