/*
 * Drives the word lookup screen. A ViewFlipper switches between the search view (child 0), a
 * suggestion list (child 1) and a history list (child 2). Typing and key events go to helper
 * listener classes. onClick handles the buttons, including history deletion through HistoryDao and
 * voice input through the system speech recognizer, whose results return in onActivityResult as a
 * choice dialog. searchWord opens a detail page only for words that DictionaryManager has an entry
 * for. Back clears the text while a list is shown and quits only from the search view, and
 * onResume refreshes whichever child is displayed.
 */
package cn.telleto.android.digitize.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.HistoryDao;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.dictionary.HistoryAdapter;
import cn.telleto.android.digitize.dictionary.SuggestionAdapter;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速查词页面
 */
public class QuickSearchActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView logoView;
	EditText searchEditText;
	boolean searchEnabled = true;
	ViewFlipper dictFlipper;
	ImageView historyBtn;

	private ListView suggestionList;
	SuggestionAdapter suggestionAdapter;
	private ListView historyList;
	HistoryAdapter historyAdapter;

	private View inputView;
	private ImageButton leftBtn;
	private ImageButton rightBtn;
	private ImageView voiceBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.quick_search);

		DigitizeApplication.getInstance().clearDictionaryCache();

		inputView = findViewById(R.id.homeInputView);
		logoView = (ImageView) findViewById(R.id.home_logo);

		leftBtn = (ImageButton) findViewById(R.id.homeLeftBtn);
		// The tag selects the left button's action in onClick: 0 opens camera OCR and 1 clears the
		// search text. It starts at 0.
		leftBtn.setTag(0);
		rightBtn = (ImageButton) findViewById(R.id.homeRightBtn);
		voiceBtn = (ImageView) findViewById(R.id.homeVoiceBtn);

		searchEditText = (EditText) findViewById(R.id.searchText);
		searchEditText = (EditText) findViewById(R.id.searchText);

		searchEditText.setSelectAllOnFocus(true);
		searchEditText.setOnKeyListener(new QuickSearchKeyListener(this));
		searchEditText.addTextChangedListener(new QuickSearchTextWatcher(this));

		dictFlipper = (ViewFlipper) findViewById(R.id.dictViewFlipper);
		
		historyBtn = (ImageView) findViewById(R.id.homeHistoryBtn);
		// Starts at 1, so the button first acts as the history toggle. With tag 0, onClick only
		// clears the text.
		historyBtn.setTag(1);

		historyList = (ListView) findViewById(R.id.historyListView);
		historyList.setOnItemClickListener(new QuickSearchDictItemListener(this));
		historyAdapter = new HistoryAdapter(this, this);
		historyList.setAdapter(historyAdapter);

		suggestionList = (ListView) findViewById(R.id.suggestionListView);
		suggestionList.setOnItemClickListener(new QuickSearchTranslationItemListener(this));
		suggestionAdapter = new SuggestionAdapter(this);
		suggestionList.setAdapter(suggestionAdapter);

		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		voiceBtn.setOnClickListener(this);
		historyBtn.setOnClickListener(this);
		
		pendingSync = true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.homeLeftBtn:
			// The Integer cast relies on every setTag on leftBtn storing an Integer.
			switch ((Integer)leftBtn.getTag()) {
			case 0:
				// Without paidMode the camera OCR screen is not opened, and showProgressTip(4)
				// runs instead.
				if (paidMode) {
					StatisticsManager.getInstance().recordEvent("a1");
					Intent intent = new Intent(this, CameraOCRActivity.class);
					startActivity(intent);
				} else {
					showProgressTip(4);
				}
				break;
			case 1:
				logoView.setVisibility(View.VISIBLE);	
				searchEditText.setText(null);
				break;
			}
			break;
		case R.id.homeRightBtn: {
			StatisticsManager.getInstance().recordEvent("a4");
			searchWord(searchEditText.getText().toString());
		}
			break;
		case R.id.deleteSingleIV:
			// The delete icon's tag carries the word to remove. After a successful markSent the
			// pending history is reloaded and, if words remain, shown again. If markSent fails
			// nothing changes.
			if (HistoryDao.markSent((String) view.getTag())) {
				List words = HistoryDao.getPendingWords();
				if (words != null && words.size() > 0) {
					historyAdapter.setItems(words);
					showHistoryView();
				} else {// 已经没有查词历史
					searchEditText.setText(null);
				}
			}
			break;
		case R.id.deleteAllBtn:
			// The adapter is emptied only when markAllSent succeeds, but the text is cleared
			// either way.
			if (HistoryDao.markAllSent()) {
				historyAdapter.setItems(null);
				showHistoryView();
			}
			searchEditText.setText("");
			break;
		case R.id.homeVoiceBtn: {
			StatisticsManager.getInstance().recordEvent("a2");
			// startActivityForResult with request code 0 throws ActivityNotFoundException when no
			// recognizer is installed. That case offers a yes/no dialog whose yes button goes to
			// VoiceSearchDownloadListener. Failures while building the dialog are only printed.
			try {
				Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						getString(R.string.home_start_voice));
				startActivityForResult(voiceIntent, 0);
			} catch (ActivityNotFoundException e) {
				try {
					//没有可用的语音识别程序
					AlertDialog installTTS = new AlertDialog.Builder(this).create();
					installTTS.setTitle(getString(R.string.tip));
					installTTS.setMessage(getString(R.string.home_voice_msg));
					installTTS.setButton(getString(R.string.yes), new VoiceSearchDownloadListener(this));
					installTTS.setButton2(getString(R.string.no), new NoOpDialogListener(this));
					installTTS.show();
				} catch (Exception exx) {
					exx.printStackTrace();
				}
			}
		}
			break;
		case R.id.homeHistoryBtn: {
			int tag = (Integer)historyBtn.getTag();
			if (tag == 0) {
				searchEditText.setText(null);
			} else {
				StatisticsManager.getInstance().recordEvent("a3");
				// When the history list (child 2) is already displayed, the button acts as a
				// toggle that clears the text. Otherwise it loads the pending words and shows
				// them, or shows a toast when there are none.
				if (dictFlipper.getDisplayedChild() == 2) {
					searchEditText.setText(null);
				} else {
					List words = HistoryDao.getPendingWords();
					if (words != null && words.size() > 0) {
						historyAdapter.setItems(words);
						showHistoryView();
					} else {
						DialogUtil.getInstance().showToast(this, R.string.home_nohistory);
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled recognizer or child screen changes
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:

				// Request 0 is the voice search started in onClick. Each recognized phrase becomes
				// an item in a choice dialog. QuickSearchChoiceListener receives the same array,
				// so it can map the clicked index back to its text.
				ArrayList<String> voiceResult = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (voiceResult.isEmpty()) {

                    DialogUtil.getInstance().showToast(this, R.string.home_novoice_data);

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.home_voice);
					String[] items;
					items = new String[voiceResult.size()];

					for (int i = 0; i < items.length; i++) {
						items[i] = voiceResult.get(i);
					}

					builder.setItems(items, new QuickSearchChoiceListener(this, items));
					builder.create().show();
				}
				break;
			// Request code 27 only refreshes the currently displayed child.
			case 27:
				refreshCurrentView();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The exact string is looked up in DictionaryManager. An unknown word gets the no-word toast
	 * instead of opening the detail page.
	 */
	final void searchWord(String words) {
		if (DictionaryManager.getInstance().getEntry(words) != null) {
			openWordDetail(words, true, true);
		} else {
			DialogUtil.getInstance().showToast(this, R.string.home_no_word);

		}
	}

	// 显示联想词列表
	static void showSuggestionView(QuickSearchActivity activity) {
		activity.dictFlipper.setDisplayedChild(1);
		activity.historyBtn.setImageResource(R.drawable.image_history_n);
	}

	private void showHistoryView() {

		dictFlipper.setDisplayedChild(2);
		historyList.setSelection(1);
		historyBtn.setImageResource(R.drawable.image_history_p);
	}

	// 搜索
	final void showSearchView() {
		dictFlipper.setDisplayedChild(0);
	}

	/**
	 * Child 0 is simply shown again. For the two lists only the adapter is told its data changed,
	 * so their items are not reloaded from HistoryDao here.
	 */
	private void refreshCurrentView() {
		if (dictFlipper.getDisplayedChild() == 0) {
			showSearchView();
		} else if (dictFlipper.getDisplayedChild() == 1) {
			suggestionAdapter.notifyDataSetChanged();
		} else if (dictFlipper.getDisplayedChild() == 2) {
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDialogShowing()) {
				dismissLoadingDialog();
			} else {

				// Back from either list clears the text instead of leaving. Only from the search
				// view does it call quitApp and finish.
				if (dictFlipper.getDisplayedChild() == 1) {
					searchEditText.setText(null);
				} else if (dictFlipper.getDisplayedChild() == 2) {
					searchEditText.setText(null);
				} else {
                    DialogUtil.getInstance().quitApp();
					finish();
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		Intent home = new Intent();
		home.putExtra("forHome", true);
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		home.setClass(this, BottomTabActivity.class);
		startActivity(home);
		finish();
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		
		inputView.invalidate();
		View searchView = findViewById(R.id.homeSearchView);
		searchView.invalidate();
		
		// Records statistics event "b" on every resume, then refreshes the displayed child so
		// adapter-backed lists redraw.
		StatisticsManager.getInstance().recordEvent("b");
		refreshCurrentView();
		super.onResume();
	}
}
