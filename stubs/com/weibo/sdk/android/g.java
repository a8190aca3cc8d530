package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's sign-in listener: a(Bundle) signed in, a() cancelled, a(k) a
 * Weibo error, a(l) a dialog error.
 */
public interface g {
    void a(Bundle values);

    void a();

    void a(k error);

    void a(l error);
}
