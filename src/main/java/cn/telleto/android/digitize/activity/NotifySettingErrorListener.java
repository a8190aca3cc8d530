package cn.telleto.android.digitize.activity;

import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.view.RetryCallback;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 处理与设置学习提醒时间有关的回调
 *
 */
final class NotifySettingErrorListener implements RetryCallback {

    /**
     * 设置学习提醒时间的界面
     */
    final NotifySettingActivity activity;

    /**
     * @param activity
     *            设置学习提醒时间的界面
     */
    NotifySettingErrorListener(NotifySettingActivity activity) {
        // The screen reference is used to redraw the time text on confirm and to reach the
        // application context for the error toast.
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfirmed() {
        activity.refreshTimeText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onInvalidRange() {
        DialogUtil.getInstance();
        // The application context is passed so the toast does not depend on the screen still being
        // shown.
        DialogUtil.showToast(activity.getApplicationContext(),
                R.string.erro_setting);
    }
}
