/*
 * Receives an HttpTask's outcome on the main thread, tagged with the request type.
 */
package cn.telleto.android.digitize.task;

public interface HttpCallback {

    public void onComplete(int requestType, HttpResult data);

    public void onError(int requestType);

}
