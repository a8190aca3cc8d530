/*
 * Confirm click that dismisses the dialog, clears exitPending and, if an install is still running,
 * shows the install progress again.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 点击确认
 */
final class NewOffLineDownConfirmListener implements View.OnClickListener {

    final NewOffLineDownActivity activity;
    final Dialog dialog;

    NewOffLineDownConfirmListener(NewOffLineDownActivity offLineDownActivity, Dialog dialog) {
        activity = offLineDownActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.exitPending = false;
        if (activity.installRunning) {
            String s;
            // Percent is progressTotal times 100 over progressCount, so 250 and 1000 give "25".
            // Count must be strictly greater than total here, so equal values show the fixed
            // string rather than "100".
            if (activity.progressCount > 0 && activity.progressTotal > 0
                    && activity.progressCount > activity.progressTotal)
                s = (int) (activity.progressTotal * 100F / activity.progressCount) + "";
            else
                s = activity.getString(R.string.ciku_vocabulary_file);
            activity.showInstallProgress(s);
        }
    }
}
