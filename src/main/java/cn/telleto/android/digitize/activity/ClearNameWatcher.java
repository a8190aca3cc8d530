/*
 * Shows the name field's clear button while the field holds text and hides it again when the field
 * becomes empty, checking on every text change.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearNameWatcher
  implements TextWatcher
{
  final LoginActivity activity;

  ClearNameWatcher(LoginActivity activity)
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
    // 4 is INVISIBLE and 0 is VISIBLE; the button only becomes visible when it is currently
    // invisible, and any empty text hides it.
    if ((text.length() > 0) && (this.activity.clearNameBtn.getVisibility() == 4))
      this.activity.clearNameBtn.setVisibility(0);
    if (text.length() == 0)
      this.activity.clearNameBtn.setVisibility(4);
  }
}
