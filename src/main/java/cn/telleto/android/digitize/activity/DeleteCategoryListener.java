/*
 * Confirms a category deletion: it closes the dialog, gathers the non-null categories from the
 * activity's selectedItems map and passes them to MemoDao.deleteCategories. On success it shows a
 * toast, refreshes the delete button and reloads the list; on failure it only shows a toast.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.ArrayList;
import java.util.List;

final class DeleteCategoryListener implements View.OnClickListener {
    final EditCatergloryActivity activity;
    final Dialog dialog;

    DeleteCategoryListener(EditCatergloryActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        List<MemoCategory> memoCategories = null;
        // Iterating over an array copy of the keys reads the map without touching its key set; a
        // key whose value is null is skipped.
        Object[] selectedIndexs = this.activity.selectedItems.keySet().toArray();
        int length = selectedIndexs.length;
        int i = 0;
        while(i < length) {
            Object selectedIndex = selectedIndexs[i];
            MemoCategory item = (MemoCategory)this.activity.selectedItems.get((Integer)selectedIndex);
            if(item == null) {
                ++i;
            }
            else {
                // The list is created only when the first non-null category is found, so with
                // nothing selected, null is what deleteCategories receives.
                if(memoCategories == null) {
                    memoCategories = new ArrayList();
                }


                memoCategories.add(item);
                ++i;
            }
        }

        if(MemoDao.deleteCategories(memoCategories)) {
            DialogUtil.getInstance();
            DialogUtil.showToast(this.activity, R.string.category_delete_success);
            this.activity.updateDeleteButton();
            this.activity.loadData();
        }
        else {
            DialogUtil.getInstance();
            DialogUtil.showToast(this.activity, R.string.category_delete_fail);
        }
    }
}
