package com.meltavex.api.connect.android;

import android.util.Log;

/**
 * Stand-in for the Renren SDK's log helper: only the call the app makes.
 */
public final class k {
    public static void a(String message) {
        Log.d("Renren", String.valueOf(message));
    }
}
