/*
 * Drives one payment for an order. startPay picks Alipay or UnionPay by payType, checks that the
 * payment client is present, and sends an order request, task 16, whose response handler launches
 * the client. Client results come back through the callback adapters to confirmPay, which sends a
 * confirmation request, task 17. alipayTask and confirmTask are in-flight guards shared with the
 * handlers, which null them when they finish. payListener must be set before startPay, because
 * dispatchResult and the adapters call it without a null check.
 */
package cn.telleto.android.pay;

import android.app.Activity;
import android.content.Intent;

import cn.telleto.android.unionpay.UnionPayHelper;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.pay2.UpdateChecker;

public final class PayTask {
    private String payType = null;
    private String orderInfo = null;
    UnionPayHelper unionPayClient = null;
    HttpTask alipayTask = null;
    HttpTask confirmTask = null;
    TradeCallback payListener;

    public final PayTask setPayType(final String newPayType) {
        this.payType = newPayType;
        return this;
    }

    public PayTask(final String newOrderInfo) {
        orderInfo = newOrderInfo;
    }

    public final void setPayListener(final TradeCallback newPayListener) {
        payListener = newPayListener;
    }

    /**
     * Returns true only once startPay has run with payType upay and the intent is non-null; the
     * result is then routed to the UnionPay helper. In every other case it returns false.
     */
    public final boolean handleIntent(final Intent intent) {
        boolean handled = false;

        if (intent != null && unionPayClient != null) {
            unionPayClient.handleResult(intent);
            handled = true;
        }

        return handled;
    }

    // 0: request done, 1: request failed; any other code is ignored
    void dispatchResult(final int resultCode) {
        switch (resultCode) {
            case 0:
                payListener.onPayDone();
                break;
            case 1:
                payListener.onPayFailed(1);
                break;
            default:
                break;
        }
    }

    public final void startPay(final Activity activity) {
        AppLog.logInfo("TAG", "startPay");
        // payType is compared ignoring case; null or any other value does nothing and notifies no
        // listener.
        if("alipay".equalsIgnoreCase(payType)) {
            UpdateChecker aliUpdateChecker = new UpdateChecker(activity);
            boolean installed = aliUpdateChecker.ensureAlipayInstalled();
            AppLog.logInfo("TAG", "alipay is " + installed);
            if(installed) {
                AppLog.logInfo("TAG", "alipay start");
                // Skips a new order while an earlier one is in flight; the response handler clears
                // alipayTask when it finishes.
                if (alipayTask == null) {
                    if (payListener != null) {
                        payListener.onPayStart();
                    }
                    alipayTask = new HttpTask(16, null, new AlipayResponseHandler(this, activity));
                    alipayTask.execute(new String[]{UrlFactory.orderUrl(orderInfo, AppPreferences.getInstance().getClientId(), payType)});
                }
            }
        }else if("upay".equalsIgnoreCase(payType)) {
            unionPayClient = new UnionPayHelper(activity);
            boolean installed = unionPayClient.checkInstalled();
            AppLog.logInfo("TAG", "upay is " + installed);
            if(installed) {
                // The UnionPay branch uses the same alipayTask guard, so only one order request of
                // either kind runs at a time.
                if (alipayTask == null) {
                    if (payListener != null) {
                        payListener.onPayStart();
                    }
                    alipayTask = new HttpTask(16, null, new UnionPayResponseHandler(this, activity));
                    alipayTask.execute(new String[]{UrlFactory.orderUrl(orderInfo, AppPreferences.getInstance().getClientId(), payType)});
                }
            }
        }
    }

    public final void confirmPay(final String tradeNo) {
        if (confirmTask == null) {
            // The order info is passed as the task's constructor parameters and execute gets a
            // single empty string; a call made while confirmTask is set is ignored.
            confirmTask = new HttpTask(17, new String[]{orderInfo}, new ConfirmPayHandler(this, tradeNo));
            confirmTask.execute(new String[]{""});
        }
    }
}
