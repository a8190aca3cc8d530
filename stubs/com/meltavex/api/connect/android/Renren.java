package com.meltavex.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.telleto.android.stub.signin.AccountPrompt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Renren SDK's Renren class (sign-in service): sign-in asks for an account name
 * (AccountPrompt) and keeps the session, like the SDK, in the context's preferences; the user id
 * and token are made from the name. A published status or photo is recorded in shared. Only the
 * members the app calls.
 */
public final class Renren {
    private static final String PREFS = "renren_session";

    private final SharedPreferences session;
    private final String apiKey;
    private final String secret;
    private final String appId;

    public Renren(String apiKey, String secret, String appId, Context context) {
        session = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.apiKey = apiKey;
        this.secret = secret;
        this.appId = appId;
    }

    public final String getApiKey() {
        return apiKey;
    }

    public final String getSecret() {
        return secret;
    }

    public final String getAppId() {
        return appId;
    }

    /** The signed-in user's id, 0 without one (as h()). */
    public final long getCurrentUid() {
        return h();
    }

    /**
     * Sign-in: the listener gets a(Bundle) with access_token and uid, a() when the user cancels,
     * or a(a.a) for an empty name.
     */
    public final void a(Activity activity, final com.meltavex.api.connect.android.view.k listener) {
        AccountPrompt.show(activity, "Renren", new AccountPrompt.Callback() {
            @Override
            public void onName(String name) {
                if (name.length() == 0) {
                    listener.a(new com.meltavex.api.connect.android.a.a("no account name"));
                    return;
                }
                String token = AccountPrompt.id("renren-token", name + System.currentTimeMillis());
                long uid = Long.parseLong(AccountPrompt.id("renren", name).substring(0, 12), 16);
                session.edit().putString("access_token", token).putLong("uid", uid).putString("name", name).commit();
                Bundle values = new Bundle();
                values.putString("access_token", token);
                values.putString("uid", String.valueOf(uid));
                listener.a(values);
            }

            @Override
            public void onCancel() {
                listener.a();
            }
        });
    }

    /** Whether an access token is held. */
    public final boolean a() {
        return session.getString("access_token", null) != null;
    }

    /** Whether a signed-in user is held. */
    public final boolean b() {
        return h() != 0;
    }

    /** The signed-in user's id, 0 without one. */
    public final long h() {
        return session.getLong("uid", 0);
    }

    /** Signs out: forgets the session. */
    public final void b(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** users.getInfo of the signed-in user: one b.a with the name, or an a.b error. */
    public final void a(com.meltavex.api.connect.android.common.a callback) {
        String name = session.getString("name", null);
        if (!a() || name == null) {
            callback.a(new com.meltavex.api.connect.android.a.b("not signed in"));
            return;
        }
        List<com.meltavex.api.connect.android.b.a> users = new ArrayList<com.meltavex.api.connect.android.b.a>();
        users.add(new com.meltavex.api.connect.android.b.a(name));
        callback.a(new com.meltavex.api.connect.android.b.i(users));
    }

    /** Statuses and photos published (text, and the photo path after a tab), oldest first. */
    public static final List<String> shared = new CopyOnWriteArrayList<String>();

    /** status.set: recorded and answered with a response when signed in, else an a.b error. */
    public final void a(String status, com.meltavex.api.connect.android.common.a callback) {
        b(status, null, callback);
    }

    /** photos.upload of the file at photoPath with a caption, as status.set does. */
    public final void b(String caption, String photoPath, com.meltavex.api.connect.android.common.a callback) {
        if (!a() || caption == null || caption.length() == 0) {
            callback.a(new com.meltavex.api.connect.android.a.b("not signed in or empty status"));
            return;
        }
        shared.add(photoPath == null ? caption : caption + "\t" + photoPath);
        callback.a(new com.meltavex.api.connect.android.common.c());
    }
}
