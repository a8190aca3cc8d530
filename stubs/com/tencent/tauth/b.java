package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's sign-in (UI) listener: a() cancelled, a(d) error, a(JSONObject) the
 * values of a completed sign-in.
 */
public interface b extends AuthListener {
    void a();

    void a(d error);

    void a(JSONObject values);
}
