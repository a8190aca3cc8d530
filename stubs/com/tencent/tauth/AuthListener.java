package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's sign-in listener type that com.tencent.net.Session holds; its
 * callbacks are those of b.
 */
public interface AuthListener {
}
