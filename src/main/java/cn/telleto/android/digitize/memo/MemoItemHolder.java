/*
 * Plain container for the icon, title and detail views of one list row.
 */
package cn.telleto.android.digitize.memo;

import android.widget.ImageView;
import android.widget.TextView;

public final class MemoItemHolder
{
    public ImageView iconView;

    public TextView titleView;

    public TextView detailView;
}
