/*
 * Subclasses the Renren callback base a and overrides its three a methods. Each one turns its
 * outcome into a what=6 message on the share screen's messageHandler, carrying the Renren label
 * joined with a success or failure text. ShareHandler then closes the loading dialog, shows that
 * text, and finishes the screen.
 */
package cn.telleto.android.digitize.activity;

import android.os.Message;

import com.meltavex.api.connect.android.a.b;
import com.meltavex.api.connect.android.common.a;
import com.meltavex.api.connect.android.common.c;
import com.meltavex.api.connect.android.k;

import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 分享到人人网的回调
 *
 */
final class ShareRenrenCallback extends a {

    /**
     * 分享界面
     */
    final ShareActivity activity;

    /**
     * @param activity
     *            分享界面
     */
    ShareRenrenCallback(ShareActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void a(b e) {
        if (e != null) {
            // The exception's message, or a fixed text when the argument is null, is passed to k.a
            // before the user is told.
            k.a(e.getMessage());
        } else {
            k.a("Unknown Error in status publish process.");
        }

        // 告诉用户分享失败
        final Message msg = Message.obtain();
        // Code 6 is the case in ShareHandler that shows the result text and closes the share
        // screen.
        msg.what = 6;
        msg.obj = activity.getString(R.string.share_renren)
                + activity.getString(R.string.share_fail);
        activity.messageHandler.sendMessage(msg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void a(c response) {

        // 告诉用户分享成功
        Message msg = Message.obtain();
        msg.what = 6;
        // Only this override builds the success text; the other two use share_fail.
        msg.obj = activity.getString(R.string.share_renren)
                + activity.getString(R.string.share_success);
        activity.messageHandler.sendMessage(msg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void a(Throwable e) {
        if (e != null) {
            k.a(e.getMessage());
        } else {
            k.a("Unknown fault in status publish process.");
        }

        // 告诉用户分享失败
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = activity.getString(R.string.share_renren)
                + activity.getString(R.string.share_fail);
        activity.messageHandler.sendMessage(msg);
    }
}
