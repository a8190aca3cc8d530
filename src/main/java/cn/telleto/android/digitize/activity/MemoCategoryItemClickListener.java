/*
 * Opens MemoWordActivity for a tapped category that has words, passing the category id as the
 * string extra CATE_ID. A category with no words shows a toast instead.
 */
package cn.telleto.android.digitize.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 点击收藏分类列表项
 */
final class MemoCategoryItemClickListener implements AdapterView.OnItemClickListener {

    final MemoCategoryActivity activity;

    MemoCategoryItemClickListener(MemoCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        int m = view.getId();
        // Only rows whose view id is categoryItem respond to taps.
        if (m != R.id.categoryItem)
            return;
        // The last entry in the list never opens; with 5 entries, only positions 0 to 3 react.
        if (i >= activity.categoryAdapter.getCategories().size() - 1)
            return;
        MemoCategory memoCategory = (MemoCategory) activity.categoryAdapter.getItem(i);
        if (memoCategory == null)
            return;
        if (memoCategory.getWordCount() > 0) {
            Intent intent = new Intent(activity, MemoWordActivity.class);
            // The id is sent as a String, not an int.
            intent.putExtra("CATE_ID", "" + memoCategory.getCategoryId());
            activity.startActivity(intent);
        } else {
            DialogUtil.getInstance();
            DialogUtil.showToast(activity, R.string.category_no_word);
        }
    }
}
