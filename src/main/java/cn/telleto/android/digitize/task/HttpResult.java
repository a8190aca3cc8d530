/*
 * Mutable holder for one request's success flag, caller arguments, message and parsed content.
 */
package cn.telleto.android.digitize.task;

public final class HttpResult {
    public boolean success = false;
    public Object[] args = null;
    public String message = null;
    public Object content = null;
}
