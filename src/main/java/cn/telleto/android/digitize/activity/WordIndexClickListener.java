/*
 * Routes clicks in WordIndexActivity by view id. The left button finishes the activity. Either tab
 * flips e2cMode and redraws the list layout. A status text opens the add-word dialog for the word
 * at the position stored in its tag.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;

import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.wjs_sc32.R;

final class WordIndexClickListener implements View.OnClickListener {

    final WordIndexActivity activity;

    WordIndexClickListener(WordIndexActivity wordindexactivity) {
        activity = wordindexactivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                activity.finish();
                break;
            case R.id.left_selected:
            case R.id.right_selected:
                boolean flag;
                // Both tab ids toggle rather than select, so tapping the tab that is already
                // active also switches mode.
                if (!activity.e2cMode)
                    flag = true;
                else
                    flag = false;
                activity.e2cMode = flag;
                activity.showListLayout();
                break;
            case R.id.text_status:
                // The view's tag must hold the row position as an Integer. A position for which
                // indexState returns no word opens no dialog.
                int j1 = ((Integer) view.getTag()).intValue();
                MemoItem memoitem = activity.indexState.getWord(j1);
                if (memoitem != null) {
                    String s = memoitem.getUwid();
                    activity.showAddWordDialog(s);
                }
                break;
            default:
                break;
        }
    }
}
