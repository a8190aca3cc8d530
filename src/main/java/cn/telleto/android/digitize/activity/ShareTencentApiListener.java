/*
 * Receives the tencent tauth API callbacks for the share screen. Every error callback passes its
 * state object to activity.handleApiError and logs which callback fired. The JSON callback reads
 * the state object as an Integer target, 0 or 1. It builds text from that target's label plus
 * either share_success or the server's msg, and posts it as message 6.
 */
package cn.telleto.android.digitize.activity;

import android.os.Message;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareTencentApiListener implements com.tencent.tauth.a {

	final private ShareActivity activity;

	ShareTencentApiListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(IOException arg0, Object arg1) {
		activity.handleApiError(arg1);
		AppLog.logInfo("ShareActivity", "BaseApiListener onIOException()");
	}

	@Override
	public void a(Object arg0) {
		activity.handleApiError(arg0);
		AppLog.logInfo("ShareActivity", "BaseApiListener onConnectTimeoutException()");
	}

	@Override
	public void a(MalformedURLException arg0, Object arg1) {
		activity.handleApiError(arg1);
		AppLog.logInfo("ShareActivity", "BaseApiListener onMalformedURLException()");
	}

	@Override
	public void a(JSONException arg0, Object arg1) {
		activity.handleApiError(arg1);
		AppLog.logInfo("ShareActivity", "BaseApiListener onJSONException()");
	}

	@Override
	public void a(JSONObject arg0, Object arg1) {
		AppLog.logInfo("ShareActivity", "BaseApiListener onComplete()");
		AppLog.logInfo("ShareActivity", "arg0 = " + arg0);
		String tip = null;
		// arg1 is the state value that travels with the request; unboxing throws
		// NullPointerException when it is null and ClassCastException when it is not an Integer.
		if ((Integer) arg1 == 0) {
			try {
				// A ret of "0" counts as success; any other ret uses the server's msg, e.g. ret
				// "-1" with msg "x" gives the share_tengxun label followed by "x".
				if (arg0.getString("ret").equals("0")) {
					tip = activity.getString(R.string.share_tengxun) + activity.getString(R.string.share_success);
				} else {
					tip = activity.getString(R.string.share_tengxun) + arg0.getString("msg");
				}
			} catch (JSONException e) {
				// A missing ret or msg leaves tip null, and the message below is still sent with
				// that null text.
				e.printStackTrace();
			}
		} else if ((Integer) arg1 == 1) {
			try {
				if (arg0.getString("ret").equals("0")) {
					tip = activity.getString(R.string.share_Qzone) + activity.getString(R.string.share_success);
				} else {
					tip = activity.getString(R.string.share_Qzone) + arg0.getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The message is sent for every target, so a target other than 0 or 1 also sends a null
		// text.
		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj = tip;
		activity.messageHandler.sendMessage(msg);
	}

	@Override
	public void b(Object arg0) {
		activity.handleApiError(arg0);
		AppLog.logInfo("ShareActivity", "BaseApiListener onHttpStatusException()");
	}

	@Override
	public void c(Object arg0) {
		activity.handleApiError(arg0);
		AppLog.logInfo("ShareActivity", "BaseApiListener onNetworkUnavailableException()");
	}

	@Override
	public void d(Object arg0) {
		activity.handleApiError(arg0);
		AppLog.logInfo("ShareActivity", "BaseApiListener onSocketTimeoutException()");
	}

	@Override
	public void e(Object arg0) {
		activity.handleApiError(arg0);
		AppLog.logInfo("ShareActivity", "BaseApiListener onUnknowException()");
	}
}
