/*
 * Starts a search with the edit text's current contents when Enter or the D-pad centre key is
 * released in the search field.
 */
package cn.telleto.android.digitize.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 处理搜索界面中的回车事件
 *
 */
final class QuickSearchKeyListener implements View.OnKeyListener {

    /**
     * 搜索界面
     */
    final QuickSearchActivity activity;

    /**
     * @param activity
     *            搜索界面
     */
    QuickSearchKeyListener(QuickSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        // 如果按的是回车键，进入搜索流程
        if ((event.getAction() == KeyEvent.ACTION_UP)
                && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || // 传统按键
                (keyCode == KeyEvent.KEYCODE_ENTER))) { // 虚拟键盘
            // Only ACTION_UP triggers the search, so one press searches once instead of on both
            // key down and key up.
            final String word = activity.searchEditText.getText().toString();
            activity.searchWord(word);
        }
        // Returning false leaves the event unconsumed, so the view's own key handling still runs.
        return false;
    }
}
