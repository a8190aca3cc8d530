/*
 * Main-thread handler for the login screen. Message 5 updates the send-code button, and 6 and 7
 * show failure toasts. RenrenCallback and WeiboCallback send 7 from their failure paths.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

final class LoginHandler extends Handler
{
  final LoginActivity activity;

  LoginHandler(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 5:
      this.activity.sendCodeBtn.setText((String)msg.obj);
      // Uses the same arg1 rule as the code countdown: -1 disables the button, 1 enables it, and
      // other values leave it as is.
      if (msg.arg1 == -1)
        this.activity.sendCodeBtn.setClickable(false);
      else if (msg.arg1 == 1)
        this.activity.sendCodeBtn.setClickable(true);
      break;
    case 6:
      DialogUtil.getInstance();
      DialogUtil.showToast(this.activity, R.string.oauth_fail);
      break;
    case 7:
      // Unlike 6, case 7 also closes the loading dialog before its toast.
      this.activity.dismissLoadingDialog();
      DialogUtil.getInstance();
      DialogUtil.showToast(this.activity, R.string.other_login_fail);
      break;
    default:
      break;
    }
  }
}
