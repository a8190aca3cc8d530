package cn.telleto.android.digitize.download;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭提示框
 *
 */
final class DismissListener implements View.OnClickListener {
    private final Dialog dialog;
    private final NewCiKuListAdapter adapter;

    DismissListener(NewCiKuListAdapter newcikulistadapter, Dialog dialog) {
        adapter = newcikulistadapter;
        this.dialog = dialog;
    }

    /**
     * Only closes the dialog; the adapter reference goes unused.
     */
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
