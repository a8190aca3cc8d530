/*
 * Timer task that asks the input method manager to show the soft keyboard for the plan search
 * field. As a TimerTask, its run method executes on the timer's own thread.
 */
package cn.telleto.android.digitize.activity;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowInputMethodTask extends TimerTask {
	final WordReadyPlanActivity activity;

	ShowInputMethodTask(WordReadyPlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {

		InputMethodManager imm = (InputMethodManager) activity.searchText.getContext()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.searchText, 0);
	}

}
