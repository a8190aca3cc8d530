/*
 * Shows ModifyPasswordActivity's clearPhoneButton while the watched field has text and hides it
 * when the field becomes empty.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框的字符变化监听
 */
final class ModifyPasswordClearWatcher implements TextWatcher {

    final ModifyPasswordActivity activity;

    ModifyPasswordClearWatcher(ModifyPasswordActivity modifypasswordactivity) {
        activity = modifypasswordactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // 4 is View.INVISIBLE and 0 is View.VISIBLE. Only an invisible button is switched on, so a
        // GONE button stays hidden.
        if (charsequence.length() > 0 && activity.clearPhoneButton.getVisibility() == 4)
            activity.clearPhoneButton.setVisibility(0);
        if (charsequence.length() == 0)
            activity.clearPhoneButton.setVisibility(4);
    }
}
