package com.meltavex.api.connect.android.common;

/**
 * Stand-in for the Renren SDK's request callback: an API error, the response, or a fault.
 */
public abstract class a {
    public abstract void a(com.meltavex.api.connect.android.a.b error);

    public abstract void a(c response);

    public abstract void a(Throwable fault);
}
