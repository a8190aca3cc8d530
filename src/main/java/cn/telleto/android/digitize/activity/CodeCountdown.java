/*
 * Background runnable that drives the verification-code button countdown on the password screen.
 * Each second it posts a what-0 message to the activity's handler, which applies the text and
 * clickability on the main thread. The count starts at 60 and ends early once the activity sets
 * needsRefresh.
 */
package cn.telleto.android.digitize.activity;

import android.os.Message;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.wjs_sc32.R;

final class CodeCountdown
  implements Runnable
{
  final GetPwdActivity activity;
  /**
   * Seconds left; set to -1 to end the loop after the final reset message.
   */
  private int remainingSeconds;

  CodeCountdown(GetPwdActivity activity)
  {
    this.activity = activity;
    this.remainingSeconds = 60;
  }

  @Override
  public final void run()
  {
    try
    {
      // Posts one countdown tick per second until the time runs out or the activity stops it
      while (this.remainingSeconds >= 0)
      {
        Message message = new Message();
        message.what = 0;
        // While counting, arg1 -1 keeps the button disabled; e.g. at 60 the text is 60 followed by
        // the tip string, and 59 remains.
        if ((this.remainingSeconds > 0) && (!this.activity.needsRefresh))
        {
          message.arg1 = -1;
          message.obj = (this.remainingSeconds + this.activity.getString(R.string.register_codeTip));
          this.remainingSeconds = (-1 + this.remainingSeconds);
        }
        else
        {
          // At zero, or once needsRefresh is set, a last message with arg1 1 re-enables the button
          // and restores its label, then the loop ends.
          message.arg1 = 1;
          message.obj = this.activity.getString(R.string.register_get_code);
          this.remainingSeconds = -1;
        }
        this.activity.handler.sendMessage(message);
        java.lang.Thread.sleep(1000L);
      }
    }
    catch (Exception e)
    {
      AppLog.logThrowable("GetPwdActivity", e);
    }
  }
}
