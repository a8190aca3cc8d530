/*
 * Runs the pre-download check off the UI thread and acts on its integer result on the UI thread.
 * doInBackground fetches the dsd JSON and compares its length with free space; if there is room,
 * it passes the response to the adapter's parseServerResponse. onPostExecute acts only while a
 * DownloadManager for the item is still registered. Result 1 broadcasts progress, -2 tries the
 * next dsd address or gives up, and any other result stops the download with an error toast.
 */
package cn.telleto.android.digitize.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.DownloadDao;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 异步检查磁盘空间及更新下载状态，若检查无异常做继续下载处理
 *
 */
final class DownloadCheckTask extends AsyncTask {
    final DownloadItem downloadItem;
    final DownloadManager retryTask;
    final CiKuItem itemInfo;
    final NewCiKuListAdapter adapter;

    DownloadCheckTask(NewCiKuListAdapter adapter, DownloadItem downloadItem, DownloadManager retryTask, CiKuItem itemInfo) {
        this.adapter = adapter;
        this.downloadItem = downloadItem;
        this.retryTask = retryTask;
        this.itemInfo = itemInfo;
    }

    // 检查磁盘空间

    private Integer checkStorage() {
        // Results: -2 if no dsd text came back, 0 if the JSON or space query throws, the needed
        // byte count if space is short, otherwise parseServerResponse's value.
        String content = HttpRequest.fetchText(downloadItem.dsdUrl);
        if (content == null) return -2; // 获取dsd信息失败

        try {
            JSONObject jsonObject = new JSONObject(content);
            long dsdSize = jsonObject.getLong("length");

            long storageSize = 0;
            // Free space is measured on external storage when a directory is reported there,
            // otherwise on the system root directory.
            if (FileManagerTool.getExternalStorageDir() != null) {
                String sdPath = FileManagerTool.getExternalStorageDir();
                if (sdPath != null) {
                    StatFs statsFs = new StatFs(sdPath);
                    // The cast to long before multiplying keeps block size times block count from
                    // overflowing int.
                    storageSize = (long) statsFs.getBlockSize() * statsFs.getAvailableBlocks();
                }
            } else {
                File rootDir = Environment.getRootDirectory();
                StatFs statsFs = new StatFs(rootDir.getPath());
                storageSize = (long) statsFs.getBlockSize() * statsFs.getAvailableBlocks();
            }

            if (dsdSize > storageSize) {
                return (int) dsdSize;
            } else {
                return adapter.parseServerResponse(content, downloadItem, retryTask);
            }
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return checkStorage();
    }

    //手机空间判断
    @Override
    protected final void onPostExecute(Object result) {
        Integer checkStatus = (Integer) result;
        // Looked up by dictName; if the download was cancelled in the meantime, the manager is
        // gone and the result is dropped.
        DownloadManager dmg = (DownloadManager) adapter.downloadManagers.get(itemInfo.dictName);
        if (dmg != null) {
            if (checkStatus == 1) {
                // 继续下载
                Intent unzipIntent = new Intent();
                // Starts the row at progress 2, the same lowest value CiKuListParser gives a
                // resumed item.
                unzipIntent.setAction("digital.dict.loadnumber");
                unzipIntent.putExtra("id", 1);
                unzipIntent.putExtra("progress", 2);
                unzipIntent.putExtra("url", downloadItem.sourceUrl);
                adapter.context.sendBroadcast(unzipIntent);
            } else {
                if (checkStatus == -2) { //获取dsd信息失败
                    ArrayList<String> dsd_list = itemInfo.dsdList;
                    // Continues from adapter.downloadIndex, the next untried dsdList entry. The
                    // first non-empty entry is chosen only if a record exists for the item url; in
                    // that case the index is advanced and startDownload runs again.
                    for (int i = adapter.downloadIndex; dsd_list != null && i < dsd_list.size(); i++) {
                        if (itemInfo.dsdList != null) {
                            String dsd_url = itemInfo.dsdList.get(i);
                            if (dsd_url != null && dsd_url.length() > 0) {
                                if (DownloadDao.hasDownloadRecord(itemInfo.url)) {
                                    itemInfo.selectedUrl = dsd_url;
                                    adapter.downloadIndex++;
                                    //切换到下个备用地址
                                    adapter.startDownload(DigitizeApplication.getInstance(), itemInfo);
                                    return;
                                }
                            }

                        }
                    }
                    // With no address left, the index is reset, the item set to "3", its manager
                    // stopped and removed, and the cached progress views dropped before the toast.
                    itemInfo.status = "3";
                    adapter.downloadIndex = 0;
                    DigitizeApplication application = DigitizeApplication.getInstance();
                    application.setSessionChecking(false);
                    DownloadManager downloadManager = (DownloadManager) adapter.downloadManagers.get(itemInfo.dictName);
                    if (downloadManager != null) {
                        downloadManager.stop();
                        adapter.downloadManagers.remove(itemInfo.dictName);
                    }
                    adapter.progressBars.remove(itemInfo.url);
                    adapter.progressTexts.remove(itemInfo.url);

                    DialogUtil.getInstance();
                    DialogUtil.showToast(adapter.context, R.string.ciku_down_erro1);
                } else {
                    itemInfo.status = "3";
                    DigitizeApplication application = DigitizeApplication.getInstance();
                    application.setSessionChecking(false);
                    dmg.stop();
                    adapter.downloadManagers.remove(itemInfo.dictName);
                    adapter.progressBars.remove(itemInfo.url);
                    adapter.progressTexts.remove(itemInfo.url);
                    // 缓存downloadManagerMap
                    application.setCacheMap(adapter.downloadManagers);

                    // 0 means the check itself failed; any other value is shown as megabytes, so
                    // 52428800 bytes appears as 50M.
                    if (checkStatus == 0) {
                        //检查出错
                        DialogUtil.getInstance();
                        DialogUtil.showToast(adapter.context, R.string.ciku_down_erro1);
                    } else { // 磁盘空间不足时提示
                        DialogUtil.getInstance();
                        DialogUtil.showToast(adapter.context, adapter.context.getString(R.string.ciku_sd_full) + checkStatus.intValue() / (1024 * 1024) + "M");
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
