/*
 * Background job started by UpdateChecker. It reads the version of the APK file at apkPath, asks
 * for an update URL, and passes any URL it gets, with the path, to verifyPlugin. It then posts
 * message 2 with the path in every case, so ApkInstallHandler launches the installer.
 */
package cn.telleto.android.pay2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

final class ApkDownloadTask implements Runnable {
    
    final UpdateChecker checker;
    final String apkPath;
    
    ApkDownloadTask(final UpdateChecker checker, final String apkPath) {
        this.checker = checker;
        this.apkPath = apkPath;
    }

    @Override
    public final void run() {
        PackageInfo pi = checker.activity.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        String downloadUrl = checker.getUpdateUrl(pi);
        if (downloadUrl != null) {
            checker.verifyPlugin(downloadUrl, apkPath);
        }

        Message message = new Message();
        message.what = 0x2;
        message.obj = apkPath;
        checker.handler.sendMessage(message);
    }
}
