/*
 * Passes dictionary-package load events from LoadCallback on to the CDB screen, and logs each
 * stage under the tag BaseCdbActivity. Some events first clear the screen's load-thread reference
 * through a static helper and then call the screen.
 */
package cn.telleto.android.digitize.activity;

import cn.telleto.android.digitize.wordlist.LoadCallback;
import cn.telleto.android.digitize.util.AppLog;

/**
 * 当CDB词典加载事件完成的回调处理者
 *
 */
final class BaseCdbLoadListener implements LoadCallback {

    /**
     * CDB查询界面
     */
    final BaseCdbActivity activity;

    /**
     * @param activity
     *            CDB查询界面
     */
    BaseCdbLoadListener(BaseCdbActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDataReady() {
        AppLog.logDebug("BaseCdbActivity", "加载词库包线程正在努力做事...");
        // A data-ready event leaves the load thread in place and only asks the screen to refresh
        // its account display.
        activity.refreshAccount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFailed() {
        BaseCdbActivity.clearLoadThread(activity);
        activity.onDictionaryStart();
        AppLog.logDebug("BaseCdbActivity", "加载词库包线程异常");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadStarted() {
        activity.onDictionaryFailed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadSucceeded() {
        // The load-thread reference is cleared before the screen is told the dictionary is ready.
        BaseCdbActivity.clearLoadThread(activity);
        activity.onDictionaryReady();
        BaseCdbActivity.clearLoadThread(activity);
        AppLog.logDebug("BaseCdbActivity", "加载词库包线程结束");
    }
}
