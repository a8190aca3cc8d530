/*
 * Click listener that only dismisses the dialog it was given; the activity it holds is not used.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框
 */
final class MemoCategoryDialogCancelListener implements View.OnClickListener {

    final MemoCategoryActivity activity;

    final Dialog dialog;

    MemoCategoryDialogCancelListener(MemoCategoryActivity memocategoryactivity, Dialog dialog1) {
        activity = memocategoryactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
