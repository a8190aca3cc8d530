/*
 * Blocking HTTP helpers that log the URL, catch every error and return null on failure. getText
 * returns a body as text and, when forcePost is set, decrypts it through SecureUtil. getBytes
 * returns the raw body in a byte stream, and post sends form data through HttpURLConnection and
 * returns the response text. Each call builds its own client or connection and releases it in
 * finally. getBytes and post return null at once when no network is connected; getText does not
 * check.
 */
package cn.telleto.android.digitize.task;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.SecureUtil;
import cn.telleto.android.digitize.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpUtil {

    /**
     * Returns null for an empty URL, a non-200 status or any exception.
     */
    public static String getText(String url, boolean forcePost) {
        String text = null;
        if (!StringUtils.isEmpty(url)) {
            AppLog.logInfo("HttpUtil", url);
            HttpClient client = null;
            HttpResponse response = null;
            ByteArrayOutputStream output = null;
            try {
                client = new DefaultHttpClient();
                // Limits only connection setup, to 20000 ms; no read timeout is set here.
                client.getParams().setParameter("http.connection.timeout", 20000);
                // The method depends only on URL length: 1023 characters goes by GET, and 1024 or
                // more by POST with no body, the query staying in the URL. forcePost does not
                // change the method here.
                if (url.length() < 1024) {
                    response = client.execute(new HttpGet(url));
                } else {
                    response = client.execute(new HttpPost(url));
                }
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    output = new ByteArrayOutputStream();
                    response.getEntity().writeTo(output);
                    if (forcePost) {
                        // forcePost selects decryption of the raw bytes; otherwise the bytes are
                        // decoded with the platform default charset.
                        text = SecureUtil.decryptBytesToString(output.toByteArray());
                    } else {
                        text = output.toString();
                    }
                }
            } catch (Exception e) {
                AppLog.logThrowable("HttpUtil", e);
                text = null;
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    AppLog.logThrowable("HttpUtil", e);
                }

                // A fresh client is built on every call, so shutting its connection manager down
                // frees its connections each time.
                if (client != null && client.getConnectionManager() != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        }
        return text;
    }

    /**
     * Returns null when offline, for an empty URL, on a non-200 status or on an exception. The
     * caller owns the returned stream; HttpTask closes it after parsing.
     */
    public static ByteArrayOutputStream getBytes(String url, boolean forcePost) {
        ByteArrayOutputStream output = null;
        if (NetworkUtil.isAnyNetworkConnected()) {
            if (!StringUtils.isEmpty(url)) {
                AppLog.logInfo("HttpUtil", url);
                HttpClient httpClient = null;
                HttpResponse httpResponse = null;
                try {
                    httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter("http.connection.timeout", 20000);
                    // forcePost or a URL of 1024 characters or more sends a bodiless POST;
                    // otherwise a GET.
                    if (forcePost || url.length() >= 1024) {
                        httpResponse = httpClient.execute(new HttpPost(url));
                    } else {
                        httpResponse = httpClient.execute(new HttpGet(url));
                    }
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        output = new ByteArrayOutputStream();
                        httpResponse.getEntity().writeTo(output);
                    }
                } catch (Exception e) {
                    AppLog.logThrowable("HttpUtil", e);
                    output = null;
                } finally {
                    if (httpClient != null && httpClient.getConnectionManager() != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        }
        return output;
    }

    /**
     * data is written as given, so the caller must already have form-encoded it. Returns null when
     * offline, when data is empty or on any error.
     */
    public static String post(String url, String data) {
        String result = null;
        if (NetworkUtil.isAnyNetworkConnected()) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            InputStream inputStream = null;
            DataOutputStream outputStream = null;
            try {
                if (StringUtils.isEmpty(data)) {
                    // The finally block still runs, but nothing has been opened yet.
                    return null;
                }
                AppLog.logInfo("HttpUtil", url + data);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Only the connect phase is bounded, to 20000 ms; reading has no timeout set.
                connection.setConnectTimeout(20000);
                connection.connect();
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(data);
                outputStream.flush();
                // Closing the body stream here finishes the request before the response is read.
                outputStream.close();
                StringBuffer buffer = new StringBuffer();
                // For an error status, getInputStream throws, so the catch logs it and the method
                // returns null.
                inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                // readLine strips line breaks and the lines are appended with no separator, so a
                // multi-line response comes back as one joined line.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                connection.disconnect();
                result = buffer.toString();
            } catch (Exception e) {
                AppLog.logThrowable("HttpUtil", e);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    // Disconnects on the error path too; on success the connection was already
                    // disconnected above.
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    AppLog.logThrowable("HttpUtil", e);
                }
            }
        }
        return result;
    }

}
