package cn.telleto.android.digitize.memo;

/**
 * Told by SyncPresenter when a sync request starts and how it ended, with the message to show.
 */
public interface SyncListener {

    void onStart();

    void onSuccess(String message);

    void onFail(String message);
}
