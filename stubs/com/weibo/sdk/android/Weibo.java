package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import cn.telleto.android.stub.signin.AccountPrompt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's sign-in and users/show call (sign-in service): sign-in asks for
 * an account name (AccountPrompt) and answers with a token and a uid made from it; users/show
 * answers with that name as screen_name; a posted status is recorded in shared. Only what the
 * app calls.
 */
public final class Weibo {
    /** uid -> the account name typed at sign-in. */
    private static final Map<String, String> names = new ConcurrentHashMap<String, String>();

    /**
     * Sign-in: the listener gets a(Bundle) with access_token, expires_in (seconds) and uid, a()
     * when the user cancels, or a(l) for an empty name.
     */
    public static void a(Context context, final g listener) {
        AccountPrompt.show(context, "Weibo", new AccountPrompt.Callback() {
            @Override
            public void onName(String name) {
                if (name.length() == 0) {
                    listener.a(new l("no account name"));
                    return;
                }
                String uid = String.valueOf(Long.parseLong(AccountPrompt.id("weibo", name).substring(0, 12), 16));
                names.put(uid, name);
                Bundle values = new Bundle();
                values.putString("access_token", AccountPrompt.id("weibo-token", name + System.currentTimeMillis()));
                // Fixed at 90 days here; the real sign-in takes expires_in from the server.
                values.putString("expires_in", "7776000");
                values.putString("uid", uid);
                listener.a(values);
            }

            @Override
            public void onCancel() {
                listener.a();
            }
        });
    }

    /** users/show: {"screen_name": name} for a valid token and a known uid, else a(). */
    public static void a(a_2 token, String uid, com.weibo.sdk.android.net.g listener) {
        // Names live in memory only, so a uid from an earlier run gets a() here, unlike the real
        // call.
        String name = uid == null ? null : names.get(uid);
        if (token == null || !token.a() || name == null) {
            listener.a();
            return;
        }
        try {
            listener.a(new JSONObject().put("screen_name", name).toString());
        } catch (Exception e) {
            listener.a();
        }
    }

    /** Statuses posted (text, and the picture path after a tab when there is one), oldest first. */
    public static final List<String> shared = new CopyOnWriteArrayList<String>();

    /**
     * statuses/update, or statuses/upload with a picture (picPath may be null): recorded, and
     * answered with the status's text for a valid token, else a().
     */
    public static void a(a_2 token, String status, String picPath, com.weibo.sdk.android.net.g listener) {
        if (token == null || !token.a() || status == null || status.length() == 0) {
            listener.a();
            return;
        }
        shared.add(picPath == null ? status : status + "\t" + picPath);
        try {
            listener.a(new JSONObject().put("text", status).toString());
        } catch (Exception e) {
            listener.a();
        }
    }

    private Weibo() {
    }
}
