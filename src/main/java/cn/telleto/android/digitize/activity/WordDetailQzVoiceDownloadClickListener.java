/*
 * Dialog button handler that opens a fixed download address for a voice search package through an
 * ACTION_VIEW intent, so the system picks which app handles the link.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class WordDetailQzVoiceDownloadClickListener implements DialogInterface.OnClickListener {

    final WordDetailQzActivity activity;

    WordDetailQzVoiceDownloadClickListener(WordDetailQzActivity worddetailqzactivity) {
        activity = worddetailqzactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Uri uri = Uri.parse("http://downloads.example/phone/files/Voice_Search.apk");
        // The action string is the value of Intent.ACTION_VIEW written out.
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
