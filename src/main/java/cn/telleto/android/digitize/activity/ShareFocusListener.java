/*
 * Changes the background of the share screen's edit area as the field gains or loses focus.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;

import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 监听焦点选择事件
 *
 */
final class ShareFocusListener implements View.OnFocusChangeListener {

    /**
     * 分享界面
     */
    final ShareActivity activity;

    /**
     * @param activity
     *            分享界面
     */
    ShareFocusListener(ShareActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused) {
            // The pressed background is shown only while focused; losing focus always restores
            // edit_bg.
            activity.editBgLayout.setBackgroundResource(R.drawable.edit_bg_pressed);
        } else {
            activity.editBgLayout.setBackgroundResource(R.drawable.edit_bg);
        }
    }
}
