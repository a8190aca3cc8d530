/*
 * Main-thread handler that applies CodeCountdown messages to the code button: what 0 sets its text
 * from obj and its clickability from arg1.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

final class GetPwdHandler extends Handler
{
  final GetPwdActivity activity;

  GetPwdHandler(GetPwdActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      this.activity.codeBtn.setText((String)msg.obj);
      // arg1 -1 locks the button during the countdown and 1 unlocks it; any other value leaves
      // clickability unchanged.
      if (msg.arg1 == -1)
        this.activity.codeBtn.setClickable(false);
      else if (msg.arg1 == 1)
        this.activity.codeBtn.setClickable(true);
      break;
    default:
      break;
    }
  }
}
