/*
 * Handles the Weibo authorization callbacks for LoginActivity. On completion it builds weiboAuth
 * from the bundle's access_token and expires_in. When weiboAuth.a() holds and uid is non-empty, it
 * stores the token, expiry and uid in appConfig and logs in with the uid. The failure callbacks
 * send message 6.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;

import com.weibo.sdk.android.a_2;

/**
 * 微博授权回调监听
 */
final class LoginWeiboAuthListener implements com.weibo.sdk.android.g {

    final LoginActivity activity;

    LoginWeiboAuthListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public final void a(Bundle bundle) {
        String s = bundle.getString("access_token");
        String s1 = bundle.getString("expires_in");
        String s2 = bundle.getString("uid");
        // weiboAuth is replaced even when the check below fails.
        activity.weiboAuth = new a_2(s, s1);
        if (activity.weiboAuth.a() && s2 != null && s2.length() > 0) {
            // Unlike the QQ path, expires_in is stored exactly as received, not converted to an
            // absolute time.
            activity.appConfig.setSinaExpiresIn(s1);
            activity.appConfig.setSinaToken(s);
            activity.appConfig.setSinaOpenId(s2);
            activity.loginWithPlatformId(s2);
        } else {
            activity.handler.sendEmptyMessage(6);
        }
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(com.weibo.sdk.android.k k) {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void a(com.weibo.sdk.android.l l) {
        activity.handler.sendEmptyMessage(6);
    }
}
