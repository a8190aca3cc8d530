package com.weibo.sdk.android.net;

/**
 * Stand-in for the Weibo SDK's request listener: a(String) the answer, a() a failure.
 */
public interface g {
    void a(String response);

    void a();
}
