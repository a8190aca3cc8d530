/*
 * Switches emailRegPassword between plain and masked password input whenever its checkbox changes.
 */
package cn.telleto.android.digitize.activity;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * 密码显示切换
 */
final class LoginSecondPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

    final LoginActivity activity;

    LoginSecondPasswordToggleListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Checked sets the visible-password variation on its own; unchecked sets the class-text
        // masked password type.
        if (flag)
            activity.emailRegPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            activity.emailRegPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Moves the cursor to the end of the text after the type change, only when the field has
        // text.
        String s = activity.emailRegPassword.getText().toString();
        if (s.length() > 0)
            activity.emailRegPassword.setSelection(s.length());
    }
}
