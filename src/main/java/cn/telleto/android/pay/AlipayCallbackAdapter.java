/*
 * Bridges Alipay client events back to the PayTask that owns the response handler. A success
 * notifies the trade listener and then starts server confirmation with the trade number. The other
 * three events are relayed straight to the listener.
 */
package cn.telleto.android.pay;

import cn.telleto.android.pay2.AlipayListener;

final class AlipayCallbackAdapter implements AlipayListener {

    final AlipayResponseHandler responseHandler;
    
    AlipayCallbackAdapter(final AlipayResponseHandler activeResponseHandler) {
        this.responseHandler = activeResponseHandler;
    }

    @Override
    public final void onPaySucceed(final String tradeNo) {
        responseHandler.manager.payListener.onAlipayDone();
        responseHandler.manager.confirmPay(tradeNo);
    }

    @Override
    public final void onPayConfirmed() {
        responseHandler.manager.payListener.onAlipayWaiting();
    }

    @Override
    public final void onQueryDone() {
        responseHandler.manager.payListener.onUnionDone();
    }

    @Override
    public final void onQueryWaiting() {
        responseHandler.manager.payListener.onUnionWaiting();
    }
    
}
