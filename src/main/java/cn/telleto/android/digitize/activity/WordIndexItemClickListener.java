/*
 * Stores the tapped position as the selected index of whichever mode e2cMode names, so each mode
 * keeps its own position, then has the activity refresh its words.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

final class WordIndexItemClickListener implements AdapterView.OnItemClickListener {

    final WordIndexActivity activity;

    WordIndexItemClickListener(WordIndexActivity wordindexactivity) {
        activity = wordindexactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (activity.e2cMode) {
            activity.e2cPosition = i;
        } else {
            activity.c2ePosition = i;
        }
        activity.updateWords();
    }
}
