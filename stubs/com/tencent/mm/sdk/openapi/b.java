package com.tencent.mm.sdk.openapi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WeChat SDK's API object (sharing service): WeChat counts as installed and
 * supported once the app is registered, and each sent request is recorded in sent.
 */
public final class b {
    /** Every request sent, oldest first. */
    public static final List<d> sent = new CopyOnWriteArrayList<d>();

    private String appId;

    b() {
    }

    /** Registers the app id. */
    public final boolean a(String appId) {
        this.appId = appId;
        return true;
    }

    /** Whether WeChat is installed. */
    public final boolean a() {
        return appId != null;
    }

    /** Whether the installed WeChat supports the API. */
    public final boolean b() {
        return appId != null;
    }

    /** Sends a share request: recorded, true when it carries a message. */
    public final boolean a(d req) {
        if (req == null || req.b == null) {
            return false;
        }
        sent.add(req);
        return true;
    }
}
