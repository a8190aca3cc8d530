/*
 * Adapts a list of RecommendItem to ViewRecommendItem rows, and each row binds its own views
 * through setItem. setItems replaces the list and triggers a redraw.
 */
package cn.telleto.android.digitize.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.telleto.android.digitize.util.StringUtils;

import java.util.List;

public final class RecommendAdapter extends BaseAdapter
{
    private List items;
    private Context context;

    public RecommendAdapter(Context context)
    {
        this.context = context;
    }

    public void setItems(List items)
    {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // The List itself is passed to StringUtils.isEmpty; when that reports it empty, the
        // adapter has no rows and getItem returns null.
        return !StringUtils.isEmpty(this.items) ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        if (!StringUtils.isEmpty(this.items) && position < this.items.size())
        {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A non-null convertView is cast straight to ViewRecommendItem and rebound. Its click
        // listeners read the row's item when clicked, so they follow the new item.
        ViewRecommendItem viewRecommendItem = null == convertView ? new ViewRecommendItem(this.context) : (ViewRecommendItem) convertView;
        RecommendItem item = (RecommendItem) this.items.get(position);
        viewRecommendItem.setItem(item);
        return viewRecommendItem;
    }

}
