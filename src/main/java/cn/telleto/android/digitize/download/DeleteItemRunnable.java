/*
 * Handles a delete request for one row according to its status. For statuses other than "1" and
 * "3" it finds the finished file by extension. If that file exists, it shows a confirmation dialog
 * whose buttons pass control, with itself as owner, to ConfirmDeleteListener or CancelListener.
 * For "1" and "3" it deletes at once: a running manager is stopped and removed, and the partial
 * file and download record are deleted. The row is then set to "5" and the selection cleared.
 */
package cn.telleto.android.digitize.download;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telleto.android.digitize.activity.NewOffLineDownActivity;
import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.DownloadDao;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.io.File;

/**
 * 删除磁盘上的文件
 */
final class DeleteItemRunnable implements Runnable {
    /**
     * Index into adapter.itemsById; the confirm listener reads the row again through it when
     * delete is pressed.
     */
    final int position;
    final View view;
    final String extension;
    final String status;
    final String name;
    final DigitizeApplication application;
    final NewCiKuListAdapter adapter;

    DeleteItemRunnable(NewCiKuListAdapter adapter, String status, String name, DigitizeApplication application, View view, int position, String extension) {
        this.adapter = adapter;
        this.status = status;
        this.name = name;
        this.application = application;
        this.view = view;
        this.position = position;
        this.extension = extension;
    }

    @Override
    public final void run() {
        if (!status.equals("1") &&
                !status.equals("3")) {
            // .dict files are in the download directory and .audio files in the offline sound
            // directory; for any other extension pendingFile keeps its previous value.
            if (extension.equals(".dict")) {
                adapter.pendingFile = new File(FileManagerTool.getDownloadDir() + name + extension);
            } else if (extension.equals(".audio")) {
                adapter.pendingFile = new File(FileManagerTool.getOfflineSoundDir() + name + extension);
            }
            // If the file is already gone, no dialog appears and the row does not change.
            if (adapter.pendingFile.exists()) {
                Dialog dlg = new Dialog(adapter.context, R.style.MyDialog);
                View dialoglayout = View.inflate(adapter.context, R.layout.dialog_text, null);
                TextView text = (TextView) dialoglayout.findViewById(R.id.dialog_content_text);
                text.setText(adapter.context.getString(R.string.ciku_delete_tip) + ((CiKuItem) adapter.itemsById.get(position)).title + "?");
                // In the dialog_text layout, sureBtn confirms the deletion and cancelBtn only
                // closes the dialog.
                Button cancel = (Button) dialoglayout.findViewById(R.id.sureBtn);
                cancel.setOnClickListener(new ConfirmDeleteListener(this, dlg));
                Button sure = (Button) dialoglayout.findViewById(R.id.cancelBtn);
                sure.setOnClickListener(new CancelListener(this, dlg));
                dlg.show();
                dlg.setContentView(dialoglayout);
            }
        } else {
            if (status.equals("1")) {
                DownloadManager downloadManager = (DownloadManager) adapter.downloadManagers.get(name);
                if (downloadManager != null) {
                    downloadManager.stop();
                    adapter.downloadManagers.remove(name);
                    // 缓存downloadManagerMap
                    DigitizeApplication.getInstance().setCacheMap(adapter.downloadManagers);
                    application.setSessionChecking(false);
                }
            }
            // The partial file path comes from the item in the view tag, while the status change
            // goes through position.
            File df = new File(FileManagerTool.resolveDownloadPath((CiKuItem) view.getTag(), true));
            if (df.exists()) {
                df.delete();
            }
            DownloadDao.deleteDownloadRecord(name);
            ((CiKuItem) adapter.itemsById.get(position)).status = "5";
            ((NewOffLineDownActivity) adapter.context).selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }

    }
}
