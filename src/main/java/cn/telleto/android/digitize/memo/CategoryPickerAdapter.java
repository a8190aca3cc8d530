/*
 * Lists word books so one can be chosen as the default. The default is shown by a selected icon,
 * and an optional marker appears on books where MemoDao.hasMemo accepts the filter key. The
 * default id lives in AppPreferences. setCategories moves the matching book to the front, or
 * stores the first book's id when none matches. getView and getSelectedCategory read that
 * preference again on every call. setFilterKey and enableExistMark together control the marker.
 */
package cn.telleto.android.digitize.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

/**
 * 类名：CategoryPickerAdapter.java<br>
 * 用途：生词本分类选择列表适配器
 */
public final class CategoryPickerAdapter extends BaseAdapter {

    private Context context;
    private List categories;
    private String filterKey;
    /**
     * Starts false, and enableExistMark is the only method that changes it, so once on it stays on
     * for this adapter.
     */
    private boolean showExist;

    public CategoryPickerAdapter(Context context) {
        this.context = context;
        categories = null;
        filterKey = null;
        showExist = false;
    }

    /**
     * 获取当前已选中的单词本对象
     * @return 单词本对象
     */
    public final MemoCategory getSelectedCategory() {
        // Falls back to the first book when no id matches, and returns null only for a null or
        // empty list. Example: with default id 7 and books 3, 7, book 7 is returned; with default
        // 9, book 3 is returned.
        if (categories != null && categories.size() > 0) {
            int categoryId = AppPreferences.getInstance().getDefaultCategoryId();
            for (int i = 0; i < categories.size(); ++i) {
                MemoCategory category = (MemoCategory)categories.get(i);
                if (categoryId == category.getCategoryId()) {
                    return category;
                }
            }
            return (MemoCategory)categories.get(0);
        }
        return null;
    }

    public final void setFilterKey(String key) {
        filterKey = key;
    }

    public final void setCategories(List list) {
        if (list != null && list.size() > 0) {
            int defaultCategoryId = AppPreferences.getInstance().getDefaultCategoryId();
            boolean defaultCorrect = false;
            // Stops at the first match, so with duplicate ids only the first one moves. Removing
            // and then inserting at index 0 keeps the others in order: ids 3, 5, 7 with default 5
            // become 5, 3, 7.
            for (int i = 0; i < list.size(); ++i) {
                MemoCategory category = (MemoCategory)list.get(i);
                if (defaultCategoryId == category.getCategoryId()) {
                    defaultCorrect = true;
                    list.remove(i);
                    list.add(0, category);
                    break;
                }
            }

            // When no book matches, the stored default is overwritten with the first book's id.
            // Showing a list can therefore change the preference as a side effect.
            if (!defaultCorrect) {
                AppPreferences.getInstance().setDefaultCategoryId(
                        ((MemoCategory)list.get(0)).getCategoryId());
            }
        }
        // The caller's list is kept and reordered in place, not copied.
        categories = list;
        this.notifyDataSetChanged();
    }

    /**
     * 标记筛选结果
     */
    public final void enableExistMark() {
        showExist = true;
    }

    @Override
    public final int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Positions at or past the end return a new plain Object rather than null.
        return categories != null && position < categories.size()
                ? categories.get(position) : new Object();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (categories != null && position < categories.size()) {
            MemoCategory category = (MemoCategory)categories.get(position);
            MemoItemHolder holder;
            // Any non-null convertView is reused without an id check, so it must carry a
            // MemoItemHolder tag.
            if (convertView == null) {
                holder = new MemoItemHolder();
                convertView = View.inflate(context, R.layout.recaterglory_list_item, null);
                holder.titleView = (TextView)convertView.findViewById(R.id.name);
                holder.detailView = (TextView)convertView.findViewById(R.id.existTV);
                holder.iconView = (ImageView)convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            } else {
                holder = (MemoItemHolder)convertView.getTag();
            }

            // Compared against the preference on every bind, so changing the default id and
            // refreshing moves the selected icon.
            if (AppPreferences.getInstance().getDefaultCategoryId() == category.getCategoryId()) {
                holder.iconView.setBackgroundResource(R.drawable.list_choose_p);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.list_choose_n);
            }

            holder.titleView.setText(category.getName());

            // Hidden first so a reused row loses any old marker; it is shown again only when the
            // check below passes.
            holder.detailView.setVisibility(View.GONE);
            // When enabled, MemoDao.hasMemo is called for every bound row with that row's table name
            // and filterKey, which may still be null.
            if (showExist) {
                if (MemoDao.hasMemo(category.getTableName(), filterKey)) {
                    holder.detailView.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }
}
