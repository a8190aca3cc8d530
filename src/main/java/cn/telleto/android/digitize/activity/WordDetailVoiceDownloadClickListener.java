/*
 * Dialog button handler for WordDetailActivity that opens a fixed download address for a voice
 * search package with an ACTION_VIEW intent, leaving the system to choose the app.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class WordDetailVoiceDownloadClickListener implements DialogInterface.OnClickListener {

    final WordDetailActivity activity;

    WordDetailVoiceDownloadClickListener(WordDetailActivity worddetailactivity) {
        activity = worddetailactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Uri uri = Uri.parse("http://downloads.example/phone/files/Voice_Search.apk");
        // The string passed here is the value of Intent.ACTION_VIEW.
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
