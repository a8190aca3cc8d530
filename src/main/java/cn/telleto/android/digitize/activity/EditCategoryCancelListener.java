/*
 * Cancel button handler for a dialog on the category-editing screen: it dismisses the dialog and
 * makes no other change.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

final class EditCategoryCancelListener implements View.OnClickListener {
    final EditCatergloryActivity activity;
    final Dialog dialog;

    EditCategoryCancelListener(EditCatergloryActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
