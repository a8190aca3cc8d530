/*
 * While the box has text, searches on each change and shows the cancel button. Clearing the box
 * hides the button without searching.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框监听
 */
final class MemoWordSearchWatcher implements TextWatcher {

    final MemoWordActivity activity;

    MemoWordSearchWatcher(MemoWordActivity memowordactivity) {
        activity = memowordactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (charsequence.length() > 0) {
            activity.cancelBtn.setVisibility(0);
            // Searches on every keystroke with the full current text, not only the characters that
            // changed.
            MemoWordActivity.searchWords(activity, charsequence.toString());
        } else {
            // 4 is View.INVISIBLE, so the button keeps its space in the layout.
            activity.cancelBtn.setVisibility(4);
        }
    }
}
