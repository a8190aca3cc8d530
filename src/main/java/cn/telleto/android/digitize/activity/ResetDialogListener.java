/*
 * Dialog click handler on the password screen that dismisses the dialog and then finishes the
 * activity in one tap.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

final class ResetDialogListener
  implements View.OnClickListener
{
  final GetPwdActivity activity;
  final Dialog dialog;

  ResetDialogListener(GetPwdActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.dismiss();
    this.activity.finish();
  }
}
