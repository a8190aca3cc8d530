/*
 * Handles the button of the trade result dialog; the code given at construction decides whether
 * the screen is left.
 */
package cn.telleto.android.digitize.activity;

import android.content.Intent;
import android.view.View;

final class TradeDialogClickListener implements View.OnClickListener {

	final private TradeActivity activity;
	final private int code;

	TradeDialogClickListener(TradeActivity activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onClick(View v) {
		// Codes 4 and 5 leave the trade screen: the tab screen starts with forHome and
		// FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an existing instance of it, and
		// this activity finishes.
		if (code == 4 || code == 5) {
			Intent intent = new Intent();
			intent.putExtra("forHome", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(activity, BottomTabActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		// The dialog is closed and cleared for every code, after finish when one
		// was called.
		activity.errorDialog.dismiss();
		TradeActivity.clearErrorDialog(activity);
	}
}
