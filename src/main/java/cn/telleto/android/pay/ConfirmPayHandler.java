/*
 * Handles the confirmation request, task 17, that PayTask.confirmPay starts for a trade number. A
 * server message matching ServerBusiness.successStatus, ignoring case, reports the order as
 * confirmed; anything else reports failure type 3. Either way confirmTask is cleared, so another
 * confirmation can be sent.
 */
package cn.telleto.android.pay;

import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.util.AppLog;

final class ConfirmPayHandler implements HttpCallback {
    
    final String orderId;
    final PayTask manager;

    ConfirmPayHandler(final PayTask manager, final String orderId) {
        this.manager = manager;
        this.orderId = orderId;
    }

    @Override
    public final void onComplete(final int taskID, final HttpResult httpResult) {
        if (17 == taskID) {
            if(ServerBusiness.successStatus.equalsIgnoreCase(httpResult.message)){
                manager.payListener.onPayConfirmed(orderId);
            }else{
                manager.payListener.onPayFailed(3);
            }
            manager.confirmTask = null;
            manager.dispatchResult(0);
        }
    }

    @Override
    public final void onError(final int taskID) {
        if (17 == taskID) {
            AppLog.logInfo("DictPay", "sendConfirmPay()---->OnHttpError");
            manager.confirmTask = null;
            // Code 2 falls into dispatchResult's default branch, so a network error clears the
            // task and notifies no listener.
            manager.dispatchResult(2);
        }
    }
}
