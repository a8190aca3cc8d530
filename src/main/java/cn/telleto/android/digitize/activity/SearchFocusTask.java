package cn.telleto.android.digitize.activity;

import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Asks again for the focus of the ready-plan search box and raises the soft keyboard. The timer
 * runs it on its own thread, so it hands itself on to the UI thread first.
 */
final class SearchFocusTask extends TimerTask {

    final WordReadyPlanActivity activity;

    SearchFocusTask(WordReadyPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Timer threads are not the main thread; re-posting keeps view and keyboard calls on the
        // UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(this);
            return;
        }
        // Focus comes first, because the keyboard is raised for the focused box.
        activity.searchText.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(activity.searchText, 0);
    }
}
