/*
 * Forwards at most one callback to the wrapped listener: each method calls it only while the
 * reference is non-null and then clears it, so later success, error or cancel calls do nothing.
 */
package com.tencent.net;

import org.json.JSONObject;

final class ListenerWrapper implements com.tencent.tauth.b {
    private com.tencent.tauth.b listener;

    public ListenerWrapper(com.tencent.tauth.b listener) {
        this.listener = listener;
    }

    public final void a() {
        if (listener != null) {
            listener.a();
            listener = null;
        }
    }

    public final void a(com.tencent.tauth.d error) {
        if (listener != null) {
            listener.a(error);
            listener = null;
        }
    }

    public final void a(JSONObject values) {
        if (listener != null) {
            listener.a(values);
            listener = null;
        }
    }
}
