/*
 * Receives scroll deltas and lifecycle events from FlingScrollController and ScrollHandler.
 */
package cn.telleto.android.digitize.view;

public interface ScrollCallback {
    public abstract void onScrollBy(int offset);

    public abstract void onScrollEnd();

    public abstract void onScrollStart();

    public abstract void startFling();
}
