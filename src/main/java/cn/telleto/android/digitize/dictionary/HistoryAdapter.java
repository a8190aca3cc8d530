package cn.telleto.android.digitize.dictionary;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

/**
 * Search history list: row 0 is the delete-all button, then one row per DictEntry with its word,
 * its definition and a delete button tagged with its key. Both buttons report to the listener.
 */
public final class HistoryAdapter extends BaseAdapter {
    private Context context;
    private View.OnClickListener listener;
    private List words;

    public HistoryAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.words = null;
    }

    /**
     * A null list shows nothing, not even the delete-all row.
     */
    public final void setItems(List words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return (words == null || words.size() == 0) ? 0 : words.size() + 1;
    }

    /**
     * The DictEntry of a row; null for the delete-all row.
     */
    @Override
    public final Object getItem(int position) {
        return (position > 0 && position < getCount()) ? words.get(position - 1) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public final View getView(int position, View container, ViewGroup parent) {
        if (position == 0) {
            if (container == null) {
                TextView deleteAll = new TextView(context);
                deleteAll.setId(R.id.deleteAllBtn);
                deleteAll.setText(R.string.category_delete);
                deleteAll.setGravity(Gravity.CENTER);
                deleteAll.setPadding(0, 20, 0, 20);
                deleteAll.setOnClickListener(listener);
                container = deleteAll;
            }
            return container;
        }
        if (container == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16, 12, 16, 12);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(new TextView(context));
            texts.addView(new TextView(context));
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ImageView delete = new ImageView(context);
            delete.setId(R.id.deleteSingleIV);
            delete.setImageResource(R.drawable.del_btn);
            delete.setOnClickListener(listener);
            row.addView(delete);
            container = row;
        }
        DictEntry entry = (DictEntry) getItem(position);
        ViewGroup texts = (ViewGroup) ((ViewGroup) container).getChildAt(0);
        ((TextView) texts.getChildAt(0)).setText(entry.getWord());
        ((TextView) texts.getChildAt(1)).setText(entry.getDefinition());
        ((ViewGroup) container).getChildAt(1).setTag(entry.getKey());
        return container;
    }
}
