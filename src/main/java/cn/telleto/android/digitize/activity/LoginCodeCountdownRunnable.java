/*
 * Counts down the wait before a new verification code can be requested, sending a message with
 * what 5 to LoginActivity's handler once per second. Ticks carry arg1 -1 and the remaining-seconds
 * text; the last message carries arg1 1 and the "get code" text.
 */
package cn.telleto.android.digitize.activity;

import android.os.Message;

import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.util.AppLog;

/**
 * 获取验证码倒数计时
 */
final class LoginCodeCountdownRunnable implements Runnable {

    final LoginActivity activity;

    private int countdown;

    LoginCodeCountdownRunnable(LoginActivity loginactivity) {
        activity = loginactivity;
        countdown = 60;
    }

    @Override
    public final void run() {
        try {
            // Starting at 60, this sends 60 tick messages (60 down to 1) and then one final
            // message that sets countdown to -1, which ends the loop.
            while (countdown >= 0) {
                Message message = new Message();
                message.what = 5;
                // registerPending ends the countdown early, on its next one-second tick.
                if (countdown <= 0 || activity.registerPending) {
                    message.arg1 = 1;
                    message.obj = activity.getString(R.string.register_get_code);
                    countdown = -1;
                } else {
                    message.arg1 = -1;
                    message.obj = countdown + activity.getString(R.string.register_codeTip);
                    countdown--;
                }
                activity.handler.sendMessage(message);
                // An interrupt during sleep is caught and logged, and the loop ends without
                // sending the final message.
                Thread.sleep(1000L);
            }
        } catch (Exception exception) {
            AppLog.logThrowable("LoginActivity", exception);
        }
    }
}
