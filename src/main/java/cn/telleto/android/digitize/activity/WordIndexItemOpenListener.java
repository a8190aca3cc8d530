/*
 * Opens the simple word detail for a tapped row: the position is looked up in the activity's
 * indexState, and the item's key is passed to openWordDetailSimple.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.memo.MemoItem;

final class WordIndexItemOpenListener implements AdapterView.OnItemClickListener {

    final WordIndexActivity activity;

    WordIndexItemOpenListener(WordIndexActivity wordindexactivity) {
        activity = wordindexactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        MemoItem memoitem = activity.indexState.getWord(i);
        // A position with no item in indexState ignores the tap.
        if (memoitem != null) {
            String s = memoitem.getKey();
            activity.openWordDetailSimple(s);
        }
    }
}
