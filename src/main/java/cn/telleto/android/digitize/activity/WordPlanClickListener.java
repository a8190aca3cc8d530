/*
 * Central click router for WordPlanActivity. Every click first closes any open popups, then the
 * view id picks the action: finishing the activity, toggling review mode, starting a
 * WordPlanUpdateThread in mode 0, 1 or 2, setting the sort order or source from the view's tag,
 * marking a word memorized or not, or working the search bar and filter popups. Branches that
 * change planModel directly call refreshUi afterwards. The thread branches call nothing after
 * start here.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;

import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wordlist.ListSource;
import cn.telleto.android.digitize.wordlist.SortOrder;
import cn.telleto.android.digitize.wjs_sc32.R;

// Referenced classes of package cn.telleto.android.digitize.activity:
//            WordPlanActivity, WordPlanUpdateThread

final class WordPlanClickListener implements View.OnClickListener {

    /**
     * The activity whose planModel, popups and search views all branches read and change.
     */
    final WordPlanActivity activity;

    WordPlanClickListener(WordPlanActivity wordplanactivity) {
        activity = wordplanactivity;
    }

    @Override
    public final void onClick(View view) {
        // This runs before the switch for every id, including ones the switch ignores, so any
        // click routed here closes open popups.
        activity.dismissPopups();
        // Ids with no case fall to default, where the popup dismissal above is the only effect.
        switch (view.getId()) {
            case R.id.left_btn:
                activity.finish();
                break;
            case R.id.left_selected:
                StatisticsManager.getInstance().recordEvent("j21");
                // Both tabs call toggleReviewMode; they differ only in the event code recorded.
                activity.planModel.toggleReviewMode();
                activity.refreshUi();
                break;
            case R.id.right_selected:
                StatisticsManager.getInstance().recordEvent("j22");
                activity.planModel.toggleReviewMode();
                activity.refreshUi();
                break;
            case R.id.add_all_word:
                // The source is read from planModel at click time, so the check follows the source
                // currently chosen.
                StatisticsManager.getInstance().recordEvent("j26");
                // Mode 1 adds all words; the SCB source needs a paid account, otherwise tip 5 is
                // shown.
                if (activity.planModel.getSource() == ListSource.HISTORY) {
                    (new WordPlanUpdateThread(activity, 1)).start();
                } else if (activity.planModel.getSource() == ListSource.SCB) {
                    if (activity.isPaid())
                        (new WordPlanUpdateThread(activity, 1)).start();
                    else
                        activity.showProgressTip(5);
                }
                // For a source other than history or SCB, this case starts no thread and shows no
                // tip.
                break;
            case R.id.add_next_some_word:
                StatisticsManager.getInstance().recordEvent("j25");
                // Mode 0 adds the next batch; unlike add all, every source except history needs
                // a paid account here.
                if (activity.planModel.getSource() == ListSource.HISTORY) {
                    (new WordPlanUpdateThread(activity, 0)).start();
                } else if (activity.isPaid()) {
                    (new WordPlanUpdateThread(activity, 0)).start();
                } else {
                    activity.showProgressTip(5);
                }
                break;
            case R.id.delete_words_btn:
                // Mode 2 starts for every source, with no paid check, unlike modes 0 and 1.
                StatisticsManager.getInstance().recordEvent("j27");
                (new WordPlanUpdateThread(activity, 2)).start();
                break;
            case R.id.sort_by_key:
            case R.id.sort_by_key_desc:
            case R.id.sort_by_level:
            case R.id.sort_by_level_desc:
            case R.id.sort_by_familiar:
            case R.id.sort_by_familiar_desc:
                // Each of the six sort buttons carries its SortOrder as the view tag, so they
                // share one branch. A tag of any other type makes this cast throw.
                SortOrder sortorder = (SortOrder) view.getTag();
                WordPlanActivity.recordSortEvent(sortorder);
                activity.planModel.setSortOrder(sortorder);
                activity.refreshUi();
                break;
            case R.id.img_is_plan:
                // The icon's tag is read as the row position in planModel and must be an Integer.
                int i = ((Integer) view.getTag()).intValue();
                boolean flag;
                // The row's current memorized state picks the direction: a memorized word is
                // removed, and any other word goes down the add path.
                if (activity.planModel.isMemorized(activity.planModel.getItem(i)))
                    flag = true;
                else
                    flag = false;
                if (flag) {
                    StatisticsManager.getInstance().recordEvent("j24");
                    activity.planModel.unmemorizeAt(i);
                } else {
                    StatisticsManager.getInstance().recordEvent("j23");
                    MemoItem memoitem = activity.planModel.getItem(i);
                    // A null item skips the add. Otherwise addWordIfAbsent gets the word's uwid
                    // and 2, and a true result shows tip 3 instead of adding the item to the
                    // memorized set.
                    if (memoitem != null)
                        if (WordPlanActivity.addWordIfAbsent(
                                memoitem.getUwid(), 2))
                            activity.showProgressTip(3);
                        else
                            activity.planModel.addToMemorized(memoitem);
                }
                // refreshReview and refreshUi run on every path of this case, including a null
                // item and the tip path.
                activity.planModel.refreshReview();
                activity.refreshUi();
                break;
            case R.id.cancel_search_btn:
                activity.resetSearch();
                break;
            case R.id.delete_search_btn:
                // Clearing the text and then using 8, which is View.GONE, hides the delete button
                // along with the text.
                activity.searchText.setText("");
                activity.deleteSearchButton.setVisibility(8);
                break;
            case R.id.plan_source_filter_btn:
                // togglePopup gets the popup together with the button it belongs to. The general
                // dismissal above has already run by this point.
                WordPlanActivity.togglePopup(activity.sourcePopup, activity.sourceFilterButton);
                break;
            case R.id.plan_filter_btn:
                WordPlanActivity.togglePopup(activity.filterPopup, activity.filterButton);
                break;
            case R.id.plan_search_btn:
                StatisticsManager.getInstance().recordEvent("j14");
                WordPlanActivity.startSearch(activity);
                break;
            case R.id.source_type_history:
            case R.id.source_type_scb:
            case R.id.source_type_ec:
            case R.id.source_type_ce:
                // Like the sort buttons, each source button carries its ListSource as the tag, so
                // the four ids share one branch.
                ListSource listsource = (ListSource) view.getTag();
                WordPlanActivity.recordSourceEvent(listsource);
                activity.planModel.setSource(listsource);
                activity.refreshUi();
                break;
            default:
                break;
        }
    }
}
