/*
 * Caches the checkbox, rename button, name and count views of one row for CategoryListAdapter,
 * which keeps it as the row's tag along with the adapter that created it.
 */
package cn.telleto.android.digitize.memo;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 类名：CategoryViewHolder.java<br>
 * 用途：管理单词本项的视图
 */
public final class CategoryViewHolder {

	public CheckBox checkBox;
	public Button renameButton;
	public TextView nameText;
	public TextView countText;
	
	final CategoryListAdapter adapter;
	
	public CategoryViewHolder(CategoryListAdapter a) {
		adapter = a;
	}
}
