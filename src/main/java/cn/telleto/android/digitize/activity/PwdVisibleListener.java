/*
 * Checkbox listener that switches the new-password field between showing and masking its
 * characters.
 */
package cn.telleto.android.digitize.activity;

import android.text.InputType;
import android.widget.CompoundButton;

final class PwdVisibleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final GetPwdActivity activity;

  PwdVisibleListener(GetPwdActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // 144: visible password, 129: hidden password
    if (isChecked)
      this.activity.pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    else
      this.activity.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    // Places the cursor after the last character so editing continues at the end; empty text needs
    // no selection.
    String str = this.activity.pwdEdit.getText().toString();
    if (str.length() > 0)
      this.activity.pwdEdit.setSelection(str.length());
  }
}
