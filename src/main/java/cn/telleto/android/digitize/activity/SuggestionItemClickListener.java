/*
 * Runs a search for a tapped suggestion: it records an event, takes the SuggestionItem at the
 * tapped position from the suggestion adapter and searches its key.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.dictionary.SuggestionItem;
import cn.telleto.android.digitize.statistics.StatisticsManager;

final class SuggestionItemClickListener
  implements AdapterView.OnItemClickListener
{
  final HomeActivity activity;

  SuggestionItemClickListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    StatisticsManager.getInstance().recordEvent("");
    SuggestionItem item = (SuggestionItem)this.activity.suggestionAdapter.getItem(position);
    this.activity.searchWord(item.getKey());
    // The search field is cleared only after the search has been started with the item's key.
    this.activity.searchText.setText("");
  }
}
