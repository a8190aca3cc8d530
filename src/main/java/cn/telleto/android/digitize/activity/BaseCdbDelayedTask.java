/*
 * Runnable that calls BaseCdbActivity.startLoadThread for the activity it holds, so the load
 * starts whenever this Runnable is finally run.
 */
package cn.telleto.android.digitize.activity;

/**
 * 延迟加载字典的任务
 */
final class BaseCdbDelayedTask implements Runnable {

    final BaseCdbActivity activity;

    BaseCdbDelayedTask(BaseCdbActivity basecdbactivity) {
        activity = basecdbactivity;
    }

    @Override
    public final void run() {
        BaseCdbActivity.startLoadThread(activity);
    }
}
