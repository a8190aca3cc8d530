/*
 * Handles the confirm button of a new-category dialog: it checks the typed name, rejects a name
 * the current user already has, saves a new MemoCategory and, on success, adds the pending word to
 * it. Validation failures keep the dialog open so the user can retype. Once a new name reaches the
 * save step, the dialog is dismissed whether the save works or not.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.wjs_sc32.R;

final class CategoryAddClickListener implements android.view.View.OnClickListener {
	final BaseWordActivity activity;
	final EditText text;
	final String category;
	final Dialog dialog;

	CategoryAddClickListener(BaseWordActivity activity, EditText text, String category, Dialog dialog) {
		this.activity = activity;
		this.text = text;
		this.category = category;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String name = StringUtils.trimSpaces(this.text.getText().toString());
		// An all-space name is cleared from the field so the user starts over from an empty box.
		if (name == null || name.trim().length() == 0) {
			this.text.setText("");
			DialogUtil.getInstance().showToast(activity.getApplicationContext(), R.string.category_add_cateName_isNull);
		}else if(name.getBytes().length>24){
			DialogUtil.getInstance().showToast(activity.getApplicationContext(), R.string.category_add_cateName_maxLength);
		} else {
			// Without an account the category belongs to user code "0", and that same code is used
			// for both the duplicate check and the auth field.
			String usercode = "0";
			if (activity.accountInfo != null) {
				usercode = activity.accountInfo.uid;
			}
			if (MemoDao.existsCategoryName(usercode, name)) {
				DialogUtil.getInstance().showToast(activity.getApplicationContext(), R.string.category_exists);
			} else {
				// The id comes from a preference counter that is decremented only after a
				// successful save, so a failed save leaves the same id for the next attempt.
				int defaultId = AppPreferences.getInstance().getDefaultIdForCreate();
				MemoCategory memoCat = new MemoCategory();
				memoCat.setCategoryId(defaultId);
				memoCat.setName(name);
				memoCat.setAuth(usercode);
				memoCat.setVersion("0");
				memoCat.setCreateTime(StringUtils.currentSeconds());
				memoCat.setWordCount(0);
				memoCat.setAddCount(0);
				memoCat.setStat(1);
				// The table name adds the current millisecond time to "scb", so categories created
				// in different milliseconds get different names.
				memoCat.setTableName("scb" + System.currentTimeMillis());
				// add category
				boolean saved = MemoDao.saveCategory(memoCat);
				if (saved) {
					defaultId--;
					AppPreferences.getInstance().setDefaultIdForCreate(defaultId);
					DialogUtil.getInstance().showToast(activity.getApplicationContext(), R.string.category_add_success);
					activity.addWordToMemo(memoCat, this.category);
				} else {
					DialogUtil.getInstance().showToast(activity.getApplicationContext(), R.string.category_add_fail);
				}
				dialog.dismiss();
			}
		}
	}
}
