/*
 * Copies one progress value into the item, and into the cached progress bar and percent text, for
 * a download url.
 */
package cn.telleto.android.digitize.download;

import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telleto.android.digitize.util.AppLog;

/**
 * 后台下载更新下载进度
 *
 */
final class UpdateProgressRunnable implements Runnable {
    final int progress;
    final String url;
    final NewCiKuListAdapter.NumberReciver receiver;

    UpdateProgressRunnable(NewCiKuListAdapter.NumberReciver numberreciver, String url, int i) {
        receiver = numberreciver;
        this.url = url;
        progress = i;
    }

    @Override
    public final void run() {
        AppLog.logInfo("ciku.url======", url);
        ProgressBar pbarnun = (ProgressBar) receiver.adapter.progressBars.get(url); //缓存进度条
        TextView perTextnun = (TextView) receiver.adapter.progressTexts.get(url); //缓存进度百分比
        CiKuItem item = (CiKuItem) receiver.adapter.itemsByUrl.get(url); //缓存页面数据
        if (pbarnun != null && perTextnun != null && item != null) {
            CiKuItem pbarTag = (CiKuItem) pbarnun.getTag();
            // Applied only if all three are cached and the bar's tag item has the same taskId, so
            // a bar showing another item is left alone.
            if (pbarTag.taskId == item.taskId) {
                item.progress = progress;
                pbarnun.setProgress(progress);
                perTextnun.setText(progress + "%");
            }
        }
    }
}
