/*
 * Caches the views of one word row for MemoWordAdapter: the group header and its text, plus the
 * word row's icons, text views and definition area, which getView rebinds on reuse. It is kept as
 * the row's tag together with the adapter that created it.
 */
package cn.telleto.android.digitize.memo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类名：WordViewHolder.java<br>
 * 用途：管理单词项的视图
 */
public final class WordViewHolder {

    public View groupView;
    public TextView contentText;

    public View basicView;
    public ImageView markIcon;
    public View soundIcon;
    public CategoryImageView familiarIcon;
    public TextView keyText;
    public TextView pronText;
    public TextView addTimeText;
    public TextView defineText;
    public View defineView;
    public TextView moreDefineText;
    public ImageView detailIcon;

    final MemoWordAdapter adapter;

    public WordViewHolder(MemoWordAdapter a) {
        adapter = a;
    }
}
