package com.meltavex.api.connect.android.a;

/**
 * Stand-in for the Renren SDK's sign-in dialog error.
 */
public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
