package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 处理分享界面消息的Handler
 *
 */
final class ShareHandler extends Handler {

    /**
     * 分享界面
     */
    final ShareActivity activity;

    /**
     * @param activity
     *            分享界面
     */
    ShareHandler(ShareActivity activity) {
        // Runs on the looper of the thread that creates it, so UI calls are safe when it is built
        // on the main thread.
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 3: // 授权失败
            DialogUtil.getInstance();
            DialogUtil.showToast(activity, R.string.oauth_fail);
            break;
        // Codes 4 (Sina), 5 (Tencent) and 7 (Renren) switch the icon of the platform just
        // authorized, and code 3 reports a failed authorization.
        case 4:
            activity.toggleSinaIcon();
            break;
        case 5:
            activity.toggleTencentIcon();
            break;
        case 7:
            activity.toggleRenrenIcon();
            break;
        case 6: // 提示分享结果并关闭界面
            activity.dismissLoadingDialog();
            DialogUtil.getInstance();
            // Message 6 must carry a String in obj, and the share screen is closed right after the
            // toast.
            DialogUtil.showToast(activity, (String) message.obj);
            activity.finish();
            break;
        default:
            break;
        }
    }
}
