/*
 * Key listener on the home search field that runs searchWord with the field's current text when
 * the confirm key is released. It returns false, so the field still handles the key itself.
 */
package cn.telleto.android.digitize.activity;

import android.view.KeyEvent;
import android.view.View;

final class HomeKeyListener
  implements View.OnKeyListener
{
  final HomeActivity activity;

  HomeKeyListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Search on release of the d-pad center or enter key
    if ((event.getAction() == 1) && ((keyCode == 23) || (keyCode == 66)))
    {
      String str = this.activity.searchText.getText().toString();
      this.activity.searchWord(str);
    }
    return false;
  }
}
