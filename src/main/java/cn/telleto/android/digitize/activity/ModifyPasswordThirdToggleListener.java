/*
 * Switches currentPasswordEdit between plain and masked password input whenever its checkbox
 * changes.
 */
package cn.telleto.android.digitize.activity;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * 密码显示切换
 */
final class ModifyPasswordThirdToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ModifyPasswordActivity activity;

    ModifyPasswordThirdToggleListener(ModifyPasswordActivity modifypasswordactivity) {
        activity = modifypasswordactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Checked sets the visible-password variation on its own; unchecked sets the class-text
        // masked password type.
        if (flag)
            activity.currentPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            activity.currentPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // After the input type changes, moves the cursor to the end of the existing text; this is
        // skipped when the field is empty.
        String s = activity.currentPasswordEdit.getText().toString();
        if (s.length() > 0)
            activity.currentPasswordEdit.setSelection(s.length());
    }
}
