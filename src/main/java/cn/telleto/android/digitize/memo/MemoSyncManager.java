package cn.telleto.android.digitize.memo;

import android.app.Activity;

/**
 * SyncPresenter for a screen: it is its own SyncListener (a screen cannot be one, as an
 * Activity's onStart would clash) and hands the outcome on to the screen's MemoSyncListener.
 */
public final class MemoSyncManager extends SyncPresenter implements SyncListener {

    private MemoSyncListener memoListener;
    private String resultMessage;

    public MemoSyncManager(Activity activity) {
        super(activity);
        setListener((SyncListener) this);
    }

    public final void setListener(MemoSyncListener listener) {
        memoListener = listener;
    }

    public final String getResultMessage() {
        return resultMessage;
    }

    @Override
    public final void onStart() {
        if (memoListener != null) {
            memoListener.showLoadingById(getSyncingMessageRes());
        }
    }

    @Override
    public final void onSuccess(String message) {
        resultMessage = message;
        if (memoListener != null) {
            memoListener.showSuccessMessage(message);
        }
    }

    @Override
    public final void onFail(String message) {
        resultMessage = message;
        if (memoListener != null) {
            memoListener.onMemoSyncFinished();
        }
    }
}
