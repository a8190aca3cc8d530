package com.tencent.tauth;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's open API request listener, as com.tencent.net.RequestThread calls
 * it: a(JSONObject, state) the answer; a(IOException, state), a(MalformedURLException, state),
 * a(JSONException, state) those faults; with the state only: a connect timeout, b a read timeout,
 * c no network, d an HTTP status error, e any other fault.
 */
public interface RequestListener {
    void a(JSONObject answer, Object state);

    void a(IOException e, Object state);

    void a(MalformedURLException e, Object state);

    void a(JSONException e, Object state);

    void a(Object state);

    void b(Object state);

    void c(Object state);

    void d(Object state);

    void e(Object state);
}
