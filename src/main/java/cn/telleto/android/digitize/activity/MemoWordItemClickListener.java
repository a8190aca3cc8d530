/*
 * Handles taps on word rows. Group headers are ignored. When addWordIfAbsent(uwid, 2) returns
 * true, progress tip 3 is shown; otherwise the tapped row toggles between expanded and collapsed.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.memo.MemoItem;

/**
 * 点击列表项
 */
final class MemoWordItemClickListener implements AdapterView.OnItemClickListener {

    final MemoWordActivity activity;

    MemoWordItemClickListener(MemoWordActivity memowordactivity) {
        activity = memowordactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // The adapter position maps directly to the item, so this relies on the list having no
        // header rows.
        MemoItem memoItem = (MemoItem) activity.adapter.getItem(i);
        if (memoItem.isGroup())
            return;
        if (MemoWordActivity.addWordIfAbsent(memoItem.getUwid(), 2)) {
            activity.showProgressTip(3);
        } else {
            activity.selectedPosition = i;
            // Tapping the expanded row collapses it (-1); tapping any other row makes that row the
            // single expanded one.
            if (i == activity.adapter.getExpandedPosition())
                activity.adapter.setExpandedPosition(-1, true);
            else
                activity.adapter.setExpandedPosition(i, true);
        }
    }
}
