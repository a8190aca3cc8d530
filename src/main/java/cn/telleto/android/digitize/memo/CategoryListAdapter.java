/*
 * Binds MemoCategory objects to rows of the category_edit_item layout, each with a checkbox, a
 * rename button, a name and a word count. The listener from the constructor is attached to both
 * the checkbox and the rename button. Each of these controls carries its row position as a tag, so
 * the listener can tell which category was used. setCategories stores the list as given, with no
 * added rows, and refreshes the view.
 */
package cn.telleto.android.digitize.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

/**
 * 类名：CategoryListAdapter.java<br>
 * 用途：单词本管理界面适配器
 */
public final class CategoryListAdapter extends BaseAdapter {

    private Context context;
    private List categories;
    private View.OnClickListener listener;

    public CategoryListAdapter(Context c, View.OnClickListener l) {
        context = c;
        listener = l;
        categories = null;
    }

    public final void setCategories(List list) {
        categories = list;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return categories != null && position < categories.size() ? categories.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (categories != null && position < categories.size()) {
            MemoCategory category = (MemoCategory)categories.get(position);
            CategoryViewHolder holder;
            // A recycled view is kept only when its id equals categoryEditItem; otherwise a new
            // row and CategoryViewHolder are created.
            if (convertView == null || convertView.getId() != R.id.categoryEditItem) {
                convertView = View.inflate(context, R.layout.category_edit_item, null);
                holder = new CategoryViewHolder(this);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.categoryDelte);
                holder.renameButton = (Button)convertView.findViewById(R.id.renameCategroy);
                holder.nameText = (TextView)convertView.findViewById(R.id.categoryNameTV);
                holder.countText = (TextView)convertView.findViewById(R.id.categoryNumTV);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder)convertView.getTag();
            }
            // The checkbox is reset from the model on every bind, so a reused row does not keep
            // the previous row's tick.
            holder.checkBox.setChecked(category.isSelected());
            // Tags are rewritten on every bind because reused rows change position. The tag is the
            // Integer position, not the category id.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(listener);
            holder.renameButton.setTag(position);
            holder.renameButton.setOnClickListener(listener);
            holder.nameText.setText(category.getName());
            holder.countText.setText(context.getString(R.string.word_num_before)
                    + category.getWordCount());
        }
        return convertView;
    }
}
