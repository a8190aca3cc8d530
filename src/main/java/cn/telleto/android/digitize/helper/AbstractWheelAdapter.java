/*
 * Builds the item views for a wheel widget. getView(index, ...) reuses or creates a view from
 * layoutResId, looks up its text view and blanks the text. getView(view, parent) builds the empty
 * item from itemResId. For both ids, 0 creates no view, -1 creates a plain TextView styled in
 * code, and any other value is inflated as a layout. The constructor picks a default layout and
 * sets textViewId to 0, so by default the inflated root must itself be a TextView; subclasses can
 * change all three protected ids.
 */
package cn.telleto.android.digitize.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telleto.android.digitize.wjs_sc32.R;

public abstract class AbstractWheelAdapter extends ObserverAdapter {

    // Text settings
    private int textColor = 0xFF101010;
    private int textSize = 24;

    protected Context context;
    protected LayoutInflater inflater;

    // item layout ID
    protected int layoutResId;
    // item text view ID
    protected int textViewId;

    // empty item layout ID
    protected int itemResId;

    protected AbstractWheelAdapter(Context context) {
        this.context = context;
        this.layoutResId = R.layout.country_layout;
        this.textViewId = 0;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        // Any index from 0 to Integer.MAX_VALUE - 1 gets a view; a negative index returns null and
        // drops the cached view.
        if (index >= 0 && index < Integer.MAX_VALUE) {
            if (cachedView == null) {
                cachedView = createView(layoutResId, parent);
            }
            // With textViewId 0 the whole view must be the TextView; otherwise it is looked up by
            // id, and a non-TextView match throws IllegalStateException.
            TextView textView = findTextView(cachedView, textViewId);
            if (textView != null) {
                textView.setText("");
                // Only views built in code (id -1) get the color, size and bold style; inflated
                // layouts keep their own styling.
                if (layoutResId == -1) {
                    configureTextView(textView);
                }
            }
        } else {
            cachedView = null;
        }
        return cachedView;
    }

    private View createView(int resourceId, ViewGroup parent) {
        View view;
        switch (resourceId) {
            case 0:
                view = null;
                break;
            case -1:
                view = new TextView(context);
                break;
            default:
                view = inflater.inflate(resourceId, parent, false);
        }
        return view;
    }

    private static TextView findTextView(View view, int resourceId) {
        try {
            // A view that is not a TextView, null included, yields null here when no id is given,
            // so getView then skips the text update.
            if (resourceId == 0 && view instanceof TextView) {
                return (TextView) view;
            } else if (resourceId != 0) {
                return (TextView) view.findViewById(resourceId);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        return null;
    }

    private void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * itemResId starts at 0, so unless a subclass sets it, a null view passed in stays null.
     */
    @Override
    public final View getView(View view, ViewGroup parent) {
        View result = view;
        if (view == null) {
            result = createView(itemResId, parent);
        }
        // Styling is applied to reused views too, not only to new ones.
        if (itemResId == -1 && result instanceof TextView) {
            configureTextView((TextView) result);
        }
        return result;
    }
}
