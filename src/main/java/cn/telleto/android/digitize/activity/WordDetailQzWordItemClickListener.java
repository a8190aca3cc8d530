/*
 * Opens a word from the history list of WordDetailQzActivity. A tap logs an event, takes the
 * DictEntry at that position from historyAdapter, looks its key up again through
 * DictionaryManager, and searches for the entry's word with findWord.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.dictionary.DictEntry;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.statistics.StatisticsManager;

final class WordDetailQzWordItemClickListener implements AdapterView.OnItemClickListener {

    final WordDetailQzActivity activity;

    WordDetailQzWordItemClickListener(WordDetailQzActivity worddetailqzactivity) {
        activity = worddetailqzactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        StatisticsManager.getInstance().recordEvent("a18");
        DictEntry dictentry = (DictEntry) activity.historyAdapter.getItem(i);
        // A missing history item, or a key DictionaryManager no longer returns an entry for, ends
        // the tap quietly after the event has already been logged.
        if (dictentry != null) {
            DictionaryEntry dictionaryentry = DictionaryManager.getInstance().getEntry(
                    dictentry.getKey());
            if (dictionaryentry != null) {
                // The search uses the dictionary entry's word rather than the stored key.
                String s = dictionaryentry.getWord();
                activity.findWord(s, 0);
            }
        }
    }
}
