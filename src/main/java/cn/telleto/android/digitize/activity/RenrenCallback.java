/*
 * Callback that LoginActivity hands to the com.meltavex SDK. On a response it reads a string from
 * the first element and logs in through loginWithPlatform. On an error, a throwable or an empty
 * string it posts message 7, so LoginHandler closes the loading dialog and shows the failure
 * toast, and then calls b on the renren object.
 */
package cn.telleto.android.digitize.activity;

final class RenrenCallback extends com.meltavex.api.connect.android.common.a
{
  final LoginActivity activity;

  RenrenCallback(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void a(com.meltavex.api.connect.android.a.b error)
  {
    this.activity.handler.sendEmptyMessage(7);
    this.activity.renren.b(this.activity);
  }

  @Override
  public final void a(com.meltavex.api.connect.android.common.c response)
  {
    // Casts the response to the i type and reads the string from the first element of its list.
    String str = ((com.meltavex.api.connect.android.b.a)((com.meltavex.api.connect.android.b.i)response).a().get(0)).a();
    if ((str != null) && (str.length() > 0))
    {
      // The value from renren.h() is turned into a String by concatenation with "" and passed with
      // loginPlatform and the read string.
      LoginActivity.loginWithPlatform(this.activity, this.activity.loginPlatform, "" + this.activity.renren.h(), str);
    }
    else
    {
      this.activity.handler.sendEmptyMessage(7);
      this.activity.renren.b(this.activity);
    }
  }

  @Override
  public final void a(Throwable throwable)
  {
    this.activity.handler.sendEmptyMessage(7);
    this.activity.renren.b(this.activity);
  }
}
