/*
 * Relays UnionPay client results to the owning PayTask. A success starts server confirmation with
 * the trade number, while cancel and failure go to the listener as onUnionWaiting and onUnionDone.
 */
package cn.telleto.android.pay;

import cn.telleto.android.unionpay.UnionPayListener;

final class UnionPayCallbackAdapter implements UnionPayListener {
    
    final UnionPayResponseHandler responseHandler;
    
    UnionPayCallbackAdapter(final UnionPayResponseHandler handler) {
        this.responseHandler = handler;
    }

    @Override
    public void onPaySucceed(final String tradeNo) {
        responseHandler.manager.confirmPay(tradeNo);
    }

    @Override
    public void onPayCanceled() {
        responseHandler.manager.payListener.onUnionWaiting();
    }

    @Override
    public void onPayFailed() {
        responseHandler.manager.payListener.onUnionDone();
    }

}
