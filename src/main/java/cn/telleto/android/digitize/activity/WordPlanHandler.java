/*
 * Applies messages to WordPlanActivity on the thread whose Looper the handler was created on. Code
 * 3 shows a loading dialog whose resource id comes in arg1. Code 4 closes the loading dialog and,
 * if a plan exists, updates the mode buttons and binds the plan to the adapter. Code 5 closes the
 * dialog, toasts word_plan_save_success and finishes the activity. Code 6 toasts
 * word_plan_save_fail and leaves the activity open.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

// Referenced classes of package cn.telleto.android.digitize.activity:
//            WordPlanActivity

final class WordPlanHandler extends Handler {

    final WordPlanActivity activity;

    WordPlanHandler(WordPlanActivity wordplanactivity) {
        activity = wordplanactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 3:
                int i = message.arg1;
                activity.showLoadingById(i);
                break;

            case 4:
                activity.dismissLoadingDialog();
                // planModel may still be null here; then only the dialog is closed and the list
                // stays as it was.
                if (activity.planModel != null) {
                    activity.updateModeButtons();
                    activity.planAdapter.setPlan(activity.planModel);
                }
                break;

            case 5:
                activity.dismissLoadingDialog();
                DialogUtil.getInstance();
                // The toast uses the application context, so showing it does not rest on the
                // activity that finish closes next.
                android.content.Context context = activity.getApplicationContext();
                DialogUtil.showToast(context, R.string.word_plan_save_success);
                activity.finish();
                break;
            case 6:
                activity.dismissLoadingDialog();
                DialogUtil.getInstance();
                android.content.Context failContext = activity.getApplicationContext();
                DialogUtil.showToast(failContext, R.string.word_plan_save_fail);
                break;
        }
        // The base handleMessage runs after every code, handled or not.
        super.handleMessage(message);
    }
}
