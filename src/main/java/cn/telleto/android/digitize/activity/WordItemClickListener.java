/*
 * Handles a tap in the category picker: it saves the tapped category's id as the default category
 * in AppPreferences and tells the adapter to redraw, so the rows can show the new choice.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.memo.CategoryPickerAdapter;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.util.AppPreferences;

final class WordItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final EditWordActivity activity;
    final CategoryPickerAdapter adapter;

    WordItemClickListener(EditWordActivity activity, CategoryPickerAdapter adapter) {
        super();
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        MemoCategory category = (MemoCategory)this.adapter.getItem(position);
        // Only the preference is written here; no words are moved until MoveWordListener runs.
        AppPreferences.getInstance().setDefaultCategoryId(category.getCategoryId());
        this.adapter.notifyDataSetChanged();
    }
}
