/*
 * Turns a choice in the candidate-word dialog into a search on the screen, and then always
 * dismisses the dialog.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;

/**
 * 处理用户在候选词对话框中做出的选择
 *
 */
final class QuickSearchChoiceListener implements DialogInterface.OnClickListener {

    /**
     * 搜索界面
     */
    final QuickSearchActivity activity;

    /**
     * 可供选择的词
     */
    final String[] items;

    /**
     * @param activity
     *            搜索界面
     * @param items
     *            可供选择的词
     */
    QuickSearchChoiceListener(QuickSearchActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // 判断用户究竟点击了哪个选项
        if (which >= 0 && which < items.length) {

            // which is checked against the array bounds first, because a dialog's standard buttons
            // report negative values (for example BUTTON_POSITIVE is -1). Such clicks only dismiss
            // the dialog.
            final String word = items[which];
            activity.searchWord(word);
        }

        // 关闭对话框
        dialog.dismiss();
    }
}
