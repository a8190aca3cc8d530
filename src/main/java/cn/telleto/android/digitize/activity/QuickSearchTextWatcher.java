/*
 * Keeps the search screen in step with the search field's text. Clearing the field switches the
 * view that is shown. Typing fetches dictionary suggestions and shows them when any exist. After
 * each change, the history/delete button's icon and tag are updated. Only onTextChanged does work;
 * the other two callbacks are empty.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.dictionary.SuggestionItem;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

/**
 * 处理搜索框中的文本编辑事件
 *
 */
final class QuickSearchTextWatcher implements TextWatcher {

    /**
     * 搜索界面
     */
    final QuickSearchActivity activity;

    /**
     * @param activity
     *            搜索界面
     */
    QuickSearchTextWatcher(QuickSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // 输入框为空时切换显示的界面
        if (s.length() == 0) {
            // For an empty field: if the logo is still visible, the search view is shown;
            // otherwise the history icon is set and the flipper moves to child index 3.
            if (activity.logoView.getVisibility() == View.VISIBLE) {
                activity.showSearchView();
            } else {
                activity.historyBtn.setImageResource(R.drawable.image_history_n);
                activity.dictFlipper.setDisplayedChild(3);
            }
        } else {

            // 输入内容后，先取得词典的推荐结果，没有结果时不显示推荐列表
            final String word = s.toString();
            // Suggestions are fetched on every change, but only while the screen's searchEnabled
            // flag is set.
            if (activity.searchEnabled && !"".equals(word)) {
                final List<SuggestionItem> items = DictionaryManager.getInstance()
                        .getSuggestions(word);
                // A null or empty result leaves the adapter and the view that is shown as they
                // were, so the list showing before stays in place.
                if ((items != null) && (items.size() > 0)) {

                    // 显示推荐列表
                    activity.suggestionAdapter.setItems(items);
                    QuickSearchActivity.showSuggestionView(activity);
                }
            }
        }

        // 根据输入内容切换按钮图标
        if (s.length() == 0) {
            // The tag records which role the button has: 1 with the history icon while the field
            // is empty, 0 with the delete icon otherwise. For example, typing "a" sets del_btn and
            // tag 0.
            activity.historyBtn.setImageResource(R.drawable.image_history_n);
            activity.historyBtn.setTag(1);
        } else {
            activity.historyBtn.setImageResource(R.drawable.del_btn);
            activity.historyBtn.setTag(0);
        }
    }
}
