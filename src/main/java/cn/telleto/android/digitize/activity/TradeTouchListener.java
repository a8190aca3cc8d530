/*
 * Gives the payment-type buttons a pressed look and starts payment on release. Down sets the
 * pressed background, and cancel or outside restore the normal one. Up records g4 or g5, starts
 * alipay or upay according to the view id, then restores the normal background.
 */
package cn.telleto.android.digitize.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

final class TradeTouchListener implements View.OnTouchListener {

	final private TradeActivity activity;

	TradeTouchListener(TradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.trade_type_pressed);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			v.setBackgroundResource(R.drawable.trade_type_normal);
			break;
		case MotionEvent.ACTION_UP:
			if (v.getId() == R.id.trade_type_alipay) {
				StatisticsManager.getInstance().recordEvent("g4");
				TradeActivity.startPay(activity, "alipay");
			} else if (v.getId() == R.id.trade_type_upay) {
				StatisticsManager.getInstance().recordEvent("g5");
				TradeActivity.startPay(activity, "upay");
			}
			v.setBackgroundResource(R.drawable.trade_type_normal);
			break;
		}
		// Returning true consumes every event, so the view's own click handling does not run and
		// ACTION_UP here is the only trigger.
		return true;
	}
}
