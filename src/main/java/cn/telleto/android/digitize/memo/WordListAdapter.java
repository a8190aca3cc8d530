/*
 * Feeds a list of MemoItem entries into a list view, one edit_worditem row per entry, showing each
 * entry's key, its marked state and a relative "time ago" label. setItems replaces the whole list
 * and asks for a redraw, and getCount, getItem and getView all treat a null list as empty. Every
 * row checkbox shares the single click listener given to the constructor and carries its row
 * position as a tag, so that listener can tell which entry was toggled.
 */
package cn.telleto.android.digitize.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.telleto.android.digitize.util.DateUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;
import java.util.Locale;

public final class WordListAdapter extends BaseAdapter
{
    /**
     * Raw list whose elements getView casts to MemoItem; it stays null until setItems is called.
     */
    private List items;

    private Context context;

    private View.OnClickListener clickListener;

    public WordListAdapter(Context context, View.OnClickListener clickListener)
    {
        this.context = context;
        this.clickListener = clickListener;
        this.items = null;
    }

    public void setItems(List items)
    {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // A position past the end gives null instead of throwing.
        return this.items != null && position < this.items.size() ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (this.items != null && position < this.items.size())
        {
            MemoItem memIem = (MemoItem) this.items.get(position);
            EditItemHolder holder = null;
            // convertView is reused only when it is an edit row. A missing view or a view of
            // another kind gets a freshly inflated row, with a new holder stored as its tag.
            if (convertView == null || convertView.getId() != R.id.wordEditItem)
            {
                convertView = View.inflate(this.context, R.layout.edit_worditem, null);
                holder = new EditItemHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.wordDelte);
                holder.keyView = (TextView) convertView.findViewById(R.id.memoKeyView);
                holder.pronView = (TextView) convertView.findViewById(R.id.memoPronView);
                holder.addtimeView = (TextView) convertView.findViewById(R.id.memoAddtimeView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (EditItemHolder) convertView.getTag();
            }
            holder.checkBox.setChecked(memIem.isMarked());
            // Recycled checkboxes move between rows, so the position is tagged again on every bind
            // for the shared listener to map a click back to its entry.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(this.clickListener);

            holder.keyView.setText(memIem.getKey());
            long time = memIem.getUpdateTime();
            // currentServerTime divided by 1000 is compared with the entry's update time. The
            // absolute value keeps the difference non-negative even when the update time is ahead.
            long diff = Math.abs(DateUtil.currentServerTime() / 1000L - time);
            // no space between number and unit for the Chinese locale
            String space = " ";
            if ("zh_CN".equals(Locale.getDefault().toString()))
            {
                space = "";
            }
            String timeText;
            // Picks the largest unit the difference fits under: minutes below an hour, hours below
            // a day, days or 30-day months below 365 days, and 365-day years beyond that. Integer
            // division truncates, so 7200 seconds reads 2 hours and 59 seconds reads 0 minutes.
            if (diff < 3600L)
            {
                timeText = diff / 60L + space + this.context.getString(R.string.minute) + space
                        + this.context.getString(R.string.ago);
            }
            else if (diff < 86400L)
            {
                timeText = diff / 3600L + space + this.context.getString(R.string.hour) + space
                        + this.context.getString(R.string.ago);
            }
            else if (diff < 31536000L)
            {
                long days = diff / 86400L;
                // More than 30 days switches to months, so 31 to 59 days show 1 month and 300 days
                // show 10 months, while exactly 30 days still shows 30 days.
                if (days > 30L)
                {
                    timeText = days / 30L + space + this.context.getString(R.string.month) + space
                            + this.context.getString(R.string.ago);
                }
                else
                {
                    timeText = days + space + this.context.getString(R.string.day) + space
                            + this.context.getString(R.string.ago);
                }
            }
            else
            {
                timeText = diff / 31536000L + space + this.context.getString(R.string.year) + space
                        + this.context.getString(R.string.ago);
            }
            holder.addtimeView.setText(timeText);
        }
        // For an out-of-range position convertView comes back unchanged, possibly null.
        return convertView;
    }

}
