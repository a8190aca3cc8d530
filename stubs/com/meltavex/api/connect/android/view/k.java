package com.meltavex.api.connect.android.view;

import android.os.Bundle;

/**
 * Stand-in for the Renren SDK's sign-in dialog listener: a() cancelled, a(Bundle) signed in,
 * a(a.a) dialog error, b(Bundle) refused.
 */
public interface k {
    void a();

    void a(Bundle values);

    void a(com.meltavex.api.connect.android.a.a error);

    void b(Bundle values);
}
