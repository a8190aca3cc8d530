/*
 * Runs on a reminder broadcast and, when study notifications are enabled in preferences, counts
 * the current user's items due for review. It posts a notification if any are due. Before counting
 * it records the boot-relative start time and raises the stored server time to the device clock if
 * it lags. The notification is posted only when no activity is current; otherwise the
 * application's initialized field is set instead.
 */
package cn.telleto.android.digitize.wjs_sc.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.activity.BottomTabActivity;
import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

public class RemindReceiver extends BroadcastReceiver {

	private static final String TAG = RemindReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isOpenStudyNtify = AppPreferences.getInstance().isOpenStudyNotify();
		
		AppLog.logDebug(TAG, "onReceive");
		if (isOpenStudyNtify) {
			// userId stays null when no account is loaded, and the count query then receives null.
			String userId = null;
			AccountInfo accountInfo = LoginDao.loadUserInfo();
			if (accountInfo != null) {
				userId = accountInfo.uid;
			}
			AppPreferences mPreferences = AppPreferences.getInstance();
			mPreferences.setAppStartTime(SystemClock.elapsedRealtime());
			//更新服务器时间
			long sysTime = System.currentTimeMillis();
			// The stored server time only moves forward: a stored 1000 with a clock of 1500
			// becomes 1500, while a stored 2000 stays.
			if (mPreferences.getServerTime() < sysTime) {
				mPreferences.setServerTime(sysTime);
			}
			int count = MemoDao.countUwidsToReview(userId, StringUtils.currentSeconds());// 待复习数量
			AppLog.logInfo("Receiver", "count = " + count);
			if (count > 0) {
				if (DigitizeApplication.getInstance().getCurrentActivity() == null) {
					Context mContext = DigitizeApplication.getInstance().getApplicationContext();
					try {
						NotificationManager manager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
						// Id 100 is cancelled first and reused below, so each reminder replaces
						// the previous one.
						manager.cancel(100);
						// The title joins the prefix string, the count and the suffix string; for
						// example, a count of 5 puts "5" between the two strings.
						String appName = mContext.getString(cn.telleto.android.digitize.wjs_sc32.R.string.notify_prefix) + count + mContext.getString(cn.telleto.android.digitize.wjs_sc32.R.string.notify_refix);
						Notification notification = new Notification(cn.telleto.android.digitize.wjs_sc32.R.drawable.app_icon, appName, System.currentTimeMillis());
						notification.vibrate = new long[] { 0, 1000 };
						notification.defaults = Notification.DEFAULT_SOUND;
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						Intent notificationIntent = new Intent(mContext, BottomTabActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is needed to open BottomTabActivity from this
						// non-activity context, and FLAG_UPDATE_CURRENT refreshes any existing
						// pending intent.
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.setLatestEventInfo(mContext, appName, mContext.getString(cn.telleto.android.digitize.wjs_sc32.R.string.notify_tip), contentIntent);
						manager.notify(100, notification); 
					} catch (Exception e) {
						AppLog.logErrorText("NotificationUtil", e.getMessage());
					}
				} else {
					DigitizeApplication.getInstance().initialized = true;
				}
			}
		}
	}
}
