/*
 * Handles the choice in the dialog about downloading a speech recognition engine. The button index
 * is not checked, so a click on any button opens the download address through an ACTION_VIEW
 * intent.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 处理用户在提示"是否下载语音识别引擎"的对话框中做出的选择
 *
 */
final class VoiceSearchDownloadListener implements DialogInterface.OnClickListener {

    /**
     * 搜索界面
     */
    final QuickSearchActivity activity;

    /**
     * @param activity
     *            搜索界面
     */
    VoiceSearchDownloadListener(QuickSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // 打开语音识别引擎安装文件的下载地址
        final Uri uri = Uri
                .parse("http://voice-download.example/phone/files/Voice_Search.apk");
        // The system picks the app that opens the address; if no app can handle it, startActivity
        // throws ActivityNotFoundException.
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
