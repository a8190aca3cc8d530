/*
 * Re-arms the two daily study reminder alarms when study notifications are enabled in preferences.
 * It cancels both earlier alarms, reads the stored "start-end" notify time, and moves each time
 * that has already passed to the next day. It then sets both as repeating wake-up alarms with a
 * one-day interval. Any failure is logged and not thrown.
 */
package cn.telleto.android.digitize.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc.receiver.RemindReceiver;

/**
 * Schedules the daily study reminder alarms.
 */
public final class ReminderScheduler {


    public static void scheduleReminders(Context context) {
        // start notification
        if (AppPreferences.getInstance().isOpenStudyNotify()) {
            try {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Both PendingIntents wrap this same intent and differ only in request codes 1 and
                // 2. They are therefore two separate alarms, and FLAG_UPDATE_CURRENT matches the
                // ones set by an earlier run so cancel removes them.
                Intent intent = new Intent(context, RemindReceiver.class);
                intent.setAction("cn.telleto.android.digitize.wjs_sc32.receiver.RemindReceiver");
                // 取消已经有的
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent1);
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent2);
                // 设置新的
                String time = AppPreferences.getInstance().getNotifyTime();
                // The notify time is split on "-" into start and end. A value without "-" throws
                // here, and after the cancels above the error is caught and logged, so no alarm
                // stays set.
                long startTime = StringUtils.toTimestamp(time.split("-") [0]);
                long endTime = StringUtils.toTimestamp(time.split("-") [1]);
                long currenTime = System.currentTimeMillis();
                // Start time will be longer than current time，the reminder will start today if current time is smaller than start time
                // Start time will be shorter than current time，the reminder will start tomorrow
                if (currenTime >= startTime) {
                    if (currenTime >= endTime) {
                        startTime += 86400000;
                        endTime += 86400000;
                    } else {
                        startTime += 86400000;
                    }
                }
                // Each alarm then repeats every 86400000 ms from its first trigger time.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, 86400000, pendingIntent1);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, endTime, 86400000, pendingIntent2);
            } catch (Exception e) {
                // Covers a missing alarm service, bad time strings and parse errors alike; nothing
                // is rethrown to the caller.
                AppLog.logErrorText("NotificationTaskBusiness", e.getMessage());
            }
        }
    }

}
