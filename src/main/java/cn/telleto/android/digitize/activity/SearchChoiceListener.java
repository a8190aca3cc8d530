/*
 * Dialog list listener that runs a search for the chosen item and then always dismisses the
 * dialog.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;

final class SearchChoiceListener
  implements DialogInterface.OnClickListener
{
  final HomeActivity activity;
  final String[] items;

  SearchChoiceListener(HomeActivity activity, String[] items)
  {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    // Indexes outside the array, such as the negative button codes, skip the search but still
    // dismiss the dialog.
    if ((which >= 0) && (which < this.items.length))
    {
      String str = this.items[which];
      this.activity.searchWord(str);
    }
    dialogInterface.dismiss();
  }
}
