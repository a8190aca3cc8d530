/*
 * Checked exception with a message; the request client rethrows it without sending stats.
 */
package com.tencent.net;

public final class NetworkException extends Exception
{
    public NetworkException(String msg) {
        super(msg);
    }
}
