/*
 * Binds MemoItem objects to rows of the worditem layout. Each row is either a group header showing
 * only text, or a word row with sound, familiarity and detail icons and a collapsible definition.
 * Display state lives in the adapter: one highlighted position, one expanded position, and flags
 * for showing definitions and hiding familiarity. The setters that take an immediately flag
 * refresh only when asked, so several can change before a single notifyDataSetChanged. One click
 * listener from the constructor is shared by the sound, familiarity and detail icons. Each icon
 * carries a tag or position that tells the listener which word was used.
 */
package cn.telleto.android.digitize.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

/**
 * 类名：MemoWordAdapter.java<br>
 * 用途：生词本单词适配器
 */
public final class MemoWordAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private View.OnClickListener listener;
    /**
     * -1 means no row is marked. Since a single index is stored, at most one row is marked at a
     * time.
     */
    private int highlightPosition = -1;
    /**
     * -1 means no row is expanded; setting a new index collapses the previous one on the next
     * refresh.
     */
    private int expandedPosition = -1;
    private boolean compact;
    private boolean showDefinition;
    private boolean changed;
    /**
     * When true, getView hides the familiarity icon and also suppresses the highlight mark.
     */
    private boolean hideFamiliar;

    public MemoWordAdapter(Context c, View.OnClickListener l) {
        context = c;
        items = null;
        listener = l;
        this.compact = false;
        this.showDefinition = false;
        this.changed = false;
        this.hideFamiliar = false;
    }

    public final List getItems() {
        return this.items;
    }

    /**
     * 设置显示标记的单词索引
     * @param position 索引
     * @param immediately 是否立即更新显示
     */
    public final void setHighlightPosition(int position, boolean immediately) {
        // Stores a list position, not a word. If the items change, the mark follows the index, not
        // the word. With immediately false, the change shows on the next refresh.
        highlightPosition = position;
        if (immediately) {
         notifyDataSetChanged();
        }
    }

    /**
     * The highlight and expanded positions are kept across this call, so they apply to whatever
     * items sit at those indexes in the new list.
     */
    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * 设置是否显示释义
     * @param show 是否显示详解
     * @param immediately 是否立即更新显示
     */
    public final void setShowDefinition(boolean show, boolean immediately) {
        this.showDefinition = show;
        if (immediately) {
            notifyDataSetChanged();
        }
    }

    /**
     * 显示展开释义
     * @param position 索引
     * @param immediately 是否立即展开
     */
    public final void setExpandedPosition(int position, boolean immediately) {
        expandedPosition = position;
        if (immediately) {
            notifyDataSetChanged();
        }
    }

    public final void setHideFamiliar(boolean yes) {
        this.hideFamiliar = yes;
    }

    public final boolean isShowDefinition() {
        return showDefinition;
    }

    /**
     * Clears the marked and the expanded row.
     */
    public final void reset() {
        // Does not refresh by itself; the change shows after the next notifyDataSetChanged, for
        // example through setItems.
        highlightPosition = -1;
        expandedPosition = -1;
    }

    public final void markChanged() {
        changed = true;
    }

    public final int getExpandedPosition() {
        return expandedPosition;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns null only for a null or empty list; any other position goes straight to
        // List.get.
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (items != null && position < items.size()) {
            MemoItem item = (MemoItem)items.get(position);
            WordViewHolder holder;
            // A recycled view is kept only when its id equals wordItem; anything else gets a
            // freshly inflated row and a new WordViewHolder.
            if (convertView == null || convertView.getId() != R.id.wordItem) {
                convertView = View.inflate(context, R.layout.worditem, null);
                holder = new WordViewHolder(this);
                holder.groupView = convertView.findViewById(R.id.memoGroupView);
                holder.contentText = (TextView)convertView.findViewById(R.id.groupContentTV);
                holder.basicView = convertView.findViewById(R.id.wordBasicView);
                holder.markIcon = (ImageView)convertView.findViewById(R.id.markIV);
                holder.soundIcon = convertView.findViewById(R.id.wordSoundIV);
                holder.familiarIcon = (CategoryImageView)convertView.findViewById(R.id.familiarIV);
                holder.keyText = (TextView)convertView.findViewById(R.id.memoKeyView);
                holder.pronText = (TextView)convertView.findViewById(R.id.memoPronView);
                holder.addTimeText = (TextView)convertView.findViewById(R.id.memoAddtimeView);
                holder.defineText = (TextView)convertView.findViewById(R.id.wordDefineTV);
                holder.defineView = convertView.findViewById(R.id.wordDefineView);
                holder.moreDefineText = (TextView)convertView.findViewById(R.id.wordMoreDefineTV);
                holder.detailIcon = (ImageView)convertView.findViewById(R.id.lookWordDetailIV);
                convertView.setTag(holder);
            } else {
                holder = (WordViewHolder)convertView.getTag();
            }
            
            // Group rows hide the basic and definition views and touch nothing else, so the word
            // fields of a reused view keep old values but stay hidden.
            if (item.isGroup()) {
                holder.contentText.setText(item.getContent());
                
                holder.groupView.setVisibility(View.VISIBLE);
                holder.basicView.setVisibility(View.GONE);
                holder.defineView.setVisibility(View.GONE);
            } else {
                // The URL serves as the sound icon's tag for the listener and as the key for
                // DictionaryCache.isUnlocked below. An empty URL clears both the tag and the
                // listener, so a reused row does not carry the previous word's sound.
                String url = item.getSoundUrl();
                if (!StringUtils.isEmpty(url)) {
                    holder.soundIcon.setTag(url);
                    holder.soundIcon.setOnClickListener(listener);
                } else {
                    holder.soundIcon.setTag(null);
                    holder.soundIcon.setOnClickListener(null);
                }
                
                holder.keyText.setText(item.getKey());
                
                // Example: with highlightPosition 4 only row 4 shows the mark, and not even that
                // row when hideFamiliar is set.
                if (highlightPosition == position && !hideFamiliar) {
                    holder.markIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.markIcon.setVisibility(View.GONE);
                }
                
                // Pronunciation and add time are hidden on every bind and never filled here.
                holder.pronText.setVisibility(View.GONE);
                holder.addTimeText.setVisibility(View.GONE);
                
                if (!hideFamiliar) {
                    holder.familiarIcon.setOnClickListener(listener);
                    // The icon carries its row position and level so the shared listener can tell
                    // which word's familiarity was clicked.
                    holder.familiarIcon.setPosition(position);
                    holder.familiarIcon.setLevel(item.getLevel());
                    
                    // Only levels 1 to 5 set an image; any other level leaves the icon's image as
                    // it was.
                    switch (item.getLevel()) {
                    case 1:
                        holder.familiarIcon.setImageResource(R.drawable.familiar01_right);
                        break;
                    case 2:
                        holder.familiarIcon.setImageResource(R.drawable.familiar02_right);
                        break;
                    case 3:
                        holder.familiarIcon.setImageResource(R.drawable.familiar03_right);
                        break;
                    case 4:
                        holder.familiarIcon.setImageResource(R.drawable.familiar04_right);
                        break;
                    case 5:
                        holder.familiarIcon.setImageResource(R.drawable.familiar05_right);
                        break;
                    default:
                        break;
                    }
                    holder.familiarIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.familiarIcon.setVisibility(View.GONE);
                }
                
                // Both definition views are cleared first, so a row shows no definition unless the
                // check below passes.
                holder.moreDefineText.setText("");
                holder.defineText.setVisibility(View.GONE);
                
                // Text is filled only when DictionaryCache.isUnlocked accepts the sound URL and
                // the definition is non-empty. The short line also needs showDefinition.
                // moreDefineText is filled whenever the check passes and is shown through
                // defineView.
                if (DictionaryCache.isUnlocked(url) && !StringUtils.isEmpty(item.getDefinition())) {
                    if (showDefinition) {
                        holder.defineText.setText(item.getDefinition());
                        holder.defineText.setVisibility(View.VISIBLE);
                    } else {
                        holder.defineText.setVisibility(View.GONE);
                    }
                    
                    holder.moreDefineText.setText(item.getDefinition());
                }
                
                // Tagged with the word key rather than a position, so the listener receives the
                // word itself.
                holder.detailIcon.setOnClickListener(listener);
                holder.detailIcon.setTag(item.getKey());
                
                // Expansion does not depend on showDefinition. The expanded row shows defineView
                // even when the short line is off, and the view stays empty if the unlock check
                // failed.
                if (expandedPosition == position) {
                    holder.defineView.setVisibility(View.VISIBLE);
                } else {
                    holder.defineView.setVisibility(View.GONE);
                }
                
                holder.groupView.setVisibility(View.GONE);
                holder.basicView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
