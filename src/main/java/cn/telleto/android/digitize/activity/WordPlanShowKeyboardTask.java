/*
 * A TimerTask that asks the input method service to show the soft keyboard for WordPlanActivity's
 * search field; it runs on the Timer's thread once scheduled.
 */
package cn.telleto.android.digitize.activity;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

// Referenced classes of package cn.telleto.android.digitize.activity:
//            WordPlanActivity

final class WordPlanShowKeyboardTask extends TimerTask {

    final WordPlanActivity activity;

    WordPlanShowKeyboardTask(WordPlanActivity wordplanactivity) {
        activity = wordplanactivity;
    }

    /**
     * "input_method" is the value of Context.INPUT_METHOD_SERVICE, and flag 0 passes no extra show
     * flags to showSoftInput.
     */
    @Override
    public final void run() {
        ((InputMethodManager) activity.searchText.getContext().getSystemService(
                "input_method")).showSoftInput(activity.searchText, 0);
    }
}
