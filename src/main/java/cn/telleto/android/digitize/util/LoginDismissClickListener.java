/*
 * Login button of the quick-search dialog, with the same steps as the deadline dialog's login
 * handler. It clears the shared flag here because dismissing does not run the cancel listener. The
 * second dismiss() has no further effect once the dialog is closed.
 */
package cn.telleto.android.digitize.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.activity.LoginActivity;
import cn.telleto.android.digitize.statistics.StatisticsManager;

final class LoginDismissClickListener implements View.OnClickListener {
	final Dialog dialog;
	final Activity activity;
	LoginDismissClickListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		StatisticsManager.getInstance().recordEvent("g9");
		dialog.dismiss();
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("tipBindPhone", true);
		activity.startActivityForResult(intent, 27);
		QueryLimitHelper.dialogShowing = false;
		dialog.dismiss();
	}
}
