/*
 * Shows LoginActivity's clearEmailNameBtn while the watched field has text and hides it when the
 * field becomes empty.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框的字符变化监听
 */
final class LoginPasswordClearWatcher implements TextWatcher {

    final LoginActivity activity;

    LoginPasswordClearWatcher(LoginActivity loginactivity) {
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
        // 4 is View.INVISIBLE and 0 is View.VISIBLE. The button is only shown when it is currently
        // invisible, so a GONE button stays hidden.
        if (charsequence.length() > 0 && activity.clearEmailNameBtn.getVisibility() == 4)
            activity.clearEmailNameBtn.setVisibility(0);
        if (charsequence.length() == 0)
            activity.clearEmailNameBtn.setVisibility(4);
    }
}
