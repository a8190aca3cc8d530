package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's access token: the token and its expiry (expires_in seconds from
 * now).
 */
public final class a_2 {
    private final String token;
    private final long expiresAt;

    public a_2(String token, String expiresIn) {
        this.token = token;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            // no expiry given: the token is not valid
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    /** Whether the session is valid: a token that has not expired. */
    public final boolean a() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresAt;
    }
}
