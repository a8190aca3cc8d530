/*
 * Background thread that reads the memo words for the activity's current categoryFilter from
 * MemoDao. It sends the list as message 1 to the activity's handler, so the views are updated on
 * the handler's thread.
 */
package cn.telleto.android.digitize.activity;

import android.os.Message;

import java.util.List;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.MemoItem;

/**
 * 收藏单词加载线程
 */
final class MemoWordLoadThread extends Thread {

    final MemoWordActivity activity;

    MemoWordLoadThread(MemoWordActivity memowordactivity) {
        super();
        activity = memowordactivity;
    }

    @Override
    public final void run() {
        // The filter's table, auth, category id, sort and direction all feed the query, which runs
        // off the UI thread.
        List<MemoItem> list = MemoDao.getMemos(activity.categoryFilter.getTableName(), activity.categoryFilter.getAuth(),
                activity.categoryFilter.getCategoryId(), activity.categoryFilter.getSort(),
                activity.categoryFilter.isDesc(), true);
        Message message = new Message();
        message.what = 1;
        // The list is sent even when it is null or empty; the receiver decides what to do with it.
        message.obj = list;
        activity.handler.sendMessage(message);
    }
}
