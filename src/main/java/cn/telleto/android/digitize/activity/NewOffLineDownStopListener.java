/*
 * Stop confirmation that clears installRunning, then closes both the given dialog and the
 * activity's loading dialog.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 确认停止
 */
final class NewOffLineDownStopListener implements View.OnClickListener {

    final NewOffLineDownActivity activity;
    final Dialog dialog;

    NewOffLineDownStopListener(NewOffLineDownActivity offLineDownActivity, Dialog dialog) {
        activity = offLineDownActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // With installRunning cleared, NewOffLineDownConfirmListener no longer shows the progress
        // again.
        activity.installRunning = false;
        dialog.dismiss();
        activity.dismissLoadingDialog();
    }
}
