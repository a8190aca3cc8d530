package cn.telleto.android.digitize.memo;

/**
 * What a sync sends: the vocabulary book (SYNC_SCB) or the word plan (SYNC_PLAN); SyncPresenter
 * picks its messages by it.
 */
public enum SyncType {
    SYNC_SCB,
    SYNC_PLAN;
}
