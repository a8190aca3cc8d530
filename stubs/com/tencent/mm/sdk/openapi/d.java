package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's send-message request: a the transaction, b the message, c_3 the
 * scene (0 a chat).
 */
public final class d {
    public String a;
    public WXMediaMessage b;
    public int c_3;
}
