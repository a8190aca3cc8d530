/*
 * Dialog button listener with an empty body; clicking the button leaves only the dialog's default
 * handling.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;

final class NoopClickListener
  implements DialogInterface.OnClickListener
{
  final HomeActivity activity;

  NoopClickListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
  }
}
