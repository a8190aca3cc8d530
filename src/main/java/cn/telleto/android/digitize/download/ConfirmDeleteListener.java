/*
 * Confirms deletion of a finished package: it closes the dialog, deletes the file
 * DeleteItemRunnable placed in the adapter's pendingFile, updates the row's status, clears the
 * activity's selection and refreshes the list.
 */
package cn.telleto.android.digitize.download;

import android.app.Dialog;
import android.view.View;

import cn.telleto.android.digitize.activity.NewOffLineDownActivity;
import cn.telleto.android.digitize.util.AppPreferences;

/**
 * 离线包点击删除
 *
 */
final class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteItemRunnable owner;
    final private Dialog dialog;

    ConfirmDeleteListener(DeleteItemRunnable deleteitemrunnable, Dialog dialog) {
        owner = deleteitemrunnable;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        owner.adapter.pendingFile.delete();
        // A non-audio item goes to "5" unless it has "9". An audio item always goes to "5", and
        // its saved preference is reset to empty so that CiKuListParser no longer gives it "9".
        if (!((CiKuItem) owner.adapter.itemsById.get(owner.position)).status.equals("9")
                && !owner.extension.equals(".audio")) {
            ((CiKuItem) owner.adapter.itemsById.get(owner.position)).status = "5";
        } else if (owner.extension.equals(".audio")) {
            AppPreferences.getInstance();
            AppPreferences.putStringPref(((CiKuItem) owner.adapter.itemsById.get(owner.position)).dictName, "");
            ((CiKuItem) owner.adapter.itemsById.get(owner.position)).status = "5";
        }
        ((NewOffLineDownActivity) owner.adapter.context).selectedPosition = -1;
        owner.adapter.notifyDataSetChanged();
    }
}
