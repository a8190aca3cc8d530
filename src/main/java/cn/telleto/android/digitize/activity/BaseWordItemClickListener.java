/*
 * Turns a tap on a category row into the stored default category: the tapped position is mapped to
 * an adapter item, that item's category id is written to AppPreferences, and the adapter is then
 * told its data changed so the rows redraw.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.memo.CategoryPickerAdapter;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.util.AppPreferences;

final class BaseWordItemClickListener implements AdapterView.OnItemClickListener {

    final BaseWordActivity activity;
    final CategoryPickerAdapter adapter;

    BaseWordItemClickListener(BaseWordActivity basewordactivity,
            CategoryPickerAdapter categorypickeradapter) {
        activity = basewordactivity;
        adapter = categorypickeradapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // the list has a header row, so positions are shifted by one
        if (i < 1) {
            return;
        }
        // Position 1 maps to adapter item 0 and position 2 to item 1, so the adapter index always
        // runs one behind the list position.
        MemoCategory memocategory = (MemoCategory) adapter.getItem(i - 1);
        int j = memocategory.getCategoryId();
        AppPreferences.getInstance().setDefaultCategoryId(j);
        adapter.notifyDataSetChanged();
    }
}
