/*
 * Login button of the deadline dialog. It records event "g9", closes the dialog and opens
 * LoginActivity with the "tipBindPhone" extra under request code 27. It then clears the shared
 * flag itself, because dismiss() does not fire the dialog's cancel listener.
 */
package cn.telleto.android.digitize.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.activity.LoginActivity;
import cn.telleto.android.digitize.statistics.StatisticsManager;

final class LoginClickListener implements View.OnClickListener {
	final Dialog dialog;
	final Activity activity;
	LoginClickListener(Dialog dialog, Activity activity) {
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
	}
}
