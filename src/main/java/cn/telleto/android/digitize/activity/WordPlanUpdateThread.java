/*
 * Background thread that changes the plan's memorized words according to mode. Around the work it
 * reports to planHandler: message 3 with a progress string before, then message 4 about 50 ms
 * after. Mode 0 memorizes the first thirty words, mode 1 all of them, and mode 2 clears the
 * memorized words and refreshes review.
 */
package cn.telleto.android.digitize.activity;

import android.os.Message;

import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * Adds words to or removes words from the plan in the background.
 */
final class WordPlanUpdateThread extends Thread {
	final WordPlanActivity activity;
	/**
	 * Set once at construction to 0, 1 or 2, which picks the switch branch in run.
	 */
	private int mode = 0;

	public WordPlanUpdateThread(WordPlanActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 3;
		// A mode other than 0, 1 or 2 sends no message at all, so neither the progress text nor
		// message 4 reaches the handler.
		switch (mode) {
		case 0: {
			message.arg1 = R.string.is_adding_in_plan;
			activity.planHandler.sendMessage(message);
			if (activity.planModel != null) {
				activity.planModel.memorizeFirstThirty();
			}
			activity.planHandler.sendEmptyMessageDelayed(4, 50);
			break;
		}
		case 1: {
			message.arg1 = R.string.is_adding_in_plan;
			activity.planHandler.sendMessage(message);
			if (activity.planModel != null) {
				activity.planModel.memorizeAll();
			}
			activity.planHandler.sendEmptyMessageDelayed(4, 50);
			break;
		}
		case 2: {
			message.arg1 = R.string.is_deleting_in_plan;
			activity.planHandler.sendMessage(message);
			if (activity.planModel != null) {
				activity.planModel.clearMemorized();
				activity.planModel.refreshReview();
			}
			activity.planHandler.sendEmptyMessageDelayed(4, 50);
			break;
		}
		}
		super.run();
	}
};
