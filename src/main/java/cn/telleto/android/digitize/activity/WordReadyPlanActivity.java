/*
 * Shows the list of words that are ready for a study plan. The user can filter it by remembered
 * state, sort it, search it, and from it start a new plan or a review. onCreate binds every view,
 * and its single ReadyPlanClickListener handles all clicks. onResume creates a fresh
 * FilteredWordList in wordPlan, which every method reads. The dictionary callbacks end in
 * updateUi, which redraws the list, the two popups and the start button from wordPlan's counts,
 * filter and sort order. The static helpers and the package-private fields let code holding an
 * activity reference switch modes, start other screens and record statistics events.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Timer;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.SyncType;
import cn.telleto.android.digitize.wordlist.FilterState;
import cn.telleto.android.digitize.wordlist.FilteredWordList;
import cn.telleto.android.digitize.wordlist.SortOrder;
import cn.telleto.android.digitize.wordlist.adapter.WordReadyPlanAdapter;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.DisplayUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 准备背词计划
 */
public class WordReadyPlanActivity extends BaseCdbActivity {

	private TextView titleText = null;
	private Button leftButton = null;

	private Button rightLeftButton = null;
	private Button rightRightButton = null;

	/**
	 * Shown in place of readyPlanView whenever updateUi finds the plan has no words.
	 */
	private View noPlanView = null;
	private TextView leftText = null;
	private TextView rightText = null;

	/**
	 * Shown inside readyPlanView in place of the list and start button when the NO filter is
	 * active, some words are remembered and none are unremembered.
	 */
	private View newPlanView = null;
	private TextView newPlanText = null;

	private View readyPlanView = null;

	/**
	 * The fields without private are reached through an activity reference by the static helpers
	 * here, such as enterSearchMode.
	 */
	View planRememberFilterBtn = null;
	private TextView planRememberFilterText = null;
	/**
	 * Holds memberFilterView. Its three rows are tagged with their FilterState in onCreate, so
	 * updateUi can find and hide the row for the active filter.
	 */
	PopupWindow memberFilterPopup = null;
	private View memberFilterView = null;
	private View selectAllLayout = null;
	private View selectYesLayout = null;
	private View selectNoLayout = null;
	private TextView selectAllText = null;
	private TextView selectYesText = null;
	private TextView selectNoText = null;

	View planFilterView = null;
	View planFilterBtn = null;
	private TextView planFilterText = null;
	private View planSearchBtn = null;
	/**
	 * Holds filterView. Its six rows are tagged with their SortOrder, so updateUi can hide the row
	 * for the current order.
	 */
	PopupWindow filterPopup = null;
	private View filterView = null;
	private View sortByKeyView = null;
	private View sortByKeyDescView = null;
	private View sortByLevelView = null;
	private View sortByLevelDescView = null;
	private View sortByFamiliarView = null;
	private View sortByFamiliarDescView = null;

	View planSearchLayout = null;
	EditText searchText = null;
	private View cancelSearchBtn = null;
	View deleteSearchBtn = null;

	View startWordPlanLayout = null;
	private TextView startWordPlanText = null;

	private ListView readyPlanList = null;
	WordReadyPlanAdapter readyPlanAdapter = null;

	private ReadyPlanClickListener clickListener = null;

	/**
	 * Null until the first onResume, replaced on each resume, and released in onDestroy.
	 */
	FilteredWordList wordPlan = null;

	// shows the popup below the anchor, or hides it when already showing
	static void togglePopup(PopupWindow popup, View anchor) {
		// A null popup is ignored.
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			} else {
				popup.showAsDropDown(anchor);
			}
		}
	}

	/**
	 * Records a distinct statistics event id for each filter state. Any other value records
	 * nothing.
	 */
	static void recordFilterEvent(FilterState state) {
		switch (state) {
		case ALL:
			StatisticsManager.getInstance().recordEvent("j1");
			break;
		case YES:
			StatisticsManager.getInstance().recordEvent("j2");
			break;
		case NO:
			StatisticsManager.getInstance().recordEvent("j3");
			break;
		default:
			break;
		}
	}

	/**
	 * Records a distinct statistics event id for each of the six sort orders. Any other value
	 * records nothing.
	 */
	static void recordSortEvent(SortOrder order) {
		switch (order) {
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
	 * For today's plan, the status is refreshed before the cached list is cleared. A null wordPlan
	 * skips both steps but still records the event and opens WordPlanActivity.
	 */
	void startWordPlan(boolean isToday) {
		if (wordPlan != null) {
			if (isToday){
				wordPlan.refreshStatus();
			}
			wordPlan.clear();
		}

		if (isToday) {
			StatisticsManager.getInstance().recordEvent("j20");;
		} else {
			StatisticsManager.getInstance().recordEvent("j19");;
		}

		Intent intent = new Intent();
		intent.setClass(this, WordPlanActivity.class);
		startActivity(intent);
	}

	/**
	 * Dereferences wordPlan and the views without checks, so it needs onCreate and onResume to
	 * have run. It leaves the layout in the same state updateUi draws when isSearchMode is true.
	 */
	static void enterSearchMode(WordReadyPlanActivity activity) {
		activity.wordPlan.setSearchMode(true);
		activity.searchText.setSelection(0);
		activity.searchText.setFocusable(true);
		activity.searchText.setFocusableInTouchMode(true);
		activity.searchText.requestFocus();
		// SearchFocusTask runs once on a new Timer thread, 500 ms after focus is requested.
		new Timer().schedule(new SearchFocusTask(activity), 500L);
		activity.startWordPlanLayout.setVisibility(View.GONE);
		activity.planSearchLayout.setVisibility(View.VISIBLE);
		activity.planFilterView.setVisibility(View.GONE);
	}

	/**
	 * Does nothing while wordPlan is null. With no pending words it opens the summary screen with
	 * summary_over set to true. Otherwise it clears the cached list and opens WordReviewActivity.
	 */
	static void startReview(WordReadyPlanActivity activity) {
		if (activity.wordPlan != null) {
			if (activity.wordPlan.getPendingCount() == 0) {
				Intent intent = new Intent(activity,
						WordReviewSummaryActivity.class);
				intent.putExtra("summary_over", true);
				activity.startActivity(intent);
			} else {
				if (activity.wordPlan != null) {
					activity.wordPlan.clear();
				}
				Intent intent = new Intent();
				intent.setClass(activity, WordReviewActivity.class);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Rebuilds the whole screen from wordPlan. It picks the empty or list view, sets the filter
	 * label from the current count, writes a count onto each filter row and hides the active one,
	 * sets the sort label and hides the current sort row, picks the filter bar or the search bar,
	 * hands the plan to the adapter and sets the start button text.
	 */
	final void updateUi() {
		if (null != wordPlan && wordPlan.countAll() == 0
				|| wordPlan.countAll() == 0) {
			// An empty plan replaces the whole list area with the no-plan view.
			noPlanView.setVisibility(View.VISIBLE);
			readyPlanView.setVisibility(View.GONE);
		} else {
			noPlanView.setVisibility(View.GONE);
			readyPlanView.setVisibility(View.VISIBLE);
			newPlanView.setVisibility(View.GONE);
			readyPlanList.setVisibility(View.VISIBLE);
			startWordPlanLayout.setVisibility(View.VISIBLE);

			// Zero means no label was chosen, so planRememberFilterText keeps its previous text.
			int filterTextValue = 0;
			switch (wordPlan.getFilter()) {
			case ALL:
				filterTextValue = R.string.rememver_all_text;
				break;
			case YES:
				filterTextValue = R.string.rememver_yes_text;
				break;
			case NO:
				filterTextValue = R.string.rememver_no_text;
				// Example: with the NO filter, countYes 5 and countNo 0, the new-plan prompt
				// replaces the empty list and the start button.
				if (wordPlan != null && wordPlan.countYes() != 0
						&& wordPlan.countNo() == 0) {
					newPlanView.setVisibility(View.VISIBLE);
					readyPlanList.setVisibility(View.GONE);
					startWordPlanLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			if (filterTextValue != 0) {
				String allText = String.format(
						getString(filterTextValue), wordPlan.countCurrent());
				planRememberFilterText.setText(allText);
			}

			// Each popup row shows the count for its own state, whatever filter is active.
			String allText = String.format(
					getString(R.string.rememver_all_text),
					wordPlan.countFor(FilterState.ALL));
			selectAllText.setText(allText);

			String yesText = String.format(
					getString(R.string.rememver_yes_text),
					wordPlan.countFor(FilterState.YES));
			selectYesText.setText(yesText);

			String noText = String.format(getString(R.string.rememver_no_text),
					wordPlan.countFor(FilterState.NO));
			selectNoText.setText(noText);

			selectAllLayout.setVisibility(View.VISIBLE);
			selectNoLayout.setVisibility(View.VISIBLE);
			selectYesLayout.setVisibility(View.VISIBLE);
			// Every FilterState the plan can report needs a matching tagged row in
			// memberFilterView.
			memberFilterView.findViewWithTag(wordPlan.getFilter()).setVisibility(
					View.GONE);

			// This switch has no default, so an unlisted order leaves the label unchanged.
			int sortTextValue = 0;
			switch (wordPlan.getSortOrder()) {
			case SORT_BY_KEY:
				sortTextValue = R.string.plan_filter_key;
				break;
			case SORT_BY_KEY_DESC:
				sortTextValue = R.string.plan_filter_key_desc;
				break;
			case SORT_BY_LEVEL:
				sortTextValue = R.string.plan_filter_level;
				break;
			case SORT_BY_LEVEL_DESC:
				sortTextValue = R.string.plan_filter_level_desc;
				break;
			case SORT_BY_FAMILIAR:
				sortTextValue = R.string.plan_filter_familiar;
				break;
			case SORT_BY_FAMILIAR_DESC:
				sortTextValue = R.string.plan_filter_familiar_desc;
				break;
			}
			if (sortTextValue != 0) {
				planFilterText.setText(sortTextValue);
			}

			sortByKeyView.setVisibility(View.VISIBLE);
			sortByKeyDescView.setVisibility(View.VISIBLE);
			sortByLevelView.setVisibility(View.VISIBLE);
			sortByLevelDescView.setVisibility(View.VISIBLE);
			sortByFamiliarView.setVisibility(View.VISIBLE);
			sortByFamiliarDescView.setVisibility(View.VISIBLE);
			// Every SortOrder the plan can report needs a matching tagged row in filterView.
			filterView.findViewWithTag(wordPlan.getSortOrder()).setVisibility(
					View.GONE);

			if (wordPlan.isSearchMode()) {
				planFilterView.setVisibility(View.GONE);
				planSearchLayout.setVisibility(View.VISIBLE);
			} else {
				planFilterView.setVisibility(View.VISIBLE);
				planSearchLayout.setVisibility(View.GONE);
			}

			readyPlanAdapter.setPlan(wordPlan);
			// The listener and selected state are restored on every call, because the no-review
			// branch below removes them.
			startWordPlanLayout.setOnClickListener(clickListener);
			startWordPlanLayout.setSelected(false);
			// With nothing pending, the button shows the review-over text if reviews exist. If
			// there are no reviews either, it shows the none text, appears selected and stops
			// responding to clicks. Otherwise it shows the pending count, for example 12 through
			// word_plan_numbers.
			if (wordPlan.getPendingCount() == 0) {
				startWordPlanText.setText(R.string.word_plan_review_over);

				if (wordPlan.getReviewCount() != 0)
					startWordPlanText.setText(R.string.word_plan_review_over);
				else {
					startWordPlanText.setText(R.string.word_plan_review_none);
					startWordPlanLayout.setSelected(true);
					startWordPlanLayout.setOnClickListener(null);
				}
			} else {
				startWordPlanText.setText(String.format(
						getString(R.string.word_plan_numbers),
						wordPlan.getPendingCount()));
			}
		}
	}

	/**
	 * Leaves search mode, empties the query and brings back the filter bar and start button. It
	 * dereferences wordPlan without a check.
	 */
	final void resetPlanView() {
		wordPlan.setSearchMode(false);
		searchText.setText(null);
		startWordPlanLayout.setVisibility(View.VISIBLE);
		planSearchLayout.setVisibility(View.GONE);
		planFilterView.setVisibility(View.VISIBLE);
	}

	/**
	 * Each popup is dismissed only if it exists and is showing.
	 */
	final void dismissPopups() {
		if (filterPopup != null && filterPopup.isShowing())
			filterPopup.dismiss();

		if (memberFilterPopup != null && memberFilterPopup.isShowing())
			memberFilterPopup.dismiss();
	}

	// event of dict
	@Override
	public final void onLoadFinished() {
		// Drops the cached plan data before asking for the dictionary again. The later
		// onDictionaryReady callback redraws the screen from the reloaded state.
		super.onLoadFinished();

		if (wordPlan != null) {
			wordPlan.clear();
		}
		postLoadDictionary();
	}

	@Override
	public final void onDictionaryReady() {
		dismissLoadingDialog();
		updateUi();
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
		// Rebinds the plan to the new uid, sets up that user's default memo categories, then
		// reloads. It is skipped while wordPlan is still null before the first resume.
		super.refreshAccount();
		if (wordPlan != null) {
			wordPlan.setUserName(uid);
			MemoDao.initDefaultCategories(uid);
			wordPlan.load();
		}

	}

	public final void showCreatePlanDialog() {
		// Asks for confirmation only when words are pending and the plan's flag is enabled. The
		// yes and no listeners receive the dialog so they can close it. In every other case a new
		// plan starts at once with isToday false.
		if (wordPlan.hasPending() && wordPlan.isFlagEnabled()) {
			final Dialog dialog = new Dialog(this, R.style.MyDialog);
			View view = View.inflate(this, R.layout.dialog_text, null);
			TextView dialog_content_text = (TextView) view
					.findViewById(R.id.dialog_content_text);
			dialog_content_text.setText(R.string.word_plan_create_new_tip);

			Button sureBtn = (Button) view.findViewById(R.id.sureBtn);
			sureBtn.setText(R.string.yes);
			sureBtn.setOnClickListener(new PlanDialogYesListener(this, dialog));

			Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
			cancelBtn.setText(R.string.no);
			cancelBtn.setOnClickListener(new PlanDialogNoListener(this, dialog));

			dialog.show();
			// The content view is set after show, on the dialog that is already showing.
			dialog.setContentView(view);
		} else {
			startWordPlan(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 27 acts, by passing SyncType.SYNC_PLAN to
		// addMemo. Other codes and results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 27:
				addMemo(SyncType.SYNC_PLAN);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_word_ready_plan);

		// One listener instance is attached to every clickable view on this screen and is also
		// given to the list adapter.
		clickListener = new ReadyPlanClickListener(this);

		View groupLayout = findViewById(R.id.word_ready_plan_layout);
		groupLayout.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.other_bg));

		// 创建标题栏
		titleText = (TextView) findViewById(R.id.centerTitle);
		leftButton = (Button) findViewById(R.id.left_btn);
		rightLeftButton = (Button) findViewById(R.id.right_left_btn);
		rightRightButton = (Button) findViewById(R.id.right_right_btn);
		// Both right title buttons are narrowed to 40 dp so the paired sync and create buttons fit
		// side by side.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightLeftButton
				.getLayoutParams();
		params.width = DisplayUtil.dpToPx(this, 40);
		rightLeftButton.setLayoutParams(params);
		// 创建标题栏 右边按钮
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rightRightButton
				.getLayoutParams();
		params1.width = DisplayUtil.dpToPx(this, 40);
		rightRightButton.setLayoutParams(params1);
		titleText.setText(R.string.word_plan_title);
		rightLeftButton.setVisibility(View.VISIBLE);
		rightRightButton.setVisibility(View.VISIBLE);
		rightLeftButton.setText(R.string.word_plan_sync);
		rightRightButton.setText(R.string.word_plan_create);
		rightLeftButton
				.setBackgroundResource(R.drawable.btn_double_left_touch_bg);
		rightRightButton
				.setBackgroundResource(R.drawable.btn_double_right_touch_bg);
		leftButton.setOnClickListener(clickListener);
		rightLeftButton.setOnClickListener(clickListener);
		rightRightButton.setOnClickListener(clickListener);

		planRememberFilterBtn = findViewById(R.id.plan_remember_filter_btn);
		planRememberFilterText = (TextView) findViewById(R.id.plan_remember_filter_text);
		memberFilterView = getLayoutInflater().inflate(
				R.layout.word_plan_memeber_filter_view, null);
		// The filter popup has a fixed 100 × 100 dp size, unlike the sort popup, whose height
		// wraps its content.
		memberFilterPopup = new PopupWindow(memberFilterView,
				DisplayUtil.dpToPx(this, 100), DisplayUtil.dpToPx(this, 100));
		selectAllLayout = memberFilterView.findViewById(R.id.select_all_layout);
		selectYesLayout = memberFilterView
				.findViewById(R.id.select_memeber_yes_layout);
		selectNoLayout = memberFilterView
				.findViewById(R.id.select_memeber_no_layout);
		selectAllText = (TextView) memberFilterView
				.findViewById(R.id.select_all_text);
		selectYesText = (TextView) memberFilterView
				.findViewById(R.id.select_memeber_yes_text);
		selectNoText = (TextView) memberFilterView
				.findViewById(R.id.select_memeber_no_text);
		// These tags are the keys updateUi passes to findViewWithTag, so they must stay in step
		// with FilterState.
		selectAllLayout.setTag(FilterState.ALL);
		selectYesLayout.setTag(FilterState.YES);
		selectNoLayout.setTag(FilterState.NO);

		planRememberFilterBtn.setOnClickListener(clickListener);
		selectAllLayout.setOnClickListener(clickListener);
		selectYesLayout.setOnClickListener(clickListener);
		selectNoLayout.setOnClickListener(clickListener);

		planSearchBtn = findViewById(R.id.plan_search_btn);
		planFilterView = findViewById(R.id.plan_filter_view);
		planFilterBtn = findViewById(R.id.plan_filter_btn);
		planFilterText = (TextView) findViewById(R.id.plan_filter_text);
		filterView = getLayoutInflater().inflate(
				R.layout.word_plan_filter_view, null);
		filterPopup = new PopupWindow(filterView, DisplayUtil.dpToPx(this, 100),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		sortByKeyView = filterView.findViewById(R.id.sort_by_key);
		sortByKeyDescView = filterView.findViewById(R.id.sort_by_key_desc);
		sortByLevelView = filterView.findViewById(R.id.sort_by_level);
		sortByLevelDescView = filterView.findViewById(R.id.sort_by_level_desc);
		sortByFamiliarView = filterView.findViewById(R.id.sort_by_familiar);
		sortByFamiliarDescView = filterView
				.findViewById(R.id.sort_by_familiar_desc);
		// These tags are the keys updateUi passes to findViewWithTag, so they must stay in step
		// with SortOrder.
		sortByKeyView.setTag(SortOrder.SORT_BY_KEY);
		sortByKeyDescView.setTag(SortOrder.SORT_BY_KEY_DESC);
		sortByLevelView.setTag(SortOrder.SORT_BY_LEVEL);
		sortByLevelDescView.setTag(SortOrder.SORT_BY_LEVEL_DESC);
		sortByFamiliarView.setTag(SortOrder.SORT_BY_FAMILIAR);
		sortByFamiliarDescView.setTag(SortOrder.SORT_BY_FAMILIAR_DESC);

		planFilterBtn.setOnClickListener(clickListener);
		planSearchBtn.setOnClickListener(clickListener);
		sortByKeyView.setOnClickListener(clickListener);
		sortByKeyDescView.setOnClickListener(clickListener);
		sortByLevelView.setOnClickListener(clickListener);
		sortByLevelDescView.setOnClickListener(clickListener);
		sortByFamiliarView.setOnClickListener(clickListener);
		sortByFamiliarDescView.setOnClickListener(clickListener);

		planSearchLayout = findViewById(R.id.plan_search_layout);
		searchText = (EditText) findViewById(R.id.search_text);
		cancelSearchBtn = findViewById(R.id.cancel_search_btn);
		deleteSearchBtn = findViewById(R.id.delete_search_btn);
		cancelSearchBtn.setOnClickListener(clickListener);
		deleteSearchBtn.setOnClickListener(clickListener);
		searchText.addTextChangedListener(new ReadyPlanSearchWatcher(this));
		// The search bar starts hidden. enterSearchMode or updateUi in search mode shows it.
		planSearchLayout.setVisibility(View.GONE);

		readyPlanList = (ListView) findViewById(R.id.word_ready_plan_list);
		readyPlanAdapter = new WordReadyPlanAdapter(getApplicationContext(),
				clickListener);
		readyPlanList.setAdapter(readyPlanAdapter);
		// ReadyPlanScrollListener gets the activity so it can act on the list while it scrolls.
		readyPlanList
				.setOnScrollListener(new ReadyPlanScrollListener(this));

		startWordPlanLayout = findViewById(R.id.start_word_plan_layout);
		startWordPlanLayout.setVisibility(View.VISIBLE);
		startWordPlanText = (TextView) findViewById(R.id.start_word_plan_text);

		readyPlanView = findViewById(R.id.word_ready_plan_view);
		noPlanView = findViewById(R.id.no_word_ready_plan_view);
		leftText = (TextView) findViewById(R.id.left_text);
		rightText = (TextView) findViewById(R.id.right_text);
		leftText.setOnClickListener(clickListener);
		rightText.setOnClickListener(clickListener);

		// Html.fromHtml renders these strings with two font colours, and the sync and create words
		// are underlined to look like links.
		String leftString = "<font color='#999999'>"
				+ getString(R.string.no_word_plan1)
				+ "</font><font color='#60b1f0'><u>"
				+ getString(R.string.word_plan_sync) + "</u></font>";
		String rightString = "<font color='#60b1f0'><u>"
				+ getString(R.string.word_plan_create)
				+ "</u></font><font color='#999999'>"
				+ getString(R.string.no_word_plan3) + "</font>";
		leftText.setText(Html.fromHtml(leftString));
		rightText.setText(Html.fromHtml(rightString));

		newPlanView = findViewById(R.id.new_plan_view);
		newPlanText = (TextView) findViewById(R.id.new_plan_text);
		newPlanText.setOnClickListener(clickListener);

		// Built the same way, with only the second string underlined.
		String newPlanString = "<font color='#999999'>"
				+ getString(R.string.no_word_plan5)
				+ "</font><font color='#60b1f0'><u>"
				+ getString(R.string.no_word_plan6) + "</u></font>";
		newPlanText.setText(Html.fromHtml(newPlanString));
	}

	@Override
	protected void onDestroy() {
		AppLog.logErrorText("TAG", "onDestroy");
		// The plan is released and the popups closed before the base class tears down the
		// activity.
		if (wordPlan != null) {
			wordPlan.release();
		}

		this.dismissPopups();

		super.onDestroy();
	}

	/**
	 * Back dismisses an open dictionary view first. During a memo sync it only shows a toast and
	 * is consumed. Otherwise it closes any loading dialog and then leaves search mode, or hands
	 * the key to the base class if search mode is off. All other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dictionaryHelper.isShowing()) {
				dictionaryHelper.dismiss();
			} else if (memoHelper.isSyncing()) {
				DialogUtil.getInstance().showToast(
						getApplicationContext(),
						R.string.sync_tip);
			} else {
				this.dismissLoadingDialog();
				if (wordPlan != null && wordPlan.isSearchMode()) {
					resetPlanView();
				} else {
					result = super.onKeyDown(keyCode, event);
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		// All three content views are hidden while paused and stay hidden until updateUi shows
		// them again.
		newPlanView.setVisibility(View.GONE);
		noPlanView.setVisibility(View.GONE);
		readyPlanView.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Records the statistics event for each visit before the plan is recreated.
		StatisticsManager.getInstance()
		.recordEvent("ja");

		// A new list is created on every resume, and until the first resume wordPlan is null,
		// which the null checks elsewhere cover.
		wordPlan = new FilteredWordList();
	}
}
