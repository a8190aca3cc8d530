package com.meltavex.api.connect.android.a;

/**
 * Stand-in for the Renren SDK's API error, as its request callbacks receive it.
 */
public class b extends RuntimeException {
    public b(String message) {
        super(message);
    }
}
