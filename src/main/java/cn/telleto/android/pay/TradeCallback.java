/*
 * Receives payment progress from PayTask and its handlers; the failure types passed so far are 1
 * for order errors and 3 for rejected confirmations.
 */
package cn.telleto.android.pay;

public interface TradeCallback{

    public void onPayDone();

    public void onPayStart();

    public void onPayFailed(int failType);

    public void onAlipayWaiting();

    public void onAlipayDone();

    public void onUnionWaiting();

    public void onUnionDone();

    public void onPayConfirmed(String orderId);

}
