/*
 * Stores string values by key in one private preferences file, and prunes values that lack today's
 * date stamp. The preferences handle is assigned only in the private constructor, so getInstance
 * must run once before the static getValue, putValue or clearExpired are used.
 */
package cn.telleto.android.digitize.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.telleto.android.digitize.app.DigitizeApplication;

import java.util.Set;

public final class SoundPreference
{
    private static SharedPreferences preferences = null;
    private static SoundPreference instance = null;
    
    private SoundPreference()
    {
        preferences = DigitizeApplication.getInstance().getSharedPreferences("wjs_sc32_sound", Context.MODE_PRIVATE);
    }
    
    public static SoundPreference getInstance()
    {
        if(instance == null)
        {
            instance = new SoundPreference();
        }
        
        return instance;
    }
    
    public static String getValue(String key)
    {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }
    
    public static void putValue(String key, String value)
    {
        Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is persisted when this returns.
        editor.commit();
    }
    
    public static void clearExpired()
    {
        try
        {
            Set<String> keys = preferences.getAll().keySet();
            if (!keys.isEmpty())
            {
                String today = DateUtil.formatTimestamp(
                        System.currentTimeMillis(), "yyyyMMdd");
                String url;
                Editor editor = preferences.edit();
                for (String key: keys)
                {
                    url = preferences.getString(key, null);
                    // A value is kept only if it is null, empty or contains today's yyyyMMdd
                    // stamp. All removals go through one editor and are committed together after
                    // the loop.
                    if (!StringUtils.isEmpty(url) && !url.contains(today))
                    {
                        editor.remove(key);
                    }
                }
                editor.commit();
            }
        }
        catch (Exception ex)
        {
            AppLog.logThrowable("SoundPreference", ex);
        }
    }
}
