/*
 * Handles the order request, task 16, for an Alipay payment. The server reply becomes a signed
 * order string, which goes to a new service connector together with a result handler that reports
 * back through AlipayCallbackAdapter. Outcomes go out through PayTask.dispatchResult, and clearing
 * manager.alipayTask lets startPay send another order request.
 */
package cn.telleto.android.pay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.telleto.android.pay2.AlipayResultHandler;
import cn.telleto.android.pay2.AlipayServiceConnector;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.wjs_sc32.R;

final class AlipayResponseHandler implements HttpCallback {
    final Activity activity;
    final PayTask manager;
    
    AlipayResponseHandler(final PayTask manager, final Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onComplete(final int taskID, final HttpResult httpResult) {
        
        // Only task 16 is handled; callbacks for any other task ID are ignored.
        if (16 == taskID) {
            Log.d("DictPay", "Alipay--->OnHttpResponse():" + httpResult.content);
            String content = PayUtils.buildSignedContent(String.valueOf(httpResult.content));
            // Null means the reply was not a JSON object or lacked content, sign or sign_type;
            // this is reported as failure code 1.
            if (content == null) {
                manager.dispatchResult(1);
            }
            else {
                try {
                    // call alipay client
                    AlipayServiceConnector connector = new AlipayServiceConnector();
                    AlipayResultHandler callbackHandler = new AlipayResultHandler();
                    callbackHandler.setListener(new AlipayCallbackAdapter(this));
                    AppLog.logInfo("DictPay", "info = " + content);
                    // The bind result is only logged; a false return, when a bind is already in
                    // progress, does not change what is dispatched below.
                    boolean enabled = connector.bindService2(content, callbackHandler, activity);
                    AppLog.logInfo("TAG", "alipay enable is " + enabled);
                }
                catch (Exception ex) {
                    Toast.makeText(activity, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                }
                // This runs after the normal path and after the caught exception alike, so the
                // listener gets onPayDone even when the remote call threw and a toast was shown.
                manager.dispatchResult(0);
                manager.alipayTask = null;
            }
        }
    }

    @Override
    public final void onError(final int taskID) {
        // all kinds of error cases
        if (16 == taskID) {
            manager.dispatchResult(1);
            manager.alipayTask = null;
            AppLog.logInfo("DictPay", "sendAlipay()---->OnHttpError");
        }
    }
}
