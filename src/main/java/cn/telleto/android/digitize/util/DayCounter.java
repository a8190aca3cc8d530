package cn.telleto.android.digitize.util;

import java.util.Calendar;
import java.util.TimeZone;

public final class DayCounter 
{
    /**
     * serverTime is in seconds. The base is 1 January 2013 at midnight UTC, and both values
     * are floored to whole days before subtracting.
     */
    public static int daysSince2013(long serverTime)
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        calendar.set(2013, 0, 1, 0, 0, 0);
        long _2013 = calendar.getTimeInMillis() / 1000; // seconds
        
        return (int)(serverTime / (24 * 3600) - _2013 / (24 * 3600));        // days
    }
}
