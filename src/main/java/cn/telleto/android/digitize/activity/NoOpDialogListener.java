/*
 * Gives the search screen a dialog button listener whose onClick ignores both the dialog and the
 * button index, so clicking that button runs no app code.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;

/**
 * 对话框按钮的空操作
 *
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {

    /**
     * 搜索界面
     */
    final QuickSearchActivity activity;

    /**
     * @param activity
     *            搜索界面
     */
    NoOpDialogListener(QuickSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 不做任何处理
    }
}
