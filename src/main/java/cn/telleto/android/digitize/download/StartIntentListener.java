/*
 * Dialog button that closes the dialog and starts the activity its Intent names. If no activity
 * can handle the Intent, the exception is caught and the ciku_bluetooth_null toast is shown
 * instead.
 */
package cn.telleto.android.digitize.download;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 跳转到传入Intent对应的页面
 *
 */
final class StartIntentListener implements View.OnClickListener {
    private final NewCiKuListAdapter adapter;
    private final Dialog dialog;
    private final Intent intent;

    StartIntentListener(NewCiKuListAdapter newcikulistadapter, Dialog dialog, Intent intent) {
        this.adapter = newcikulistadapter;
        this.dialog = dialog;
        this.intent = intent;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        try {
            // The dialog is dismissed first, so it is gone whether or not the launch succeeds.
            adapter.context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            DialogUtil.getInstance();
            DialogUtil.showToast(adapter.context, R.string.ciku_bluetooth_null);
        }
    }
}
