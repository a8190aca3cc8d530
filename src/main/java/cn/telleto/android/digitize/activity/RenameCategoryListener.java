/*
 * Confirms renaming a category from a dialog. The trimmed name is checked in turn: not empty,
 * within the byte limit, different from the current name, and unused for the same auth value; each
 * failed check shows its own toast. If every check passes, MemoDao.renameCategory saves the name,
 * and on success the row text and the category model are updated.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.CategoryViewHolder;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

final class RenameCategoryListener implements View.OnClickListener {
    final EditCatergloryActivity activity;
    final Dialog dialog;
    final EditText nameField;
    final MemoCategory category;
    final CategoryViewHolder itemView;

    RenameCategoryListener(EditCatergloryActivity activity, EditText nameField, MemoCategory category, CategoryViewHolder itemView, Dialog dialog) {
        super();
        this.activity = activity;
        this.nameField = nameField;
        this.category = category;
        this.itemView = itemView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String name = StringUtils.trimSpaces(this.nameField.getText().toString());
        // Empty, too long and unchanged names leave the dialog open so the user can correct the
        // text; an existing name closes it.
        if(name == null || name.length() == 0) {
            DialogUtil.getInstance();
            DialogUtil.showToast(this.activity, R.string.category_add_cateName_isNull);
        }
        else if(name.getBytes().length > 24) {
            DialogUtil.getInstance();
            DialogUtil.showToast(this.activity, R.string.category_add_cateName_maxLength);
        }
        else if(name.equals(this.category.getName())) {
            DialogUtil.getInstance();
            DialogUtil.showToast(this.activity, R.string.category_cateName_same);
        }
        else if(MemoDao.existsCategoryName(this.category.getAuth(), name)) {
            DialogUtil.getInstance();
            DialogUtil.showToast(this.activity, R.string.category_exists);
            this.dialog.dismiss();
        }
        else {
            // If renameCategory fails, stat keeps this value 2, since only the success branch
            // overwrites it.
            this.category.setStat(2);
            // A category the server has not seen yet (version "0") stays new (1), any other one
            // becomes modified (2); the model is set to that value after saving.
            int type = !("0".equals(this.category.getVersion())) ? 2 : 1;
            if(MemoDao.renameCategory(this.category.getNum(), type, name)) {
                DialogUtil.getInstance();
                DialogUtil.showToast(this.activity, R.string.category_rename_success);
                this.itemView.nameText.setText(name);
                this.category.setName(name);
                this.category.setCreateTime(StringUtils.currentSeconds());
                this.category.setStat(type);
            }
            else {
                DialogUtil.getInstance();
                DialogUtil.showToast(this.activity, R.string.category_rename_fail);
            }

            // The dialog closes after any save attempt, whether it succeeded or failed.
            this.dialog.dismiss();
        }
    }
}
