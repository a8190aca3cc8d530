/*
 * Drives the word-plan screen, which has two modes (left memorise, right review), a source popup,
 * a sort popup, a search bar and a bottom bar that adds or deletes words. onResume creates a fresh
 * WordList for the current uid. The base class's dictionary callbacks then call refreshUi, which
 * redraws every control from that model's source, sort order, mode, size and search flag. Clicks
 * on every button, popup option and list row go to a single WordPlanClickListener, and the static
 * helpers below are called with this activity. onDestroy cancels pending handler messages before
 * releasing the model.
 */
package cn.telleto.android.digitize.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DisplayUtil;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.wordlist.ListSource;
import cn.telleto.android.digitize.wordlist.SortOrder;
import cn.telleto.android.digitize.wordlist.WordList;
import cn.telleto.android.digitize.wordlist.adapter.WordPlanAdapter;

import java.util.Timer;

/**
 * 我的计划界面
 */
public class WordPlanActivity extends BaseWordActivity {
	private Button backButton = null;

	private Button leftModeButton = null; // 识记
	private Button rightModeButton = null; // 复习
	private TextView middleLeftText = null;// 中间
	private TextView middleRightText = null;// 中间

	// 筛选按钮
	private View filterView = null;
	// 来源按钮
	View sourceFilterButton = null;
	private TextView sourceFilterText = null;

	View filterButton = null;
	private TextView filterText = null;

	private View searchButton = null;

	// 来源之后的listview view
	PopupWindow filterPopup = null;
	PopupWindow sourcePopup = null;
	private View sourceFilterView = null;

	private View sortFilterView = null;
	private View sortByKeyView = null;
	private View sortByKeyDescView = null;
	private View sortByLevelView = null;
	private View sortByLevelDescView = null;
	private View sortByFamiliarView = null;
	private View sortByFamiliarDescView = null;

	private View searchLayout = null;
	EditText searchText = null;
	private View cancelSearchButton;
	View deleteSearchButton;

	// 来源
	private View historySourceView; // 查询历史
	private View scbSourceView; // 单词本
	private View ecSourceView; // 英汉词典
	private View ceSourceView; // 汉英词典

	private View bottomLayout = null;
	private View addWordLayout = null;
	private View addAllWordView = null; // 添加全部

	private View addNextSomeWordView = null;
	private View deleteWordLayout = null;
	private View deleteWordsButton = null;// 删除熟悉单词

	private View emptyView = null;
	private TextView emptyText1 = null;
	private TextView emptyText2 = null;

	private ListView wordPlanList = null;// 单词列表
	WordPlanAdapter planAdapter = null;

	private WordPlanClickListener clickListener = null;
	WordList planModel = null;
	WordPlanHandler planHandler = null;

	// shows the popup below the anchor, or hides it if it is showing
	static void togglePopup(PopupWindow window, View anchor) {
		// A null window is ignored, so the call does nothing before the popups are built.
		if (window != null) {
			if (window.isShowing()) {
				window.dismiss();
			} else {
				window.showAsDropDown(anchor);
			}
		}
	}

	/**
	 * Each of the six sort orders records its own statistics event code; any other value records
	 * nothing.
	 */
	static void recordSortEvent(SortOrder sort) {
		switch (sort) {
		case SORT_BY_KEY:
			StatisticsManager.getInstance().recordEvent("j8");
			break;
		case SORT_BY_KEY_DESC:
			StatisticsManager.getInstance().recordEvent("j9");
			break;
		case SORT_BY_FAMILIAR:
			StatisticsManager.getInstance().recordEvent("j12");
			break;
		case SORT_BY_FAMILIAR_DESC:
			StatisticsManager.getInstance().recordEvent("j13");
			break;
		case SORT_BY_LEVEL:
			StatisticsManager.getInstance().recordEvent("j10");
			break;
		case SORT_BY_LEVEL_DESC:
			StatisticsManager.getInstance().recordEvent("j11");
			break;
		default:
			break;
		}
	}

	/**
	 * Each of the four sources records its own event code; any other source records nothing.
	 */
	static void recordSourceEvent(ListSource source) {
		switch (source) {
		case HISTORY:
			StatisticsManager.getInstance().recordEvent("j4");
			break;
		case SCB:
			StatisticsManager.getInstance().recordEvent("j5");
			break;
		case SC_EC:
			StatisticsManager.getInstance().recordEvent("j6");
			break;
		case SC_CE:
			StatisticsManager.getInstance().recordEvent("j7");
			break;
		default:
			break;
		}
	}

	// enters search mode and focuses the search box
	static void startSearch(WordPlanActivity activity) {
		// Setting the model's search flag first matters, because the refreshUi call at the end
		// reads it to swap the filter bar for the search layout.
		activity.planModel.setSearchMode(true);
		activity.searchText.setSelection(0);
		activity.searchText.setFocusable(true);
		activity.searchText.setFocusableInTouchMode(true);
		activity.searchText.requestFocus();
		// The soft keyboard is raised after 500 ms on a Timer thread by WordPlanShowKeyboardTask.
		new Timer().schedule(new WordPlanShowKeyboardTask(activity), 500L);
		activity.refreshUi();
	}

	/**
	 * Rebuilds the whole screen from planModel, so it can be called after any change to source,
	 * sort, mode or search. The order is: mode buttons, the add-all look, popup options, sort
	 * label, bottom bar, empty view, search bar, and finally the adapter.
	 */
	final void refreshUi() {
		updateModeButtons();

		int addResId = 0;
		int addTextColorResId = 0;
		int typeTextResId = 0;

		ListSource source = planModel.getSource();
		// HISTORY and SCB keep add-all clickable, with the unselect image and white text. SC_EC
		// and SC_CE make it unclickable, with the selected image and grey text. Any other source
		// keeps it clickable but leaves the source label unchanged, because typeTextResId stays 0.
		switch (source) {
		case HISTORY:
			addAllWordView.setClickable(true);
			addResId = R.drawable.plan_add_all_unselect;
			addTextColorResId = R.color.base_white;
			typeTextResId = R.string.source_type_history;
			break;
		case SCB:
			addAllWordView.setClickable(true);
			addResId = R.drawable.plan_add_all_unselect;
			addTextColorResId = R.color.base_white;
			typeTextResId = R.string.source_type_scb;
			break;
		case SC_EC:
			addAllWordView.setClickable(false);
			addResId = R.drawable.plan_add_all_selected;
			addTextColorResId = R.color.font_909293;
			typeTextResId = R.string.source_type_ec;
			break;
		case SC_CE:
			addAllWordView.setClickable(false);
			addResId = R.drawable.plan_add_all_selected;
			addTextColorResId = R.color.font_909293;
			typeTextResId = R.string.source_type_ce;
			break;
		default:
			addAllWordView.setClickable(true);
			addResId = R.drawable.plan_add_all_selected;
			addTextColorResId = R.color.base_white;
			typeTextResId = 0;
			break;
		}

		// Clickability, image and text colour of the add-all view all depend on the source.

		((ImageView) addAllWordView.findViewById(R.id.add_all_word_img))
				.setImageResource(addResId);
		((TextView) addAllWordView.findViewById(R.id.add_all_word_text))
				.setTextColor(getResources().getColor(addTextColorResId));

		if (typeTextResId != 0)
			sourceFilterText.setText(typeTextResId);

		// All four options are shown, and then the one tagged in onCreate with the current source
		// is hidden, so the popup offers only the other sources. The source must be one of those
		// four tags for findViewWithTag to find a view.
		historySourceView.setVisibility(View.VISIBLE);
		scbSourceView.setVisibility(View.VISIBLE);
		ecSourceView.setVisibility(View.VISIBLE);
		ceSourceView.setVisibility(View.VISIBLE);

		sourceFilterView.findViewWithTag(planModel.getSource()).setVisibility(
				View.GONE);

		int filterTextResId = 0;
		SortOrder sort = planModel.getSortOrder();
		// There is no default case, so an unlisted order leaves the id at 0 and the label keeps
		// its previous text.
		switch (sort) {
		case SORT_BY_KEY:
			filterTextResId = R.string.plan_filter_key;
			break;
		case SORT_BY_KEY_DESC:
			filterTextResId = R.string.plan_filter_key_desc;
			break;
		case SORT_BY_LEVEL:
			filterTextResId = R.string.plan_filter_level;
			break;
		case SORT_BY_LEVEL_DESC:
			filterTextResId = R.string.plan_filter_level_desc;
			break;
		case SORT_BY_FAMILIAR:
			filterTextResId = R.string.plan_filter_familiar;
			break;
		case SORT_BY_FAMILIAR_DESC:
			filterTextResId = R.string.plan_filter_familiar_desc;
			break;
		}

		if (filterTextResId != 0)
			filterText.setText(filterTextResId);

		// The same show-all-then-hide-current rule applies to the six sort options.
		sortByKeyView.setVisibility(View.VISIBLE);
		sortByKeyDescView.setVisibility(View.VISIBLE);
		sortByLevelView.setVisibility(View.VISIBLE);
		sortByLevelDescView.setVisibility(View.VISIBLE);
		sortByFamiliarView.setVisibility(View.VISIBLE);
		sortByFamiliarDescView.setVisibility(View.VISIBLE);

		sortFilterView.findViewWithTag(planModel.getSortOrder()).setVisibility(
				View.GONE);

		// This repeats the bottom-bar split that updateModeButtons has already applied for the
		// same mode.
		if (planModel.isReviewMode()) {
			deleteWordLayout.setVisibility(View.VISIBLE);
			addWordLayout.setVisibility(View.GONE);
		} else {
			deleteWordLayout.setVisibility(View.GONE);
			addWordLayout.setVisibility(View.VISIBLE);
			TextView next = (TextView) addNextSomeWordView
					.findViewById(R.id.add_next_some_word_text);
			// The format string receives the count 30.
			next.setText(String.format(
					getString(R.string.add_next_some_word), 30));// 添加接下来的30个生词
		}

		// The list is shown by default, and the empty-state branch below may override this.
		wordPlanList.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);

		// 来源为空
		if (planModel.size() == 0 && !planModel.isSearchMode()) {
			if (planModel.isReviewMode()) {
				wordPlanList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyText1.setText(R.string.word_plan_empty_unselected);
				emptyText2.setText(R.string.word_plan_empty_unselected_tip);
			} else {
				wordPlanList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);

				if (planModel.getSource() == ListSource.HISTORY) {
					emptyText1.setText(R.string.word_plan_empty_history);
					emptyText2.setText(R.string.word_plan_empty_other_source);
				} else if (planModel.getSource() == ListSource.SCB) {
					emptyText1.setText(R.string.word_plan_empty_scb);
					emptyText2.setText(R.string.word_plan_empty_other_source);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		}

		if (planModel.isSearchMode()) {
			filterView.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			filterView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		}

		// The adapter is rebound last, after all the views reflect the model.
		planAdapter.setPlan(planModel);
	}

	final void dismissPopups() {
		// Each popup is closed only if it exists and is currently showing.
		if (filterPopup != null && filterPopup.isShowing())
			filterPopup.dismiss();
		if (sourcePopup != null && sourcePopup.isShowing())
			sourcePopup.dismiss();
	}

	/**
	 * In review mode, the right button is selected, the delete bar is shown and the source filter
	 * button is hidden. Memorise mode does the reverse and refreshes the "next 30" label.
	 */
	final void updateModeButtons() {
		if (planModel.isReviewMode()) {
			rightModeButton.setSelected(true);
			leftModeButton.setSelected(false);

			deleteWordLayout.setVisibility(View.VISIBLE);
			addWordLayout.setVisibility(View.GONE);
			sourceFilterButton.setVisibility(View.GONE);

		} else {
			rightModeButton.setSelected(false);
			leftModeButton.setSelected(true);

			deleteWordLayout.setVisibility(View.GONE);
			addWordLayout.setVisibility(View.VISIBLE);
			TextView next = (TextView) addNextSomeWordView
					.findViewById(R.id.add_next_some_word_text);
			next.setText(String.format(
					getString(R.string.add_next_some_word), 30));
			sourceFilterButton.setVisibility(View.VISIBLE);
		}

		// INVISIBLE rather than GONE keeps the badge's layout space when the unmastered count is
		// 0.
		if (planModel.countUnmastered() == 0) {
			middleRightText.setVisibility(View.INVISIBLE);
		} else {
			middleRightText.setVisibility(View.VISIBLE);
			middleRightText.setText(String.valueOf(planModel
					.countUnmastered()));
		}
	}

	final void resetSearch() {
		// Search mode is switched off before the text is cleared. Clearing the text notifies the
		// WordPlanSearchWatcher registered in onCreate, so the watcher already sees search mode
		// off.
		planModel.setSearchMode(false);
		searchText.setText(null);

		refreshUi();
	}

	@Override
    public final void onDictionaryReady() {
		dismissLoadingDialog();
		refreshUi();
	}

	@Override
    public final void onDictionaryFailed() {
		showLoadingById(R.string.is_loading_dict);
	}

	@Override
    public final void onDictionaryStart() {
		dismissLoadingDialog();
	}

	@Override
    public final void refreshAccount() {
		// planModel is null until onResume first creates it, so an earlier account refresh does
		// nothing.
		if (planModel != null) {
			planModel.setUserName(uid);
			planModel.load();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for request code 27 acts here. It clears the plan and posts a
		// dictionary load behind a wait dialog, which the dictionary callbacks close through
		// dismissLoadingDialog.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 27:
				if (planModel != null) {
					showLoadingById(R.string.wait);
					planModel.clear();
					postLoadDictionary();
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedinstancestate) {
		super.onCreate(savedinstancestate);

		setContentView(R.layout.activity_word_plan);

		// The listener is created first because the buttons, popup options and adapter below all
		// register it.
		clickListener = new WordPlanClickListener(this);

		planHandler = new WordPlanHandler(this);

		findViewById(R.id.word_plan_layout).setBackgroundDrawable(
				BitmapHelper.createTiledDrawable(this, R.drawable.other_bg));

		// top button
		backButton = (Button) findViewById(R.id.left_btn);
		leftModeButton = (Button) findViewById(R.id.left_selected);

		middleLeftText = (TextView) findViewById(R.id.middle_left_text);

		rightModeButton = (Button) findViewById(R.id.right_selected);
		middleRightText = (TextView) findViewById(R.id.middle_tight_text);

		backButton.setVisibility(View.VISIBLE);
		leftModeButton.setVisibility(View.VISIBLE);
		middleLeftText.setVisibility(View.GONE);
		rightModeButton.setVisibility(View.VISIBLE);
		middleRightText.setVisibility(View.INVISIBLE);

		leftModeButton.setText(R.string.plan_mode_left);
		rightModeButton.setText(R.string.plan_mode_rigt);

		backButton.setOnClickListener(clickListener);
		leftModeButton.setOnClickListener(clickListener);
		rightModeButton.setOnClickListener(clickListener);

		// filters:
		// source:
		sourceFilterButton = findViewById(R.id.plan_source_filter_btn);
		sourceFilterText = (TextView) findViewById(R.id.plan_source_filter_text);
		sourceFilterView = this.getLayoutInflater().inflate(
				R.layout.word_plan_source_filter_view, null);
		// The source popup has a fixed size of 100 by 160 dp, converted to pixels.
		sourcePopup = new PopupWindow(sourceFilterView,
				DisplayUtil.dipToPx(this, 100.0F),
				DisplayUtil.dipToPx(this, 160.0F));

		historySourceView = sourceFilterView
				.findViewById(R.id.source_type_history);
		scbSourceView = sourceFilterView.findViewById(R.id.source_type_scb);
		ecSourceView = sourceFilterView.findViewById(R.id.source_type_ec);
		ceSourceView = sourceFilterView.findViewById(R.id.source_type_ce);

		sourceFilterButton.setOnClickListener(clickListener);

		// These enum tags let refreshUi find the option for the current source with
		// findViewWithTag.
		historySourceView.setTag(ListSource.HISTORY);
		scbSourceView.setTag(ListSource.SCB);
		ecSourceView.setTag(ListSource.SC_EC);
		ceSourceView.setTag(ListSource.SC_CE);

		historySourceView.setOnClickListener(clickListener);
		scbSourceView.setOnClickListener(clickListener);
		ecSourceView.setOnClickListener(clickListener);
		ceSourceView.setOnClickListener(clickListener);

		// sort:
		filterView = findViewById(R.id.plan_filter_view);
		// The filter bar stays INVISIBLE until the first refreshUi sets it to VISIBLE or GONE.
		filterView.setVisibility(View.INVISIBLE);

		filterButton = findViewById(R.id.plan_filter_btn);
		filterText = (TextView) findViewById(R.id.plan_filter_text);
		searchButton = findViewById(R.id.plan_search_btn);

		sortFilterView = this.getLayoutInflater().inflate(
				R.layout.word_plan_filter_view, null);
		// The sort popup is 100 dp wide, and its height wraps the six options.
		filterPopup = new PopupWindow(sortFilterView,
				DisplayUtil.dipToPx(this, 100.0F),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		sortByKeyView = sortFilterView.findViewById(R.id.sort_by_key);
		sortByKeyDescView = sortFilterView.findViewById(R.id.sort_by_key_desc);
		sortByLevelView = sortFilterView.findViewById(R.id.sort_by_level);
		sortByLevelDescView = sortFilterView
				.findViewById(R.id.sort_by_level_desc);
		sortByFamiliarView = sortFilterView.findViewById(R.id.sort_by_familiar);
		sortByFamiliarDescView = sortFilterView
				.findViewById(R.id.sort_by_familiar_desc);

		// These tags let refreshUi hide the option for the current sort order.
		sortByKeyView.setTag(SortOrder.SORT_BY_KEY);
		sortByKeyDescView.setTag(SortOrder.SORT_BY_KEY_DESC);
		sortByLevelView.setTag(SortOrder.SORT_BY_LEVEL);
		sortByLevelDescView.setTag(SortOrder.SORT_BY_LEVEL_DESC);
		sortByFamiliarView.setTag(SortOrder.SORT_BY_FAMILIAR);
		sortByFamiliarDescView.setTag(SortOrder.SORT_BY_FAMILIAR_DESC);

		filterButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);

		sortByKeyView.setOnClickListener(clickListener);
		sortByKeyDescView.setOnClickListener(clickListener);
		sortByLevelView.setOnClickListener(clickListener);
		sortByLevelDescView.setOnClickListener(clickListener);
		sortByFamiliarView.setOnClickListener(clickListener);
		sortByFamiliarDescView.setOnClickListener(clickListener);

		searchLayout = findViewById(R.id.plan_search_layout);
		searchText = (EditText) findViewById(R.id.search_text);
		cancelSearchButton = findViewById(R.id.cancel_search_btn);
		deleteSearchButton = findViewById(R.id.delete_search_btn);

		cancelSearchButton.setOnClickListener(clickListener);
		deleteSearchButton.setOnClickListener(clickListener);

		TextWatcher searchWatcher = new WordPlanSearchWatcher(this);
		// Every edit to the search box, including the clear in resetSearch, passes through this
		// watcher.
		searchText.addTextChangedListener(searchWatcher);

		searchLayout.setVisibility(View.GONE);

		// add word bar
		bottomLayout = findViewById(R.id.plan_bottom_layout);

		addWordLayout = findViewById(R.id.add_word_layout);
		addAllWordView = findViewById(R.id.add_all_word);

		addNextSomeWordView = findViewById(R.id.add_next_some_word);
		deleteWordLayout = findViewById(R.id.delete_word_layout);
		deleteWordsButton = findViewById(R.id.delete_words_btn);// 删除熟悉单词

		addAllWordView.setOnClickListener(clickListener);

		addNextSomeWordView.setOnClickListener(clickListener);
		deleteWordsButton.setOnClickListener(clickListener);

		// empty view
		emptyView = findViewById(R.id.empty_view);
		emptyText1 = (TextView) findViewById(R.id.empty_text_view_01);
		emptyText2 = (TextView) findViewById(R.id.empty_text_view_02);

		// word list
		wordPlanList = (ListView) findViewById(R.id.word_plan_list);
		planAdapter = new WordPlanAdapter(getApplicationContext(), clickListener);
		wordPlanList.setAdapter(planAdapter);

		// The scroll listener is also built with this activity, like the click listener.
		wordPlanList.setOnScrollListener(new WordPlanScrollListener(this));
	}

	@Override
	protected void onDestroy() {
		// Open popups are dismissed before the activity goes away.
		dismissPopups();

		if (planModel != null) {
			// Pending messages 4 and 3 are removed before the model is released and nulled, so
			// none of them is delivered afterwards with planModel gone.
			planHandler.removeMessages(4);
			planHandler.removeMessages(3);
			planModel.release();
			planModel = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in search mode only leaves search and is consumed by returning true; otherwise the
		// base handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && planModel != null
				&& planModel.isSearchMode()) {
			resetSearch();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume records a statistics event and replaces planModel with a new WordList for
		// the current uid, after the base resume has run.
		StatisticsManager.getInstance().recordEvent("jb");

		planModel = new WordList(uid);

	}
}
