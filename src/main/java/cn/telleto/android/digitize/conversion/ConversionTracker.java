package cn.telleto.android.digitize.conversion;

import android.content.Context;
import android.content.SharedPreferences;

import cn.telleto.android.digitize.statistics.StatisticsManager;

/**
 * Conversion statistics: the first start after an install is counted once, as the usage event
 * "app_install" that StatisticsManager stores and uploads with the others.
 */
public final class ConversionTracker {

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("wjs_sc32_conversion", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("installed", false)) {
            // The event is recorded before the flag is saved. If the process ends in between, the
            // install is counted again on the next start.
            StatisticsManager.getInstance().recordEvent("app_install");
            // commit writes synchronously, so the flag is on disk before init returns.
            prefs.edit().putBoolean("installed", true).commit();
        }
    }
}
