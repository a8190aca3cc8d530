/*
 * Applies the countdown messages on the handler's thread: each message with what 1 sets the code
 * button's label from obj and its clickability from arg1.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

final class BindPhoneHandler extends Handler {
    final BindPhoneActivity activity;
    BindPhoneHandler(BindPhoneActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 1: {
                this.activity.codeButton.setText(((String)msg.obj));
                // arg1 -1 disables the button while counting and 1 re-enables it; any other value
                // leaves clickability as it was.
                if(msg.arg1 == -1) {
                    this.activity.codeButton.setClickable(false);
                }
                else if(msg.arg1 == 1) {
                    this.activity.codeButton.setClickable(true);
                }
            }
        }
    }
}
