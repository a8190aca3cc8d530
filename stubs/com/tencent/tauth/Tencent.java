package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.telleto.android.stub.signin.AccountPrompt;
import com.tencent.net.TokenHolder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in SDK's Tencent class (sign-in service): sign-in asks for an account
 * name (AccountPrompt) and answers with a token and an openid made from it; the user info request
 * answers with that name as nickname; a share (t/add_t, share/add_share) is recorded in shared.
 * The session is kept in the SDK part's TokenHolder. Only the members the app calls.
 */
public final class Tencent {
    /** openid -> the account name typed at sign-in. */
    private static final Map<String, String> names = new ConcurrentHashMap<String, String>();

    private final TokenHolder holder;

    public Tencent(String appId, Context context) {
        holder = new TokenHolder(appId, context);
    }

    /** Sets the access token and its expiry. */
    public final void a(String token, String expires) {
        holder.setToken(token, expires);
    }

    /** Sets the openid. */
    public final void a(String openId) {
        holder.setUrl(openId);
    }

    /** Whether the session's token is valid. */
    public final boolean a() {
        return holder.isTokenValid();
    }

    /** The openid. */
    public final String b() {
        return holder.getUrl();
    }

    /**
     * Sign-in: the listener gets a(JSONObject) with access_token, expires_in (seconds) and openid,
     * a() when the user cancels, or a(d) for an empty name.
     */
    public final void a(Activity activity, final b listener) {
        AccountPrompt.show(activity, "QQ", new AccountPrompt.Callback() {
            @Override
            public void onName(String name) {
                if (name.length() == 0) {
                    listener.a(new d(-1, "no account name", null));
                    return;
                }
                String openId = AccountPrompt.id("qq", name);
                names.put(openId, name);
                try {
                    JSONObject values = new JSONObject();
                    values.put("access_token", AccountPrompt.id("qq-token", name + System.currentTimeMillis()));
                    // expires_in is always 7776000 seconds (90 days) here; the real sign-in takes
                    // it from the server's answer.
                    values.put("expires_in", "7776000");
                    values.put("openid", openId);
                    listener.a(values);
                } catch (JSONException e) {
                    listener.a(new d(-4, e.getMessage(), null));
                }
            }

            @Override
            public void onCancel() {
                listener.a();
            }
        });
    }

    /**
     * Open API request, answered with no state: user/get_simple_userinfo with a valid session gives
     * ret 0 with the nickname of the session's openid; anything else ret -1.
     */
    public final void a(String graphPath, a listener) {
        try {
            JSONObject answer = new JSONObject();
            // Names live only in this process's memory, so an openid from a saved session gets ret
            // -1 here, where the real service answers any valid session.
            String name = b() == null ? null : names.get(b());
            if (!"user/get_simple_userinfo".equals(graphPath) || !a() || name == null) {
                answer.put("ret", -1);
            } else {
                answer.put("ret", 0);
                answer.put("nickname", name);
            }
            listener.a(answer, null);
        } catch (JSONException e) {
            listener.a(e, null);
        }
    }

    /** Shares made: graph path, a tab and the content, oldest first. */
    public static final List<String> shared = new CopyOnWriteArrayList<String>();

    /**
     * Open API request with parameters, answered with the given state: t/add_t (Tencent Weibo,
     * param content) and share/add_share (Qzone, param title) with a valid session are recorded
     * and give ret 0; anything else ret -1 with a msg.
     */
    public final void a(String graphPath, Bundle params, a listener, Object state) {
        try {
            JSONObject answer = new JSONObject();
            String content = "t/add_t".equals(graphPath) ? params.getString("content") : params.getString("title");
            if (!("t/add_t".equals(graphPath) || "share/add_share".equals(graphPath)) || !a()) {
                answer.put("ret", -1);
                answer.put("msg", "not signed in");
            } else if (content == null || content.length() == 0) {
                answer.put("ret", -1);
                answer.put("msg", "empty content");
            } else {
                shared.add(graphPath + "\t" + content);
                answer.put("ret", 0);
                answer.put("msg", "ok");
            }
            listener.a(answer, state);
        } catch (JSONException e) {
            listener.a(e, state);
        }
    }
}
