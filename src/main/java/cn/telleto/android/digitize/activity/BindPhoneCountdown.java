/*
 * Runs on a background thread and, once a second, posts a message with what 1 to the activity's
 * handler. The messages count a label down from 60, then restore the get-code text. In each
 * message, arg1 tells the handler whether the button should be clickable.
 */
package cn.telleto.android.digitize.activity;

import android.os.Message;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.wjs_sc32.R;

final class BindPhoneCountdown implements Runnable {
    private int countdown;
    final BindPhoneActivity activity;

    BindPhoneCountdown(BindPhoneActivity activity) {
        super();
        this.activity = activity;
        // Starting at 60 means a full run posts 60 countdown labels (60 down to 1), then one reset
        // message.
        this.countdown = 60;
    }

    @Override
    public final void run() {
        try {
            while(true) {
                if(this.countdown < 0) {
                    break;
                }

                Message msg = new Message();
                msg.what = 1;
                // Reaching zero, or the activity's requesting flag, ends the countdown early: arg1
                // 1 re-enables the button, and countdown -1 makes the next loop check exit.
                if(this.countdown <= 0 || this.activity.requesting) {
                    msg.arg1 = 1;
                    msg.obj = this.activity.getString(R.string.register_get_code);
                    this.countdown = -1;
                }
                else {
                    msg.arg1 = -1;
                    StringBuilder text = new StringBuilder(String.valueOf(this.countdown));
                    text.append(this.activity.getString(R.string.register_codeTip));
                    msg.obj = text.toString();
                    --this.countdown;
                }

                this.activity.handler.sendMessage(msg);
                // An interrupt during the sleep throws, which also ends the loop through the catch
                // below.
                Thread.sleep(1000);
            }
        }
        catch(Exception e) {
            AppLog.logThrowable("BindPhoneActivity", e);
        }
    }
}
