/*
 * Runs a search in WordDetailQzActivity with the search field's current text when Enter or the
 * D-pad center key is released.
 */
package cn.telleto.android.digitize.activity;

import android.view.KeyEvent;
import android.view.View;

final class WordDetailQzKeyListener implements View.OnKeyListener {

    final WordDetailQzActivity activity;

    WordDetailQzKeyListener(WordDetailQzActivity worddetailqzactivity) {
        activity = worddetailqzactivity;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        // Action 1 is KeyEvent.ACTION_UP, and codes 23 and 66 are KEYCODE_DPAD_CENTER and
        // KEYCODE_ENTER, so a key press searches once, not on both down and up.
        if (keyevent.getAction() == 1 && (i == 23 || i == 66)) {
            String s = activity.searchEditText.getText().toString();
            activity.findWord(s, 0);
        }
        return false;
    }
}
