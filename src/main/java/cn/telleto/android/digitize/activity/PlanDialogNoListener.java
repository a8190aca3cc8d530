package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Decline button of the plan dialog: calls startWordPlan with false, then closes the dialog.
 */
final class PlanDialogNoListener implements android.view.View.OnClickListener {
	final WordReadyPlanActivity activity;
	final Dialog dialog;

	PlanDialogNoListener(WordReadyPlanActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.startWordPlan(false);
		dialog.dismiss();
	}

}
