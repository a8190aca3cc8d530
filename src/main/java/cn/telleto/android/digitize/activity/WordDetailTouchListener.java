/*
 * Forwards every touch on the view it is attached to into the activity's viewPager, and reports
 * the event as handled exactly when the pager does.
 */
package cn.telleto.android.digitize.activity;

import android.view.MotionEvent;
import android.view.View;

final class WordDetailTouchListener implements View.OnTouchListener {

    final WordDetailActivity activity;

    WordDetailTouchListener(WordDetailActivity wordDetailActivity) {
        activity = wordDetailActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        return activity.viewPager.dispatchTouchEvent(motionevent);
    }
}
