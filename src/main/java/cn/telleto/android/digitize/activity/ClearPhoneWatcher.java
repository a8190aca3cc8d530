/*
 * Shows the phone account field's clear button while the field has text and hides it when the
 * field is emptied, reacting to each text change.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearPhoneWatcher
  implements TextWatcher
{
  final LoginActivity activity;

  ClearPhoneWatcher(LoginActivity activity)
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
    // 4 is INVISIBLE and 0 is VISIBLE; INVISIBLE keeps the button's space in the layout, so the
    // field does not jump when it hides.
    if ((text.length() > 0) && (this.activity.clearPhoneAccountBtn.getVisibility() == 4))
      this.activity.clearPhoneAccountBtn.setVisibility(0);
    if (text.length() == 0)
      this.activity.clearPhoneAccountBtn.setVisibility(4);
  }
}
