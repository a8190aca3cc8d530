/*
 * Handles taps in WordDetailActivity's suggestion list in the same way as the Qz suggestion
 * handler. Each tap logs event a17, reads the tapped SuggestionItem from the activity's
 * suggestionAdapter, and searches for it through findWord.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.dictionary.SuggestionItem;
import cn.telleto.android.digitize.statistics.StatisticsManager;

final class WordDetailSuggestionClickListener implements AdapterView.OnItemClickListener {

    final WordDetailActivity activity;

    WordDetailSuggestionClickListener(WordDetailActivity wordDetailActivity) {
        activity = wordDetailActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        StatisticsManager.getInstance().recordEvent("a17");
        // The tapped position indexes suggestionAdapter directly, with no header offset.
        SuggestionItem suggestionitem = (SuggestionItem) activity.suggestionAdapter
                .getItem(i);
        // The suggestion's key is the search term; the second argument is passed as 0.
        activity.findWord(suggestionitem.getKey(), WordDetailActivity.TITLE_MODE_NORMAL);
    }
}
