/*
 * Turns a tap on a history row into a search: it records a statistics event, reads the tapped
 * DictEntry from the activity's history adapter, looks its word up in the dictionary and passes
 * the found entry's word to searchWord.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.dictionary.DictEntry;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.statistics.StatisticsManager;

final class HistoryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final HomeActivity activity;

  HistoryItemClickListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    StatisticsManager.getInstance().recordEvent("");
    DictEntry entry = (DictEntry)this.activity.historyAdapter.getItem(position);
    // A null row is ignored after the event has already been recorded.
    if (entry != null)
    {
      // A word the dictionary no longer knows returns null, so the tap does nothing further.
      DictionaryEntry dictionaryEntry = DictionaryManager.getInstance().getEntry(entry.getWord());
      if (dictionaryEntry != null)
        this.activity.searchWord(dictionaryEntry.getWord());
    }
  }
}
