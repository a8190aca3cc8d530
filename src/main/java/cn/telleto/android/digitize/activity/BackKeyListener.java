/*
 * Dialog key listener for the account manager screen: pressing back (key code 4) while the dialog
 * is shown finishes the whole activity rather than only closing the dialog.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final AccountManagerActivity activity;

  BackKeyListener(AccountManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    if (keyCode == 4)
    {
      this.activity.finish();
      return true;
    }
    // Other keys return false so the dialog handles them as usual.
    return false;
  }
}
