/*
 * Lists the memo words of one category, described by a CategoryFilter passed as the "CF" extra,
 * and lets the user tick words and then delete them or move them to another category. onCreate
 * binds the views and fills the words field with the categories a word can be moved to, leaving
 * out the current one, before loadData fills the word adapter. The selectedItems map is built up
 * by checkbox clicks; together with the size of that target list it decides in updateButtons which
 * buttons are enabled. Delete and move each open a dialog whose buttons get listener objects
 * holding this activity and that dialog. dataChanged is passed to the application object each time
 * the activity pauses.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.CategoryFilter;
import cn.telleto.android.digitize.memo.CategoryPickerAdapter;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.memo.WordListAdapter;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.HashMap;
import java.util.List;

/**
 * 单词操作，可以删除或移动单词
 * 
 */
public class EditWordActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private Button leftButton;
	private Button deleteButton;
	private Button moveButton;
	private ListView listView;
	private WordListAdapter adapter;
	/**
	 * Maps the adapter position of each ticked word to its MemoItem; it stays null until the first
	 * checkbox click.
	 */
	HashMap selectedItems = null;
	CategoryFilter category = null;
	/**
	 * Despite its name, this holds MemoCategory objects: the categories ticked words can be moved
	 * to.
	 */
	List words = null;
	/**
	 * Passed to DigitizeApplication.setForcedRelogin on every onPause.
	 */
	boolean dataChanged = false;

	/**
	 * 加载单词数据
	 */
	final void loadData() {
		List list = null;
		// Without a filter the title is left as it is and the adapter receives a null list.
		if (category != null) {
			titleText.setText(category.getTitle());
			// Every query argument comes from the filter: table, auth, category id, sort key and
			// direction.
			list = MemoDao.getMemos(category.getTableName(), category.getAuth(),
					category.getCategoryId(), category.getSort(), category.isDesc(), false);
		}
		adapter.setItems(list);
		updateButtons();
	}

	/**
	 * 调整各个按钮的状态，如果没有选中单词则按钮不可用
	 */
	final void updateButtons() {
		// Delete needs at least one ticked word, and move also needs at least one target category;
		// for example, with three words ticked but the current category as the only category,
		// delete is enabled and move is not.
		if (selectedItems == null || selectedItems.size() <= 0) {
			deleteButton.setClickable(false);
			deleteButton.setBackgroundResource(R.drawable.image_delcate_n);
			moveButton.setClickable(false);
			moveButton.setBackgroundResource(R.drawable.image_recate_n);
		} else {
			if (words != null && words.size() > 0) {
				moveButton.setClickable(true);
				moveButton.setBackgroundResource(R.drawable.image_recate_p);
			} else {
				moveButton.setClickable(false);
				moveButton.setBackgroundResource(R.drawable.image_recate_n);
			}
			deleteButton.setClickable(true);
			deleteButton.setBackgroundResource(R.drawable.image_delcate_p);

		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wordDelte:
			// 在列表中选择或者取消选择单词
			CheckBox cbox = (CheckBox) v;
			final int p = (Integer) cbox.getTag();
			MemoItem m = (MemoItem) this.adapter.getItem(p);
			// The marked flag on the model is toggled first, and the map then mirrors it under the
			// row position.
			m.setMarked(!m.isMarked());
			if (selectedItems == null) {
				selectedItems = new HashMap();
			}
			if (m.isMarked()) {
				selectedItems.put(p, m);
			} else {
				selectedItems.remove(p);
			}
			updateButtons();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_delete:
			// Delete asks for confirmation; the sure button gets a DeleteWordListener holding this
			// activity and the dialog.
			final Dialog dialog = new Dialog(EditWordActivity.this, R.style.MyDialog);
    		View layout = View.inflate(EditWordActivity.this, R.layout.dialog_text, null);
    		TextView text = (TextView) layout.findViewById(R.id.dialog_content_text);
    		text.setText(R.string.word_delete_confirmation);
    		((Button) layout.findViewById(R.id.sureBtn)).setOnClickListener(new DeleteWordListener(this,dialog));
    		((Button) layout.findViewById(R.id.cancelBtn)).setOnClickListener(new DialogDismissListener(this,dialog));
    		dialog.show();
    		dialog.setContentView(layout);
			break;
		case R.id.btn_recaterlory:
			// 移动到其他分类
			if (words == null || words.size() < 0 ) {
				break;
			}
			// Moving needs the current filter; without one the click does nothing.
			if ( category == null) {
				break;
			}
			final Dialog dialog1 = new Dialog(EditWordActivity.this, R.style.MyDialog);
			View layout1 = View.inflate(EditWordActivity.this, R.layout.dialog_list, null);
			TextView title = (TextView) layout1.findViewById(R.id.dialog_title_text);
			title.setText(this.getString(R.string.move_word));
			ListView list = (ListView)layout1.findViewById(R.id.dialog_list);
			// The picker shows the target categories, and the same adapter is given to both the
			// item-click listener and the sure-button listener, so the confirm step can read the
			// pick made in the list.
			final CategoryPickerAdapter listAdapter = new CategoryPickerAdapter(this);
			list.setAdapter(listAdapter);
			listAdapter.setCategories(words);
			list.setOnItemClickListener(new WordItemClickListener(this,listAdapter));
   			((Button) layout1.findViewById(R.id.sureBtn)).setOnClickListener(new MoveWordListener(this,dialog1,listAdapter));
    		((Button) layout1.findViewById(R.id.cancelBtn)).setOnClickListener(new EditWordCancelListener(this,dialog1));
    		dialog1.show();
    		// As in the delete dialog, the layout is set after show().
    		dialog1.setContentView(layout1);									


			break;
		default:
			break;
		}

	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_word_layout);
		this.titleText = (TextView) findViewById(R.id.centerTitle);
		this.leftButton = (Button) findViewById(R.id.left_btn);
		this.leftButton.setOnClickListener(this);

		View main = findViewById(R.id.wordEditContentView);
		main.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this,
				R.drawable.other_bg));
		this.deleteButton = (Button) findViewById(R.id.btn_delete);
		this.deleteButton.setOnClickListener(this);

		this.moveButton = (Button) findViewById(R.id.btn_recaterlory);
		this.moveButton.setOnClickListener(this);

		this.listView = (ListView) findViewById(R.id.wordEditListView);
		this.adapter = new WordListAdapter(this, this);
		this.listView.setAdapter(this.adapter);

		Intent startingIntent = getIntent();

		// The filter may be null if the extra is missing; loadData and the move handler both allow
		// for that.
		this.category = (CategoryFilter) startingIntent
				.getSerializableExtra("CF");

		// A non-empty "UID" lists that user's categories as targets; otherwise all categories are
		// used.
		String uid = this.getIntent().getStringExtra("UID");

		if (uid != null && uid.length() > 0) {
			words = MemoDao.queryCategories(uid, false, false);
		} else {
			words = MemoDao.getAllCategories();
		}

		// 从可移动的目标分类中去掉当前分类
		if (words != null && words.size() > 0 && category != null) {
			int id = category.getCategoryId();
			for (int i = 0; i < words.size(); i++) {
				if (id == ((MemoCategory) words.get(i)).getCategoryId()) {
					words.remove(i);
					break;
				}
			}
		}
		// Runs after words is filled, so the updateButtons call inside loadData sees the final
		// target list.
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is pushed on every pause, not only when the activity finishes.
		DigitizeApplication.getInstance().setForcedRelogin(dataChanged);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}// end of onStop

}
