/*
 * Reacts to the study-reminder switch by updating the screen's notifyEnabled flag, saving that
 * flag through AppPreferences, and then showing or hiding the reminder time row to match.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;

import cn.telleto.android.digitize.setting.SettingChangeListener;
import cn.telleto.android.digitize.util.AppPreferences;

/**
 * 响应学习提醒的开关
 *
 */
final class NotifySwitchListener implements SettingChangeListener {

    /**
     * 通知配置界面
     */
    final NotifySettingActivity activity;

    /**
     * @param activity
     *            通知配置界面
     */
    NotifySwitchListener(NotifySettingActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onChanged(boolean enabled) {

        // 修改配置
        activity.notifyEnabled = !activity.notifyEnabled;

        // 持久化配置
        AppPreferences.getInstance().setNotifyEnabled(activity.notifyEnabled);

        // 界面表现
        if (activity.notifyEnabled) {
            // When reminders are off the row is set to GONE rather than INVISIBLE, so it takes no
            // space and the layout closes the gap.
            activity.timeView.setVisibility(View.VISIBLE);
        } else {
            activity.timeView.setVisibility(View.GONE);
        }
    }
}
