/*
 * Holds an app id, a context, a URL and an access token with its absolute expiry time in
 * milliseconds.
 */
package com.tencent.net;

import android.content.Context;

public final class TokenHolder {
	private String url;
	private String token;
	/**
	 * Stays -1 until setToken runs.
	 */
	private long expireTime = -1;
	private String appId;
	private Context context;
	
	public TokenHolder(String aid, Context ctx) {
		this.appId = aid;
		this.context = ctx;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * expiresIn is in seconds, e.g. "3600" gives now plus 3,600,000 ms; null counts as "0" and
	 * expires at once. Non-numeric input throws after the old token is cleared.
	 */
	public final void setToken(String token, String expiresIn) {
		expireTime = 0;
		this.token = null;
		if(expiresIn == null) {
			expiresIn = "0";
		}
		long expires = Long.parseLong(expiresIn) * 1000;
		expireTime = System.currentTimeMillis() + expires;
		this.token = token;
	}
	
	public final boolean isTokenValid() {
		return token != null && (System.currentTimeMillis() < expireTime);
	}
	
	public final String getToken() {
		return token;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final String getAppId() {
		return appId;
	}

	public final Context getContext() {
		return context;
	}
}
