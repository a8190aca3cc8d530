package cn.telleto.android.digitize.memo;

/**
 * The screen that MemoSyncManager reports to: a loading tip while the sync runs, then its result.
 */
public interface MemoSyncListener {

    /** The sync started; resId is the text of the loading tip. */
    void showLoadingById(int resId);

    /** The sync succeeded: the message is shown and the screen reloads the synced data. */
    void showSuccessMessage(String message);

    /** The sync failed; MemoSyncManager.getResultMessage() tells why. */
    void onMemoSyncFinished();
}
