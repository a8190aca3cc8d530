/*
 * Starts the dictionary download when the prompt's download button is clicked: it launches
 * DictService with the stored address and then closes the prompt dialog.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.wjs_sc.service.DictService;

/**
 * 点击下载按钮触发事件的监听器
 *
 */
final class SettingDownloadClickListener implements View.OnClickListener {

    /**
     * 设置界面
     */
    final SettingActivity activity;

    /**
     * 下载地址
     */
    final String url;

    /**
     * 提示下载的对话框
     */
    final Dialog dialog;

    /**
     * @param activity
     *            设置界面
     * @param url
     *            下载地址
     * @param dialog
     *            提示下载的对话框
     */
    SettingDownloadClickListener(SettingActivity activity, String url,
            Dialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {

        // 启动下载服务
        final Intent dictIntent = new Intent(activity, DictService.class);
        // The address travels under the extra key URL. startService delivers the intent to the
        // running service, or creates the service first.
        dictIntent.putExtra("URL", url);
        activity.startService(dictIntent);

        // 关闭提示对话框
        dialog.dismiss();
    }
}
