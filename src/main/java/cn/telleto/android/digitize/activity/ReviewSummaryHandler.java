/*
 * Drives the summary screen through three messages. LOAD_RESULTS shows a wait dialog and starts
 * ReviewSummaryLoader on a new thread, and the loader later posts UPDATE_UI. UPDATE_UI builds the
 * page and schedules DISMISS_LOADING 20 ms later to close the dialog.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

import cn.telleto.android.digitize.wjs_sc32.R;

final class ReviewSummaryHandler extends Handler {
	final WordReviewSummaryActivity activity;

	ReviewSummaryHandler(WordReviewSummaryActivity activity) {
		this.activity = activity;
	}
	
	static final int LOAD_RESULTS = 0;
	static final int UPDATE_UI = 1;
	/**
	 * Private, because only this handler sends it, after UPDATE_UI.
	 */
	private static final int DISMISS_LOADING = 2;


	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case LOAD_RESULTS:
			activity.showLoadingById(R.string.wait);
			ReviewSummaryLoader loader = new ReviewSummaryLoader(activity);
			// The loading is done on a separate thread so this handler's thread stays free.
			new Thread(loader).start();
			break;
		case UPDATE_UI:
			WordReviewSummaryActivity.loadSummaryPage(activity);
			sendEmptyMessageDelayed(DISMISS_LOADING, 20);
			break;
		case DISMISS_LOADING:
			activity.dismissLoadingDialog();
			break;
		}
	}
}
