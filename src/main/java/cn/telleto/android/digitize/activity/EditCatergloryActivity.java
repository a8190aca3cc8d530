/*
 * Shows the memo categories of one user, or the public ones when no user id is given, and lets the
 * user rename a category or tick several and delete them. onCreate binds the views, reads the
 * "UID" and "USERNAME" extras and then calls loadData, which picks the title and the category
 * source and fills the adapter. onClick handles every click: the rename buttons and checkboxes in
 * the adapter's rows, the back button and the delete button. The selectedItems map is built up by
 * checkbox clicks and decides through updateDeleteButton whether delete can be pressed. Renaming
 * and deleting each open a dialog whose buttons get listener objects holding this activity and
 * that dialog.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.CategoryListAdapter;
import cn.telleto.android.digitize.memo.CategoryViewHolder;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.HashMap;
import java.util.List;

/**
 * 编辑生词分类界面，可以修改分类名称和删除分类
 * 
 */
public class EditCatergloryActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleText;
	private Button leftButton;
	private Button deleteButton;
	private ListView listView;
	private CategoryListAdapter adapter;
	/**
	 * Maps the adapter position (boxed Integer) of each ticked category to its MemoCategory; it
	 * stays null until the first checkbox click, so every reader checks for null.
	 */
	HashMap selectedItems = null;
	/**
	 * Replaced in onCreate by getStringExtra, which gives null when the extra is absent, so this
	 * can hold null as well as an empty string.
	 */
	private String categoryUid = "";
	private String userName = "";

	/**
	 * 加载数据
	 */
	final void loadData() {
		// The user name is shown only when both the id and the name are present; with an id but no
		// name the list still shows that user's categories under the generic memo title.
		if (StringUtils.isEmpty(categoryUid) || StringUtils.isEmpty(userName)) {
			// 用户没有登录
			titleText.setText(R.string.memo);
		} else {
			titleText.setText(userName);
		}
		List list = null;
		// The data source depends on the id alone, not on the user name.
		if (!StringUtils.isEmpty(categoryUid)) {
			// 获取当前用户的所有分类
			list = MemoDao.queryCategories(categoryUid, false, false);
		} else {
			// 获取公共分类
			list = MemoDao.getAllCategories();
		}

		// selectedItems is not touched here, so the button state after a reload follows whatever
		// entries the map still holds.
		adapter.setCategories(list);
		updateDeleteButton();
	}

	/**
	 * 根据所选记录调整删除按钮的状态
	 */
	final void updateDeleteButton() {
		// A null map and an empty map both leave delete disabled; the _p drawable marks the
		// enabled look and _n the disabled one.
		if (selectedItems != null && selectedItems.size() > 0) {
			deleteButton.setClickable(true);
			deleteButton.setBackgroundResource(R.drawable.image_delcate_p);
		} else {
			deleteButton.setClickable(false);
			deleteButton.setBackgroundResource(R.drawable.image_delcate_n);
		}
	}

	/**
	 * 处理界面上点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.renameCategroy:
			// 重命名分类
			Button btn = (Button) v;
			// The button's tag is read as the row position and used directly as the adapter index.
			final int pos = (Integer) btn.getTag();
			final MemoCategory ce = (MemoCategory) this.adapter.getItem(pos);

			// The view holder is taken from the tag of the row view that contains the button, not
			// from the button itself.
			final CategoryViewHolder holder = (CategoryViewHolder) ((View) btn
					.getParent()).getTag();
			// The rename dialog opens only when both the category and its row holder were found;
			// otherwise the click does nothing.
			if (ce != null && holder != null) {
				// 弹出修改名称的对话框
				final Dialog dialog = new Dialog(
						EditCatergloryActivity.this,
						R.style.MyDialog);
				View layout = View.inflate(
						EditCatergloryActivity.this,
						R.layout.dialog_edittext, null);
				final EditText edt = (EditText) layout
						.findViewById(R.id.dialog_content_edittext);
				TextView title = (TextView) layout
						.findViewById(R.id.dialog_title_text);
				title.setText(R.string.memo_category_rename_tip);
				edt.setSelectAllOnFocus(true);
				// The current name is filled in with the cursor placed after its last character,
				// and the whole text is selected when the field gains focus.
				edt.setText(ce.getName());
				edt.setSelection(ce.getName().length());
				((Button) layout.findViewById(R.id.sureBtn))
						.setOnClickListener(new RenameCategoryListener(this, edt, ce, holder, dialog));
				((Button) layout.findViewById(R.id.cancelBtn))
						.setOnClickListener(new CloseDialogListener(this, dialog));
				dialog.show();
				// The layout is set after show(), and both dialog buttons were wired before that.
				dialog.setContentView(layout);
			}

			break;
		case R.id.categoryDelte:
			// 选择或取消选择要删除的分类
			CheckBox cbox = (CheckBox) v;
			final int p = (Integer) cbox.getTag();
			final MemoCategory c = (MemoCategory) this.adapter.getItem(p);
			// The flag on the model is toggled first, and the map then mirrors it; for example
			// ticking rows 0 and 2 gives {0→c0, 2→c2}, and unticking row 0 leaves {2→c2}, so
			// delete stays enabled.
			c.setSelected(!c.isSelected());
			if (selectedItems == null) {
				selectedItems = new HashMap();
			}
			if (c.isSelected()) {

				selectedItems.put(p, c);
			} else {
				selectedItems.remove(p);

			}
			updateDeleteButton();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_delete:
			// Delete first asks for confirmation; the sure button gets a DeleteCategoryListener
			// holding this activity and the dialog.
			final Dialog dialog = new Dialog(
					EditCatergloryActivity.this, R.style.MyDialog);
			View layout = View.inflate(EditCatergloryActivity.this,
					R.layout.dialog_text, null);
			TextView text = (TextView) layout
					.findViewById(R.id.dialog_content_text);
			text.setText(R.string.confirm_delete_category);
			((Button) layout.findViewById(R.id.sureBtn))
					.setOnClickListener(new DeleteCategoryListener(this, dialog));
			((Button) layout.findViewById(R.id.cancelBtn))
					.setOnClickListener(new CloseDialogListener(this, dialog));
			dialog.show();
			dialog.setContentView(layout);
			break;
		default:
			break;
		}

	}

	/**
	 * 当前activity创建时
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_caterglory_layout);
		this.titleText = (TextView) findViewById(R.id.centerTitle);

		this.leftButton = (Button) findViewById(R.id.left_btn);
		this.leftButton.setOnClickListener(this);
		View main = findViewById(R.id.categoryEditContentView);
		main.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this,
				R.drawable.other_bg));

		this.deleteButton = (Button) findViewById(R.id.btn_delete);
		this.deleteButton.setOnClickListener(this);
		// Delete starts unclickable, and loadData keeps it that way until a category is ticked.
		this.deleteButton.setClickable(false);

		this.listView = (ListView) findViewById(R.id.categoryEditListView);
		this.adapter = new CategoryListAdapter(this, this);
		this.listView.setAdapter(this.adapter);

		Intent intent = getIntent();
		this.categoryUid = intent.getStringExtra("UID");
		this.userName = intent.getStringExtra("USERNAME");

		// Must run last, because loadData uses titleText, adapter and deleteButton, which are
		// assigned above.
		loadData();

	}

	/**
	 * 当前Activity销毁时
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 当前activity的按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true, so the key is consumed here and not passed
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}// end of onStop
}
