/*
 * Runs the dictionary home screen. It has a search box, plus a ViewFlipper whose child 0 is the
 * home panel, child 1 the suggestion list and child 2 the history list. The home panel has a 3D
 * familiarity pie chart drawn by a generated HTML page in a WebView, the review-plan status, a
 * notice bar and voice search. onResume calls requestUpdate, which posts message 1 to the handler.
 * Once the chart is built, its script reports the chart size back through the "DICT" bridge, which
 * stores hotspot sizes and posts message 0. showHomePanel renders from the shared count fields
 * (reviewCount, familiarityCounts and the plan counters), so they must be set before it runs.
 */
package cn.telleto.android.digitize.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.HistoryDao;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.dictionary.HistoryAdapter;
import cn.telleto.android.digitize.dictionary.SuggestionAdapter;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.view.ScrollAlwaysTextView;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements OnClickListener {

	/**
	 * Log tag, also used by the JavaScript bridge when it logs incoming calls and exceptions.
	 */
	public final static String TAG = HomeActivity.class.getSimpleName();

	WebView pieWebView = null;
	private WebSettings webSettings = null;
	private WebViewClient webViewClient = null;
	ImageView coverView = null;

	Button planButton = null;

	/**
	 * Chart size and padding written into the generated page; showHomePanel loads the page only
	 * when pieWidth and pieHeight are zero or more.
	 */
	int pieWidth;
	int pieHeight;
	int piePaddingTop;
	int piePaddingSide;

	int hotspotWidth;
	int hotspotHeight;

	/**
	 * Passed to the chart as its yHeight option, and also added to hotspotHeight.
	 */
	int pieYHeight;
	int pieSpare;

	float widthRatio = 0.56f;

	boolean isReady = true;
	/**
	 * Five counts; index 0 to 4 feeds the pie slices named '1' to '5'. While it is null, no chart
	 * page is built.
	 */
	List familiarityCounts = null;

	private ListView historyList;
	HistoryAdapter historyAdapter;

	View noticeView;
	TextView vocabularyCountText;

	private ListView suggestionList;
	SuggestionAdapter suggestionAdapter;

	ViewFlipper contentFlipper;

	ImageView historyButton;
	ImageButton leftButton;
	private ImageButton rightButton;
	private ImageView voiceButton;
	private ImageView wysLogoButton;
	private ImageView noticeCloseButton;
	private ScrollAlwaysTextView noticeText;
	EditText searchText;

	/**
	 * These counters choose the plan button text in showHomePanel; reviewCount also hides the pie
	 * when it is zero.
	 */
	int reviewCount = 0;
	int planOverCount = 0;
	int planRemainCount = 0;
	int planCount = 0;

	boolean planDone = false;

	private View indexEnToCnView;
	private View indexCnToEnView;

	ImageView logoView;
	View inputView;
	/**
	 * Receives message 1 from requestUpdate and message 0 from the JavaScript bridge once the
	 * chart size is known.
	 */
	Handler handler = new HomeHandler(this);

	/**
	 * The flag travels as the boolean extra "extra_mode": true from the English-to-Chinese entry,
	 * false from the Chinese-to-English one.
	 */
	private void openWordIndex(boolean isEnToCn) {
		Intent i = new Intent();
		i.setClass(this, WordIndexActivity.class);
		i.putExtra("extra_mode", isEnToCn);
		this.startActivity(i);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Routes the hardware volume keys to the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		this.setContentView(R.layout.home);

		inputView = findViewById(R.id.homeInputView);

		logoView = (ImageView) findViewById(R.id.home_logo);

		leftButton = (ImageButton) findViewById(R.id.homeLeftBtn);
		rightButton = (ImageButton) findViewById(R.id.homeRightBtn);
		voiceButton = (ImageView) findViewById(R.id.homeVoiceBtn);
		historyButton = (ImageView) findViewById(R.id.homeHistoryBtn);
		// A tag of 1 lets the history button open the history panel; onClick treats a tag of 0 as
		// a request to clear the search text instead.
		historyButton.setTag(Integer.valueOf(1));

		searchText = (EditText) findViewById(R.id.searchText);
		searchText.setSelectAllOnFocus(true);
		searchText.setOnKeyListener(new HomeKeyListener(this));
		searchText.addTextChangedListener(new SearchTextWatcher(this));

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);

		pieWebView = (WebView) findViewById(R.id.homePieWebView);

		pieWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		pieWebView.setHorizontalScrollBarEnabled(false);
		pieWebView.setVerticalScrollBarEnabled(false);
		// The chart takes touches through MoveTouchListener, but is not focusable, so it cannot
		// take focus from the search box.
		pieWebView.setOnTouchListener(new MoveTouchListener(this));
		pieWebView.setFocusable(false);

		webSettings = pieWebView.getSettings();
		// JavaScript must be on for the chart scripts and for the notice_text callback into the
		// "DICT" bridge.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLightTouchEnabled(true);

		pieWebView.setWebViewClient(webViewClient);
		pieWebView.setBackgroundColor(getResources().getColor(R.color.home_default_bg));

		// The name "DICT" has to match window.DICT in the page built by showHomePanel, or the size
		// and click callbacks are lost.
		pieWebView.addJavascriptInterface(new HomeJavascriptInterface(this), "DICT");

		PieLayoutListener pieLayoutListener = new PieLayoutListener(this);
		pieWebView.getViewTreeObserver().addOnGlobalLayoutListener(pieLayoutListener);

		coverView = (ImageView) findViewById(R.id.home_zhezhaoIV);

		planButton = (Button) findViewById(R.id.home_plan_text);
		planButton.setOnClickListener(this);

		historyList = (ListView) findViewById(R.id.historyListView);
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
		historyAdapter = new HistoryAdapter(this, this);
		historyList.setAdapter(historyAdapter);

		suggestionList = (ListView) findViewById(R.id.suggestionListView);
		suggestionList.setOnItemClickListener(new SuggestionItemClickListener(this));
		suggestionAdapter = new SuggestionAdapter(this);
		suggestionList.setAdapter(suggestionAdapter);

		contentFlipper = (ViewFlipper) findViewById(R.id.dictViewFlipper);
		wysLogoButton = (ImageView) findViewById(R.id.wysLogoBtn);
		wysLogoButton.setOnClickListener(this);
		vocabularyCountText = (TextView) findViewById(R.id.home_vocabulary_count);

		noticeCloseButton = (ImageView) findViewById(R.id.homeNoticeColseBtn);
		noticeCloseButton.setOnClickListener(this);

		noticeText = (ScrollAlwaysTextView) findViewById(R.id.homeNoticeTV);
		noticeText.setOnClickListener(this);

		noticeView = findViewById(R.id.homeNoticeView);

		indexEnToCnView = findViewById(R.id.home_index_e2c);
		indexCnToEnView = findViewById(R.id.home_index_c2e);

		indexEnToCnView.setOnClickListener(this);
		indexCnToEnView.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in priority order: first close a showing loading dialog, then clear the
		// search text while the suggestion or history panel is shown, and only on the home panel
		// ask to quit. The event is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDialogShowing()) {
				dismissLoadingDialog();
			} else if (contentFlipper.getDisplayedChild() == 1) {
				searchText.setText("");
			} else if (contentFlipper.getDisplayedChild() == 2) {
				searchText.setText("");
			} else {

				DialogUtil.getInstance().showQuitDialog(this);
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Empty input is ignored. The stored word is opened only when the dictionary has an entry for
	 * it; otherwise a "no word" toast is shown.
	 */
	final void searchWord(String input) {

		if (StringUtils.isEmpty(input)) {
			return;
		}

		Object word = DictionaryManager.getInstance().getEntry(input);

		if (word != null) {
			openWordDetail(input, true, false);
		} else {

			DialogUtil.getInstance().showToast(HomeActivity.this, R.string.home_no_word);
		}
	}

	/**
	 * Only switches the flipper to the suggestion child and resets the history icon; it does not
	 * fill the list.
	 */
	void updateSuggestions() {
		contentFlipper.setDisplayedChild(1);
		historyButton.setImageResource(R.drawable.image_history_n);
	}

	private void showHistoryPanel() {
		contentFlipper.setDisplayedChild(2);
		// Scrolls the history list to position 1, not to the top item.
		historyList.setSelection(1);
		historyButton.setImageResource(R.drawable.image_history_p);
	}

	/**
	 * Returns to flipper child 0 and restores the home look. It rewrites the count text, shows the
	 * pie only when reviewCount is non-zero, rebuilds and loads the chart page, and picks the plan
	 * button text.
	 */
	void showHomePanel() {
		if (logoView.getVisibility() != View.VISIBLE) {
			logoView.setVisibility(View.VISIBLE);
		}
		contentFlipper.setDisplayedChild(0);
		leftButton.setImageResource(R.drawable.image_camera);
		leftButton.setBackgroundResource(R.drawable.btn_round_bg);
		inputView.setBackgroundResource(R.drawable.home_top_bg);
		historyButton.setImageResource(R.drawable.image_history_n);

		StringBuilder countText = new StringBuilder();
		// Gives the review count in red followed by the familiarity label, as HTML parsed by
		// Html.fromHtml.
		countText.append("<font color='#ff0000'>").append(reviewCount).append("</font>");
		countText.append("<font color='#222222'>").append(getString(R.string.home_vocabulary_familiarity))
				.append("</font>");
		vocabularyCountText.setText(Html.fromHtml(countText.toString()));

		if (reviewCount == 0) {
			pieWebView.setVisibility(View.INVISIBLE);
		} else {
			pieWebView.setVisibility(View.VISIBLE);
		}

		// Builds the page that draws the familiarity pie chart; clicks and the chart size come back through "DICT"
		String html;
		if (familiarityCounts == null) {
			html = null;
		} else {
			StringBuffer page = new StringBuffer();
			page.append("<html>");
			page.append("<head>");
			page.append("<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width\"/> ");
			page.append("<script type=\"text/javascript\" src=\"file:///android_asset/html/ichartjs.base.js\"></script>");
			page.append("<script type=\"text/javascript\" src=\"file:///android_asset/html/ichartjs.pie.js\"></script>");
			page.append("<script type=\"text/javascript\" src=\"file:///android_asset/html/ichart.pie3d.js\"></script>");
			page.append("<link rel=\"stylesheet\" href=\"file:///android_asset/html/demo.css\" type=\"text/css\"/>");
			page.append("<script type=\"text/javascript\">");
			page.append("function notice_text(type,text){window.DICT.ToDo(type+':'+text);}");
			page.append("$(function(){");
			page.append("var data =[");
			// Each slice's value is spliced in as the text of familiarityCounts.get(n); a click on
			// a slice sends its name, "1" to "5", back as "onclick:N".
			page.append("{name : '1',value : " + familiarityCounts.get(0) + ",color:'#ff7c7b'},");
			page.append("{name : '2',value : " + familiarityCounts.get(1) + ",color:'#f7c37d'},");
			page.append("{name : '3',value : " + familiarityCounts.get(2) + ",color:'#fa7bee'},");
			page.append("{name : '4',value : " + familiarityCounts.get(3) + ",color:'#38ceec'},");
			page.append("{name : '5',value : " + familiarityCounts.get(4) + ",color:'#92e98f'}");
			page.append("];");
			// The top padding is doubled and the sides are negated; for example, piePaddingTop 10
			// and piePaddingSide 15 give "padding:'20 -15 0 -15'".
			String padding = "padding:'" + piePaddingTop * 2 + " " + (0 - piePaddingSide) + " 0 "
					+ (0 - piePaddingSide) + "'";
			String width = "width : " + pieWidth;
			String height = "height : " + pieHeight;
			String yHeight = "yHeight:" + pieYHeight;
			page.append("var chart = new iChart.Pie3D({");
			page.append("render : 'canvasDiv'").append(",");
			page.append(padding).append(",");
			page.append(width).append(",");
			page.append(height).append(",");
			page.append("data:data").append(",");
			page.append("background_color : '#fbfbfb'").append(",");
			page.append("shadow:true").append(",");
			page.append("shadow_color:'#c2d3d5'").append(",");
			page.append("shadow_blur:8").append(",");
			page.append("color_factor:0.28").append(",");
			page.append("gradient:false").append(",");
			page.append("gradient_mode:'RadialGradientOutIn'").append(",");
			page.append("showpercent:false").append(",");
			page.append("decimalsnum:2").append(",");
			page.append("border:false").append(",");
			page.append("animation:true").append(",");
			page.append(yHeight).append(",");
			page.append("zRotate:28").append(",");
			page.append("mutex:true").append(",");
			page.append("offset_angle:0").append(",");
			page.append("align:'center'").append(",");
			page.append("bound_event: null").append(",");
			page.append("increment:20").append(",");
			// Slice labels show the raw value, not a percent. After building the chart and before
			// drawing it, the script sends "setsize:" plus the major and minor semi-axes joined by
			// '|'.
			html = page.append("sub_option:{border:{enable:false},label : {background_color:'#78c5d5',sign:false,line_height:5,padding:5,border:{enable:true,radius:10,color:'#727171'},fontsize:20,fontweight:200,color : '#ffffff'},listeners:{click:function(r,e,m){notice_text('onclick',r.get('name'));},parseText:function(d, t){return d.get('value')+\"\";}}}")
					.append("});")
					.append("notice_text('setsize',chart.get('sub_option.semi_major_axis')+'|'+chart.get('sub_option.semi_minor_axis'));")
					.append("chart.draw();").append("});").append("</script>").append("</head>").append("<body>")
					.append("<div id='canvasDiv'></div>").append("</body>").append("</html>").toString();
		}

		if (!StringUtils.isEmpty(html) && pieHeight >= 0 && pieWidth >= 0) {
			pieWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}

		// Text priority: no reviews and no plan gives the no-plan tip; then a finished plan; then
		// the remaining count in red; then an overdue plan; otherwise "none".
		if (reviewCount == 0 && planCount == 0) {
			planButton.setText(R.string.home_no_review_plan_tip);
		} else if (planDone) {
			planButton.setText(R.string.home_review_plan_success);
		} else if (planRemainCount != 0) {
			String planText = "<font color='#FF0000'>" + planRemainCount + "</font><font color='#000000'>"
					+ getString(R.string.home_review_plan_tip) + "</font>";
			planButton.setText(Html.fromHtml(planText));
		} else if (planOverCount != 0) {
			planButton.setText(R.string.home_review_plan_over);
		} else {
			planButton.setText(R.string.word_plan_review_none);
		}
	}

	/**
	 * Dispatches by view id, and most branches first record a statistics event code. The
	 * deleteSingleIV and deleteAllBtn cases come from views whose click listener is set outside
	 * onCreate.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.homeHistoryBtn:
			// The tag is unboxed from Integer, so it must have been set as an Integer, as onCreate
			// does.
			if (((Integer) (historyButton.getTag())) == 0) {
				searchText.setText("");
				return;
			}

			StatisticsManager.getInstance().recordEvent("a3");

			// Tapping the button while the history panel is already shown clears the search text
			// instead of reloading the list.
			if (this.contentFlipper.getDisplayedChild() == 2) {
				searchText.setText("");
				return;
			} else {

				List words = HistoryDao.getPendingWords();

				// A null or empty pending list shows the "no history" toast and leaves the panel
				// unchanged.
				if (words != null && words.size() > 0) {
					HomeActivity.this.historyAdapter.setItems(words);
					showHistoryPanel();
					return;
				} else {

					DialogUtil.getInstance().showToast(HomeActivity.this, R.string.home_nohistory);
				}
			}

			break;
		case R.id.homeLeftBtn:
			// paidMode comes from BaseActivity. When it is false, showProgressTip(4) is shown
			// instead of opening the camera OCR screen.
			if (paidMode) {
				StatisticsManager.getInstance().recordEvent("a1");
				Intent pendingIntent = new Intent(this, CameraOCRActivity.class);
				startActivity(pendingIntent);
			} else {
				showProgressTip(4);
			}

			break;
		case R.id.homeRightBtn:

			StatisticsManager.getInstance().recordEvent("a4");

			String searchWord = searchText.getText().toString();
			searchWord(searchWord);

			break;
		case R.id.homeVoiceBtn:

			StatisticsManager.getInstance().recordEvent("a2");
			try {

				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.home_start_voice));
				// Request code 0 must match case 0 in onActivityResult. If no recognizer activity
				// exists, a yes/no dialog is shown, and any failure while building it is only
				// printed.
				startActivityForResult(intent, 0);
			} catch (ActivityNotFoundException a) {
				try {
					AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this).create();
					dialog.setTitle(getString(R.string.tip));
					dialog.setMessage(getString(R.string.home_voice_msg));
					dialog.setButton(getString(R.string.yes), new VoiceYesListener(HomeActivity.this));
					dialog.setButton2(getString(R.string.no), new NoopClickListener(HomeActivity.this));
					dialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;

		case R.id.home_plan_text:
			StatisticsManager.getInstance().recordEvent("a24");
			Intent i = new Intent();
			i.setClass(this, WordReadyPlanActivity.class);
			this.startActivity(i);
			break;

		case R.id.wysLogoBtn:
			StatisticsManager.getInstance().recordEvent("a6");

			Intent intent = new Intent(this, HelpOrAboutActivity.class);
			intent.putExtra("type", "settings_about");

			this.startActivity(intent);

			break;
		case R.id.homeNoticeColseBtn:
			StatisticsManager.getInstance().recordEvent("a19");
			noticeView.setVisibility(View.INVISIBLE);
			// The close time is stored so that onResume keeps the notice hidden for the next 24
			// hours.
			AppPreferences.getInstance().setLastCloseNoticeTime(System.currentTimeMillis());
			break;

		case R.id.homeNoticeTV:

			StatisticsManager.getInstance().recordEvent("a8");

			AppPreferences appProperties = AppPreferences.getInstance();

			String content = appProperties.getNoticeMessage();
			String url = appProperties.getNoticeUrl();

			// The notice dialog cannot be cancelled with back. Its link row appears only for a
			// non-empty URL, its cancel button is hidden, and it is closed through
			// NoticeCloseListener on the sure button.
			final Dialog builder = new Dialog(HomeActivity.this, R.style.MyDialog);

			LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
			View dialogView = inflater.inflate(R.layout.dialog_large_text, null);

			TextView messageTextView = (TextView) dialogView.findViewById(R.id.dialog_content_text);
			final TextView linkTextView = (TextView) dialogView.findViewById(R.id.dialog_link_text);

			messageTextView.setText(content);

			if (!StringUtils.isEmpty(url)) {
				linkTextView.setVisibility(View.VISIBLE);
				linkTextView.setText(Html.fromHtml(
						"<font color='#1c1c1c'>" + getResources().getString(R.string.home_notice_link) 
							+ "</font><font color='#236dee'><a href=''>" + url + "</a></font>"));
				linkTextView.setOnClickListener(new NoticeLinkListener(this,url,builder,appProperties));
				linkTextView.setVisibility(View.VISIBLE);
			}

			Button sureButton = (Button) dialogView.findViewById(R.id.sureBtn);
			sureButton.setOnClickListener(new NoticeCloseListener(this,builder,appProperties));

			Button cancelButton = (Button) dialogView.findViewById(R.id.cancelBtn);
			cancelButton.setVisibility(View.GONE);

			builder.setCancelable(false);
			builder.setContentView(dialogView);

			builder.show();
			break;
		case R.id.home_index_e2c:
			StatisticsManager.getInstance().recordEvent("a22");
			openWordIndex(true);
			break;
		case R.id.home_index_c2e:
			StatisticsManager.getInstance().recordEvent("a23");
			openWordIndex(false);
			break;
		case R.id.deleteSingleIV:
			// The delete icon's tag holds the history key. When marking it succeeds, the list is
			// reloaded; if nothing is left, the search text is cleared.
			String key = (String) view.getTag();
			if (HistoryDao.markSent(key)) {
				List words = HistoryDao.getPendingWords();
				if (words != null && words.size() > 0) {
					this.historyAdapter.setItems(words);
					this.showHistoryPanel();
				} else {
					searchText.setText("");
				}
			}
			break;
		case R.id.deleteAllBtn:
			// The panel is emptied only when marking all entries succeeds, but the search text is
			// cleared either way.
			if (HistoryDao.markAllSent()) {
				this.historyAdapter.setItems(null);
				this.showHistoryPanel();
			}
			searchText.setText("");
			break;
		}

	}

	/**
	 * Refreshes through the handler's message queue rather than inline, so the refresh runs later
	 * on the handler's thread.
	 */
	final void requestUpdate() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Only a successful result for request 0 (speech) is handled. The recognised phrases are
	 * offered as a choice list whose selection goes to SearchChoiceListener.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (thingsYouSaid.isEmpty()) {

					DialogUtil.getInstance().showToast(HomeActivity.this, R.string.home_novoice_data);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.home_voice);
					// Copies the phrases into an array because AlertDialog.Builder.setItems takes
					// an array, and SearchChoiceListener gets the same array to map the tapped
					// index back to text.
					String[] itemValues = new String[thingsYouSaid.size()];

					for (int i = 0; i < itemValues.length; i++) {
						itemValues[i] = thingsYouSaid.get(i);
					}

					builder.setItems(itemValues, new SearchChoiceListener(this, itemValues));
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		inputView.invalidate();
		findViewById(R.id.homeSearchView).invalidate();

		StatisticsManager.getInstance().recordEvent("a");
		requestUpdate();

		String notice = AppPreferences.getInstance().getNoticeMessage();
		// The notice shows only when a message exists and more than 86,400,000 ms (one day) have
		// passed since the last close; for example, after a close at time T it stays hidden until
		// T plus one day.
		if (!StringUtils.isEmpty(notice)
				&& AppPreferences.getInstance().getLastCloseNoticeTime() + 1000 * 60 * 60 * 24 < System
						.currentTimeMillis()) {
			noticeText.setText(notice);
			noticeView.setVisibility(View.VISIBLE);
		} else {
			noticeView.setVisibility(View.INVISIBLE);
		}

		DigitizeApplication.getInstance().checkSessionState(this, true);

	}

	/**
	 * Bridge object exposed to the chart page as "DICT". Each call carries a "type:payload"
	 * string.
	 */
	public static class HomeJavascriptInterface {
		final HomeActivity activity;

		public HomeJavascriptInterface(HomeActivity activity) {
			this.activity = activity;
		}

		/**
		 * The annotation is what makes this method callable from page JavaScript on newer platform
		 * versions. Such calls do not arrive on the UI thread, which is why the results are handed
		 * to the handler.
		 */
		@JavascriptInterface
		public void ToDo(String url) {

			AppLog.logErrorText(HomeActivity.TAG, "url: " + url);

			int index = url.indexOf(':');
			// Text with no colon, or one that starts with a colon, is ignored.
			if (index <= 0) {
				return;
			}

			String io = url.substring(0, index);

			if ("setsize".equals(io)) {
				// The payload "major|minor" is truncated at any '.', and each axis is doubled. For
				// example, "85.5|40.2" gives hotspotWidth 85*2+6 = 176 and hotspotHeight 40*2 +
				// pieYHeight.
				String message = url.substring(index + 1);
				int separator = message.indexOf('|');

				String width = message.substring(0, separator);
				String height = message.substring(separator + 1);

				int dotIndex = width.indexOf('.');
				if (dotIndex > 0) {
					width = width.substring(0, dotIndex);
				}

				dotIndex = height.indexOf('.');
				if (dotIndex > 0) {
					height = height.substring(0, dotIndex);
				}
				this.activity.hotspotWidth = Integer.parseInt(width) * 2 + 6;
				this.activity.hotspotHeight = Integer.parseInt(height) * 2
						+ this.activity.pieYHeight;

				this.activity.handler.sendEmptyMessage(0);

			} else if ("onclick".equals(io)) {
				// The slice name "1" to "5" indexes familiarityCounts at familiar-1. The progress
				// screen opens only when that level's count is non-zero, and any parse or lookup
				// exception is just logged.
				int familiar = 0;

				try {
					familiar = Integer.valueOf(url.substring(index + 1));

					if ((Integer) (this.activity.familiarityCounts.get(familiar - 1)) != 0) {

						StatisticsManager.getInstance().recordEvent("a25");
						Intent i = new Intent();
						i.setClass(this.activity,
								WordPrgressFamiliarActivity.class);
						i.putExtra("familiar", familiar);
						this.activity.startActivity(i);
					}

				} catch (Exception e) {
					AppLog.logException(HomeActivity.TAG, e);
				}
			}
		}
	}
}
