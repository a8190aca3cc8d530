package cn.telleto.android.digitize.activity;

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
      this.activity.pwdConfirmEdit.setInputType(144);
    else
      this.activity.pwdConfirmEdit.setInputType(129);
    String str = this.activity.pwdConfirmEdit.getText().toString();
    if (str.length() > 0)
      this.activity.pwdConfirmEdit.setSelection(str.length());
  }
}
