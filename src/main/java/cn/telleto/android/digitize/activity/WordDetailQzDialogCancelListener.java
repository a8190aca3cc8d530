/*
 * Dialog button handler built around a WordDetailQzActivity whose click body is empty, so the
 * button triggers nothing beyond the dialog's own behavior.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;

final class WordDetailQzDialogCancelListener implements DialogInterface.OnClickListener {

    final WordDetailQzActivity activity;

    WordDetailQzDialogCancelListener(WordDetailQzActivity worddetailqzactivity) {
        activity = worddetailqzactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
