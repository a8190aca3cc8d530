/*
 * Handles the quick-search switch. It records a statistics event chosen by the new state, updates
 * the quick-search notification through SettingUtil, and then stores the state with
 * AppPreferences.
 */
package cn.telleto.android.digitize.activity;

import cn.telleto.android.digitize.setting.SettingChangeListener;
import cn.telleto.android.digitize.setting.SettingUtil;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppPreferences;

/**
 * 开关触发事件的监听器
 *
 */
final class SettingSwitchListener implements SettingChangeListener {

    /**
     * 更改设置的界面
     */
    final SettingActivity activity;

    /**
     * @param activity
     *            更改设置的界面
     */
    SettingSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onChanged(boolean enabled) {

        // 进行用户行为统计
        if (enabled) {
            // Switching on records h15 and switching off records h2, so the two directions can be
            // counted apart.
            StatisticsManager.getInstance().recordEvent("h15");
        } else {
            StatisticsManager.getInstance().recordEvent("h2");
        }

        // 保存切换结果
        SettingUtil.updateQuickSearchNotification(activity.getApplicationContext(), enabled);

        // 更新配置
        AppPreferences.getInstance().setSwitchEnabled(enabled);
    }
}
