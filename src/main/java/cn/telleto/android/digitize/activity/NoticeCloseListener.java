/*
 * Closes the home notice: dismisses the dialog, hides the notice view and clears the notice
 * message saved in preferences.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

import cn.telleto.android.digitize.util.AppPreferences;

final class NoticeCloseListener
  implements View.OnClickListener
{
  final HomeActivity activity;
  final Dialog dialog;
  final AppPreferences config;

  NoticeCloseListener(HomeActivity activity, Dialog dialog, AppPreferences config)
  {
    this.activity = activity;
    this.dialog = dialog;
    this.config = config;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.dismiss();
    // INVISIBLE keeps the notice view's space, so the layout around it does not move.
    this.activity.noticeView.setVisibility(4);
    this.config.setNoticeMessage(null);
  }
}
