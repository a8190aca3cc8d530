/*
 * Installs a downloaded package on a worker thread and reports to the adapter's handler. The
 * installer is created with the row's title, and installFile's result decides what follows. On 0,
 * the adapter's cmd5 is saved under dictName, the status is set to "9" and the dictionary cache
 * cleared before message 1 is sent. Any other code clears the preference, sets "7", resets the
 * activity's exit and install flags, and sends message 2 with the code in arg1.
 */
package cn.telleto.android.digitize.download;

import android.os.Looper;
import android.os.Message;

import cn.telleto.android.digitize.activity.NewOffLineDownActivity;
import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;

/**
 * 离线包安装流程
 *
 */
final class InstallTask implements Runnable {
    final NewCiKuListAdapter adapter;
    final int position;
    final String url;

    InstallTask(NewCiKuListAdapter newcikulistadapter, int position, String url) {
        adapter = newcikulistadapter;
        this.position = position;
        this.url = url;
    }

    @Override
    public final void run() {
        // Gives this worker thread a Looper, which any Handler created on it during installation
        // requires.
        Looper.prepare();
        try {
            ((NewOffLineDownActivity) adapter.context).installRunning = true;
            OfflineDictInstaller installer = OfflineDictInstaller.create(adapter.context, ((CiKuItem) adapter.itemsById.get(position)).title);
            int result = installer.installFile(url);
            if (result == 0) {
                CiKuItem item = (CiKuItem) adapter.itemsById.get(position);
                AppPreferences.getInstance();
                // CiKuListParser compares this saved cmd5 with the local dictionary md5 the next
                // time the list loads.
                AppPreferences.putStringPref(item.dictName, adapter.cmd5);
                item.status = "9";
                // The next lookup reads the words again, with this package's.
                DigitizeApplication.clearDictionaryCache();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = item;
                adapter.handler.sendMessage(msg);
            } else {
                ((NewOffLineDownActivity) adapter.context).exitPending = false;
                ((NewOffLineDownActivity) adapter.context).installRunning = false;
                CiKuItem item = (CiKuItem) adapter.itemsById.get(position);
                AppPreferences.getInstance();
                AppPreferences.putStringPref(item.dictName, "");
                item.status = "7";
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = result;
                msg.obj = item;
                adapter.handler.sendMessage(msg);
            }
        } catch (Exception ex) {
            AppLog.logThrowable(adapter.logTag, ex);
        }
    }
}
