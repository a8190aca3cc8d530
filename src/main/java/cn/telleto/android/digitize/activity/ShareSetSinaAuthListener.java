/*
 * Receives the weibo SDK's authorization results for the share-settings screen. On a Bundle result
 * it builds an a_2 from the token and expiry and keeps it in activity.sinaSession. Token, expiry
 * and uid are saved to the account only when a_2.a() passes and a uid is present. Any failure
 * posts message 6, which ShareSetHandler turns into a toast.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;

import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.g;
import com.weibo.sdk.android.k;
import com.weibo.sdk.android.l;

final class ShareSetSinaAuthListener implements g {

	final private ShareSetActivity activity;

	ShareSetSinaAuthListener(ShareSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(Bundle arg0) {
		String accessToken = arg0.getString("access_token");
		String expiresIn = arg0.getString("expires_in");
		String uid = arg0.getString("uid");
		// The session is replaced even when the checks below fail.
		activity.sinaSession = new a_2(accessToken, expiresIn);
		// A null or empty uid counts as a failure even when a token is present.
		if (activity.sinaSession.a() && uid != null && uid.length() > 0) {
			activity.account.setSinaToken(accessToken);
			activity.account.setSinaExpiresIn(expiresIn);
			activity.account.setSinaOpenId(uid);
			activity.refreshBindState();
		} else {
			activity.handler.sendEmptyMessage(6);
		}
	}

	@Override
	public void a(l arg0) {
		activity.handler.sendEmptyMessage(6);
	}

	@Override
	public void a(k arg0) {
		activity.handler.sendEmptyMessage(6);
	}
}
