/*
 * Reacts to a server call made for WordDetailActivity. A completed call whose message is not the
 * success status, and any error, store now as the start line and now plus a fixed offset as the
 * dead line. An error also makes the activity update its offline flag.
 */
package cn.telleto.android.digitize.activity;

import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AppPreferences;

final class WordDetailSyncListener implements HttpCallback {

    final WordDetailActivity activity;

    WordDetailSyncListener(WordDetailActivity wordDetailActivity) {
        activity = wordDetailActivity;
    }

    @Override
    public final void onComplete(int i, HttpResult httpresult) {
        String s = httpresult.message;
        // Putting the constant first makes a null message fall into the not successful branch
        // instead of throwing.
        if (!ServerBusiness.successStatus.equalsIgnoreCase(s)) {
            long l = System.currentTimeMillis();
            AppPreferences.getInstance().setStartLine(l);
            // Start line and dead line come from one currentTimeMillis call, so their gap is
            // always the constant offset.
            long l1 = l + 0x9a7ec800L;
            AppPreferences.getInstance().setDeadLine(l1);
        }
    }

    @Override
    public final void onError(int i) {
        long l = System.currentTimeMillis();
        AppPreferences.getInstance().setStartLine(l);
        long l1 = l + 0x9a7ec800L;
        AppPreferences.getInstance().setDeadLine(l1);
        activity.updateOfflineFlag();
    }
}
