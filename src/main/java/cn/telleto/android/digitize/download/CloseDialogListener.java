/*
 * Click handler that closes the given dialog and leaves downloads, items and the list untouched.
 */
package cn.telleto.android.digitize.download;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭提示框
 *
 */
final class CloseDialogListener implements View.OnClickListener {
    private final NewCiKuListAdapter adapter;
    private final Dialog dialog;

    CloseDialogListener(NewCiKuListAdapter newcikulistadapter, Dialog dialog) {
        this.adapter = newcikulistadapter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
