/*
 * Applies the word list sent as message 1 on the thread the handler was created on. It chooses the
 * row to highlight, sets compact mode from the sort, fills the adapter and calls showLoadedWords.
 * A null or empty list finishes the activity.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.MemoItem;

/**
 * 收藏单词处理事件
 */
final class MemoWordHandler extends Handler {

    final MemoWordActivity activity;

    MemoWordHandler(MemoWordActivity memowordactivity) {
        super();
        activity = memowordactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                activity.dismissLoadingDialog();
                // The list may be null, as well as empty.
                List<MemoItem> list = (List<MemoItem>) message.obj;
                if (list != null && list.size() > 0) {
                    int k = -1;
                    // A saved selection is only restored when both the sort field and the sort
                    // direction still match their original values; otherwise no row is highlighted
                    // (k stays -1).
                    if (activity.categoryFilter.getOriginalSort() == activity.categoryFilter.getSort()
                            && activity.categoryFilter.isOriginalDesc() == activity.categoryFilter.isDesc()) {
                        // A saved index beyond the new list, such as 12 for a 10-item list, is
                        // reset to -1 and the stored filter record is deleted.
                        if (activity.categoryFilter.getSelectIndex() < list.size()) {
                            k = activity.categoryFilter.getSelectIndex();
                        } else {
                            activity.categoryFilter.setSelectIndex(-1);
                            MemoDao.deleteCategoryFilter(activity.categoryFilter);
                        }
                    }
                    // Sort 1 shows the adapter in compact form; every other sort shows it in full
                    // form.
                    if (activity.categoryFilter.getSort() == 1) {
                        activity.adapter.setCompact(true);
                    } else {
                        activity.adapter.setCompact(false);
                    }
                    activity.adapter.setHighlightPosition(k, false);
                    // Any expanded row is collapsed when the list is replaced.
                    activity.adapter.setExpandedPosition(-1, false);
                    activity.adapter.setItems(list);
                    MemoWordActivity.showLoadedWords(activity, k);
                    break;
                }
                // Reached only for a null or empty list, because the success branch breaks before
                // this line.
                activity.finish();
                break;
        }
    }
}
