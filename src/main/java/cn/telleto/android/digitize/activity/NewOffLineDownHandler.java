/*
 * Handles install messages from the activity: 1 refreshes the progress display, and 2 marks the
 * install as finished and closes the loading dialog.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 处理事件
 */
final class NewOffLineDownHandler extends Handler {

    final NewOffLineDownActivity activity;

    NewOffLineDownHandler(NewOffLineDownActivity offLineDownActivity) {
        super();
        activity = offLineDownActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                String s;
                // Count 400 with total 100 shows "25", and equal values show "100". A zero count,
                // or a count below the total, falls back to the fixed vocabulary-file string.
                if (activity.progressCount > 0 && activity.progressTotal >= 0 && activity.progressCount >= activity.progressTotal)
                    s = (int) (activity.progressTotal * 100F / activity.progressCount) + "";
                else
                    s = activity.getString(R.string.ciku_vocabulary_file);
                activity.showInstallProgress(s);
                break;

            case 2:
                // Clearing both flags means a later confirm click will not show the progress
                // again.
                activity.installRunning = false;
                activity.exitPending = false;
                activity.dismissLoadingDialog();
                break;
        }
    }
}
