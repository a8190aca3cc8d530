/*
 * Shows the words at one familiarity level, read from the "familiar" intent extra. onCreate builds
 * a PagedWordList for that level, sets the title and the back and sync buttons, and attaches a
 * WordProgressAdapter to the list view. When loading finishes, the list is released and a
 * dictionary load is posted; once the dictionary is ready, the adapter receives the list.
 * refreshAccount reloads the list and the dictionary caches for the current uid, and onDestroy
 * releases the list.
 */
package cn.telleto.android.digitize.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.memo.SyncType;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.wordlist.PagedWordList;
import cn.telleto.android.digitize.wordlist.adapter.WordProgressAdapter;

/**
 * 背词进度列表详细单词展示画面的activity
 */
public class WordPrgressFamiliarActivity extends BaseWordActivity {
	/**
	 * 背词进度列表
	 */
	private ListView wordProgressList = null;

	/**
	 * 背词进度列表单元适配器
	 */
	WordProgressAdapter adapter = null;

	/**
	 * 背词进度列表单击按钮相应
	 */
	private ProgressFamiliarClickListener clickListener = null;

	/**
	 * 进入当前的画面的时候的熟练度
	 */
	private int familiarity = 1;

	/**
	 * Word list for the chosen familiarity; created in onCreate, then released and set to null in
	 * onDestroy.
	 */
	PagedWordList progressManager = null;

	/**
	 * 背单词进度列表还有点击回调和加载词典的回调
	 */
	@Override
	public final void onLoadFinished() {
		super.onLoadFinished();
		// The null check covers calls that arrive after onDestroy has cleared the field.
		if (progressManager != null) {
			progressManager.release();

		}
		postLoadDictionary();
	}

	/**
	 * 查词典逻辑执行成功后的回调
	 */
	@Override
	public final void onDictionaryReady() {
		dismissLoadingDialog();
		// The adapter is given the word list only here, after the dictionary step reports ready.
		adapter.setPlan(progressManager);
	}

	/**
	 * 查词典逻辑执行失败后的回调
	 */
	@Override
	public final void onDictionaryFailed() {
		// On failure, the loading dialog is shown again with the dictionary-loading text instead
		// of being closed.
		showLoadingById(R.string.is_loading_dict);
	}

	/**
	 * 查词典逻辑开始的回调
	 */
	@Override
	public final void onDictionaryStart() {
		dismissLoadingDialog();
	}

	@Override
	public final void refreshAccount() {
		super.refreshAccount();
		// The user name is set and the default categories are created for this uid before load, so
		// the list loads under the new account.
		if (progressManager != null) {
			progressManager.setUserName(uid);
			MemoDao.initDefaultCategories(uid);
			progressManager.load();
		}

		// The dictionary caches are reloaded even when no word list exists.
		DictionaryCache.loadPurchased();
		DictionaryCache.loadFavorites(uid);
		DictionaryCache.loadFrequencies(uid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 27 triggers a plan sync through addMemo with SyncType.SYNC_PLAN;
			// any other code is ignored.
			case 27:
				addMemo(SyncType.SYNC_PLAN);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 在背单词进度列表画面的activity创建的时候
	 * @param savedInstanceState 状态信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_word_progress_familiar);

		// A missing extra gives 1.
		familiarity = getIntent().getIntExtra("familiar", 1);

		// 创建按钮点击监听器对象并初始化单词熟练度分级
		clickListener = new ProgressFamiliarClickListener(this);
		
		progressManager = new PagedWordList(familiarity); 

		TextView headText = (TextView) findViewById(R.id.centerTitle);
		Button btnBack = (Button) findViewById(R.id.left_btn);
		Button btnSync = (Button) findViewById(R.id.right_btn);
		// The right button is reused as the sync button, and both buttons share one listener.
		btnSync.setVisibility(View.VISIBLE);
		btnSync.setText(R.string.memo_sync);

		btnBack.setOnClickListener(clickListener);
		btnSync.setOnClickListener(clickListener);

		// For example, familiar=3 shows the level 3 title, while familiar=7 falls back to the
		// level 1 title but still builds its list with 7.
		switch (familiarity) {
		case 1:
			headText.setText(R.string.home_vocabulary_familiarity1);
			break;
		case 2:
			headText.setText(R.string.home_vocabulary_familiarity2);
			break;
		case 3:
			headText.setText(R.string.home_vocabulary_familiarity3);
			break;
		case 4:
			headText.setText(R.string.home_vocabulary_familiarity4);
			break;
		case 5:
			headText.setText(R.string.home_vocabulary_familiarity5);
			break;
		default:
			headText.setText(R.string.home_vocabulary_familiarity1);
			break;
		}

		findViewById(R.id.word_progres_layout).setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.other_bg));

		wordProgressList = (ListView) findViewById(R.id.word_progress_list);
		adapter = new WordProgressAdapter(this, clickListener);
		wordProgressList.setAdapter(adapter);
	}

	/**
	 * 在背单词进度列表画面的activity销毁的时候
	 */
	@Override
	protected void onDestroy() {
		// Setting the field to null after release stops onLoadFinished from releasing the list
		// again.
		if (progressManager != null) {
			progressManager.release();
			progressManager = null;
		}

		super.onDestroy();
	}
	
	/**
	 * 在画面的activity显示的时候
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Records the event "je" each time this screen resumes.
		StatisticsManager.getInstance().recordEvent("je");
	}

	/**
	 * 按键事件处理，同步进行中时提示用户
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a dialog is showing, a key press during sync is consumed with a toast; otherwise
		// the dialog is closed and normal key handling continues.
		if (isDialogShowing()) {
			if (memoHelper.isSyncing()) {
				DialogUtil.getInstance();
				DialogUtil.showToast(getApplicationContext(),
						R.string.sync_tip);
				return true;
			}
			dismissLoadingDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

}
