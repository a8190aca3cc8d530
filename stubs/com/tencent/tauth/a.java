package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's request listener as the app names it; the callbacks are those of
 * RequestListener.
 */
public interface a extends RequestListener {
}
