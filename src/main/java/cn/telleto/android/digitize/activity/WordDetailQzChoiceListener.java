/*
 * Handles a pick in a list dialog of strings: a valid index searches for that string in
 * WordDetailQzActivity, and the dialog is dismissed either way.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;

final class WordDetailQzChoiceListener implements DialogInterface.OnClickListener {

    final String[] choices;
    final WordDetailQzActivity activity;

    WordDetailQzChoiceListener(WordDetailQzActivity worddetailqzactivity, String as[]) {
        activity = worddetailqzactivity;
        choices = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Negative values, which dialogs use for their buttons, and indices past the array skip
        // the search.
        if (i >= 0 && i < choices.length) {
            String s = choices[i];
            activity.findWord(s, 0);
        }
        dialoginterface.dismiss();
    }
}
