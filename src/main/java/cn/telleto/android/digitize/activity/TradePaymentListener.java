package cn.telleto.android.digitize.activity;

import cn.telleto.android.digitize.util.LogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.trade.TradeCallback;

/**
 * Maps payment callbacks to TradeActivity dialogs; each closes the loading dialog first.
 */
final class TradePaymentListener implements TradeCallback {

	final private TradeActivity activity;

	TradePaymentListener(TradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTradeWaiting() {
		activity.dismissLoadingDialog();
		activity.showErrorById(R.string.trade_wait);
	}

	@Override
	public void onTradeCheckFailed(int reason) {
		// Check failure reasons map 1 to result 3, 2 to result 5 and 3 to result 4; other reasons
		// leave the loading dialog open.
		switch (reason) {
		case 1:
			activity.dismissLoadingDialog();
			activity.showTradeResult(3);
			break;
		case 2:
			activity.dismissLoadingDialog();
			// Results 4 and 5 make the error dialog return to the home tab.
			activity.showTradeResult(5);
			break;
		case 3:
			activity.dismissLoadingDialog();
			activity.showTradeResult(4);
			break;
		}
	}

	@Override
	public void onPrepareEnd() {
		LogUtil.logInfo("TradeActivity", "onPrepareEnd");
		activity.dismissLoadingDialog();
	}

	@Override
	public void onPrepareStart() {
		LogUtil.logInfo("TradeActivity", "onPrepareStart");
		activity.dismissLoadingDialog();
		activity.showErrorById(R.string.trade_tip);
	}

	@Override
	public void onTradeSucceed(String result) {
		LogUtil.logInfo("TradeActivity", "onTradeSucceed");
		activity.dismissLoadingDialog();
		activity.showTradeSuccess(result);
	}

	@Override
	public void onTradeSignFailed() {
		// Result codes: 0 sign failure, 1 trade failure, 2 cancel.
		LogUtil.logInfo("TradeActivity", "onTradeSignFailed");
		activity.dismissLoadingDialog();
		activity.showTradeResult(0);
	}

	@Override
	public void onTradeFailed() {
		LogUtil.logInfo("TradeActivity", "onTradeFailed");
		activity.dismissLoadingDialog();
		activity.showTradeResult(1);
	}

	@Override
	public void onTradeCancel() {
		LogUtil.logInfo("TradeActivity", "onTradeCancel");
		activity.dismissLoadingDialog();
		activity.showTradeResult(2);
	}
}
