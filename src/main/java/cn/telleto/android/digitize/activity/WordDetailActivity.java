/*
 * Shows the dictionary entry for one word as a horizontally paged view and lets the user search
 * again, step to the neighbouring word, use voice input, or open and prune the search history from
 * the same screen. onCreate binds the views and listeners, then calls findWord, which may start a
 * background sync task, queries DictionaryCache and hands the result to showDetailView. A
 * ViewFlipper switches between the detail pager (child 0), suggestions (1), history (2) and a
 * panel offering login or purchase (3). currentWord and searchMode are kept so the login result,
 * the back key and addWordToPlan can repeat the last lookup. The key, text, touch, page and item
 * listeners and the handler are separate classes built with a reference to this activity.
 */
package cn.telleto.android.digitize.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.HistoryDao;
import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.dictionary.HistoryAdapter;
import cn.telleto.android.digitize.dictionary.PaginationPageAdapter;
import cn.telleto.android.digitize.dictionary.SuggestionAdapter;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.QueryLimitHelper;
import cn.telleto.android.digitize.util.DateUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示单词翻译结果的结果 Activity
 */
public class WordDetailActivity extends BaseWordActivity implements View.OnClickListener {

	RelativeLayout contentView;
	ViewPager viewPager;
	PaginationPageAdapter pageAdapter;
	/**
	 * Read from the "mode_title" extra; true shows the search title bar instead of the plain one
	 * and makes the first lookup use TITLE_MODE_NORMAL.
	 */
	private boolean modeTitle = false;
	/**
	 * Cleared while findWord runs and set again when it ends, so other code can tell whether a
	 * lookup is in progress.
	 */
	boolean searchReady = true;
	private View normalTitleView;
	private Button leftButton;
	private TextView centerTitle;
	private View searchTitleView;
	private ImageButton leftBtn;
	private ImageButton rightBtn;
	private ImageView voiceBtn;
	EditText searchText;
	private View detailBottomView;
	private View prevKeyView;
	private View nextKeyView;
	private TextView prevKeyText;
	private TextView nextKeyText;
	private View downloadNoticeView;
	private ImageView downloadNoticeClose;
	private TextView downloadNoticeText;
	ImageView historyBtn;
	ViewFlipper flipper;
	private ListView suggestionList;
	SuggestionAdapter suggestionAdapter;
	private ListView historyList;
	HistoryAdapter historyAdapter;
	private TextView loginNowView;
	private TextView tradeNowView;
	private TextView deadLineTitle;
	/**
	 * Set by showDetailContent from DictionaryCache, so it holds the word actually shown, which
	 * can differ from what the user typed.
	 */
	private String currentWord = null;
	private HttpTask httpTask;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Passed to DictionaryCache.queryWord as the search mode; the value 0 is also used as the
	 * flipper index of the detail page in showDetailView and onKeyDown.
	 */
	static final int TITLE_MODE_NORMAL = 0;
	static final int TITLE_MODE_BACK = 2;
	/**
	 * Remembers the mode of the last findWord call so the same lookup can be repeated after login
	 * or when leaving the history or suggestion lists.
	 */
	private int searchMode = TITLE_MODE_BACK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将声音的控制权转移给多媒体
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_word_detail);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// pendingSync is inherited from the base activity; a quick search sets it so that a
		// NEED_BUY result shows a progress tip rather than the purchase panel.
		pendingSync = getIntent().getBooleanExtra("quick_search", false);
		modeTitle = getIntent().getBooleanExtra("mode_title", false);
		flipper = (ViewFlipper) findViewById(R.id.dictViewFlipper);
		findViewById(R.id.homeDetailView).setBackgroundDrawable(
				BitmapHelper.createTiledDrawable(this, R.drawable.word_detail_bg));
		normalTitleView = findViewById(R.id.normal_title_view);
		leftButton = (Button) normalTitleView.findViewById(R.id.left_btn);
		centerTitle = (TextView) normalTitleView.findViewById(R.id.centerTitle);
		searchTitleView = findViewById(R.id.search_title_view);
		leftBtn = (ImageButton) searchTitleView.findViewById(R.id.homeLeftBtn);
		leftBtn.setImageResource(R.drawable.image_home);
		leftBtn.setBackgroundResource(R.drawable.transparent);
		rightBtn = (ImageButton) searchTitleView.findViewById(R.id.homeRightBtn);
		voiceBtn = (ImageView) searchTitleView.findViewById(R.id.homeVoiceBtn);
		searchText = (EditText) searchTitleView.findViewById(R.id.searchText);
		historyBtn = (ImageView) findViewById(R.id.homeHistoryBtn);
		// The tag picks the button's behaviour in onClick: 1, set here, opens or closes history,
		// while 0 only clears the search text.
		historyBtn.setTag(Integer.valueOf(1));

		searchText.setSelectAllOnFocus(true);
		searchText.setOnKeyListener(new WordDetailKeyListener(this));
		searchText.addTextChangedListener(new WordDetailTextWatcher(this));

		leftButton.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		voiceBtn.setOnClickListener(this);
		historyBtn.setOnClickListener(this);
		historyList = (ListView) findViewById(R.id.historyListView);
		historyList.setOnItemClickListener(new WordDetailItemClickListener(this));
		historyAdapter = new HistoryAdapter(this, this);
		historyList.setAdapter(historyAdapter);
		suggestionList = (ListView) findViewById(R.id.suggestionListView);
		suggestionList.setOnItemClickListener(new WordDetailSuggestionClickListener(this));
		suggestionAdapter = new SuggestionAdapter(this);
		suggestionList.setAdapter(suggestionAdapter);
		contentView = (RelativeLayout) findViewById(R.id.contentView);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Keeping up to five pages on each side alive avoids rebuilding neighbouring entries while
		// swiping.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setPageMargin(10);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
		// The first division is integer arithmetic and happens before the float factor: for a 480
		// px wide screen, 480*9/11 is 392, and 392*52/37 is 550.9, which is truncated to a height
		// of 550 px.
		layoutParams.height = (int) (screenWidth * 9 / 11 * 52.0F / 37.0F);
		contentView.setLayoutParams(layoutParams);
		contentView.setOnTouchListener(new WordDetailTouchListener(this));
		viewPager.setOnPageChangeListener(pageChangeListener);

		detailBottomView = findViewById(R.id.detailBootomView);
		// Stays hidden until showDetailContent finds an entry for the current word.
		detailBottomView.setVisibility(View.INVISIBLE);
		prevKeyView = (View) findViewById(R.id.prevKeyView);
		nextKeyView = (View) findViewById(R.id.nextKeyView);
		prevKeyText = (TextView) findViewById(R.id.prevKeyTV);
		nextKeyText = (TextView) findViewById(R.id.nextKeyTV);
		prevKeyView.setOnClickListener(this);
		nextKeyView.setOnClickListener(this);
		loginNowView = (TextView) findViewById(R.id.login_now);
		tradeNowView = (TextView) findViewById(R.id.trade_now);
		deadLineTitle = (TextView) findViewById(R.id.deadLineTitleTV);
		loginNowView.setOnClickListener(this);
		tradeNowView.setOnClickListener(this);
		downloadNoticeView = findViewById(R.id.homeDownLoadNoticeView);
		downloadNoticeClose = (ImageView) findViewById(R.id.homeDownLoadNoticeColseBtn);
		downloadNoticeText = (TextView) findViewById(R.id.homeDownLoadNoticeTV);
		downloadNoticeText.setOnClickListener(this);
		downloadNoticeClose.setOnClickListener(this);
		downloadNoticeView.setVisibility(View.INVISIBLE);
		int startMode = TITLE_MODE_BACK;
		if (modeTitle) {
			normalTitleView.setVisibility(View.GONE);
			searchTitleView.setVisibility(View.VISIBLE);
			startMode = TITLE_MODE_NORMAL;
		} else {
			searchTitleView.setVisibility(View.GONE);
			normalTitleView.setVisibility(View.VISIBLE);
		}
		// The account is reloaded before the first lookup because showDetailView reads loggedIn,
		// paidMode and offlineMode.
		String searchWord = getIntent().getStringExtra("search_key");
		reloadAccount();
		findWord(searchWord, startMode);
		StatisticsManager.getInstance().recordEvent("c");
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new WordDetailPageChangeListener(this);

	/**
	 * With a null or blank word, nothing is queried and the flipper is left as it was; only the
	 * title text is set and searchReady toggled.
	 */
	final void findWord(String word, int searchMode) {
		AppLog.logDebug("WordDetailActivity", "findWord");
		DigitizeApplication.getInstance().checkSessionInterval();
		centerTitle.setText(word);
		searchReady = false;
		this.searchMode = searchMode;
		if (word != null && word.trim().length() > 0) {
			final String searchKey = StringUtils.trimSpaces(word);
			// A sync task is started only when the start-line preference is 0; any previous task
			// is cancelled first, so at most one is tracked at a time.
			if (0 == AppPreferences.getInstance().getStartLine()) {
				if (null != httpTask) {
					httpTask.cancelTask();
					httpTask = null;
				}
				httpTask = new HttpTask(2, new Object[] { searchKey },
						new WordDetailSyncListener(this));
				httpTask.execute("");
			}
			// The query must finish before showDetailView, which reads DictionaryCache.getResult()
			// to choose what to display.
			DictionaryCache.queryWord(searchKey, searchMode);
			showDetailView();
		}

		searchReady = true;
	}

	// handler to do update view work
	Handler handler = new WordDetailHandler(this);

	@Override
	public final void onDictionaryStart() {

	}

	@Override
	public final void onDictionaryReady() {

	}

	@Override
	public final void onDictionaryFailed() {

	}

	// show suggestion list
	final void showSuggestionView() {
		flipper.setDisplayedChild(1);
		historyBtn.setImageResource(R.drawable.image_history_n);
	}

	private void showHistoryView() {
		flipper.setDisplayedChild(2);
		// Selects position 1 rather than 0 on each opening of the list.
		historyList.setSelection(1);
		historyBtn.setImageResource(R.drawable.image_history_p);
	}

	private void showDetailView() {
		AppLog.logDebug("WordDetailActivity", "showDetailView");
		// FAILURE clears the search box and shows a toast without changing the flipper, so
		// whatever page was shown stays in place.
		switch (DictionaryCache.getResult()) {
		case SUCCESS:
			showDetailContent();
			// TITLE_MODE_NORMAL is 0 here, the flipper index of the detail pager.
			flipper.setDisplayedChild(TITLE_MODE_NORMAL);
			break;
		case FAILURE:
			searchText.setText("");
			DialogUtil.getInstance().showToast(this, R.string.home_no_word);
			break;
		case NEED_BUY:
			showDetailContent();
			searchText.setText("");
			// The content is still built behind the panel; with pendingSync set, only a progress
			// tip is shown and the flipper is not switched to the panel.
			if (pendingSync) {
				showProgressTip(3);
			} else if (!pendingSync) {
				flipper.setDisplayedChild(3);
				// The login link is hidden for users who are already logged in; the purchase link
				// stays visible either way.
				if (loggedIn) {
					loginNowView.setVisibility(View.GONE);
				} else {
					loginNowView.setVisibility(View.VISIBLE);
				}
				// set deadline title
				String deadLine = "";
				// The deadline text is left empty for paid accounts; otherwise the offline flag
				// chooses which variant QueryLimitHelper builds.
				if (!paidMode) {
					if (offlineMode) {
						deadLine = QueryLimitHelper.buildDeadlineText(this, loggedIn, true);
					} else {
						deadLine = QueryLimitHelper.buildDeadlineText(this, loggedIn, false);
					}
				}

				// Non-empty text is parsed as HTML; an empty string is set directly.
				if (!StringUtils.isEmpty(deadLine)) {
					deadLineTitle.setText(Html.fromHtml(deadLine));
				} else {
					deadLineTitle.setText(deadLine);
				}
			}
			break;
		default:
			break;
		}
	}

	private void showDetailContent() {
		// An expired session shows the relogin dialog and reloads word data for the inherited uid,
		// but the method still goes on to render the cached entry.
		if (!DigitizeApplication.getInstance().isSessionValid()) {
			DigitizeApplication.getInstance().showReloginDialog();
			DictionaryCache.loadWordData(uid);
		}

		// The index is read before the pager is rebuilt and is applied with setCurrentItem only
		// after the new adapter is attached, because setting it earlier would have no pages to
		// select.
		int index = DictionaryCache.findCurrentIndex();
		currentWord = DictionaryCache.getCurrentWord();
		// A missing entry leaves the bottom bar, pager and search text untouched.
		DictionaryEntry entry = DictionaryCache.getEntry(DictionaryCache.getCurrentWord());
		if (null != entry) {
			detailBottomView.setVisibility(View.VISIBLE);
			updateNoticeVisibility();
			searchText.setText(entry.getWord());
			if (null != searchText) {
				Editable editable = searchText.getText();
				if (null != editable) {
					// Puts the cursor after the last character of the word just placed in the box.
					searchText.setSelection(editable.length());
				}
			}
			prevKeyText.setText(entry.getPrev());
			nextKeyText.setText(entry.getNext());
			if (pageAdapter != null) {
				pageAdapter = null;
			}

			// A new adapter is created on every display, and the old pages are removed first so
			// they are not mixed with the new ones.
			viewPager.removeAllViews();
			pageAdapter = new PaginationPageAdapter(this, this);
			pageAdapter.setScreenWidth(screenWidth);
			viewPager.setAdapter(pageAdapter);
			pageAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(index);
			contentView.invalidate();
		}
	}

	// implements OnclickListener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// show voice input view
		case R.id.homeVoiceBtn:
			StatisticsManager.getInstance().recordEvent("a2");
			try {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.home_start_voice));
				// Request code 0 makes onActivityResult offer the recognised phrases for
				// selection.
				startActivityForResult(intent, 0);
			} catch (ActivityNotFoundException anfe) {
				try {
					AlertDialog dialog = new AlertDialog.Builder(this).create();
					dialog.setTitle(getString(R.string.tip));
					dialog.setMessage(getString(R.string.home_voice_msg));
					dialog.setButton(getString(R.string.yes), new WordDetailVoiceDownloadClickListener(this));
					dialog.setButton2(getString(R.string.no), new WordDetailDialogCancelListener(this));
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.homeLeftBtn:
		case R.id.left_btn:
			finish();
			StatisticsManager.getInstance().recordEvent("a26");
			break;

		// show clear or history
		case R.id.homeHistoryBtn:
			// A tag of 0 only clears the search box and skips the statistics event.
			if (((Integer) historyBtn.getTag()).intValue() == 0) {
				searchText.setText("");
				break;
			}
			StatisticsManager.getInstance().recordEvent("a3");
			// A second press while history is shown clears the search text instead of reopening
			// the list.
			if (flipper.getDisplayedChild() == 2) {
				searchText.setText("");
			} else {
				// show history
				List<String> pendingWords = HistoryDao.getPendingWords();
				// An empty or null pending list gives a toast and leaves the flipper where it is.
				if (null != pendingWords && pendingWords.size() > 0) {
					historyAdapter.setItems(pendingWords);
					showHistoryView();
				} else {
					DialogUtil.getInstance().showToast(this, R.string.home_nohistory);
				}
			}
			break;

		case R.id.homeRightBtn:
			StatisticsManager.getInstance().recordEvent("a4");
			// The typed text is looked up as a new search with TITLE_MODE_NORMAL, while prev/next
			// navigation uses TITLE_MODE_BACK.
			findWord(searchText.getText().toString(), TITLE_MODE_NORMAL);
			break;

		case R.id.prevKeyView:
			StatisticsManager.getInstance().recordEvent("a15");
			String prevWord = DictionaryCache.getPrevWord();
			// At either end of the dictionary the neighbour is empty and the click does nothing
			// beyond recording the event.
			if (!StringUtils.isEmpty(prevWord)) {
				findWord(prevWord, TITLE_MODE_BACK);
			}
			break;

		case R.id.nextKeyView:
			StatisticsManager.getInstance().recordEvent("a16");
			String nextWord = DictionaryCache.getNextWord();
			if (!StringUtils.isEmpty(nextWord)) {
				findWord(nextWord, TITLE_MODE_BACK);
			}
			break;

		case R.id.enSoundBtn:
			StatisticsManager.getInstance().recordEvent("a2");
			// The sound buttons carry their DictionaryEntry as the view tag; the letters "b", "u"
			// and "z" tell showWordView which of the three buttons was pressed.
			showWordView((DictionaryEntry) v.getTag(), "b", v);
			break;

		case R.id.amSoundBtn:
			StatisticsManager.getInstance().recordEvent("a2");
			showWordView((DictionaryEntry) v.getTag(), "u", v);
			break;

		case R.id.cnSoundBtn:
			StatisticsManager.getInstance().recordEvent("a2");
			showWordView((DictionaryEntry) v.getTag(), "z", v);
			break;

		case R.id.addScbBtn:
			StatisticsManager.getInstance().recordEvent("a14");
			showAddWordDialog(((DictionaryEntry) v.getTag()).getUwid());
			break;
		case R.id.deleteAllBtn:
			// The list is emptied only if the DAO reports success; the search box is cleared in
			// both cases.
			if (HistoryDao.markAllSent()) {
				historyAdapter.setItems(null);
				showHistoryView();
			}
			searchText.setText("");
			break;

		case R.id.deleteSingleIV:
			// The delete icon's tag holds the history word it belongs to.
			String word = (String) v.getTag();
			if (HistoryDao.markSent(word)) {
				List<String> pendingWords = HistoryDao.getPendingWords();
				if (null != pendingWords) {
					historyAdapter.setItems(pendingWords);
					showHistoryView();
				} else {
					searchText.setText("");
				}
			}
			break;

		case R.id.login_now:
			Intent intent = new Intent(this, LoginActivity.class);
			// Request code 27 makes onActivityResult repeat the last lookup once login succeeds.
			startActivityForResult(intent, 27);
			break;
		case R.id.trade_now:
			StatisticsManager.getInstance().recordEvent("g8");
			Intent tradeIntent = new Intent();
			tradeIntent.setClass(this, ProductActivity.class);
			startActivity(tradeIntent);
			break;
		case R.id.homeDownLoadNoticeColseBtn:
			StatisticsManager.getInstance().recordEvent("a19");
			String date = DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyyMMdd");
			// Stores today's date with ":0", which updateNoticeVisibility reads as "hide for the
			// rest of today".
			AppPreferences.getInstance().setDownLoadNotice(date + ":0");
			downloadNoticeView.setVisibility(View.GONE);
			break;
		case R.id.homeDownLoadNoticeTV:
			StatisticsManager.getInstance().recordEvent("a8");
			String tag = DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyyMMdd");
			// The ":1" suffix hides the notice on every later day, not only today.
			AppPreferences.getInstance().setDownLoadNotice(tag + ":1"); // yyyyMMdd:1
			downloadNoticeView.setVisibility(View.GONE);
			startActivity(new Intent(this, NewOffLineDownActivity.class)); // 跳转到离线下载页面
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 27:
				// Repeats the lookup under the new account so a NEED_BUY result can change to
				// SUCCESS.
				findWord(currentWord, searchMode);
				break;
			case 0:
				ArrayList<String> data_list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (data_list.isEmpty()) {
					DialogUtil.getInstance().showToast(this, R.string.home_novoice_data);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.home_voice);
					int length = data_list.size();
					// The results are copied into an array because setItems takes a String array;
					// the same array goes to the listener so it can map the chosen position back
					// to a phrase.
					String[] items = new String[length];
					for (int i = 0; i < items.length; i++) {
						items[i] = data_list.get(i);
					}
					builder.setItems(items, new WordDetailChoiceListener(this, items));
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void refreshAccount() {
		super.refreshAccount();
		// After the base class refreshes the account, the cached word data is reloaded for the
		// current uid.
		DictionaryCache.loadWordData(uid);
	}

	@Override
	public final void addWordToPlan(String word) {
		super.addWordToPlan(word);
		// The word is normalised before the cached entry and its page view are removed, so the
		// findWord below rebuilds them instead of reusing the old state.
		word = DictionaryManager.getInstance().normalizeWord(word);
		DictionaryCache.removeCached(word);
		DictionaryCache.removeView(word);
		findWord(word, TITLE_MODE_BACK);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// Back is always consumed; it closes the dictionary helper first, then a loading dialog,
		// and only then acts on the flipper page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			processed = true;
			if (dictionaryHelper.isShowing()) {
				dictionaryHelper.dismiss();
			} else if (isDialogShowing()) {
				dismissLoadingDialog();
			} else {
				// Leaving the suggestion or history list repeats the last lookup, which brings
				// back the detail page of the word shown before.
				if (flipper.getDisplayedChild() == 1) {
					searchText.setText("");
					findWord(currentWord, searchMode);
				} else if (flipper.getDisplayedChild() == 2) {
					searchText.setText("");
					findWord(currentWord, searchMode);
				} else if (flipper.getDisplayedChild() == TITLE_MODE_NORMAL) {
					// From the detail pager or the purchase panel, back closes the activity.
					finish();
				} else if (flipper.getDisplayedChild() == 3) {
					finish();
				}
			}
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.homeSearchView).invalidate();
		reloadAccount();
		updateNoticeVisibility();
		// When the purchase panel is shown, the result is re-evaluated with the freshly loaded
		// account so it can change after a login or purchase elsewhere.
		if (flipper != null && flipper.getDisplayedChild() == 3) {
			showDetailView();
		}
	}

	/**
	 * The preference holds "date:flag". A missing colon, or one at index 0, resets the value to
	 * empty and leaves the notice shown. Flag 0 hides the notice only while the stored date equals
	 * today's date, so it shows again on a later day. Any other flag hides it for good, and paid
	 * accounts never see it.
	 */
	private void updateNoticeVisibility() {
		boolean downLoadNoticeState = true; // 默认显示
		if (!paidMode) {
			String downLoadDate = AppPreferences.getInstance().getDownLoadNotice();
			if (!StringUtils.isEmpty(downLoadDate)) {
				int flag = downLoadDate.indexOf(":");
				if (flag <= 0) {
					AppPreferences.getInstance().setDownLoadNotice("");
				} else {
					if ("0".equals(downLoadDate.substring(flag + 1))) { //x: 0
						String today = DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyyMMdd");
						if (today.equals(downLoadDate.substring(0, flag))) { //yyyyMMdd
							downLoadNoticeState = false; //0： 只显示当天X
						} else {
							downLoadNoticeState = true; //0: 一天后出现
						}
					} else {
						downLoadNoticeState = false; //1: 浏览后不显示
					}
				}
			}
		} else {
			downLoadNoticeState = false;
		}

		if (downLoadNoticeState) {
			downloadNoticeView.setVisibility(View.VISIBLE);
		} else {
			downloadNoticeView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
