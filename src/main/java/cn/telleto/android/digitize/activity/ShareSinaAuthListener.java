package cn.telleto.android.digitize.activity;

import android.os.Bundle;

import cn.telleto.android.digitize.util.LogUtil;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/**
 * Handles the Sina Weibo login result for ShareActivity and saves the session on the account.
 */
final class ShareSinaAuthListener implements WeiboAuthListener {

	final private ShareActivity activity;

	ShareSinaAuthListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		LogUtil.logInfo("ShareActivity", "SinaAuthDialogListener onCancel()");
	}

	@Override
	public void onComplete(Bundle arg0) {
		LogUtil.logInfo("ShareActivity", "SinaAuthDialogListener onComplete()");
		activity.sinaAccessToken = arg0.getString("access_token");
		// The expires_in value is kept in sinaAccessSecret and saved as the Sina expiry.
		activity.sinaAccessSecret = arg0.getString("expires_in");
		String uid = arg0.getString("uid");
		Oauth2AccessToken accessToken = new Oauth2AccessToken(activity.sinaAccessToken, activity.sinaAccessSecret);
		// An invalid session sends no message at all, so neither success nor failure is shown.
		if (accessToken.isSessionValid()) {
			activity.account.setSinaAccessToken(activity.sinaAccessToken);
			activity.account.setSinaExpiresIn(activity.sinaAccessSecret);
			activity.account.setSinaUid(uid);
			// Message 4 signals a completed Sina login.
			activity.messageHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onError(WeiboDialogError error) {
		LogUtil.logInfo("ShareActivity", "SinaAuthDialogListener WeiboDialogError()");
		// Message 3 is the shared failure signal.
		activity.messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void onWeiboException(WeiboException exception) {
		LogUtil.logInfo("ShareActivity", "SinaAuthDialogListener onWeiboException()");
		activity.messageHandler.sendEmptyMessage(3);
	}
}
