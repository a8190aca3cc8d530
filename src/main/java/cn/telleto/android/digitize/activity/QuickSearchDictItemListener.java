/*
 * Handles a tap on a history row. It records a statistics event, reads the row's DictEntry from
 * the history adapter, looks up that entry's key in DictionaryManager, and searches the word it
 * finds.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.dictionary.DictEntry;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.statistics.StatisticsManager;

/**
 * 响应用户点击历史记录列表项的操作
 *
 */
final class QuickSearchDictItemListener implements AdapterView.OnItemClickListener {

    /**
     * 搜索界面
     */
    final QuickSearchActivity activity;

    /**
     * @param activity
     *            搜索界面
     */
    QuickSearchDictItemListener(QuickSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        StatisticsManager.getInstance().recordEvent("a18");
        // Only the key of the history item is used; the word comes from the dictionary lookup
        // below.
        final DictEntry historyEntry = (DictEntry) activity.historyAdapter
                .getItem(position);
        if (historyEntry != null) {
            // If the history item is null, or no dictionary entry exists for its key, the tap does
            // nothing beyond the statistics event.
            final DictionaryEntry entry = DictionaryManager.getInstance()
                    .getEntry(historyEntry.getKey());
            if (entry != null) {
                activity.searchWord(entry.getWord());
            }
        }
    }
}
