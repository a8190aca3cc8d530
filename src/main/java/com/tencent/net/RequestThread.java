/*
 * Runs one blocking OpenApiClient.request on its own thread and reports the outcome to the
 * listener, passing back the caller's state object each time. On success the parsed JSON answer
 * goes to listener.a. Each kind of failure goes to its own callback. The caller builds the thread
 * with everything the request needs and then starts it. With a null listener the request still
 * runs, but nothing is reported.
 */
package com.tencent.net;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.RequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one OpenApiClient.request off the caller's thread and hands the answer or the fault to the
 * listener, with the caller's state.
 */
final class RequestThread extends Thread {
    private final OpenApiClient client;
    private final Context context;
    private final String url;
    private final Bundle params;
    private final String method;
    private final RequestListener listener;
    private final Object state;

    /**
     * The fields keep the references as given; the Bundle is not copied, so changes the caller
     * makes to it after start are seen by the request.
     */
    RequestThread(OpenApiClient client, Context context, String url, Bundle params, String method,
            RequestListener listener, Object state) {
        this.client = client;
        this.context = context;
        this.url = url;
        this.params = params;
        this.method = method;
        this.listener = listener;
        this.state = state;
    }

    @Override
    public final void run() {
        // The catch order matters: ConnectTimeoutException, SocketTimeoutException and
        // MalformedURLException are all IOExceptions, so they must come before the IOException
        // catch or they would reach its a(e, state) callback. The last catch takes anything else,
        // including a runtime exception thrown by the listener's own success callback.
        try {
            JSONObject answer = client.request(context, url, params, method);
            if (listener != null) {
                listener.a(answer, state);
            }
        } catch (ConnectTimeoutException e) {
            if (listener != null) listener.a(state);
        } catch (SocketTimeoutException e) {
            if (listener != null) listener.b(state);
        } catch (MalformedURLException e) {
            if (listener != null) listener.a(e, state);
        } catch (IOException e) {
            if (listener != null) listener.a(e, state);
        } catch (JSONException e) {
            if (listener != null) listener.a(e, state);
        } catch (NetworkException e) {
            if (listener != null) listener.c(state);
        } catch (ResponseException e) {
            if (listener != null) listener.d(state);
        } catch (Exception e) {
            if (listener != null) listener.e(state);
        }
    }
}
