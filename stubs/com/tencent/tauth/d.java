package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's sign-in error: code, message and detail.
 */
public class d {
    public final int code;
    public final String message;
    public final String detail;

    public d(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }
}
