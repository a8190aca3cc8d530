/*
 * Handles the confirm button of the cache dialog. It dismisses the dialog, then calls
 * SettingActivity.clearCache with the screen's dialogState, the list position that
 * SettingItemClickListener last recorded.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 点击确定按钮触发事件的监听器
 *
 */
final class SettingConfirmListener implements View.OnClickListener {

    /**
     * 设置界面
     */
    final SettingActivity activity;

    /**
     * 被操作的对话框
     */
    final Dialog dialog;

    /**
     * @param activity
     *            设置界面
     * @param dialog
     *            被操作的对话框
     */
    SettingConfirmListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {

        // 关闭对话框
        dialog.dismiss();

        // 使用户的选择生效
        SettingActivity.clearCache(activity, activity.dialogState);
    }
}
