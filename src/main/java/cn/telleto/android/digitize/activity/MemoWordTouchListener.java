/*
 * On touch-down while the familiar button is visible, hides the word buttons and consumes the
 * event; any other touch passes through.
 */
package cn.telleto.android.digitize.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触屏时
 */
final class MemoWordTouchListener implements View.OnTouchListener {

    final MemoWordActivity activity;

    MemoWordTouchListener(MemoWordActivity memowordactivity) {
        activity = memowordactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Action 0 is MotionEvent.ACTION_DOWN and visibility 0 is View.VISIBLE.
        if (motionevent.getAction() == 0 && activity.familiarBtnView.getVisibility() == 0) {
            activity.hideWordButtons();
            return true;
        } else {
            return false;
        }
    }
}
