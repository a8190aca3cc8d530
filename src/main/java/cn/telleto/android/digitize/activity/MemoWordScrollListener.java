/*
 * Closes the activity's filter popup on every scroll callback, so the popup never stays open while
 * the list moves. Changes of scroll state are ignored.
 */
package cn.telleto.android.digitize.activity;

import android.widget.AbsListView;

/**
 * 收藏单词滚动时
 */
final class MemoWordScrollListener implements AbsListView.OnScrollListener {

    final MemoWordActivity activity;

    MemoWordScrollListener(MemoWordActivity memowordactivity) {
        activity = memowordactivity;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
        activity.dismissFilterPopup();
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
    }
}
