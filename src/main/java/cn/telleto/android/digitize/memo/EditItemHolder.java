/*
 * Caches one word-edit row's checkbox and text views; WordListAdapter keeps it as the row's view
 * tag.
 */
package cn.telleto.android.digitize.memo;

import android.widget.CheckBox;
import android.widget.TextView;

public final class EditItemHolder
{
    public CheckBox checkBox;

    public TextView keyView;

    public TextView pronView;

    public TextView addtimeView;
}
