/*
 * Checks the category name typed in the add dialog and saves a new MemoCategory through MemoDao.
 * An empty, too long or duplicate name shows a toast and returns, leaving the dialog open. Once a
 * save is attempted, the dialog is dismissed whether the save succeeds or fails. New categories
 * take ids from a counter in AppPreferences that goes down by one after each successful save.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 确认添加分类
 */
final class MemoCategoryAddConfirmListener implements View.OnClickListener {

    final MemoCategoryActivity activity;

    final EditText text;

    final Dialog dialog;

    MemoCategoryAddConfirmListener(MemoCategoryActivity memocategoryactivity, EditText edittext, Dialog dialog1) {
        activity = memocategoryactivity;
        text = edittext;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        String s1 = StringUtils.trimSpaces(text.getText().toString());
        // Whitespace-only input is cleared from the field before the toast is shown.
        if (null == s1 || s1.trim().length() == 0) {
            text.setText("");
            DialogUtil.getInstance();
            DialogUtil.showToast(activity, R.string.category_add_cateName_isNull);
            return;
        } else if (s1.getBytes().length > 24) {
            DialogUtil.getInstance();
            DialogUtil.showToast(activity, R.string.category_add_cateName_maxLength);
            return;
        }
        // With no userId the owner key is "0". The duplicate check and the saved category use the
        // same owner key, so names are unique per owner.
        String s2 = "0";
        if (!StringUtils.isEmpty(activity.userId))
            s2 = activity.userId;
        if (MemoDao.existsCategoryName(s2, s1)) {
            DialogUtil.getInstance();
            DialogUtil.showToast(activity, R.string.category_exists);
            return;
        }
        // The id is read here, but the stored counter only moves after a successful save. A failed
        // save therefore leaves the same id for the next attempt.
        int i = AppPreferences.getInstance().getDefaultIdForCreate();
        MemoCategory memoCategory = new MemoCategory();
        memoCategory.setCategoryId(i);
        memoCategory.setName(s1);
        memoCategory.setAuth(s2);
        memoCategory.setVersion("0");
        memoCategory.setCreateTime(StringUtils.currentSeconds());
        memoCategory.setSortOrder(0);
        memoCategory.setWordCount(0);
        memoCategory.setStat(1);
        // The table name is "scb" followed by the current millisecond clock, which keeps it
        // distinct between adds.
        memoCategory.setTableName("scb" + System.currentTimeMillis());
        if (MemoDao.saveCategory(memoCategory)) {
            // The counter is decremented, so an id of -1 becomes -2 for the next category.
            AppPreferences.getInstance().setDefaultIdForCreate(i - 1);
            DialogUtil.getInstance();
            DialogUtil.showToast(activity, R.string.category_add_success);
            activity.refreshCategories();
        } else {
            DialogUtil.getInstance();
            DialogUtil.showToast(activity, R.string.category_add_fail);
        }
        dialog.dismiss();
    }
}
