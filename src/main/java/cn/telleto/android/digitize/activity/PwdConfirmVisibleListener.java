/*
 * Checkbox listener that switches the confirm-password field between showing and masking its
 * characters.
 */
package cn.telleto.android.digitize.activity;

import android.text.InputType;
import android.widget.CompoundButton;

final class PwdConfirmVisibleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final GetPwdActivity activity;

  PwdConfirmVisibleListener(GetPwdActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // 144: visible password, 129: hidden password
    if (isChecked)
      this.activity.pwdConfirmEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    else
      this.activity.pwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    // Places the cursor after the last character so further typing goes to the end; an empty field
    // is skipped because it needs no selection.
    String str = this.activity.pwdConfirmEdit.getText().toString();
    if (str.length() > 0)
      this.activity.pwdConfirmEdit.setSelection(str.length());
  }
}
