/*
 * Counts down the code-request wait once per second, sending what-0 messages that
 * ModifyPasswordHandler applies to codeButton. Ticks carry arg1 -1, which keeps the button
 * unclickable, with the remaining-seconds text. The final message carries arg1 1, which makes it
 * clickable again, with the "get code" text.
 */
package cn.telleto.android.digitize.activity;

import android.os.Message;

import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.util.AppLog;

/**
 * 获取验证码倒数计时
 */
final class ModifyPasswordCountdownRunnable implements Runnable {

    final ModifyPasswordActivity activity;

    private int countdown;

    ModifyPasswordCountdownRunnable(ModifyPasswordActivity modifypasswordactivity) {
        activity = modifypasswordactivity;
        countdown = 60;
    }

    @Override
    public final void run() {
        try {
            // From 60, this sends 60 tick messages and then one final message, which sets
            // countdown to -1 and ends the loop.
            while (countdown >= 0) {
                Message message = new Message();
                message.what = 0;
                // finishing stops the countdown early, at the next tick.
                if (countdown <= 0 || activity.finishing) {
                    message.arg1 = 1;
                    message.obj = activity.getString(R.string.register_get_code);
                    countdown = -1;
                } else {
                    message.arg1 = -1;
                    message.obj = countdown + activity.getString(R.string.register_codeTip);
                    countdown--;
                }
                activity.handler.sendMessage(message);
                // An interrupt during sleep is logged, and the loop exits without sending the
                // final message, so the button stays unclickable.
                Thread.sleep(1000L);
            }
        } catch (Exception exception) {
            AppLog.logThrowable("ModifyPasswordActivity", exception);
        }
    }
}
