/*
 * Handles a click whose only action is dismissing the dialog passed in at construction. Settings
 * and screen state are left unchanged, and each instance is bound to one dialog.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭提示对话框的监听器
 *
 */
final class SettingDialogDismissListener implements View.OnClickListener {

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
    SettingDialogDismissListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {

        // 关闭提示对话框
        dialog.dismiss();
    }
}
