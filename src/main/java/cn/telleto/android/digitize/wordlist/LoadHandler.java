/*
 * Turns the what codes posted by CdbLoadThread into LoadCallback calls on the handler's own
 * thread: 0 means started, 1 succeeded, 2 failed. Messages that arrive while no listener is set,
 * or that carry any other code, are dropped.
 */
package cn.telleto.android.digitize.wordlist;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器
 */
final class LoadHandler extends Handler {
    private LoadCallback listener;

    public final LoadCallback getListener() {
        return listener;
    }

    public final void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The listener is read as each message is handled, so one set after the thread starts
        // still gets messages not yet delivered.
        if (listener != null) {
            switch (msg.what) {
            case 0:
                listener.onLoadStarted();
                break;
            case 1:
                listener.onLoadSucceeded();
                break;
            case 2:
                listener.onLoadFailed();
                break;
            }
        }

        super.handleMessage(msg);
    }

    final CdbLoadThread owner;

    LoadHandler(CdbLoadThread owner) {
        this.owner = owner;
    }
}
