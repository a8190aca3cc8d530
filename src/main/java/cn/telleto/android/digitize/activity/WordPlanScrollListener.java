/*
 * Closes WordPlanActivity's popups whenever the list's scroll state changes, for example when a
 * scroll starts or settles; position updates during a scroll are ignored.
 */
package cn.telleto.android.digitize.activity;

import android.widget.AbsListView;

final class WordPlanScrollListener implements AbsListView.OnScrollListener {

    final WordPlanActivity activity;

    WordPlanScrollListener(WordPlanActivity wordplanactivity) {
        activity = wordplanactivity;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        activity.dismissPopups();
    }
}
