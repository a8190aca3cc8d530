/*
 * Retry button of a download error dialog: it closes the dialog and, if the item's first dsd
 * address is non-empty, selects it and restarts the download.
 */
package cn.telleto.android.digitize.download;

import android.app.Dialog;
import android.view.View;

import cn.telleto.android.digitize.app.DigitizeApplication;

/**
 * 重试下载
 *
 */
final class RetryListener implements View.OnClickListener {
    private final NewCiKuListAdapter adapter;
    private final Dialog dialog;
    private final CiKuItem item;
    private final DigitizeApplication application;

    RetryListener(NewCiKuListAdapter newcikulistadapter, Dialog dialog, CiKuItem item, DigitizeApplication application) {
        adapter = newcikulistadapter;
        this.dialog = dialog;
        this.item = item;
        this.application = application;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (item.dsdList != null && item.dsdList.size() > 0) {
            String dsd_url = item.dsdList.get(0);
            if (dsd_url != null && dsd_url.length() > 0) {
                item.selectedUrl = dsd_url;
                // Entry 0 is now in use, so an index of 1 makes DownloadCheckTask try the later
                // entries if this address also fails.
                adapter.downloadIndex = 1;
                adapter.startDownload(application, item);
            }
        }
    }
}
