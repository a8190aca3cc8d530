/*
 * Applies progress messages from ProgressPoller to the service's notification. A message with what
 * 0 carries a percentage in arg1, which sets the bar and label and reposts notification 17; other
 * codes are ignored.
 */
package cn.telleto.android.digitize.wjs_sc.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.io.File;

final class ProgressHandler extends Handler {
	
	final DictService service;
	
	ProgressHandler(DictService service) {
		this.service = service;
	}
	
	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        	case 0 :
                try {
                    service.notification.contentView.setProgressBar(R.id.notification_pb, 100, msg.arg1, false);
                    service.notification.contentView.setTextViewText(R.id.notification_tv2, msg.arg1 + "%");
                    service.notificationManager.notify(17, service.notification);
                    // At 100 the finished apk is handed to the package installer via ACTION_VIEW,
                    // and the service stops. NEW_TASK is required to start an activity from a
                    // service.
                    if (msg.arg1 == 100) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(service.apkPath)), "application/vnd.android.package-archive");
                        service.startActivity(intent);
                        service.stopSelf();
                    }
                } catch (Exception e) {
                	// Errors, such as a notification already nulled by onDestroy, are logged here
                	// instead of propagating.
                	AppLog.logThrowable(DictService.TAG, e);
                }
                break;
        	default :
        		break;
        }
    }
	
}
