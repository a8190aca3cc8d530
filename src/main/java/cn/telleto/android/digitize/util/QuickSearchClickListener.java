/*
 * Confirm button of the quick-search dialog. It starts QuickSearchActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes the current activity. It then clears the shared flag and
 * dismisses the dialog, since dismiss() does not run the cancel listener.
 */
package cn.telleto.android.digitize.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.activity.QuickSearchActivity;

final class QuickSearchClickListener implements View.OnClickListener {
	final Activity activity;
	final Dialog dialog;
	QuickSearchClickListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, QuickSearchActivity.class);
		activity.startActivity(intent);
		activity.finish();
		QueryLimitHelper.dialogShowing = false;
		dialog.dismiss();
	}
}
