/*
 * Handles the Renren authorization callbacks for LoginActivity. On completion, when renren.b() and
 * renren.a() both hold, it logs in with the value of renren.h() converted to a string. Otherwise
 * it sends message 6.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;

/**
 * 人人网授权回调监听
 */
final class LoginRenrenAuthListener implements com.meltavex.api.connect.android.view.k {

    final LoginActivity activity;

    LoginRenrenAuthListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(Bundle bundle) {
        if (activity.renren.b() && activity.renren.a()) {
            long l = activity.renren.h();
            activity.loginWithPlatformId(String.valueOf(l));
        } else {
            activity.handler.sendEmptyMessage(6);
        }
    }

    /**
     * Both failure callbacks send message 6, the same failure code the QQ and Weibo authorization
     * listeners use.
     */
    @Override
    public final void a(com.meltavex.api.connect.android.a.a a1) {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void b(Bundle bundle) {
        activity.handler.sendEmptyMessage(6);
    }
}
