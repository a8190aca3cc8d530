/*
 * Handles tencent tauth login results on the share screen. A JSON success copies the token, openid
 * and an absolute expiry into the activity and the account, then posts message 5. An error
 * callback, or a JSON result missing a key, posts message 3.
 */
package cn.telleto.android.digitize.activity;

import cn.telleto.android.digitize.util.AppLog;

import com.tencent.tauth.b;
import com.tencent.tauth.d;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareTencentUiListener implements b {

	final private ShareActivity activity;

	ShareTencentUiListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		// Cancelling posts nothing, so the screen stays in its current state.
		AppLog.logInfo("ShareActivity", "BaseUiListener onCancel()");
	}

	@Override
	public void a(d arg0) {
		AppLog.logInfo("ShareActivity", "BaseUiListener onError()");
		activity.messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void a(JSONObject arg0) {
		AppLog.logInfo("ShareActivity", "BaseUiListener onComplete()");
		try {
			// getString throws JSONException on a missing key, so an absent field drops to message
			// 3 before the account is written.
			activity.qqAccessToken = arg0.getString("access_token");
			activity.qqOpenId = arg0.getString("openid");
			// expiry is stored as an absolute time in milliseconds
			activity.qqExpiresIn = System.currentTimeMillis() + Long.parseLong(arg0.getString("expires_in")) * 1000 + "";
			// The saved expiry is that absolute value, e.g. expires_in "3600" read at clock 5,000
			// ms is stored as "3605000".
			activity.account.setQqToken(activity.qqAccessToken);
			activity.account.setQqExpiresIn(activity.qqExpiresIn);
			activity.account.setQqOpenId(activity.qqOpenId);
			activity.messageHandler.sendEmptyMessage(5);
		} catch (JSONException e) {
			activity.messageHandler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}
}
