/*
 * Shows LoginActivity's clearEmailAccountBtn while the watched field has text and hides it when
 * the field becomes empty.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框的字符变化监听
 */
final class LoginUsernameClearWatcher implements TextWatcher {

    final LoginActivity activity;

    LoginUsernameClearWatcher(LoginActivity loginactivity) {
        activity = loginactivity;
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
        if (charsequence.length() > 0 && activity.clearEmailAccountBtn.getVisibility() == 4)
            activity.clearEmailAccountBtn.setVisibility(0);
        if (charsequence.length() == 0)
            activity.clearEmailAccountBtn.setVisibility(4);
    }
}
