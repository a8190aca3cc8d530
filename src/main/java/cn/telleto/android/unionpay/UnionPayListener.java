package cn.telleto.android.unionpay;

/**
 * Results of a UnionPay payment, from the pay_result that the plug-in returns.
 */
public interface UnionPayListener {

    /** pay_result "success"; payData is the order number given to UnionPayHelper.pay. */
    public void onPaySucceed(String payData);

    /** pay_result "fail". */
    public void onPayFailed();

    /** pay_result "cancel". */
    public void onPayCanceled();

}
