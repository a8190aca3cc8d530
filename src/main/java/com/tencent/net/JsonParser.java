package com.tencent.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The open API's HTTP call and the parsing of its JSON answers.
 */
final class JsonParser {

    /**
     * Sends the parameters form-encoded, in the query for GET or as the body for POST. Throws
     * NetworkException without a network and ResponseException("http status code error:" + code)
     * for a status other than 200.
     */
    static HttpResult openUrl(Context context, String url, String method, Bundle params)
            throws IOException, ResponseException, NetworkException {
        // Checked before any connection is opened; a missing ConnectivityManager counts as no
        // network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            throw new NetworkException("network unavailable");
        }
        StringBuilder form = new StringBuilder();
        if (params != null) {
            // Pairs follow the Bundle's key order, and a null value is sent as the text "null".
            // For example, a="1 2" and b=null give a=1+2&b=null.
            for (String key : params.keySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
        }
        boolean post = "POST".equalsIgnoreCase(method);
        if (!post && form.length() > 0) {
            // Keeps a query already in the URL: "r?x=1" with form "a=2" becomes "r?x=1&a=2".
            url = url + (url.indexOf('?') >= 0 ? "&" : "?") + form;
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Values are milliseconds: 15 s to connect and 30 s between reads.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any status but 200 throws before the body is read, other 2xx codes included.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ResponseException("http status code error:" + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new HttpResult(bytes.toString("UTF-8"), url.length() + (post ? body.length : 0), bytes.size());
        } finally {
            // Runs on every path, thrown exceptions included.
            connection.disconnect();
        }
    }

    static JSONObject parseJson(String text) throws JSONException {
        return new JSONObject(text);
    }

    private JsonParser() {
    }
}
