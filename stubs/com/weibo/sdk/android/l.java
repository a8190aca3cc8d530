package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's sign-in dialog error.
 */
public class l extends Exception {
    public l(String message) {
        super(message);
    }
}
