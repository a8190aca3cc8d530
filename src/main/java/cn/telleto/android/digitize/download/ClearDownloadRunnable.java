/*
 * Pauses one download from its list row. The row's CiKuItem comes from the view tag; its
 * DownloadManager is stopped and removed together with the row's cached progress views, and the
 * smaller map is saved to the application. The session check flag is cleared and the status set to
 * "3" whether or not a manager was running. Any exception is logged.
 */
package cn.telleto.android.digitize.download;

import android.view.View;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.util.AppLog;

/**
 * 停止下载并置为暂停状态
 *
 */
final class ClearDownloadRunnable implements Runnable {
    private final NewCiKuListAdapter adapter;
    final View view;
    final DigitizeApplication application;

    ClearDownloadRunnable(NewCiKuListAdapter newcikulistadapter, View v, DigitizeApplication application) {
        adapter = newcikulistadapter;
        view = v;
        this.application = application;
    }

    @Override
    public final void run() {
        String downUrl;
        try {
            CiKuItem item = (CiKuItem) view.getTag();
            downUrl = item.url;
            // Managers are keyed by dictName, while the progress views are keyed by url.
            DownloadManager downModel = (DownloadManager) adapter.downloadManagers.get(item.dictName);
            if (downModel != null) {
                downModel.stop();
                adapter.downloadManagers.remove(item.dictName);
                adapter.progressBars.remove(downUrl);
                adapter.progressTexts.remove(downUrl);
                // 缓存downloadManagerMap
                DigitizeApplication.getInstance().setCacheMap(adapter.downloadManagers);
            }
            application.setSessionChecking(false);
            item.status = "3";
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            AppLog.logThrowable(adapter.logTag, ex);
        }
    }
}
