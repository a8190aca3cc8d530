/*
 * Opens a history entry. It records event a18, takes the clicked DictEntry from the history
 * adapter, and fetches the full entry from the dictionary by key. It then looks up that entry's
 * word in normal-title mode.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.dictionary.DictEntry;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.statistics.StatisticsManager;

final class WordDetailItemClickListener implements AdapterView.OnItemClickListener {

	final private WordDetailActivity activity;

	WordDetailItemClickListener(WordDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StatisticsManager.getInstance().recordEvent("a18");
		DictEntry entry = (DictEntry) activity.historyAdapter.getItem(position);
		// A null item, or a key for which the dictionary returns null, leaves the screen
		// unchanged.
		if (entry != null) {
			DictionaryEntry detail = DictionaryManager.getInstance().getEntry(entry.getKey());
			if (detail != null) {
				activity.findWord(detail.getWord(), WordDetailActivity.TITLE_MODE_NORMAL);
			}
		}
	}
}
