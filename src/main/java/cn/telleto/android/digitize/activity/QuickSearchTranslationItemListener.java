package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.dictionary.SuggestionItem;
import cn.telleto.android.digitize.statistics.StatisticsManager;

/**
 * 响应用户点击推荐列表项的操作
 *
 */
final class QuickSearchTranslationItemListener implements AdapterView.OnItemClickListener {

    /**
     * 搜索界面
     */
    final QuickSearchActivity activity;

    /**
     * @param activity
     *            搜索界面
     */
    QuickSearchTranslationItemListener(QuickSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The value that gets searched is the chosen suggestion's key, the word that was input.
        StatisticsManager.getInstance().recordEvent("a17");
        final SuggestionItem dictEntry = (SuggestionItem) activity.suggestionAdapter
                .getItem(position);
        // No null check here, so the adapter must return an item for every position that can be
        // clicked.
        final String word = dictEntry.getKey();
        activity.searchWord(word);
    }
}
