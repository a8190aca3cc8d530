/*
 * Downloads an apk in the background behind an ongoing progress notification with a cancel button.
 * onStart posts notification 17, creates the downloader, and starts two threads: DownloadTask
 * fetches the file, while ProgressPoller samples progress and posts it through the handler to
 * ProgressHandler, which redraws the notification. All of them share this service's fields.
 * onDestroy sets cancelled and cancels the downloader, which ends the poller loop.
 */
package cn.telleto.android.digitize.wjs_sc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.HttpFileDownloader;
import cn.telleto.android.digitize.wjs_sc32.R;

public class DictService extends Service implements DownloadListener {
	
	static final String TAG = DictService.class.getSimpleName();
	
	NotificationManager notificationManager = null;
	Notification notification = null;
	boolean cancelled;
	HttpFileDownloader downloader = null;
	String apkPath = null;
	String downloadUrl;
	
	final Handler handler = new ProgressHandler(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		AppLog.logErrorText(TAG, "onCreate()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.logErrorText(TAG, "onDestroy()");
		
		// This is set first so that ProgressPoller's loop exits even before the downloader is
		// nulled.
		cancelled = true;
		
		// the user cancelled the download: drop the partial apk
		AppPreferences app = AppPreferences.getInstance();
		// DownLoadBroadcastReceiver sets this flag before stopping the service. It is reset here
		// so that a later stop without a cancel keeps the apk.
		if (app.isDictStopFlag()) {
			app.setDictStopFlag(false);
			FileManagerTool.deleteFileOrContents(apkPath);
		}
		
		if(downloader != null) {
			downloader.cancel();
			downloader = null;
		}
		
		notificationManager.cancel(17);
		notificationManager = null;
		notification = null;
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
					
		AppLog.logErrorText(TAG, "onStart()");
		
		downloadUrl = intent.getStringExtra("URL");
		// This matches the base dir and file name that DownloadTask passes to the downloader, and
		// the file that ProgressHandler opens.
		apkPath = FileManagerTool.getBaseDir() + "wjs_sc" + 32 + ".apk";
		
		AppLog.logErrorText(TAG, "downLoad_Dict()");
		cancelled = false;
		notification = new Notification(R.drawable.down, getString(R.string.notification_download_start), System.currentTimeMillis());
		notification.icon = R.drawable.down;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		
		RemoteViews contentView = new RemoteViews(getApplication().getPackageName(), R.layout.dict_download_view);
		notification.contentView = contentView;
		notification.contentView.setProgressBar(R.id.notification_pb, 100, 0, false);
		notification.contentView.setTextViewText(R.id.notification_tv1, getString(R.string.app_name));
		notification.contentView.setTextViewText(R.id.notification_tv2, "0%");
		
		// Both the cancel button and a tap on the notification broadcast this intent, carrying the
		// id extra that DownLoadBroadcastReceiver checks.
		Intent intentDis = new Intent("cn.telleto.android.digitize.wjs_sc32.receiver.DownLoadBroadcastReceiver");
		intentDis.putExtra("wjs_sc" + 32 + "_id", "wjs_sc" + 32 + "_service_id");
		PendingIntent contentIntentDis = PendingIntent.getBroadcast(getApplicationContext(), 0, intentDis, 0);
		notification.contentView.setOnClickPendingIntent(R.id.cancel_down, contentIntentDis);
		
		notification.contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intentDis, 0);
		notificationManager.notify(17, notification);
		
		// The downloader must exist before the poller starts, since the poller exits as soon as it
		// reads null.
		downloader = new HttpFileDownloader(); 
		new Thread(new DownloadTask(this)).start();
		new Thread(new ProgressPoller(this)).start();
	}
	
	@Override
	public final void stopDownload() {
		// Deletes the partial apk, then stops the service; onDestroy then cancels the downloader
		// and removes the notification.
		FileManagerTool.deleteFileOrContents(apkPath);
		stopSelf();
	}
	
}
