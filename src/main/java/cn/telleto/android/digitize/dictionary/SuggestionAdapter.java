/*
 * Backs a list view of SuggestionItem rows, showing each item's word and, only when
 * HistoryDao.exists returns true for its uwid, its paraphrase. Rows are inflated once and reused
 * through a SuggestionViewHolder kept in the view's tag.
 */
package cn.telleto.android.digitize.dictionary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telleto.android.digitize.dao.HistoryDao;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

public final class SuggestionAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private boolean visible;

    public SuggestionAdapter(Context context) {
        this.context = context;
        this.items = null;
        this.visible = true;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws; null shows an empty list.
     */
    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        int count = 0;
        if (this.items != null) {
            count = this.items.size();
        }
        return count;
    }

    @Override
    public final Object getItem(int index) {
        Object obj = null;
        // An index at or past the end gives null instead of throwing.
        if (this.items != null && index < this.items.size()) {
            obj = this.items.get(index);   
        }
        return obj;
    }

    @Override
    public final long getItemId(int index) {
        return index;
    }

    @Override
    public final View getView(int index, View container, ViewGroup parent) {
        // An out-of-range position returns the container unchanged, which may be null.
        if (this.items != null && this.items.size() > index) {
            SuggestionViewHolder holder = null;
            if (container == null) {
                holder = new SuggestionViewHolder(this);
                container = View.inflate(context, R.layout.suggestionitem, null);
                holder.wordView = (TextView)container.findViewById(R.id.suggestionWordTV);
                holder.paraphraseView = (TextView)container.findViewById(R.id.suggestionParaphraseTV);
                
                container.setTag(holder);
            } else {
                holder = (SuggestionViewHolder)container.getTag();
            }
            SuggestionItem item = (SuggestionItem)this.items.get(index);
            holder.wordView.setText(item.getWord());
            if (HistoryDao.exists(item.getUwid())) {
                holder.paraphraseView.setText(item.getParaphrase());
            } else {
                holder.paraphraseView.setText("");
            }
        }
        return container;
    }
}
