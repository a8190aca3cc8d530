/*
 * Switches phoneRegPasswordEdit between plain and masked password input whenever the checkbox
 * changes.
 */
package cn.telleto.android.digitize.activity;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * 密码显示切换
 */
final class LoginPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

    final LoginActivity activity;

    LoginPasswordToggleListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Checked sets the visible-password variation on its own; unchecked sets the class-text
        // masked password type.
        if (flag)
            activity.phoneRegPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            activity.phoneRegPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Puts the cursor back at the end of the existing text after the input type changes; this
        // is skipped when the field is empty.
        String s = activity.phoneRegPasswordEdit.getText().toString();
        if (s.length() > 0)
            activity.phoneRegPasswordEdit.setSelection(s.length());
    }
}
