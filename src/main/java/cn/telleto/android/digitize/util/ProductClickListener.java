/*
 * Purchase button of the deadline dialog. It records event "g8", closes the dialog, starts
 * ProductActivity and clears the shared flag itself, because dismiss() does not invoke the cancel
 * listener that would otherwise reset it.
 */
package cn.telleto.android.digitize.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.activity.ProductActivity;
import cn.telleto.android.digitize.statistics.StatisticsManager;

final class ProductClickListener implements View.OnClickListener {
	final Dialog dialog;
	final Activity activity;
	ProductClickListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		StatisticsManager.getInstance().recordEvent("g8");
		dialog.dismiss();
		Intent intent = new Intent(activity, ProductActivity.class);
		activity.startActivity(intent);
		QueryLimitHelper.dialogShowing = false;
	}
}
