/*
 * Opens the notice's link, then closes the notice the same way NoticeCloseListener does: dismisses
 * the dialog, hides the notice view and clears the stored message.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.telleto.android.digitize.util.AppPreferences;

final class NoticeLinkListener
  implements View.OnClickListener
{
  final HomeActivity activity;
  final String url;
  final Dialog dialog;
  final AppPreferences config;

  NoticeLinkListener(HomeActivity activity, String url, Dialog dialog, AppPreferences config)
  {
    this.activity = activity;
    this.url = url;
    this.dialog = dialog;
    this.config = config;
  }

  @Override
  public final void onClick(View view)
  {
    Uri uri = Uri.parse(this.url);
    // The system picks an app for ACTION_VIEW; if none can handle the URL, startActivity throws
    // ActivityNotFoundException before the lines that close the notice.
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    this.activity.startActivity(intent);
    this.dialog.dismiss();
    this.activity.noticeView.setVisibility(4);
    this.config.setNoticeMessage(null);
  }
}
