/*
 * Moves the selected words to another category. After closing the dialog, it gathers the non-null
 * MemoItems from the activity's selectedItems and reads the target category from the picker
 * adapter. It then calls MemoDao.moveMemos with the activity's current category as the source.
 * Success refreshes buttons and list and sets dataChanged; failure only shows a toast.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.CategoryPickerAdapter;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.ArrayList;
import java.util.List;

final class MoveWordListener implements View.OnClickListener {
    final EditWordActivity activity;
    final Dialog dialog;
    final CategoryPickerAdapter adapter;

    MoveWordListener(EditWordActivity activity, Dialog dialog, CategoryPickerAdapter adapter) {
        super();
        this.activity = activity;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        List<MemoItem> memoItems = null;
        // Same gathering as for deletion: a snapshot of the keys, null values skipped, and a list
        // that stays null if nothing is selected.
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

        // The target comes from the adapter's current selection state, not from the dialog, which
        // is already dismissed by this point.
        MemoCategory target = this.adapter.getSelectedCategory();
        if(MemoDao.moveMemos(memoItems, this.activity.category, target)) {
            DialogUtil.getInstance();
            DialogUtil.showToast(this.activity, R.string.move_word_success);
            this.activity.updateButtons();
            this.activity.loadData();
            // dataChanged is set only when the move succeeded.
            this.activity.dataChanged = true;
        }
        else {
            DialogUtil.getInstance();
            DialogUtil.showToast(this.activity, R.string.move_word_fail);
        }
    }
}
