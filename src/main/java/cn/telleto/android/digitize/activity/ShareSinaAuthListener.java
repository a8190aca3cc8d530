/*
 * Handles weibo authorization results for the share screen, and each callback writes a log line. A
 * Bundle result copies the token and expiry into activity fields and checks them through a_2. When
 * a_2.a() passes, it saves the token, expiry and uid to the account and posts message 4. The error
 * callbacks post message 3.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;

import cn.telleto.android.digitize.util.AppLog;

import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.g;
import com.weibo.sdk.android.k;
import com.weibo.sdk.android.l;

final class ShareSinaAuthListener implements g {

	final private ShareActivity activity;

	ShareSinaAuthListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		AppLog.logInfo("ShareActivity", "SinaAuthDialogListener onCancel()");
	}

	@Override
	public void a(Bundle arg0) {
		AppLog.logInfo("ShareActivity", "SinaAuthDialogListener onComplete()");
		activity.sinaAccessToken = arg0.getString("access_token");
		// sinaAccessSecret receives the expires_in value.
		activity.sinaAccessSecret = arg0.getString("expires_in");
		String uid = arg0.getString("uid");
		a_2 accessToken = new a_2(activity.sinaAccessToken, activity.sinaAccessSecret);
		// Unlike the settings screen, the uid is not checked here, and a failed check posts no
		// message at all.
		if (accessToken.a()) {
			activity.account.setSinaToken(activity.sinaAccessToken);
			activity.account.setSinaExpiresIn(activity.sinaAccessSecret);
			activity.account.setSinaOpenId(uid);
			activity.messageHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void a(l error) {
		AppLog.logInfo("ShareActivity", "SinaAuthDialogListener WeiboDialogError()");
		activity.messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void a(k exception) {
		AppLog.logInfo("ShareActivity", "SinaAuthDialogListener onWeiboException()");
		activity.messageHandler.sendEmptyMessage(3);
	}
}
