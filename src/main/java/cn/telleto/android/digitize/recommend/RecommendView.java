/*
 * Dialog showing one recommendation's icon, name, developer, size and detail text, with yes and no
 * buttons. The constructor inflates the layout, keeps the views it fills, and gives both buttons
 * one DownloadDialogClickListener. That listener reads this dialog's item field when clicked, so
 * setItem must run before the dialog is shown and yes is pressed.
 */
package cn.telleto.android.digitize.recommend;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.wjs_sc32.R;

public final class RecommendView extends Dialog
{
    /**
     * Package-visible so the button listener can read the current recommendation; it is null until
     * setItem runs.
     */
    RecommendItem item;

    private ImageView iconView;

    private TextView nameView;

    private TextView developerView;

    private TextView sizeView;

    private TextView detailView;

    private View.OnClickListener clickListener = new DownloadDialogClickListener(this);

    public RecommendView(Context context)
    {
        super(context, R.style.RecommendDialogTheme);
        this.setContentView(R.layout.recommend_download_dialog);
        this.iconView = (ImageView) findViewById(R.id.recommend_download_dialog_img);
        this.nameView = (TextView) findViewById(R.id.recommend_download_dialog_name);
        this.developerView = (TextView) findViewById(R.id.recommend_download_dialog_developer);
        this.sizeView = (TextView) findViewById(R.id.recommend_download_dialog_size);
        this.detailView = (TextView) findViewById(R.id.recommend_download_dialog_detail);
        findViewById(R.id.recommend_download_dialog_yes).setOnClickListener(clickListener);
        findViewById(R.id.recommend_download_dialog_no).setOnClickListener(clickListener);
    }

    public void setItem(RecommendItem item)
    {
        this.item = item;
        // The icon loads through the shared fetcher. Each text field gets its localized label with
        // the value appended directly, with no separator added.
        RecommendImageLoader.getInstance().loadImage(this.item.iconUrl, this.iconView);
        Context context = this.getContext();
        this.nameView.setText(context.getString(R.string.recommend_download_dialog_name) + this.item.name);
        this.developerView.setText(context.getString(R.string.recommend_download_dialog_developer) + this.item.developer);
        this.sizeView.setText(context.getString(R.string.recommend_download_dialog_size) + this.item.size);
        this.detailView.setText(this.item.detail);
    }

}
