/*
 * Shows a dictionary entry for a search key, either under a fixed title or under an editable
 * search bar, and lets the user move between the word card, input suggestions, search history and
 * a query-limit page held in one ViewFlipper. onCreate finds and wires every view, then calls
 * findWord with the saved or launch key. findWord writes the key into the title and search box,
 * looks the word up in DictionaryCache, renders it through showDetailView and chooses the flipper
 * page from DictionaryCache.getResult(). searchKey and searchMode keep the last successful lookup,
 * so the login result, the back key and state restore can repeat it. onClick, onKeyDown and
 * onResume drive all later navigation.
 */
package cn.telleto.android.digitize.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.HistoryDao;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.dictionary.HistoryAdapter;
import cn.telleto.android.digitize.dictionary.SuggestionAdapter;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.DisplayUtil;
import cn.telleto.android.digitize.util.QueryLimitHelper;
import cn.telleto.android.digitize.util.DateUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.view.worddetail.WordContentBuilder;
import cn.telleto.android.digitize.view.worddetail.FlowLayout;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.ArrayList;
import java.util.List;

public class WordDetailQzActivity extends BaseWordActivity implements View.OnClickListener {

	/**
	 * Set false while findWord runs and true again at its end, so it is false while findWord
	 * writes the key into searchEditText and fires the text watcher added in onCreate.
	 */
	boolean searching = true;
	
	private View normalTitleView;
	private TextView centerTitleText;
	private Button leftButton;
	private View searchTitleView;
	private ImageButton homeLeftButton;
	private ImageButton homeRightButton;
	private ImageView voiceButton;
	EditText searchEditText;
	/**
	 * onCreate sets its Integer tag to 1; onClick treats a tag of 0 as a request to only clear the
	 * search text instead of toggling the history page.
	 */
	ImageView historyButton;
	
	//标题模式(动态搜索还是固定标题)
	private boolean titleMode = false;
	
	private ListView suggestionListView;
	/**
	 * Child 0 is the word card, 1 the suggestion list, 2 the history list, and 3 the page holding
	 * the deadline text and the login and buy prompts; onKeyDown and onResume branch on these
	 * indices.
	 */
	ViewFlipper viewFlipper;
	// 建议列表
	SuggestionAdapter suggestionAdapter;
	
	// 近期查询的内容
	private ListView historyListView;
	/**
	 * Refilled from HistoryDao.getPendingWords() each time the history page is opened or an entry
	 * is deleted.
	 */
	HistoryAdapter historyAdapter;
	
	private View wordBaseView;
	private TextView wordText;//单词文字
	private FlowLayout pronounceLayout;//发音布局
	private ImageView favoriteIcon;//收藏
	private LinearLayout wordLabelLayout;//单词变形布局
	private LinearLayout contentLayout;//翻译
	private View downloadNoticeView;//下载提示View
	private ImageView downloadNoticeCloseButton;//关闭下载提示按钮
	private TextView downloadNoticeText;//下载提示文字
	private View bottomView;
	private TextView prevKeyText;//上一个单词
	private TextView nextKeyText;//下一个单词
	private View deadlineView;//当天查单词上限View
	private TextView deadlineTitleText;//当天查单词上限提示文字
	private TextView loginNowText;//提示登陆文字按钮
	private TextView tradeNowText;//提示购买文字按钮
	
	/**
	 * Only one lookup task is kept: findWord cancels the previous task before it starts a new one.
	 */
	private cn.telleto.android.digitize.task.HttpTask lookupTask;

	// 当前查询结果
	DictionaryEntry currentEntry = null;
	
	//记录搜索的key
	private String searchKey = null;
	/**
	 * Mode of the last findWord call, replayed together with searchKey after login and on the back
	 * key.
	 */
	private int searchMode = 2;

	//intent中到传入参数名
	private static final String INTENT_EXTRA_SEARCH_KEY = "search_key";
	//保存到bundle的参数名
	private static final String BUNDLE_EXTRA_SEARCH_KEY = "search_key";

	/**
	 * Created on the first entry that has phonetics and reused for every later entry.
	 */
	private WordContentBuilder contentBuilder = null;
	
	/**
	 * Updates the title and the search box even for a null or blank key; only a non-blank key
	 * triggers a lookup, a render and a page change.
	 */
	final void findWord(String key, int mode) {
		
		AppLog.logDebug("WordDetailQzActivity", "findWord");
		DigitizeApplication.getInstance().checkSessionInterval();
		// Stored before the blank check, so even a blank call changes the mode that later reloads
		// use.
		searchMode = mode;
		centerTitleText.setText(key);
		searchEditText.setText(key);
		// 标记为不搜索
		searching = false;

		// The trim check also rejects whitespace-only input: for "  " nothing below runs and the
		// current flipper page stays as it is.
		if (key != null && key.trim().length() > 0) {
			key = StringUtils.trimSpaces(key);
	
			// A network task is started only when getStartLine() returns 0; cancelling the old
			// task first leaves just the newest key's request live.
			if(AppPreferences.getInstance().getStartLine()==0){
				if(lookupTask != null){
					lookupTask.cancelTask();
					lookupTask = null;
				}
				lookupTask = new cn.telleto.android.digitize.task.HttpTask(2, new Object[]{key},new WordDetailQzSyncListener(this));
				lookupTask.execute("");
			}
			// The local lookup runs whether or not a task was started, and its outcome is read
			// afterwards through DictionaryCache.getResult(), so findWord must come before that
			// switch.
			currentEntry = DictionaryCache.findWord(key, mode);
			AppLog.logDebug("WordDetailQzActivity", "showDetailView");
			showDetailView();
			
			
			switch (DictionaryCache.getResult()) {
			case SUCCESS:// 如果查询成功
				// searchKey becomes the entry's headword, not the typed text, so later reloads
				// repeat the word as the dictionary spells it; FAILURE leaves the previous
				// searchKey in place.
				searchKey = currentEntry.getHeadword();
				viewFlipper.setDisplayedChild(0);
				break;
			case FAILURE:// 查询出错
				// On failure the box is cleared and a toast shown, but the flipper keeps whatever
				// page it showed before.
				searchEditText.setText("");
				DialogUtil.getInstance();
				DialogUtil.showToast(this, R.string.home_no_word);
                break;
			case NEED_BUY:
				searchKey = currentEntry.getHeadword();
				searchEditText.setText("");
			
				
				// pendingSync comes from the "quick_search" launch extra; when set, a progress tip
				// replaces the limit page.
				if(pendingSync){
					showProgressTip(3);
					
					
				}else{
					viewFlipper.setDisplayedChild(3);
					
					// The login link is offered only to users who are not logged in.
					if(loggedIn){
						loginNowText.setVisibility(View.GONE);
					}else{
						loginNowText.setVisibility(View.VISIBLE);
					}
					
					// In paid mode this stays empty, so the deadline title is set to an empty
					// string.
					String deadline="";
					
					if(!paidMode){
						if(offlineMode){
							 deadline = QueryLimitHelper.buildDeadlineText(this, loggedIn,
									true);
						}else{
							 deadline = QueryLimitHelper.buildDeadlineText(this, loggedIn,
									false);
						}
					}
					// Non-empty text is parsed as HTML; an empty string is set unchanged.
					if (!StringUtils.isEmpty(deadline)) {
						deadlineTitleText.setText(Html
								.fromHtml(deadline));
					} else {
						deadlineTitleText.setText(deadline);
					}
				}
				
			}
		}
		// Restored only after every branch above has finished writing to the search box.
		searching = true;
	}

	// 显示输入建议
	void showSuggestionView() {
		// Resets the history icon to image_history_n; showHistoryView sets image_history_p.
		viewFlipper.setDisplayedChild(1);
		historyButton.setImageResource(R.drawable.image_history_n);
	}

	/**
	 * Does nothing when currentEntry is null. Pronunciation rows are rebuilt on each call: UK and
	 * US rows, or a single CN row, chosen by StringUtils.hasFlagBit on the uwid. The detail body
	 * and prev/next labels are refreshed only for entries with phonetics.
	 */
	private void showDetailView(){
		if (currentEntry != null) {
			centerTitleText.setText(currentEntry.getHeadword());
			
			wordBaseView.setVisibility(View.VISIBLE);
			wordText.setText(currentEntry.getHeadword());
			//收藏按钮
			boolean needSync = MemoDao.hasMemosInCategory(currentEntry.getUwid(), uid);
			favoriteIcon.setSelected(needSync);
			//发音
			if (pronounceLayout.getChildCount() > 0) {
				pronounceLayout.removeAllViews();
			}
			// hasFlagBit on the uwid chooses between the UK/US pair and the single CN row.
			if(!StringUtils.hasFlagBit(currentEntry.getUwid())){
				
				LayoutInflater inflaterEn = getLayoutInflater();
				//英音
				
				View pronounceViewEn = inflaterEn
						.inflate(R.layout.pronounce, null);

				TextView pronounceTextViewEn = (TextView) pronounceViewEn.findViewById(R.id.pronTV);
				pronounceTextViewEn.setTypeface(DigitizeApplication.getInstance()
						.getTypeface());
				// A present symbol is appended in brackets after the label, so symbol "x" shows as
				// the UK label followed by "[x]".
				if(!StringUtils.isEmpty(currentEntry.getUkSymbol())){
					pronounceTextViewEn.setText(getString(R.string.word_review_uk_symbol)+ "[" + currentEntry.getUkSymbol() + "]");
				}else{
					pronounceTextViewEn.setText(R.string.word_review_uk_symbol);
				}
				
				ImageView playBtn = (ImageView) pronounceViewEn.findViewById(R.id.soundBtn);
				// The play icon and the click listener are attached only when a sound code exists;
				// without one the row is not clickable.
				if(!StringUtils.isEmpty(currentEntry.getUkSoundCode())){
					playBtn.setVisibility(View.VISIBLE);
					//如果存在音标文件
					pronounceViewEn.setOnClickListener(new WordDetailQzSelectBClickListener(this, playBtn));
				}else{
					playBtn.setVisibility(View.GONE);
				}
				
				// The row is added only if it has a symbol or a sound, so a word with neither gets
				// no UK row; the US row below follows the same rule.
				if(!StringUtils.isEmpty(currentEntry.getUkSymbol()) || !StringUtils.isEmpty(currentEntry.getUkSoundCode())){
					pronounceViewEn.setPadding(0, 0, DisplayUtil.dipToPx(this, 18), DisplayUtil.dipToPx(this, 4));
					pronounceLayout.addView(pronounceViewEn);
					pronounceLayout.requestLayout();
				}
				
				//美音
				View pronounceViewUs = inflaterEn
						.inflate(R.layout.pronounce, null);

				TextView pronounceTextViewUS = (TextView) pronounceViewUs.findViewById(R.id.pronTV);
				pronounceTextViewUS.setTypeface(DigitizeApplication.getInstance()
						.getTypeface());
				if(!StringUtils.isEmpty(currentEntry.getUsSymbol())){
					pronounceTextViewUS.setText(getString(R.string.word_review_us_symbol)+ "[" + currentEntry.getUsSymbol() + "]");
				}else{
					pronounceTextViewUS.setText(R.string.word_review_us_symbol);
				}
				
				ImageView playBtnUS = (ImageView) pronounceViewUs.findViewById(R.id.soundBtn);
				if(!StringUtils.isEmpty(currentEntry.getUsSoundCode())){
					playBtnUS.setVisibility(View.VISIBLE);
					//如果存在音标文件
					pronounceViewUs.setOnClickListener(new WordDetailQzSelectUClickListener(this, playBtnUS));
				}else{
					playBtnUS.setVisibility(View.GONE);
				}
				
				if(!StringUtils.isEmpty(currentEntry.getUsSymbol()) || !StringUtils.isEmpty(currentEntry.getUsSoundCode())){
					pronounceViewUs.setPadding(0, 0, DisplayUtil.dipToPx(this, 18), DisplayUtil.dipToPx(this, 4));
					pronounceLayout.addView(pronounceViewUs);
					pronounceLayout.requestLayout();
				}
				
			}else{
				LayoutInflater inflaterEn = getLayoutInflater();
				//CN
				
				View pronounceViewCn = inflaterEn
						.inflate(R.layout.pronounce, null);

				TextView pronounceTextViewCn = (TextView) pronounceViewCn
						.findViewById(R.id.pronTV);
				pronounceTextViewCn.setTypeface(DigitizeApplication.getInstance()
						.getTypeface());
				pronounceTextViewCn.setText(R.string.word_review_cn_symbol);
				
				ImageView playBtnCn = (ImageView) pronounceViewCn.findViewById(R.id.soundBtn);
				// The CN row is added only when a sound code exists, whereas a UK or US row also
				// appears for a symbol alone.
				if(!StringUtils.isEmpty(currentEntry.getCnSoundCode())){
					
					playBtnCn.setVisibility(View.VISIBLE);
					//如果存在音标文件
					pronounceViewCn.setOnClickListener(new WordDetailQzSelectZClickListener(this, playBtnCn));
					
					pronounceViewCn.setPadding(0, 0, DisplayUtil.dipToPx(this, 18), DisplayUtil.dipToPx(this, 4));
					pronounceLayout.addView(pronounceViewCn);
					pronounceLayout.requestLayout();
				}else{
					playBtnCn.setVisibility(View.GONE);
				}
				
			}
			
			//单词卡片内容
			if(currentEntry != null && currentEntry.hasPhonetics()){
				if (contentBuilder == null) {
					contentBuilder = new WordContentBuilder();
					contentBuilder.setContext(this);
				}
				
				// When the session is no longer valid, the relogin dialog is shown and word data
				// reloaded for uid before the content is built.
				if (!DigitizeApplication.getInstance().isSessionValid()) {
					DigitizeApplication.getInstance().showReloginDialog();
					DictionaryCache.loadWordData(uid);
				} 
				// The download notice is re-evaluated on every render.
				updateDownloadNotice();
				
				//详细内容
				if (contentLayout.getChildCount() > 0) {
					contentLayout.removeAllViews();
				}
				// 显示详细内容
				if (currentEntry.isSpecial()) {
					LinearLayout contentView = contentBuilder.buildDefineView(currentEntry);
					if (contentView != null) {
						contentLayout.addView(contentView);
					}
				} else {
					LinearLayout contentView = contentBuilder.buildWordDetail(currentEntry);
					if (contentView != null) {
						contentLayout.addView(contentView);
					}
				}
				//上一个单词下一个单词
				prevKeyText.setText(currentEntry.getPrev());
				nextKeyText.setText(currentEntry.getNext());
			}
		}
	}
	
	
	private void showHistoryView() {
		viewFlipper.setDisplayedChild(2);
		// Scrolls the list to position 1, the second row, each time the page is shown.
		historyListView.setSelection(1);
		historyButton.setImageResource(R.drawable.image_history_p);
	}

	
	/**
	 * Reads the stored "yyyyMMdd:flag" string that onClick writes. In paid mode the notice is
	 * always hidden; with nothing stored it is shown. Flag "0" hides it only while the stored date
	 * is today, so a notice closed on one day shows again the next. Any other flag, such as "1",
	 * never sets needShow, so the notice stays hidden on every later day too.
	 */
	private void updateDownloadNotice(){
		boolean needShow = false;
		
		if (!paidMode){
			String downloadNotice = AppPreferences.getInstance().getDownLoadNotice();
			if(StringUtils.isEmpty(downloadNotice)){
				needShow = true;
			}else{
				int index = downloadNotice.indexOf(":");
				// index -1 (no colon) and 0 (empty date part) both reset the stored value and show
				// the notice.
				if(index <= 0){
					AppPreferences.getInstance().setDownLoadNotice("");
					needShow = true;
				}else{
					String key = downloadNotice.substring(0, index);
					String time = downloadNotice.substring(index+1);
					// Only flag "0" is compared against today's date.
					if("0".equals(time)){
						String curTime = DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyyMMdd");
						if(curTime.equals(key)){
							needShow = false;
						}else{
							needShow = true;
						}
					}
				}
			}
		}
		
		if(needShow){
			downloadNoticeView.setVisibility(View.VISIBLE);
		}else{
			downloadNoticeView.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public final void addWordToPlan(String keyword){
		super.addWordToPlan(keyword);
		//刷新收藏按钮
		if(currentEntry != null){
			if(currentEntry.getUwid().equals(keyword)){
				favoriteIcon.setSelected(true);
			}
		}
	}
	
	/**
	 * These overrides take no action on dictionary start, ready or failure events.
	 */
	@Override
	public final void onDictionaryStart() {
		
	}

	@Override
	public final void onDictionaryReady() {

	}

	
	@Override
	public final void onDictionaryFailed() {

	}
	
	/**
	 * Only RESULT_OK results are handled. Code 27 comes back from LoginActivity and repeats the
	 * last lookup with the new account; code 0 carries the speech recognizer's candidate phrases.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent newIntent) {
		super.onActivityResult(requestCode, resultCode, newIntent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 27:// 登陆（刷新当前界面）
				findWord(searchKey, searchMode);
				break;
			case 0:// 语音搜索
				ArrayList<String> matches = newIntent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		           
		           if(matches.isEmpty()){
		        	   DialogUtil.getInstance();
		        	   DialogUtil.showToast(this, R.string.home_novoice_data);
		           }else{
		        	 AlertDialog.Builder dl = new AlertDialog.Builder(this);   
	 			     dl.setTitle(R.string.home_voice);   
	 			    
	 			      
	 			     // The dialog lists choices, and WordDetailQzChoiceListener is given the same
	 			     // array, so the index of a clicked item refers to choices[i].
	 			     String[] choices = new String[matches.size()];   
	 			     for(int i = 0; i < choices.length; i++){    
	 			      choices[i] = matches.get(i);    
	 			     }
					dl.setItems(choices, new WordDetailQzChoiceListener(this, choices));  		
				    dl.create().show();  
				  
		           }
			}

		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
		case R.id.homeLeftBtn: {
			// 结束activity
			this.finish();
			StatisticsManager.getInstance().recordEvent("a26");
			break;
		}
		case R.id.homeRightBtn: {
			// 搜索当前关键字
			StatisticsManager.getInstance().recordEvent("a4");
			// Searches the raw box text with mode 0; findWord does the trimming and ignores blank
			// input.
			findWord(searchEditText.getText().toString(),
					0);
			break;
		}
		case R.id.homeVoiceBtn: {
			// 语音搜索
			StatisticsManager.getInstance().recordEvent(
					"a2");
			// startActivityForResult throws ActivityNotFoundException when no app handles
			// ACTION_RECOGNIZE_SPEECH; the catch then offers a yes/no dialog instead.
			try {

				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.home_start_voice));
				startActivityForResult(intent,
						0);

			} catch (ActivityNotFoundException ex) {
				try {
					 
					final AlertDialog dl = new AlertDialog.Builder(this).create(); 
					dl.setTitle(getString(R.string.tip));
					dl.setMessage(getString(R.string.home_voice_msg));
					dl.setButton(getString(R.string.yes), new WordDetailQzVoiceDownloadClickListener(this));
					dl.setButton2(getString(R.string.no), new WordDetailQzDialogCancelListener(this));
					dl.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			break;
		}
		case R.id.homeHistoryBtn: {
			//切换界面
			if((Integer)historyButton.getTag()==0){
				searchEditText.setText("");
				break;
			}
			
			StatisticsManager.getInstance().recordEvent(
					"a3");
			// Acts as a toggle: if history is already showing, only the box is cleared; otherwise
			// fresh history is loaded, or a toast appears when it is null or empty.
			if (viewFlipper.getDisplayedChild() == 2) {
				searchEditText.setText("");
				break;
			} else {
				// 要显示最新历史记录，则重新从较新的数据库中查询
				List<String> historyList = HistoryDao.getPendingWords();
				if (historyList != null && historyList.size() > 0) {
					historyAdapter.setItems(historyList);
					// 显示历史查询
					showHistoryView();
				} else {
					DialogUtil.getInstance();
					DialogUtil.showToast(this, R.string.home_nohistory);
				}
			}
			break;
		}
		//收藏 加入单词本
		case R.id.addToScb:{
			StatisticsManager.getInstance().recordEvent("a14");
			if(currentEntry != null){
					// The dialog works from the uwid; addWordToPlan later updates the favourite
					// icon for that uwid.
					showAddWordDialog(currentEntry.getUwid());
			}
			break;
		}
		//登陆
		case R.id.login_now:{
			// Request code 27 is matched in onActivityResult, which repeats the lookup after a
			// successful login.
			startActivityForResult((new Intent(this, LoginActivity.class)),
					27);
			
			break;
		}
		//升级会员
		case R.id.trade_now:{
			StatisticsManager.getInstance().recordEvent("g8");
			
			//跳转到购买首页
			Intent intent = new Intent();
			intent.setClass(this, ProductActivity.class);
			startActivity(intent);
			break;
		}
		//上一个单词
		case R.id.prevKeyTV:{
			StatisticsManager.getInstance().recordEvent(
					"a15");
			if (currentEntry != null) {
				if (!StringUtils
						.isEmpty(currentEntry.getPrev())) {
					// Neighbour words are looked up with mode 2, the same mode onCreate uses when
					// started with the fixed title.
					findWord(currentEntry.getPrev(),
							2);
				}
			}
			break;
		}
		//下一个单词
		case R.id.nextKeyTV:{
			
			StatisticsManager.getInstance().recordEvent(
					"a16");
			if (currentEntry != null) {
				if (!StringUtils
						.isEmpty(currentEntry.getNext())) {
					findWord(currentEntry.getNext(),
							2);
				}
			}
			break;
		}
		case R.id.homeDownLoadNoticeTV:{
			StatisticsManager.getInstance().recordEvent("a8");
			String curTime = DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyyMMdd");
			// The ":1" flag keeps the notice hidden on every later day, because
			// updateDownloadNotice re-checks dates only for ":0".
			AppPreferences.getInstance().setDownLoadNotice(curTime+":1");
			downloadNoticeView.setVisibility(View.GONE);
			Intent intent = new Intent(this, NewOffLineDownActivity.class);
			startActivity(intent);
			
			break;
		}
		case R.id.homeDownLoadNoticeColseBtn:
		{
			StatisticsManager.getInstance().recordEvent("a19");
			String curTime = DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyyMMdd");
			// The ":0" flag hides the notice only until the date changes.
			AppPreferences.getInstance().setDownLoadNotice(curTime+":0");
			downloadNoticeView.setVisibility(View.GONE);
			
			break;
		}
		case R.id.deleteSingleIV:{
			// The view's tag holds the history word; after a successful delete, a null list clears
			// the search text instead of reshowing history.
			if (HistoryDao.markSent((String) view.getTag())) {
				List<String> historyList = HistoryDao.getPendingWords();
				if (historyList != null) {
					// 显示最新历史记录
					historyAdapter.setItems(historyList);
					showHistoryView();
				} else {
					// 否则清空查询
					searchEditText.setText("");
				}
			}
			break;
		}
		case R.id.deleteAllBtn:{
			// The search box is cleared whether or not the bulk delete succeeded.
			if (HistoryDao.markAllSent()) {
				// 清空
				historyAdapter.setItems(null);
				// 显示历史查询
				showHistoryView();
			}
			// 清空查询
			searchEditText.setText("");
			break;
		}
		}

	}
	
	

	/**
	 * Every view must be found before findWord runs, because findWord writes to centerTitleText
	 * and searchEditText at once. reloadAccount runs before findWord so the limit page reads
	 * current account flags.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_word_detail_qz);
		
		Intent intent = getIntent();
		pendingSync = intent.getBooleanExtra("quick_search", false);
		// "mode_title" true shows the search bar and searches with mode 0; false shows the fixed
		// title and uses mode 2.
		titleMode = intent.getBooleanExtra("mode_title", false);
		
		
		viewFlipper = (ViewFlipper) findViewById(R.id.dictViewFlipper);
		viewFlipper.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.image_main_bg));	
		normalTitleView = findViewById(R.id.normal_title_view);
		leftButton = (Button) normalTitleView.findViewById(R.id.left_btn);
		centerTitleText = (TextView) normalTitleView.findViewById(R.id.centerTitle);
		
		searchTitleView = findViewById(R.id.search_title_view);
		homeLeftButton = (ImageButton) searchTitleView.findViewById(R.id.homeLeftBtn);
		homeLeftButton.setImageResource(R.drawable.image_home);
		homeLeftButton.setBackgroundResource(R.drawable.transparent);
		homeRightButton = (ImageButton) searchTitleView.findViewById(R.id.homeRightBtn);
		voiceButton = (ImageView) searchTitleView.findViewById(R.id.homeVoiceBtn);
		searchEditText = (EditText) searchTitleView.findViewById(R.id.searchText);
		historyButton = (ImageView) findViewById(R.id.homeHistoryBtn);
		// Tag 1 makes the history button toggle the history page instead of only clearing text.
		historyButton.setTag(1);
		
		searchEditText.setSelectAllOnFocus(true);
		// 回车查询当前
		searchEditText.setOnKeyListener(new WordDetailQzKeyListener(this));
		// 搜索动态建议
		searchEditText.addTextChangedListener(new WordDetailQzTextWatcher(this));
		leftButton.setOnClickListener(this);
		homeLeftButton.setOnClickListener(this);
		homeRightButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		
		
		//初始化单词详细界面
		wordBaseView = (View) findViewById(R.id.wordBaseView);
		// The word card stays hidden until showDetailView renders an entry.
		wordBaseView.setVisibility(View.GONE);
		wordText = (TextView)findViewById(R.id.wordTV);
		pronounceLayout = (FlowLayout) findViewById(R.id.dictPronView);
		favoriteIcon = (ImageView) findViewById(R.id.addToScb);
		favoriteIcon.setOnClickListener(this);
		wordLabelLayout = (LinearLayout) findViewById(R.id.wordLabelView);
		contentLayout = (LinearLayout) findViewById(R.id.wordContentView);
		
		
		downloadNoticeView = (View) findViewById(R.id.homeDownLoadNoticeView);
		downloadNoticeCloseButton = (ImageView) findViewById(R.id.homeDownLoadNoticeColseBtn);
		downloadNoticeText = (TextView) findViewById(R.id.homeDownLoadNoticeTV);
		downloadNoticeCloseButton.setOnClickListener(this);
		
		bottomView = (View)findViewById(R.id.detailBootomView);
		prevKeyText = (TextView)findViewById(R.id.prevKeyTV);
		nextKeyText = (TextView)findViewById(R.id.nextKeyTV);
		
		prevKeyText.setOnClickListener(this);
		nextKeyText.setOnClickListener(this);
		
		deadlineView = (View)findViewById(R.id.deadlineView);
		deadlineView.setVisibility(View.GONE);
		deadlineTitleText = (TextView)findViewById(R.id.deadLineTitleTV);
		loginNowText = (TextView) findViewById(R.id.login_now);
		
		tradeNowText = (TextView) findViewById(R.id.trade_now);
		
		loginNowText.setOnClickListener(this);
		tradeNowText.setOnClickListener(this);		
		
		
		historyListView = (ListView) findViewById(R.id.historyListView);
		historyListView.setOnItemClickListener(new WordDetailQzWordItemClickListener(this));
		historyAdapter = new HistoryAdapter(this, this);
		historyListView.setAdapter(historyAdapter);
		suggestionListView = (ListView) findViewById(R.id.suggestionListView);
		suggestionListView.setOnItemClickListener(new WordDetailQzItemClickListener(this));
		suggestionAdapter = new SuggestionAdapter(this);
		suggestionListView.setAdapter(suggestionAdapter);
		
		// These lookups repeat the ones above, this time also attaching a listener to the notice
		// text.
		downloadNoticeView = (View)findViewById(R.id.homeDownLoadNoticeView);
		downloadNoticeCloseButton = (ImageView) findViewById(R.id.homeDownLoadNoticeColseBtn);
		downloadNoticeText = (TextView) findViewById(R.id.homeDownLoadNoticeTV);
		downloadNoticeText.setOnClickListener(this);
		downloadNoticeCloseButton.setOnClickListener(this);
		// Kept invisible until updateDownloadNotice, run from showDetailView or onResume, decides.
		downloadNoticeView.setVisibility(View.INVISIBLE);
		
		int startMode = 0;
		if(titleMode){
			normalTitleView.setVisibility(View.GONE);
			searchTitleView.setVisibility(View.VISIBLE);
		}else{
			searchTitleView.setVisibility(View.GONE);
			normalTitleView.setVisibility(View.VISIBLE);
			startMode = 2;
		}
		String key = null;
		// A saved key wins over the launch extra, so a recreated activity reopens the last found
		// headword.
		if (savedInstanceState != null) {
			key = savedInstanceState.getString(BUNDLE_EXTRA_SEARCH_KEY);
		} else {
			key = getIntent().getStringExtra(INTENT_EXTRA_SEARCH_KEY);
		}
		reloadAccount();
		findWord(key, startMode);
		
		StatisticsManager.getInstance().recordEvent("c");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dictionaryHelper.isShowing()) {
				dictionaryHelper.dismiss();
			} else if(isDialogShowing()){
				dismissLoadingDialog();
			} else if (viewFlipper.getDisplayedChild() == 1) {// 输入建议
				searchEditText.setText("");
				findWord(searchKey, searchMode);
				
			} else if(viewFlipper.getDisplayedChild() == 2){//历史列表界面
				searchEditText.setText("");
				findWord(searchKey, searchMode);
			} else if (viewFlipper.getDisplayedChild() == 0) {// 基本单词卡片内容
				finish();
			}else if(viewFlipper.getDisplayedChild() == 3){
				finish();
			}
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has already called findWord, and sets searchKey straight from the
		// bundle.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			searchKey = savedInstanceState.getString(BUNDLE_EXTRA_SEARCH_KEY);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		findViewById(R.id.homeSearchView).invalidate();
		reloadAccount();
		updateDownloadNotice();
		if(viewFlipper != null){
			if(viewFlipper.getDisplayedChild() == 3 ){
				showDetailView();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the last found headword, which onCreate and onRestoreInstanceState read back.
		outState.putString(BUNDLE_EXTRA_SEARCH_KEY, searchKey);
		super.onSaveInstanceState(outState);
	}

}
