/*
 * Keeps the plan search live: each text change reruns wordPlan.search and refreshes
 * readyPlanAdapter. After each change the cursor moves to the end, and the delete button is shown
 * only for non-empty text.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.telleto.android.digitize.util.StringUtils;

final class ReadyPlanSearchWatcher implements TextWatcher {
	final WordReadyPlanActivity activity;

	ReadyPlanSearchWatcher(WordReadyPlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (StringUtils.isEmpty(s.toString())) {
			activity.searchText.setSelection(0);
			activity.deleteSearchBtn.setVisibility(View.GONE);
		} else {
			activity.searchText.setSelection(s.length());
			activity.deleteSearchBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Until wordPlan is created, typing only moves the cursor and shows or hides the delete
		// button; no search runs.
		if (activity.wordPlan != null) {
			activity.wordPlan.search(s.toString());
			activity.readyPlanAdapter.notifyDataSetChanged();
		}
	}

}
