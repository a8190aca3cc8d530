/*
 * Caches the child views of one category row so CategoryAdapter.getView can rebind a reused row
 * without further lookups. It is stored as the row's tag and keeps the adapter that created it.
 */
package cn.telleto.android.digitize.memo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 类名：CategoryHolder.java<br>
 * 用途：管理单词本项的视图
 */
final class CategoryHolder {

    public View firstView;
    public CategoryImageView leftIcon;
    public TextView rightText;
    public TextView nameText;
    public TextView countText;

    public View lastView;
    public Button addButton;
    public TextView tip1Text;
    public TextView tip2Text;
    public TextView tip3Text;

    final CategoryAdapter adapter;

    CategoryHolder(CategoryAdapter a) {
        adapter = a;
    }
}
