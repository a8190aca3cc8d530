/*
 * Caches a clear-cache row's label and check image so SettingAdapter can reuse rows.
 */
package cn.telleto.android.digitize.setting;

import android.widget.ImageView;
import android.widget.TextView;

public final class ClearCacheHolder
{
    public TextView textView;
    
    public ImageView checkView;
    
}
