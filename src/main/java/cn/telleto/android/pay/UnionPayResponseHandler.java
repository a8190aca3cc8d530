/*
 * Handles the order request, task 16, for a UnionPay payment. A reply with status succ supplies
 * the tn and orderNumber that launch the UnionPay helper created by startPay, and an adapter
 * routes the helper's results back. Any other reply, or a transport error, reports failure code 1.
 */
package cn.telleto.android.pay;

import android.app.Activity;
import android.util.Log;

import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.util.AppLog;

import java.util.Map;

final class UnionPayResponseHandler implements HttpCallback {

    final PayTask manager;
    final Activity activity;

    UnionPayResponseHandler(final PayTask manager, final Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onComplete(final int taskID, final HttpResult httpResult) {
        // A result whose success flag is false is ignored: nothing is dispatched and alipayTask is
        // not cleared.
        if (httpResult.success) {
            if (16 == taskID) {
                Log.d("DictPay", "Union--->OnHttpResponse():" + httpResult.content);
                Map<String, String> resp = PayUtils.parseQueryResponse(String.valueOf(httpResult.content));
                if(resp != null && "succ".equalsIgnoreCase(resp.get("status"))) {
                    // manager.unionPayClient was created in startPay's upay branch before this
                    // request was sent, so it is set here.
                    manager.unionPayClient.setListener(new UnionPayCallbackAdapter(this));
                    manager.unionPayClient.pay(activity, resp.get("tn"), resp.get("orderNumber"));
                    manager.dispatchResult(0);
                    manager.alipayTask = null;
                }else {
                    manager.dispatchResult(1);
                }
            }
        }
    }

    @Override
    public final void onError(final int taskID) {
        // all kinds of error cases
        if (16 == taskID) {
            manager.dispatchResult(1);
            manager.alipayTask = null;
            AppLog.logInfo("DictPay", "sendUnionPay()---->OnHttpError");
        }
    }
}
