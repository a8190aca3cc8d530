/*
 * Single click handler for the plan-preparation screen that dispatches on view id. Sort and filter
 * entries carry their SortOrder or FilterState in the view tag: the handler records the choice,
 * applies it to wordPlan and calls updateUi. The other ids start a plan, enter or leave search,
 * start review, add a memo, open the create-plan dialog or play a pronunciation. Several of them
 * first record a statistics event.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.view.View.OnClickListener;

import cn.telleto.android.digitize.memo.SyncType;
import cn.telleto.android.digitize.wordlist.FilterState;
import cn.telleto.android.digitize.wordlist.SortOrder;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

final class ReadyPlanClickListener implements OnClickListener {
	final WordReadyPlanActivity activity;

	ReadyPlanClickListener(WordReadyPlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Popups are dismissed before any branch runs, so every click, including one on a popup
		// entry, closes open popups before doing its own work.
		activity.dismissPopups();
		switch (v.getId()) {
		case R.id.plan_filter_btn:
			WordReadyPlanActivity.togglePopup(activity.filterPopup, activity.planFilterBtn);
			break;
		case R.id.plan_remember_filter_btn: 
			WordReadyPlanActivity.togglePopup(activity.memberFilterPopup, activity.planRememberFilterBtn);
			break;
		case R.id.plan_search_btn:
			StatisticsManager.getInstance().recordEvent("j14");
			WordReadyPlanActivity.enterSearchMode(activity);
			break;
		case R.id.new_plan_text:
			activity.startWordPlan(true);
			break;
		case R.id.right_text:
			activity.startWordPlan(false);
			break;
		case R.id.cancel_search_btn:
			activity.resetPlanView();
			break;
		case R.id.delete_search_btn:
			// After the text is cleared, the delete button is set to GONE to match the empty
			// field.
			activity.searchText.setText("");
			activity.deleteSearchBtn.setVisibility(View.GONE);
			break;
		case R.id.start_word_plan_layout:
			StatisticsManager.getInstance().recordEvent("j18");
			WordReadyPlanActivity.startReview(activity);
			break;
		case R.id.left_btn:
			activity.finish();
			break;
		case R.id.left_text:
        // left_text and right_left_btn share one branch: both record j17 and add a plan memo.
        case R.id.right_left_btn:
            StatisticsManager.getInstance().recordEvent("j17");
            activity.addMemo(SyncType.SYNC_PLAN);
			break;
            case R.id.right_right_btn:
                activity.showCreatePlanDialog();
                break;
		case R.id.sort_by_familiar_desc:
		case R.id.sort_by_familiar:
		case R.id.sort_by_key_desc:
		case R.id.sort_by_key:
		case R.id.sort_by_level_desc:
		case R.id.sort_by_level:
			// Each of these six views must carry a SortOrder tag, because a tag of another type
			// makes this cast throw.
			SortOrder sortOrder = (SortOrder) v.getTag();
			WordReadyPlanActivity.recordSortEvent(sortOrder);
			activity.wordPlan.setSortOrder(sortOrder);
			activity.updateUi();
			break;
		case R.id.select_all_layout:
		case R.id.select_memeber_yes_layout:
		case R.id.select_memeber_no_layout:
			// Each of these three views must carry a FilterState tag, which then drives both the
			// statistics event and the list filter.
			FilterState filterState = (FilterState) v.getTag();
			WordReadyPlanActivity.recordFilterEvent(filterState);
			activity.wordPlan.setFilter(filterState);
			activity.updateUi();
			break;
		case R.id.pronouce_image:
			StatisticsManager.getInstance().recordEvent("j15");
			// String.valueOf turns a null tag into the text "null" instead of throwing.
			String mp3Url = String.valueOf(v.getTag());
			activity.showTextView(mp3Url, v);
			
		}
	}
}
