/*
 * Runs one sync request at a time for this presenter and reports the outcome to a SyncListener,
 * using message strings from the activity. startSync cleans up its arguments and refuses to start
 * while a request is running or when no network is connected. Otherwise it calls onStart and
 * launches an HttpTask with this presenter as callback. onComplete and onError then report success
 * or failure and clear the running state. The sync type only picks the texts: plan sync has its
 * own success, failure and in-progress messages, and other types use the general ones.
 */
package cn.telleto.android.digitize.memo;

import android.app.Activity;

import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

public class SyncPresenter implements HttpCallback {

    private static final String TAG = SyncPresenter.class.getSimpleName();

    private Activity activity;
    private SyncListener listener;
    private SyncType syncType;
    private HttpTask task;
    /**
     * True from a started request until onComplete or onError; startSync checks it to refuse a
     * second request.
     */
    private boolean syncing = false;

    public SyncPresenter(Activity activity) {
        this.activity = activity;
        syncing = false;
        // General sync is the default until setSyncType is called.
        syncType = SyncType.SYNC_SCB;
    }

    private int getFailMessageRes(){
        int resId = R.string.sync_fail;
        switch (syncType) {
        case SYNC_PLAN:
            resId = R.string.word_plan_sync_fail;
            break;
        default:
            break;
        }
        return resId;
    }

    public final int getSyncingMessageRes(){
        int resId = R.string.syncing;
        switch (syncType) {
        case SYNC_PLAN:
            resId = R.string.word_plan_syncing;
            break;
        default:
            break;
        }
        return resId;
    }

    @Override
    public final void onComplete(int requestType, HttpResult result) {
        int resId = R.string.sync_success;
        // Success is decided by the result message equalling ServerBusiness.successStatus; any
        // other message takes the failure path.
        if (ServerBusiness.successStatus.equals(result.message)) {
            if (listener != null) {
                AppLog.logErrorText(TAG, "OnHttpResponse-->onSyncSuccess");

                switch (syncType) {
                case SYNC_SCB:
                    resId = R.string.sync_success;
                    break;
                case SYNC_PLAN:
                    resId = R.string.word_plan_sync_success;
                    break;
                default:
                    break;
                }
                listener.onSuccess(activity.getString(resId));
            }
        } else {
            if (listener != null) {
                AppLog.logErrorText(TAG, "OnHttpResponse-->OnSyncFailed");
                listener.onFail(activity.getString(getFailMessageRes()));
            }
        }

        // Reset even when no listener is set, so a later startSync is not refused.
        syncing = false;
        task = null;
    }

    public final void setListener(SyncListener l) {
        listener = l;
    }

    public final void setSyncType(SyncType type) {
        syncType = type;
    }

    public final void startSync(String content, String uuid) {
        AppLog.logErrorText(TAG, "startSync");
        // Null and "0" content both become the empty string, and a null uuid becomes empty, so the
        // request never carries null. Example: startSync("0", null) sends "" and "".
        if (content == null || "0".equals(content)) {
            content = "";
        }
        if (uuid == null) {
            uuid = "";
        }
        // A running sync is reported before a missing network is checked. In both refused cases
        // onStart is not called and no task is made.
        if (syncing) {
            DialogUtil.getInstance().showToast(activity, R.string.sync_ing_tip);
        } else if (!NetworkUtil.isAnyNetworkConnected()) {
            DialogUtil.getInstance().showToast(activity, R.string.no_network);
        } else {
            if (null != listener) {
                listener.onStart();
            }
            // The task is kept in a field until a callback clears it.
            task = new HttpTask(200, new Object[] { content, uuid }, this);
            task.execute("");
            syncing = true;
        }
    }

    public final boolean isSyncing() {
        return syncing;
    }

    @Override
    public final void onError(int requestType) {
        // The failure text depends on syncType in the same way as in onComplete.
        if (listener != null) {
            AppLog.logErrorText(TAG, "OnHttpResponse-->OnSyncFailed");
            listener.onFail(activity.getString(getFailMessageRes()));
        }
        syncing = false;
        task = null;
    }
}
