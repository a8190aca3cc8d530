/*
 * Reacts to edits in the search box. Non-empty text fetches suggestions and shows them when there
 * are any, but only once the activity is ready to search. The side button switches between clear
 * and history depending on whether text is present.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

final class WordDetailTextWatcher implements TextWatcher {

	final private WordDetailActivity activity;

	WordDetailTextWatcher(WordDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		if (arg0.length() != 0) {
			String key = arg0.toString();
			// searchReady gates only the lookup; the button below still switches before searching
			// is ready.
			if (activity.searchReady && !StringUtils.isEmpty(key)) {
				List list = DictionaryManager.getInstance().getSuggestions(key);
				// A null or empty suggestion list leaves the current suggestion view as it is.
				if (list != null && list.size() > 0) {
					activity.suggestionAdapter.setItems(list);
					activity.showSuggestionView();
				}
			}
			// tag 0: the button clears the input, tag 1: it opens the history
			activity.historyBtn.setImageResource(R.drawable.del_btn);
			activity.historyBtn.setTag(0);
		} else {
			activity.historyBtn.setImageResource(R.drawable.image_history_n);
			activity.historyBtn.setTag(1);
		}
	}
}
