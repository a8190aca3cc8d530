/*
 * Binds a list of MemoCategory objects to rows of the categoryitem layout and adds one trailing
 * row that carries the add button and sync tips. setCategories appends that extra entry to the
 * list it receives and then refreshes the list. getCount and getView treat the last position as
 * the add row and every earlier position as a category row. Row views are reused through a
 * CategoryHolder stored as the view's tag. The click listener given at construction is attached
 * only to the add button.
 */
package cn.telleto.android.digitize.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

/**
 * 类名：CategoryAdapter.java<br>
 * 用途：单词本适配器
 */
public final class CategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list of MemoCategory, or null until set; after setCategories gets a non-empty list, its
     * last element is the synthetic add row.
     */
    private List categories;
    /**
     * Shared click listener; getView gives it only to the add button of the last row.
     */
    private View.OnClickListener listener;

    public CategoryAdapter(Context c, View.OnClickListener l) {
        context = c;
        listener = l;
        categories = null;
    }

    public final List getCategories() {
        return categories;
    }

    /**
     * Changes the list that is passed in. A non-empty list of n categories becomes n + 1 entries,
     * and every non-empty call appends one more entry. A null or empty list is stored as it is, so
     * it shows no add row at all.
     */
    public final void setCategories(List list) {
        if (list != null && list.size() > 0) {
            // The new entry keeps the MemoCategory defaults (categoryId -1, all counts 0), so its
            // row reports no pending words and a word count of zero.
            MemoCategory addCategroy = new MemoCategory();
            // The add row keeps the first category's user (auth, "0" when no one is logged in) as
            // its sync time, and getView uses it to choose which tips to show.
            addCategroy.setSyncTime(((MemoCategory)list.get(0)).getAuth());
            list.add(addCategroy);
        }
        categories = list;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // The count includes the add row: three categories give a count of 4.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return categories != null && position < categories.size() ? categories.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (categories != null && position < categories.size()) {
            MemoCategory category = (MemoCategory)categories.get(position);
            CategoryHolder holder;
            // A recycled view is kept only when its id equals categoryItem. Any other view is
            // replaced by a freshly inflated row with a new holder, so on reuse the tag is cast
            // back to a CategoryHolder.
            if (convertView == null || convertView.getId() != R.id.categoryItem) {
                convertView = View.inflate(context, R.layout.categoryitem, null);
                holder = new CategoryHolder(this);
                holder.firstView = convertView.findViewById(R.id.categoryItemFirstView);
                holder.leftIcon = (CategoryImageView)convertView.findViewById(R.id.categoryItemLeftIV);
                holder.rightText = (TextView)convertView.findViewById(R.id.categoryItemRightTV);
                holder.nameText = (TextView)convertView.findViewById(R.id.categoryNameTV);
                holder.countText = (TextView)convertView.findViewById(R.id.categoryNumTV);
                holder.lastView = convertView.findViewById(R.id.categoryItemLastView);
                holder.addButton = (Button)convertView.findViewById(R.id.addScbBtn02);
                holder.tip1Text = (TextView)convertView.findViewById(R.id.categoryItemTip1);
                holder.tip2Text = (TextView)convertView.findViewById(R.id.categoryItemTip2);
                holder.tip3Text = (TextView)convertView.findViewById(R.id.categoryItemTip3);
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder)convertView.getTag();
            }

            // The pending badge shows only for a positive count. Otherwise it is hidden, which
            // also clears a number left over from a recycled row.
            if (category.getPendingCount() > 0) {
                holder.rightText.setText("" + category.getPendingCount());
                holder.rightText.setVisibility(View.VISIBLE);
            } else {
                holder.rightText.setVisibility(View.GONE);
            }
            holder.nameText.setText(category.getName());
            holder.countText.setText(context.getString(R.string.word_num_before)
                    + category.getWordCount());

            // Both branches set firstView and lastView visibility, so a reused row switches
            // cleanly between the category look and the add look.
            if (position == categories.size() - 1) {  // 最后一个为“添加按钮”项
                holder.addButton.setOnClickListener(listener);
                // On the add row, syncTime holds the value copied in setCategories. For "0" only
                // tip2 is shown. For any other value tip3 is shown, and tip1 is added when MemoDao
                // returns a non-empty sync time for that value.
                if (!"0".equals(category.getSyncTime())) {
                    String syncTime = MemoDao.getSyncTime(category.getSyncTime());
                    if (syncTime != null && syncTime.length() > 0) {
                        holder.tip1Text.setText(context.getString(R.string.synctime) + syncTime);
                        holder.tip1Text.setVisibility(View.VISIBLE);
                    } else {
                        holder.tip1Text.setVisibility(View.GONE);
                    }
                    holder.tip2Text.setVisibility(View.GONE);
                    holder.tip3Text.setVisibility(View.VISIBLE);
                } else {
                    holder.tip1Text.setVisibility(View.GONE);
                    holder.tip2Text.setVisibility(View.VISIBLE);
                    holder.tip3Text.setVisibility(View.GONE);
                }
                holder.lastView.setVisibility(View.VISIBLE);
                holder.firstView.setVisibility(View.GONE);
            } else {
                holder.firstView.setVisibility(View.VISIBLE);
                holder.lastView.setVisibility(View.GONE);
            }
        }
        // For positions past the list, convertView is returned unchanged, so it may be null.
        return convertView;
    }
}
