/*
 * Shows the phone field's delete button while the field has text and hides it once the field is
 * emptied, checking on every text change.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneTextWatcher
  implements TextWatcher
{
  final GetPwdActivity activity;

  PhoneTextWatcher(GetPwdActivity activity)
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
    // 4 is INVISIBLE and 0 is VISIBLE; INVISIBLE keeps the button's space, so the layout does not
    // shift.
    if ((text.length() > 0) && (this.activity.phoneDelBtn.getVisibility() == 4))
      this.activity.phoneDelBtn.setVisibility(0);
    if (text.length() == 0)
      this.activity.phoneDelBtn.setVisibility(4);
  }
}
