/*
 * Callback that LoginActivity hands to the weibo SDK request. On a JSON response it reads
 * screen_name and logs in through loginWithPlatform with the stored open id. The no-argument a
 * resets the login type and posts message 7, which makes LoginHandler show the failure toast.
 */
package cn.telleto.android.digitize.activity;

import org.json.JSONObject;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.util.AppLog;

final class WeiboCallback
  implements com.weibo.sdk.android.net.g
{
  final LoginActivity activity;

  WeiboCallback(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void a()
  {
    AccountInfo.applyLoginType(this.activity.getApplicationContext(), "");
    this.activity.handler.sendEmptyMessage(7);
  }

  @Override
  public final void a(String response)
  {
    try
    {
      // get throws when screen_name is missing and the cast throws when it is not a String; both
      // cases go to the catch.
      String str = (String)new JSONObject(response).get("screen_name");
      if ((str != null) && (str.length() > 0))
      {
        LoginActivity.loginWithPlatform(this.activity, this.activity.loginPlatform, this.activity.appConfig.getSinaOpenId(), str);
        return;
      }
      // An empty name posts 7 without resetting the login type, unlike the exception path.
      this.activity.handler.sendEmptyMessage(7);
      return;
    }
    catch (Exception e)
    {
      AccountInfo.applyLoginType(this.activity.getApplicationContext(), "");
      AppLog.logThrowable("", e);
      this.activity.handler.sendEmptyMessage(7);
    }
  }
}
