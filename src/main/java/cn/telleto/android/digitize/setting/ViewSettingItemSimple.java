/*
 * Settings row with a title, a message view, a new badge and an optional bottom divider. The
 * constructor reads the hide-divider flag and the title from StyleIds.ids indexes 0 and 1,
 * inflates setting_item_simple into itself and hides the badge. setNewBadgeVisible toggles the
 * badge afterwards.
 */
package cn.telleto.android.digitize.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telleto.android.digitize.wjs_sc.StyleIds;
import cn.telleto.android.digitize.wjs_sc32.R;

public class ViewSettingItemSimple extends LinearLayout
{
    private LinearLayout.LayoutParams layoutParams;

    private String title;

    private boolean hideBottomLine;

    private View newBadge;

    private TextView msgView;

    public ViewSettingItemSimple(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // These params come from this view's XML attributes and size the inflated child added
        // below.
        this.layoutParams = this.generateLayoutParams(attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleIds.ids);
        this.hideBottomLine = typedArray.getBoolean(0, false);
        this.title = typedArray.getString(1);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View simpleView= inflater.inflate(R.layout.setting_item_simple, null);
        this.addView(simpleView, this.layoutParams);
        TextView titleView = (TextView) simpleView.findViewById(R.id.setting_item_simple_title);
        titleView.setText(this.title);
        this.newBadge = simpleView.findViewById(R.id.setting_item_simple_new);
        this.msgView = (TextView) simpleView.findViewById(R.id.setting_item_simple_msg);
        // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
        newBadge.setVisibility(View.GONE);
        if (this.hideBottomLine)
        {
            simpleView.findViewById(R.id.setting_item_simple_bottom_line).setVisibility(View.GONE);
        }
    }

    public void setNewBadgeVisible(boolean visible)
    {
        if (visible)
        {
            this.newBadge.setVisibility(View.VISIBLE);
        }
        else
        {
            this.newBadge.setVisibility(View.GONE);
        }
    }
}
