/*
 * Resets one row after a failed download, on behalf of the adapter's receiver. It finds the item,
 * progress bar and percent text cached under the url, and acts only if all three exist and the
 * bar's tag still has that item's taskId. Progress goes to zero, status to "3", a running manager
 * is stopped and removed, the record deleted and an error toast shown. The list is refreshed in
 * every case.
 */
package cn.telleto.android.digitize.download;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.DownloadDao;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 重置下载进度状态
 *
 */
final class ResetProgressRunnable implements Runnable {
    private final Context context;
    private final String url;
    final NewCiKuListAdapter.NumberReciver receiver;

    ResetProgressRunnable(NewCiKuListAdapter.NumberReciver numberreciver, String url, Context context) {
        receiver = numberreciver;
        this.url = url;
        this.context = context;
    }

    @Override
    public final void run() {
        CiKuItem item = (CiKuItem) receiver.adapter.itemsByUrl.get(url);
        ProgressBar pbarnun = (ProgressBar) receiver.adapter.progressBars.get(url);
        TextView perTextnun = (TextView) receiver.adapter.progressTexts.get(url);
        if (pbarnun != null && perTextnun != null && item != null) {
            CiKuItem itemTag = (CiKuItem) pbarnun.getTag();
            // The bar's tag item may differ from the item stored for this url; matching taskId
            // keeps another item's row from being reset.
            if (itemTag.taskId == item.taskId) {
                item.progress = 0;
                pbarnun.setProgress(itemTag.progress);
                perTextnun.setText("0%");
                item.status = "3";
                DownloadManager modelMap = (DownloadManager) receiver.adapter.downloadManagers.get(itemTag.dictName);
                if (modelMap != null) {
                    modelMap.stop();
                    receiver.adapter.downloadManagers.remove(itemTag.dictName);
                    // 缓存downloadManagerMap
                    DigitizeApplication.getInstance().setCacheMap(receiver.adapter.downloadManagers);
                    DigitizeApplication.getInstance().setSessionChecking(false);
                }
                DownloadDao.deleteDownloadRecord(itemTag.dictName);
                DialogUtil.getInstance();
                DialogUtil.showToast(context, R.string.ciku_down_erro);
            }
        }
        receiver.adapter.notifyDataSetChanged();
    }
}
