/*
 * Dialog button handler built around a WordDetailActivity; its click body is empty, so pressing
 * the button adds no action of its own.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;

final class WordDetailDialogCancelListener implements DialogInterface.OnClickListener {

    final WordDetailActivity activity;

    WordDetailDialogCancelListener(WordDetailActivity wordDetailActivity) {
        activity = wordDetailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
