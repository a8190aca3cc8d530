/*
 * Handles clicks on the reminder settings screen: the top-left button closes the screen, and the
 * time row opens a time picker.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;

import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 点击设置学习提醒时间或返回按钮的监听器
 *
 */
final class NotifySettingClickListener implements View.OnClickListener {

    /**
     * 设置学习提醒时间的界面
     */
    final NotifySettingActivity activity;

    /**
     * @param activity
     *            设置学习提醒时间的界面
     */
    NotifySettingClickListener(NotifySettingActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // The branch is chosen by view id, so one instance can be registered on both views; clicks
        // from any other view are ignored.
        switch (view.getId()) {
        case R.id.left_btn: // 点击左上角的按钮，关闭当前页面
            activity.finish();
            break;
        case R.id.notify_time_view: // 点击提醒时间
            // The picker is opened through a static helper on the activity, which takes the screen
            // as its argument.
            NotifySettingActivity.showTimePicker(activity);
            break;
        default:
            break;
        }
    }
}
