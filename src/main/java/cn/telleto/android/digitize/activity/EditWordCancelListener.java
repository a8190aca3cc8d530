/*
 * Cancel button handler for a dialog on the word-editing screen: it dismisses the dialog and
 * changes nothing else.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

final class EditWordCancelListener implements View.OnClickListener {
    final EditWordActivity activity;
    final Dialog dialog;

    EditWordCancelListener(EditWordActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
