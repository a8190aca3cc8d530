/*
 * Reacts to each edit of the search text in WordDetailQzActivity. Non-empty text switches the
 * history button to the delete image with tag 0 and, while the activity's searching flag is set,
 * loads suggestions for the text from DictionaryManager and shows them. Empty text restores the
 * history image with tag 1.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

final class WordDetailQzTextWatcher implements TextWatcher {

    final WordDetailQzActivity activity;

    WordDetailQzTextWatcher(WordDetailQzActivity worddetailqzactivity) {
        activity = worddetailqzactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (charsequence.length() != 0) {
            String s = charsequence.toString();
            // While searching is false, typing still swaps the button image, but the suggestion
            // list is left untouched.
            if (activity.searching) {
                if (!StringUtils.isEmpty(s)) {
                    List list = DictionaryManager.getInstance().getSuggestions(s);
                    // A null or empty result keeps the previous suggestions and does not show the
                    // suggestion view.
                    if (list != null && list.size() > 0) {
                        activity.suggestionAdapter.setItems(list);
                        activity.showSuggestionView();
                    }
                }
            }
            // The Integer tag mirrors the image: 0 goes with the delete image and 1 with the
            // history image, so the button's role can be read back from its tag.
            activity.historyButton.setImageResource(R.drawable.del_btn);
            activity.historyButton.setTag(Integer.valueOf(0));
        } else {
            activity.historyButton.setImageResource(
                    R.drawable.image_history_n);
            activity.historyButton.setTag(Integer.valueOf(1));
        }
    }
}
