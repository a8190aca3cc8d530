/*
 * Maps payment callbacks to the trade screen's dialogs. Each callback first closes the loading
 * dialog. Progress callbacks then show new loading text, while outcome callbacks either show a
 * result dialog by code or pass the result to onTradeSuccess.
 */
package cn.telleto.android.digitize.activity;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.pay.TradeCallback;

final class TradePaymentListener implements TradeCallback {

	final private TradeActivity activity;

	TradePaymentListener(TradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAlipayDone() {
		activity.dismissLoadingDialog();
		// The old loading dialog is closed before the next one is shown, so two are not stacked.
		activity.showLoadingById(R.string.trade_wait);
	}

	@Override
	public void onPayFailed(int reason) {
		// Failure reasons map 1 to dialog 3, 2 to 5 and 3 to 4; any other reason does nothing, so
		// the loading dialog stays up.
		switch (reason) {
		case 1:
			activity.dismissLoadingDialog();
			// Codes 4 and 5 make TradeDialogClickListener send the user to the tab screen, while
			// code 3 only closes the dialog.
			TradeActivity.showResultDialog(activity, 3);
			break;
		case 2:
			activity.dismissLoadingDialog();
			TradeActivity.showResultDialog(activity, 5);
			break;
		case 3:
			activity.dismissLoadingDialog();
			TradeActivity.showResultDialog(activity, 4);
			break;
		}
	}

	@Override
	public void onPayDone() {
		AppLog.logInfo("TradeActivity", "onPrepareEnd");
		activity.dismissLoadingDialog();
	}

	@Override
	public void onPayStart() {
		AppLog.logInfo("TradeActivity", "onPrepareStart");
		activity.dismissLoadingDialog();
		activity.showLoadingById(R.string.trade_tip);
	}

	@Override
	public void onPayConfirmed(String result) {
		AppLog.logInfo("TradeActivity", "onTradeSucceed");
		activity.dismissLoadingDialog();
		TradeActivity.onTradeSuccess(activity, result);
	}

	@Override
	public void onAlipayWaiting() {
		AppLog.logInfo("TradeActivity", "onTradeSignFailed");
		activity.dismissLoadingDialog();
		// Codes 0, 1 and 2 used here and below are not 4 or 5, so their dialog button only closes
		// the dialog.
		TradeActivity.showResultDialog(activity, 0);
	}

	@Override
	public void onUnionDone() {
		AppLog.logInfo("TradeActivity", "onTradeFailed");
		activity.dismissLoadingDialog();
		TradeActivity.showResultDialog(activity, 1);
	}

	@Override
	public void onUnionWaiting() {
		AppLog.logInfo("TradeActivity", "onTradeCancel");
		activity.dismissLoadingDialog();
		TradeActivity.showResultDialog(activity, 2);
	}
}
