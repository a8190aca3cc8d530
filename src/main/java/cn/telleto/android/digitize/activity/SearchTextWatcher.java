/*
 * Reacts to each change of the home search text. Emptying the field either calls requestUpdate or
 * switches the content flipper to child 3. Typing fetches dictionary suggestions into the
 * suggestion adapter. In every case the history button's icon and tag are then set to match the
 * field.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

final class SearchTextWatcher
  implements TextWatcher
{
  final HomeActivity activity;

  SearchTextWatcher(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    if (text.length() == 0)
    {
      // When the logo is visible the activity's requestUpdate runs; otherwise the history icon is
      // reset and the flipper shows child 3.
      if (this.activity.logoView.getVisibility() == 0)
      {
        this.activity.requestUpdate();
      }
      else
      {
        this.activity.historyButton.setImageResource(R.drawable.image_history_n);
        this.activity.contentFlipper.setDisplayedChild(3);
      }
    }
    else
    {
      String str = text.toString();
      // Suggestions are fetched only once isReady is set; before that, typing changes only the
      // button.
      if ((this.activity.isReady) && (!"".equals(str)))
      {
        List list = DictionaryManager.getInstance().getSuggestions(str);
        // A null or empty suggestion list leaves the previous suggestions in the adapter.
        if ((list != null) && (list.size() > 0))
        {
          this.activity.suggestionAdapter.setItems(list);
          this.activity.updateSuggestions();
        }
      }
    }
    // Tag 1 goes with the history icon for an empty field, and tag 0 goes with the delete icon
    // while text is present.
    if (text.length() == 0)
    {
      this.activity.historyButton.setImageResource(R.drawable.image_history_n);
      this.activity.historyButton.setTag(Integer.valueOf(1));
    }
    else
    {
      this.activity.historyButton.setImageResource(R.drawable.del_btn);
      this.activity.historyButton.setTag(Integer.valueOf(0));
    }
  }
}
