/*
 * Records the tapped list position in the settings screen's dialogState and asks the adapter to
 * redraw, so the row shows the new choice. The position stays on the screen until a confirm
 * handler reads it; a later tap overwrites an earlier one.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.telleto.android.digitize.setting.SettingAdapter;

/**
 * 点击列表项触发事件的监听器
 *
 */
final class SettingItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 设置界面
     */
    final SettingActivity activity;

    /**
     * 选项列表的适配器
     */
    final SettingAdapter adapter;

    /**
     * @param activity
     *            设置界面
     * @param adapter
     *            选项列表的适配器
     */
    SettingItemClickListener(SettingActivity activity, SettingAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {

        // 记录选中的位置
        activity.dialogState = position;

        // 刷新列表
        adapter.notifyDataSetChanged();
    }
}
