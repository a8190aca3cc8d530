package com.tencent.net;

import com.tencent.tauth.AuthListener;

/**
 * Groups an auth dialog, its listener and token; the fields are public and filled in by callers.
 */
public final class Session {
    public AuthDialog info;
    public AuthListener auth;
    public String token;

}
