/*
 * Handles tencent tauth results on the share-settings screen. It reads the token, lifetime and
 * openid from the JSON and turns the lifetime into an absolute time. It passes these values to
 * activity.tencentAuth and saves them to the account only when tencentAuth.a() passes and an
 * openid is present.
 */
package cn.telleto.android.digitize.activity;

import cn.telleto.android.digitize.util.AppLog;

import com.tencent.tauth.b;
import com.tencent.tauth.d;

import org.json.JSONObject;

final class ShareSetTencentUiListener implements b {

	final private ShareSetActivity activity;

	ShareSetTencentUiListener(ShareSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(d arg0) {
		activity.handler.sendEmptyMessage(6);
	}

	@Override
	public void a(JSONObject arg0) {
		try {
			// A missing key becomes an empty string instead of throwing.
			String accessToken = arg0.has("access_token") ? arg0.getString("access_token") : "";
			String expiresIn = arg0.has("expires_in") ? arg0.getString("expires_in") : "";
			String openId = arg0.has("openid") ? arg0.getString("openid") : "";
			// expires_in is seconds from now, e.g. 7200 read at clock 1,000,000 ms gives
			// 8,200,000; an empty or non-numeric value throws NumberFormatException, which is
			// caught below as a failure.
			long expiresInTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			activity.tencentAuth.a(accessToken, String.valueOf(expiresInTime));
			activity.tencentAuth.a(openId);
			if (activity.tencentAuth.a() && openId != null && openId.length() > 0) {
				activity.account.setQqToken(accessToken);
				activity.account.setQqExpiresIn(String.valueOf(expiresInTime));
				activity.account.setQqOpenId(openId);
				activity.refreshBindState();
			} else {
				activity.handler.sendEmptyMessage(6);
			}
		} catch (Exception e) {
			// Any exception, including a bad lifetime, posts message 6 and is logged.
			activity.handler.sendEmptyMessage(6);
			AppLog.logThrowable("QQ授权", e);
		}
	}
}
