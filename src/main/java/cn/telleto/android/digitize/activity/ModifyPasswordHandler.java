/*
 * Applies the countdown messages from ModifyPasswordCountdownRunnable to codeButton on the
 * handler's thread. The text is always updated; clickability depends on arg1.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 修改密码处理事件
 */
final class ModifyPasswordHandler extends Handler {

    final ModifyPasswordActivity activity;

    ModifyPasswordHandler(ModifyPasswordActivity modifypasswordactivity) {
        super();
        activity = modifypasswordactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                activity.codeButton.setText((String) message.obj);
                // arg1 -1 locks the button during the countdown and 1 unlocks it at the end; any
                // other value leaves clickability unchanged.
                if (message.arg1 == -1)
                    activity.codeButton.setClickable(false);
                else if (message.arg1 == 1)
                    activity.codeButton.setClickable(true);
                break;
        }
    }
}
