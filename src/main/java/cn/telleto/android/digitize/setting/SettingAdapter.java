/*
 * Lists the clear-cache choices from the setting_clear_cashe_entry string array as rows with a
 * label and a check image. The row whose position equals SettingActivity's dialogState gets the
 * chosen drawable and the other rows the unchosen one. The context passed in must therefore be a
 * SettingActivity, and the list must be redrawn after dialogState changes.
 */
package cn.telleto.android.digitize.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.activity.SettingActivity;
import cn.telleto.android.digitize.wjs_sc32.R;

public final class SettingAdapter extends BaseAdapter
{

    private String[] entries;

    private Context context;

    public SettingAdapter(Context context)
    {
        this.context = context;
        this.entries = this.context.getResources().getStringArray(R.array.setting_clear_cashe_entry);
    }

    @Override
    public int getCount()
    {
        return this.entries != null ? this.entries.length : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // An out-of-range position yields a new placeholder Object rather than null.
        return this.entries != null && position < this.entries.length ? this.entries[position] : new Object();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (this.entries != null && position < this.entries.length)
        {
            ClearCacheHolder holder = null;
            // Only a null convertView triggers inflation; any recycled view is expected to carry a
            // ClearCacheHolder tag.
            if (convertView == null)
            {
                holder = new ClearCacheHolder();
                convertView = View.inflate(this.context, R.layout.clear_cache_list_item, null);
                holder.textView=(TextView)convertView.findViewById(R.id.clear_cache_list_item_text);
                holder.checkView=(ImageView)convertView.findViewById(R.id.clear_cache_list_item_check);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ClearCacheHolder) convertView.getTag();
            }
            // Both branches set the background so a recycled row never keeps a stale mark. For
            // example, with dialogState 1, row 1 shows list_choose_p and rows 0 and 2 show
            // list_choose_n.
            if(((SettingActivity)this.context).dialogState==position)
            {
                holder.checkView.setBackgroundResource(R.drawable.list_choose_p);
            }
            else
            {
                holder.checkView.setBackgroundResource(R.drawable.list_choose_n);
            }
            holder.textView.setText(this.entries[position]);
        }

        return convertView;
    }

}
