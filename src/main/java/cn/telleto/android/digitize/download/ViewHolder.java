/*
 * Holds the widgets of one package row in public fields that the adapter fills and reads, together
 * with the adapter that created it.
 */
package cn.telleto.android.digitize.download;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 离线包列表视图对象
 *
 */
public final class ViewHolder {
    /**
     * The constructor sets only this field, so every widget field stays null until the adapter
     * assigns it.
     */
    final NewCiKuListAdapter adapter;
    public ImageView iconView;//图标
    public TextView titleText;//标题
    public TextView messageText;//提示信息

    public TextView percentText;//进度百分比（0%-100%）
    public TextView summaryText;//内容摘要

    public TextView statusText; //状态文字

    public TextView sizeText; //大小

    public TextView resultText;

    public TextView versionText; //版本号

    public ProgressBar progressBar; //进度条
    public ImageButton deleteButton; //删除按钮

    public LinearLayout buttonLayout; //按钮布局


    public ImageButton downloadButton; //下载按钮

    public ImageButton cancelButton; //取消按钮


    public ViewHolder(NewCiKuListAdapter newcikulistadapter) {
        adapter = newcikulistadapter;
    }
}
