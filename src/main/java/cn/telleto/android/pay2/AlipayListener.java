package cn.telleto.android.pay2;

/**
 * Results of an Alipay payment as AlipayResultHandler reads them from the Alipay service's answer.
 */
public interface AlipayListener {

    /** resultStatus 9000 with a good signature: paid; tradeNo is the order's out_trade_no. */
    public void onPaySucceed(String tradeNo);

    /** The RSA signature of the answer did not verify. */
    public void onPayConfirmed();

    /** resultStatus 4000: the payment failed. */
    public void onQueryDone();

    /** resultStatus 6001: the user left the payment. */
    public void onQueryWaiting();

}
