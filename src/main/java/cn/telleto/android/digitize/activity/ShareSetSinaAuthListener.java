package cn.telleto.android.digitize.activity;

import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/**
 * Handles Sina login on the share settings screen; saves the session only when it is valid and a
 * uid is present.
 */
final class ShareSetSinaAuthListener implements WeiboAuthListener {

	final private ShareSetActivity activity;

	ShareSetSinaAuthListener(ShareSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Bundle arg0) {
		String accessToken = arg0.getString("access_token");
		String expiresIn = arg0.getString("expires_in");
		String uid = arg0.getString("uid");
		// The session is kept on the activity even when validation below fails.
		activity.sinaSession = new Oauth2AccessToken(accessToken, expiresIn);
		// A null or empty uid is treated as failure.
		if (activity.sinaSession.isSessionValid() && uid != null && uid.length() > 0) {
			activity.account.setSinaAccessToken(accessToken);
			activity.account.setSinaExpiresIn(expiresIn);
			activity.account.setSinaUid(uid);
			activity.refreshBindState();
		} else {
			activity.handler.sendEmptyMessage(6);
		}
	}

	@Override
	public void onError(WeiboDialogError arg0) {
		activity.handler.sendEmptyMessage(6);
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		activity.handler.sendEmptyMessage(6);
	}
}
