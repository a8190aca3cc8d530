/*
 * Dispatches clicks on the trade screen by view id. The left button closes the screen, and the
 * right button records event g3 and opens the trade help page. The bind-phone dialog buttons close
 * that dialog if it exists and switch to the bottom tab with true or false; only the confirm
 * button records g7.
 */
package cn.telleto.android.digitize.activity;

import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

final class TradeClickListener implements View.OnClickListener {

	final private TradeActivity activity;

	TradeClickListener(TradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			activity.finish();
			break;
		case R.id.right_btn:
			StatisticsManager.getInstance().recordEvent("g3");
			Intent intent = new Intent(activity, HelpOrAboutActivity.class);
			intent.putExtra("type", "trade_help");
			activity.startActivity(intent);
			break;
		case R.id.sureBtn:
			StatisticsManager.getInstance().recordEvent("g7");
			// The dialog may not exist, so it is null-checked before being dismissed.
			if (activity.bindPhoneDialog != null) {
				activity.bindPhoneDialog.dismiss();
			}
			TradeActivity.goToBottomTab(activity, true);
			break;
		case R.id.cancelBtn:
			if (activity.bindPhoneDialog != null) {
				activity.bindPhoneDialog.dismiss();
			}
			TradeActivity.goToBottomTab(activity, false);
			break;
		}
	}
}
