/*
 * Handles the QQ user-info request for LoginActivity. Login continues only for a JSON reply with
 * ret 0 and a non-empty nickname, through LoginActivity.loginWithPlatform with loginPlatform,
 * tencentAuth.b() and that nickname. Every other callback, every exception and every other reply
 * sends message 7 to the handler.
 */
package cn.telleto.android.digitize.activity;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import cn.telleto.android.digitize.util.AppLog;

/**
 * QQ用户信息请求回调监听
 */
final class LoginQQListener implements com.tencent.tauth.a {

    final LoginActivity activity;

    LoginQQListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    /**
     * All the error and non-JSON callbacks report failure in the same way, as message 7.
     */
    @Override
    public final void a(IOException ioexception, Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void a(Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void a(MalformedURLException malformedurlexception, Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void a(JSONException jsonexception, Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void a(JSONObject jsonobject, Object obj) {
        try {
            // getInt throws when ret is missing, and the catch turns that into message 7.
            int i = jsonobject.getInt("ret");
            // The nickname defaults to empty, so a reply without it fails the length check.
            String s = "";
            if (jsonobject.has("nickname"))
                s = jsonobject.getString("nickname");
            if (i == 0 && s != null && s.length() > 0)
                LoginActivity.loginWithPlatform(activity, activity.loginPlatform, activity.tencentAuth.b(), s);
            else
                activity.handler.sendEmptyMessage(7);
        } catch (Exception exception) {
            AppLog.logThrowable("\u83B7\u53D6QQ\u4FE1\u606F", exception);
            activity.handler.sendEmptyMessage(7);
        }
    }

    @Override
    public final void b(Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void c(Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void d(Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void e(Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

}
