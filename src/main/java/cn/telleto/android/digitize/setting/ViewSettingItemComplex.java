/*
 * Settings row with a title, an optional bottom divider and a SlipButton switch, configured from
 * XML attributes read through StyleIds.ids. The constructor inflates setting_item_complex into
 * itself, sets the title, hides the new badge and, if asked, the divider, then sets the switch's
 * starting state. Switch changes leave this view through a ComplexSwitchListener that forwards to
 * whatever listener setOnChangeListener last stored.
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

public class ViewSettingItemComplex extends LinearLayout
{
    private LinearLayout.LayoutParams layoutParams;
    
    private String title;
    
    private boolean hideBottomLine;
    
    private boolean defaultChecked;

    private TextView detailView;

    private View newBadge;

    private SlipButton slipButton;
    
    SettingChangeListener listener;

    public ViewSettingItemComplex(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.layoutParams = this.generateLayoutParams(attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleIds.ids);
        // Attributes are read by index into StyleIds.ids: 0 hides the bottom line, 1 is the title
        // and 3 is the default checked state, and both booleans default to false.
        this.hideBottomLine = typedArray.getBoolean(0, false);
        this.title = typedArray.getString(1);
        this.defaultChecked = typedArray.getBoolean(3, false);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View complexView = inflater.inflate(R.layout.setting_item_complex, null);
        this.addView(complexView, this.layoutParams);
        TextView titleView = (TextView) complexView.findViewById(R.id.setting_item_complex_title);
        titleView.setText(this.title);
        this.newBadge = complexView.findViewById(R.id.setting_item_complex_new);
        this.detailView = (TextView) complexView.findViewById(R.id.setting_item_complex_detail);
        this.slipButton = (SlipButton) complexView.findViewById(R.id.setting_item_complex_slip_button);
        newBadge.setVisibility(View.GONE);
        if (this.hideBottomLine)
        {
            complexView.findViewById(R.id.setting_item_complex_bottom_line).setVisibility(View.GONE);
        }
        if (this.defaultChecked)
        {
            this.slipButton.setChecked(true);
        }
        else
        {
            this.slipButton.setChecked(false);
        }
        // The forwarder is attached once here; setOnChangeListener only changes the target it
        // forwards to.
        this.slipButton.setOnChangeListener(new ComplexSwitchListener(this));
    }
    
    public void setOnChangeListener(SettingChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Goes through SlipButton.setChecked, which changes the state without calling the change
     * listener.
     */
    public void setChecked(boolean checked)
    {
        this.slipButton.setChecked(checked);
    }
}
