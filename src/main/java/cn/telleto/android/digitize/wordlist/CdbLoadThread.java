/*
 * Loads the dictionary through DictionaryManager on a worker thread and reports progress to a
 * LoadCallback. Start, success and failure travel as messages 0, 1 and 2 through a LoadHandler, so
 * those callbacks run on the Looper of the thread that built this object, while onDataReady is
 * called directly on the worker thread just before the success message.
 */
package cn.telleto.android.digitize.wordlist;

import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.util.AppLog;

/**
 * 在工作线程中加载Cdb数据
 */
public final class CdbLoadThread extends Thread {
    /**
     * Built with the no-argument Handler constructor, so the thread that constructs this object
     * must have a Looper.
     */
    private LoadHandler handler = new LoadHandler(this);

    public final void setListener(LoadCallback listener) {
        handler.setListener(listener);
    }

    @Override
    public final void run() {
        handler.sendEmptyMessage(0);
        if (!DictionaryManager.getInstance().isLoaded()) {
            DictionaryManager.getInstance().load();
            AppLog.logDebug(DEBUG_S_NAME, "词库未加载，正在加载中");
            if (DictionaryManager.getInstance().isLoaded()) {
                AppLog.logDebug(DEBUG_S_NAME, "词库加载成功");
                handler.getListener().onDataReady();
                handler.sendEmptyMessage(1);
            } else {
                AppLog.logDebug(DEBUG_S_NAME, "词库加载失败");
                handler.sendEmptyMessage(2);
            }
        } else {
            AppLog.logDebug(DEBUG_S_NAME, "词库加载成功");
            handler.getListener().onDataReady();
            handler.sendEmptyMessage(1);
        }

        super.run();
    }

    private static final String DEBUG_S_NAME = "CdbLoadThread";
}
