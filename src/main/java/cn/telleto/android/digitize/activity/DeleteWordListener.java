/*
 * Closes the dialog, gathers the selected MemoItems from the activity's selectedItems map and
 * removes them through MemoDao.deleteMemos. On success the buttons and list are refreshed and
 * dataChanged records that the words changed.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the selected words from the current category, identified by its table name.
 */
final class DeleteWordListener implements View.OnClickListener {
    final EditWordActivity activity;
    final Dialog dialog;

    DeleteWordListener(EditWordActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        List<MemoItem> memoItems = null;
        // The keys are snapshotted into an array and null values are skipped. memoItems is built
        // only when a first item appears, so with no selection null is passed on.
        Object[] selectedIndexs = this.activity.selectedItems.keySet().toArray();
        int length = selectedIndexs.length;
        int i = 0;
        while(i < length) {
            Object selectedIndex = selectedIndexs[i];
            MemoItem item = (MemoItem)this.activity.selectedItems.get((Integer)selectedIndex);
            if(item == null) {
                ++i;
            }
            else {
                if(memoItems == null) {
                    memoItems = new ArrayList();
                }

                memoItems.add(item);
                ++i;
            }
        }

        if(MemoDao.deleteMemos(memoItems, this.activity.category.getTableName())) {
            DialogUtil.getInstance();
            DialogUtil.showToast(this.activity, R.string.memo_delword_success);
            this.activity.updateButtons();
            this.activity.loadData();
            // dataChanged is set only after a successful delete; a failed one leaves it as it was.
            this.activity.dataChanged = true;
        }
        else {
            DialogUtil.getInstance();
            DialogUtil.showToast(this.activity, R.string.memo_delword_fail);
        }
    }
}
