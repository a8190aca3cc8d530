/*
 * Receives the QQ authorization callbacks for LoginActivity. On a JSON result it reads the token,
 * expiry and openid and passes them to tencentAuth. If tencentAuth.a() is then true and the openid
 * is non-empty, it stores all three in appConfig and logs in with the openid. Every other outcome
 * sends message 6 to the handler.
 */
package cn.telleto.android.digitize.activity;

import org.json.JSONObject;

import cn.telleto.android.digitize.util.AppLog;

/**
 * QQ授权回调监听
 */
final class LoginQQAuthListener implements com.tencent.tauth.b {

    final LoginActivity activity;

    LoginQQAuthListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(com.tencent.tauth.d dd) {
        // This error callback reports failure as message 6.
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void a(JSONObject jsonobject) {
        try {
            String s1 = "";
            if (jsonobject.has("access_token"))
                s1 = jsonobject.getString("access_token");
            String s3 = "";
            if (jsonobject.has("expires_in"))
                s3 = jsonobject.getString("expires_in");
            String s4 = "";
            if (jsonobject.has("openid"))
                s4 = jsonobject.getString("openid");
            // expires_in is a number of seconds from now, turned here into an absolute time in
            // milliseconds; 7776000 at a clock of 1000 ms gives 7776001000. A missing expires_in
            // leaves "", so parseLong throws and the catch sends 6.
            long l = System.currentTimeMillis() + Long.parseLong(s3) * 1000L;
            activity.tencentAuth.a(s1, String.valueOf(l));
            activity.tencentAuth.a(s4);
            // tencentAuth.a() is checked only after both setters have run.
            if (activity.tencentAuth.a() && s4 != null && s4.length() > 0) {
                activity.appConfig.setQqExpiresIn(String.valueOf(l));
                activity.appConfig.setQqToken(s1);
                activity.appConfig.setQqOpenId(s4);
                activity.loginWithPlatformId(s4);
            } else {
                activity.handler.sendEmptyMessage(6);
            }
        } catch (Exception exception) {
            activity.handler.sendEmptyMessage(6);
            AppLog.logThrowable("QQ\u6388\u6743", exception);
        }
    }
}
