/*
 * A list row for one recommendation, built by inflating recommend_item into this LinearLayout and
 * keeping the icon, name and summary views. The download button and a tap on the whole row each
 * get a listener holding this row rather than the item. Those listeners read the item field at
 * click time, so rebinding a recycled row through setItem retargets them too.
 */
package cn.telleto.android.digitize.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telleto.android.digitize.wjs_sc32.R;

public class ViewRecommendItem extends LinearLayout
{
    /**
     * Fill-parent in code, or generated from the XML attributes when inflated from a layout. It
     * sizes the single inflated child.
     */
    private LinearLayout.LayoutParams layoutParams;

    private ImageView iconView;

    private TextView nameView;

    private TextView summaryView;

    RecommendItem item;

    public ViewRecommendItem(Context context)
    {
        super(context);
        this.layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.initViews();
    }

    public ViewRecommendItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.layoutParams = this.generateLayoutParams(attrs);
        this.initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View recommendView = inflater.inflate(R.layout.recommend_item, null);
        // The inflated view is added using layoutParams, so each constructor sets layoutParams
        // before calling initViews.
        this.addView(recommendView, this.layoutParams);
        this.iconView = (ImageView) recommendView.findViewById(R.id.recommend_item_img);
        this.nameView = (TextView) recommendView.findViewById(R.id.recommend_item_name);
        this.summaryView = (TextView) recommendView.findViewById(R.id.recommend_item_summary);
        recommendView.findViewById(R.id.recommend_item_download).setOnClickListener(new DownloadClickListener(this));
        recommendView.setOnClickListener(new DetailClickListener(this));
    }

    public void setItem(RecommendItem item)
    {
        this.item = item;
        RecommendImageLoader.getInstance().loadImage(this.item.iconUrl, this.iconView);
        this.nameView.setText(this.item.name);
        this.summaryView.setText(this.item.summary);
    }
    
}
