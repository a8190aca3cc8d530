/*
 * Runs one server request on an AsyncTask worker and reports the result to an HttpCallback.
 * runRequest first needs a stored client id. Without one, it only fetches the id and returns with
 * success still false. Otherwise the request type picks either a ServerBusiness call that works on
 * the shared HttpResult and its args, or a fetch of the first execute() parameter as a URL whose
 * body is parsed by type. onPostExecute then calls onComplete or onError unless cancelTask ran
 * first.
 */
package cn.telleto.android.digitize.task;

import android.os.AsyncTask;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.StringUtils;

import java.io.ByteArrayOutputStream;

public final class HttpTask extends AsyncTask {
    /**
     * Read only in onPostExecute: setting it keeps the callback from firing, but runRequest still
     * runs to the end.
     */
    private boolean cancelled;
    /**
     * Chooses the branch in runRequest and is handed back unchanged to the callback.
     */
    public int requestType;
    /**
     * Created in the constructor with the caller's args. It is passed into the ServerBusiness
     * methods and usually replaced by what they return.
     */
    private HttpResult result;
    /**
     * Passed to HttpUtil.getBytes, where true forces a POST.
     */
    private boolean forcePost;
    private HttpCallback listener;

    public HttpTask(int requestType, Object args[], HttpCallback listener) {
        this(requestType, args, listener, false);
    }

    public HttpTask(int requestType, HttpCallback listener) {
        this(requestType, null, listener);
    }

    /**
     * args go into result.args so the ServerBusiness methods can read the request arguments from
     * the result they are given.
     */
    public HttpTask(int requestType, Object args[], HttpCallback listener, boolean forcePost) {
        this.forcePost = false;
        this.result = null;
        this.requestType = requestType;
        this.listener = listener;
        this.forcePost = forcePost;
        this.result = new HttpResult();
        this.result.args = args;
    }

    /**
     * Calling the base onCancelled directly only runs that callback; it does not stop the worker
     * thread.
     */
    public void cancelTask() {
        super.onCancelled();
        this.cancelled = true;
    }

    /**
     * Runs on the worker thread; the HttpResult returned here is what onPostExecute receives on
     * the main thread.
     */
    @Override
    protected Object doInBackground(Object[] paramArrayOfParams) {
        // The execute() parameters must be Strings, and the first one is used as the URL by the
        // types that fetch directly; execute("") hands in an Object[], so they are copied into a
        // String[] (any other element type fails this copy).
        return this.runRequest(java.util.Arrays.copyOf(paramArrayOfParams, paramArrayOfParams.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        HttpResult data = (HttpResult) result;
        // With no listener the result is dropped; otherwise data.success alone decides between
        // onComplete and onError.
        if (!this.cancelled && this.listener != null) {
            if (data.success) {
                if (this.listener != null) {
                    this.listener.onComplete(this.requestType, data);
                }
            } else {
                this.listener.onError(this.requestType);
            }
        }
    }

    private HttpResult runRequest(String... parameterArray) {
        try {
            boolean loadUrl = true;

            // An empty client id triggers a fetch of one, and loadUrl = false skips the request,
            // so the caller gets onError this time.
            if(StringUtils.isEmpty(AppPreferences.getInstance().getClientId())) {
                ServerBusiness.fetchCid();
                loadUrl = false;
            }

            if(loadUrl) {
                // These first types are handled entirely by ServerBusiness from the result and its
                // args, with no URL parameter needed.
                switch (this.requestType) {
                    case 20: {
                        this.result = ServerBusiness.activateLicense(this.result);
                        break;
                    }
                    case 24: {
                        this.result = ServerBusiness.verifySession(this.result);
                        break;
                    }
                    case 18: {
                        this.result = ServerBusiness.fetchProductInfo(this.result);
                        break;
                    }
                    case 2: {
                        this.result = ServerBusiness.syncLicenseTerm(this.result);
                        break;
                    }
                    case 17: {
                        this.result = ServerBusiness.requestWithRetry(this.result);
                        break;
                    }
                    case 200: {
                        this.result = ServerBusiness.syncData(this.result);
                        break;
                    }
                    // success is set whatever getBytes returns, including null when offline, on an
                    // empty URL or on a non-200 status.
                    case 300: {
                        // the response body is not needed, only the request itself
                        HttpUtil.getBytes(parameterArray[0], this.forcePost);
                        this.result.success = true;
                        break;
                    }
                    default: {
                        // Needs at least one execute() parameter; without one, the index throws
                        // and the catch below marks the request as failed.
                        ByteArrayOutputStream bos = HttpUtil.getBytes(parameterArray[0], this.forcePost);
                        if (bos != null) {
                            // Set before parsing, so the parsers can clear it. Types not listed
                            // below keep success true with no content.
                            this.result.success = true;
                            switch (this.requestType) {
                                case 3: {
                                    this.result = ServerBusiness.parseLoginResult(bos, this.result);
                                    break;
                                }
                                case 6: {
                                    this.result = ServerBusiness.parseGetPasswordResult(bos, this.result);
                                    break;
                                }
                                case 4: {
                                    this.result = ServerBusiness.parseSimpleResult(bos, this.result);
                                    break;
                                }
                                case 12: {
                                    this.result = ServerBusiness.parseModifyPasswordResult(bos, this.result);
                                    break;
                                }
                                case 7: {
                                    this.result = ServerBusiness.parseRegisterCodeResult(bos, this.result);
                                    break;
                                }
                                case 9: {
                                    // This parser updates the result in place; its return value is
                                    // not kept.
                                    ServerBusiness.parseOkStatus(bos, this.result);
                                    break;
                                }
                                case 13: {
                                    this.result = ServerBusiness.parseBindPhoneResult(bos, this.result);
                                    break;
                                }
                                case 14: {
                                    this.result = ServerBusiness.parseUnbindPhoneResult(bos, this.result);
                                    break;
                                }
                                case 15: {
                                    this.result = ServerBusiness.parseResetPasswordResult(bos, this.result);
                                    break;
                                }
                                case 8: {
                                    this.result = ServerBusiness.parseOtherLoginResult(bos, this.result);
                                    break;
                                }
                                case 10: {
                                    this.result = ServerBusiness.parseServerTime(bos, this.result);
                                    break;
                                }
                                case 5: {
                                    this.result = ServerBusiness.parseRequestResult(bos, this.result);
                                    break;
                                }
                                case 11: {
                                    // This parser and the raw-text types take the body as text
                                    // decoded with the platform default charset, while the others
                                    // read the stream.
                                    this.result = ServerBusiness.parseRecommendList(bos.toString(), this.result);
                                    break;
                                }
                                case 16: {
                                    this.result.content = bos.toString();
                                    break;
                                }
                                case 17: {
                                    this.result.content = bos.toString();
                                    break;
                                }
                                case 1: {
                                    this.result = ServerBusiness.parseSoundResult(bos, this.result);
                                    break;
                                }
                                case 19: {
                                    this.result = ServerBusiness.parseAuthResult(bos.toString(), this.result, true);
                                    break;
                                }
                                case 21: {
                                    this.result.content = bos.toString();
                                    break;
                                }
                                case 23: {
                                    this.result = ServerBusiness.parseCikuList(bos.toString(), this.result);
                                    break;
                                }
                            }
                            bos.close();
                        } else {
                            this.result.success = false;
                            // A null stream means no network, an empty URL, a non-200 status or a
                            // caught error; the break leaves the default case.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, a parser's included, is logged and reported as unsuccessful. args and
            // any content already set stay in the result.
            AppLog.logThrowable("HttpAsyncTask", e);
            this.result.success = false;
        }
        return this.result;
    }
}
