/*
 * Closes the activity's popups each time the list's scroll state changes. The per-position
 * onScroll callbacks are left empty, so only state changes matter.
 */
package cn.telleto.android.digitize.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ReadyPlanScrollListener implements OnScrollListener {
	final WordReadyPlanActivity activity;

	ReadyPlanScrollListener(WordReadyPlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.dismissPopups();
	}

}
