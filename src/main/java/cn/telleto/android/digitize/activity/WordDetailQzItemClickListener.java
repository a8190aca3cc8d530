/*
 * Links the suggestion list of WordDetailQzActivity to its search: each tap first logs an event
 * with StatisticsManager, then reads the SuggestionItem from the activity's suggestionAdapter and
 * passes its key to findWord with 0 as the second argument.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.dictionary.SuggestionItem;
import cn.telleto.android.digitize.statistics.StatisticsManager;

/**
 * Click handler for the Qz suggestion list; it searches for the key of the tapped suggestion.
 */
final class WordDetailQzItemClickListener implements AdapterView.OnItemClickListener {

    final WordDetailQzActivity activity;

    WordDetailQzItemClickListener(WordDetailQzActivity worddetailqzactivity) {
        activity = worddetailqzactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        StatisticsManager.getInstance().recordEvent("a17");
        // The tapped position indexes the adapter directly, with no header shift.
        SuggestionItem suggestionitem = (SuggestionItem) activity.suggestionAdapter
                .getItem(i);
        String s = suggestionitem.getKey();
        activity.findWord(s, 0);
    }
}
