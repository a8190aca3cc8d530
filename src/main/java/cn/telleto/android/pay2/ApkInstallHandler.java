/*
 * Receives message 2 from ApkDownloadTask on the thread that created the UpdateChecker and
 * installs the APK at the path the message carries. It makes the file world-readable with chmod,
 * opens the system package installer on a file URI, and dismisses the checker's loading dialog and
 * drops it.
 */
package cn.telleto.android.pay2;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

final class ApkInstallHandler extends Handler {
    
    final UpdateChecker checker;
    
    ApkInstallHandler(final UpdateChecker checker) {
        super();
        
        this.checker = checker;
    }

    @Override
    public final void handleMessage(final Message msg) {
        try {

            switch (msg.what) {
                case 0x2: {
                    final String strPath = (String) msg.obj;
                    try {
                        String command = "chmod 644 " + strPath;

                        // A failed chmod is only printed; the installer is still launched.
                        Runtime.getRuntime().exec(command);
                    }
                    catch (final IOException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + strPath), "application/vnd.android.package-archive");
                    checker.activity.startActivity(intent);
                    // Nulling loadingDialog makes the next ensureAlipayInstalled call build a
                    // fresh dialog.
                    if (checker.loadingDialog != null && checker.loadingDialog.isShowing()) {
                        checker.loadingDialog.dismissIfAlive();
                        checker.loadingDialog = null;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(msg);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

}
