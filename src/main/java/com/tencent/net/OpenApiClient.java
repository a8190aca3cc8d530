/*
 * Sends open API calls and reports sampled timing stats. request adds format, token, app id and
 * openid from the TokenHolder to the parameter bundle and prefixes relative paths with a fixed
 * base address. It then fetches and parses through JsonParser, retrying connect and socket
 * timeouts for up to three attempts. Success and most failures go to reportStats with a result
 * code, and about one call in ten starts a DateUtil with the stats bundle. requestAsync passes the
 * same arguments to a started RequestThread.
 */
package com.tencent.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.tauth.RequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Random;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public final class OpenApiClient {
    private static Random random;
    private TokenHolder callback;

    static {
        random = new Random();
    }

    public OpenApiClient(TokenHolder callback) {
        this.callback = callback;
    }

    /**
     * Returns "wifi" for an active Wi-Fi network and the lower-cased extra info for other types.
     * It returns "unknown" when there is no manager, no available network, or any exception,
     * including a null extra info.
     */
    private static String getNetworkType(Context paramContext) {
        String str1;
        try {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService("connectivity");
            if (localConnectivityManager == null) {
                str1 = "unknown";
            } else {
                NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
                if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable())) {
                    if (localNetworkInfo.getTypeName().toUpperCase().equals("WIFI")) {
                        str1 = "wifi";
                    } else {
                        str1 = localNetworkInfo.getExtraInfo().toLowerCase();
                        if ((str1 == null) || (str1.length() == 0)) str1 = "unknown";
                    }
                } else {
                    str1 = "unknown";
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            str1 = "unknown";
        }
        return str1;
    }

    private void reportStats(Context context, String url, long startTime, long reqSize, long rspSize, int resultCode) {
        // nextInt(100) yields 0 to 99, so only 0 to 9 (10%) send a report, matching the
        // "frequency" value in the bundle.
        int i = random.nextInt(100);
        if (i < 10) {          //10%上报
            // Measured on the same monotonic clock that request used for the start time l1.
            long l = SystemClock.elapsedRealtime() - startTime;
            Bundle localBundle = new Bundle();
            localBundle.putString("appid", "YOUR_APP_ID");
            localBundle.putString("releaseversion", "1.4");
            localBundle.putString("commandid", url);
            localBundle.putString("apn", getNetworkType(context));
            localBundle.putString("resultcode", String.valueOf(resultCode));
            localBundle.putString("device", Build.DEVICE);
            localBundle.putString("tmcost", String.valueOf(l));
            localBundle.putString("reqsize", String.valueOf(reqSize));
            localBundle.putString("rspsize", String.valueOf(rspSize));
            localBundle.putString("frequency", "10");
            localBundle.putString("qua", "V1_AND_OpenSDK_1.4_159_RDM_B");
            new DateUtil(this, context, localBundle).start();
        }
    }

    public final JSONObject request(Context context,
                    String url,
                    Bundle httpParams,
                    String httpMethod) throws ResponseException, NetworkException, IOException, JSONException {
        int j;
        long l1;
        long l2;
        long l3;
        int i;
        int k = 0;
        JSONObject localJSONObject;
        String str2;
        String str1;
        // The caller's bundle is changed in place, so the keys added here stay in it after the
        // call.
        if (httpParams == null)
            httpParams = new Bundle();
        httpParams.putString("format", "json");
        if (callback != null && callback.isTokenValid()) j = 1;
        else j = 0;

        if (j != 0)
            httpParams.putString("access_token", this.callback != null ? this.callback.getToken() : null);
        // The m_me call fetches the openid and is sent without a consumer key or openid; its
        // response is stored via setUrl, and later calls send it as "openid".
        if ((!"oauth2.0/m_me".equals(url)) && (this.callback != null)) {
            httpParams.putString("oauth_consumer_key", this.callback.getAppId());
            if (this.callback.getUrl() != null) {
                httpParams.putString("openid", this.callback.getUrl());
            }
        }

        // A url that does not start with "http" in any case is taken as a path under the base
        // address. str1 is fetched and str2 is the command id reported in stats.
        if (!url.toLowerCase().startsWith("http")) {
            str1 = "https://openmobile.qq.com/" + url;
            str2 = "https://openmobile.qq.com/" + url;
        } else {
            str2 = url;
            str1 = url;
        }
        l1 = SystemClock.elapsedRealtime();
        //超时重试，最多3次
        while (true) {
            k++;
            try {
                HttpResult localResult = JsonParser.openUrl(context, str1, httpMethod, httpParams);
                localJSONObject = JsonParser.parseJson(localResult.content);
                if (("oauth2.0/m_me".equals(url)) && (localJSONObject != null)) {
                    String localObject = localJSONObject.getString("openid");
                    if ((localObject != null) && (this.callback != null)) {
                        this.callback.setUrl(localObject);
                    }
                }

                try {
                    // A response without an int "ret" is reported as -4, the same code used for
                    // JSON failures, but the object is still returned.
                    i = localJSONObject.getInt("ret");
                } catch (JSONException localJSONException1) {
                    i = -4;
                }

                l2 = localResult.requestSize;
                l3 = localResult.responseSize;
                break;
            } catch (ConnectTimeoutException localConnectTimeoutException) {
                localConnectTimeoutException.printStackTrace();
                if (k >= 3) {
                    reportStats(context, str2, l1, 0L, 0L, -7);
                    throw localConnectTimeoutException;
                }
            } catch (SocketTimeoutException localSocketTimeoutException) {
                localSocketTimeoutException.printStackTrace();
                if (k >= 3) {
                    reportStats(context, str2, l1, 0L, 0L, -8);
                    throw localSocketTimeoutException;
                }
            } catch (ResponseException localResponseException) {
                localResponseException.printStackTrace();
                String msg = localResponseException.getMessage();
                int n;
                try {
                    // For example, "http status code error:404" reports 404. A message that does
                    // not parse, or a null one, reports -9.
                    n = Integer.parseInt(msg.replace("http status code error:", ""));
                } catch (Exception localException1) {
                    localException1.printStackTrace();
                    n = -9;
                }
                reportStats(context, str2, l1, 0L, 0L, n);
                throw localResponseException;
            } catch (NetworkException localNetworkException) {
                localNetworkException.printStackTrace();
                throw localNetworkException;
            } catch (MalformedURLException localMalformedURLException) {
                localMalformedURLException.printStackTrace();
                reportStats(context, str2, l1, 0L, 0L, -3);
                throw localMalformedURLException;
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
                reportStats(context, str2, l1, 0L, 0L, -2);
                throw localIOException;
            } catch (JSONException localJSONException2) {
                localJSONException2.printStackTrace();
                reportStats(context, str2, l1, 0L, 0L, -4);
                throw localJSONException2;
            }
        }
        // Only success reports the real request and response byte sizes and the server's ret code.
        reportStats(context, str2, l1, l2, l3, i);
        return localJSONObject;
    }

    public final void requestAsync(Context context, String url, Bundle parameters, String world, RequestListener listener, Object state) {
        new RequestThread(this, context, url, parameters, world, listener, state).start();
    }
}
