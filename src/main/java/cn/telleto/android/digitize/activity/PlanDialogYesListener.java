/*
 * Accept button of the plan dialog: it calls startWordPlan with true, then dismisses the dialog,
 * in that order.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

final class PlanDialogYesListener implements android.view.View.OnClickListener {
	final WordReadyPlanActivity activity;
	final Dialog dialog;

	PlanDialogYesListener(WordReadyPlanActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.startWordPlan(true);
		dialog.dismiss();
	}
}
