/*
 * Opens a fixed download address with a VIEW intent when a dialog's button is pressed, letting the
 * system choose the app.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class VoiceYesListener
  implements DialogInterface.OnClickListener
{
  final HomeActivity activity;

  VoiceYesListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    // Which button was pressed is not checked, so this listener belongs on the yes button only.
    Uri uri = Uri.parse("http://vendor.example/phone/files/Voice_Search.apk");
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    this.activity.startActivity(intent);
  }
}
