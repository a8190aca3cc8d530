/*
 * Click listener that only dismisses the dialog it was built with; the stored LoginActivity is not
 * used by the click.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

final class DismissListener
  implements View.OnClickListener
{
  final LoginActivity activity;
  final Dialog dialog;

  DismissListener(LoginActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
