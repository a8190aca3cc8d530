/*
 * Keeps the word-plan search live: each text change reruns planModel.search and refreshes
 * planAdapter. After each change the cursor moves to the end, and the delete button is shown only
 * for non-empty text.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.telleto.android.digitize.util.StringUtils;

final class WordPlanSearchWatcher implements TextWatcher {
	final WordPlanActivity activity;

	WordPlanSearchWatcher(WordPlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (StringUtils.isEmpty(s.toString())) {
			activity.searchText.setSelection(0);
			activity.deleteSearchButton.setVisibility(View.GONE);
		} else {
			activity.searchText.setSelection(s.length());
			activity.deleteSearchButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Until planModel exists, typing only moves the cursor and shows or hides the delete
		// button; no search runs.
		if (activity.planModel != null) {
			activity.planModel.search(s.toString());
			activity.planAdapter.notifyDataSetChanged();
		}
	}

}
