package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog without doing anything else.
 */
final class CancelDialogListener2 implements View.OnClickListener {
    final EditCatergloryActivity activity;
    final Dialog dialog;

    CancelDialogListener2(EditCatergloryActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
