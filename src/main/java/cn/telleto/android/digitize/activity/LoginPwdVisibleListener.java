/*
 * Checkbox listener that switches the login password field between showing and masking its
 * characters.
 */
package cn.telleto.android.digitize.activity;

import android.text.InputType;
import android.widget.CompoundButton;

final class LoginPwdVisibleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final LoginActivity activity;

  LoginPwdVisibleListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // 144: visible password, 129: hidden password
    if (isChecked)
      this.activity.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    else
      this.activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    // Puts the cursor after the last character so typing continues at the end; empty text needs no
    // selection and is skipped.
    String str = this.activity.passwordEdit.getText().toString();
    if (str.length() > 0)
      this.activity.passwordEdit.setSelection(str.length());
  }
}
