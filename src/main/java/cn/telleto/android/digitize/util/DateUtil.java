/*
 * Two date helpers: one estimates the current server clock from a stored server time plus the
 * boot-clock time elapsed since app start, the other formats a millisecond timestamp.
 */
package cn.telleto.android.digitize.util;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public final class DateUtil {

    /**
     * 由记录的服务器时间加上之后经过的开机时长，估算当前服务器时间
     */
    public static long currentServerTime(){
        AppPreferences uc = AppPreferences.getInstance();
        // elapsedRealtime counts from boot and ignores wall-clock changes, so the stored server
        // time plus the gap since the recorded start gives the estimate; e.g. server 1,000,000,
        // start 5,000, now 8,000 gives 1,003,000.
        return uc.getServerTime() + (SystemClock.elapsedRealtime() - uc.getAppStartTime());
    }

    /**
     * 按指定格式格式化毫秒时间戳
     *
     * @param timestamp
     *            时间戳（毫秒）
     * @param format
     *            格式，如yyyy-MM-dd，为空时使用yyyy-MM-dd
     */
    public static String formatTimestamp(long timestamp, String format) {
        if (StringUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }

        // A fresh formatter per call uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }
}
