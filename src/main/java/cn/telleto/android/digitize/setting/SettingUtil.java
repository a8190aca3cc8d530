/*
 * Shows or removes the app's quick-search notification, whose tap opens QuickSearchActivity in a
 * new task. Posting and cancelling both use notification id 1, so a later call replaces or clears
 * what an earlier one posted.
 */
package cn.telleto.android.digitize.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.telleto.android.digitize.activity.QuickSearchActivity;
import cn.telleto.android.digitize.wjs_sc32.R;

public final class SettingUtil
{
    public static void updateQuickSearchNotification(final Context context, boolean show)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (show)
        {
            Intent intent = new Intent(context, QuickSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            Notification notification = new Notification(R.drawable.app_icon, context.getString(R.string.app_name),
                    System.currentTimeMillis());
            notification.setLatestEventInfo(context, context.getString(R.string.app_name),
                    context.getString(R.string.notification_quick_search), pendingIntent);
            // Reusing id 1 means repeated show calls update a single notification instead of
            // adding another.
            notificationManager.notify(1, notification);
        }
        else
        {
            notificationManager.cancel(1);
        }
    }
}
