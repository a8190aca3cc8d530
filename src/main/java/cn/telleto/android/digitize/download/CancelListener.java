/*
 * Click handler for the cancel button of the delete-confirmation dialog that DeleteItemRunnable
 * builds; it only closes the dialog and leaves the file and the row's status unchanged.
 */
package cn.telleto.android.digitize.download;

import android.app.Dialog;
import android.view.View;

/**
 * 离线包点击取消
 *
 */
final class CancelListener implements View.OnClickListener {
    private final DeleteItemRunnable owner;
    private final Dialog dialog;

    CancelListener(DeleteItemRunnable deleteitemrunnable, Dialog dialog) {
        owner = deleteitemrunnable;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
