/*
 * Buffers analytics events and diagnostic log messages in memory and hands them to background
 * threads that save, write or upload them. Events fill cache, are saved to the database every ten
 * entries, and are uploaded after a quit or break event. Log messages fill logCache, are written
 * to preferences every ten entries, and are uploaded by uploadLogs. While a busy flag is set, new
 * items are parked in a pending map and moved into the main buffer on the next call after the flag
 * clears.
 */
package cn.telleto.android.digitize.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.mapping.DbNameMapper;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.DateUtil;
import cn.telleto.android.digitize.util.StringUtils;

import java.util.HashMap;

public final class StatisticsManager{

    private static StatisticsManager instance = null;

    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    private StatisticsManager() {
        this.settings = AppPreferences.getInstance();
    }

    AppPreferences settings = null;
    /**
     * Keys are event server times, so an event recorded in the same millisecond as another
     * replaces it.
     */
    HashMap cache = new HashMap();
    HashMap pendingRecords = new HashMap();
    /**
     * Set while a save or upload reads cache; recordEvent then writes to pendingRecords instead.
     */
    boolean cacheSaving = false;
    /**
     * Set while an UploadCacheThread runs, so CacheMergeThread does not start another.
     */
    boolean uploading = false;

    public final void flushCache() {
        new CacheClearThread(this).start();
    }

    public final void recordEvent(String event) {
        AppLog.logInfo("StatisticsUtil", event);
        long time = DateUtil.currentServerTime();
        // While a thread reads the cache, new events are parked, and the first call after the flag
        // clears moves them across.
        if (cacheSaving) {
            pendingRecords.put(time, event);
        } else {
            if (pendingRecords.size() > 0) {
                cache.putAll(pendingRecords);
                pendingRecords.clear();
            }
            cache.put(time, event);
            // At ten entries a background save starts. cacheSaving is set before the thread
            // starts, so events recorded meanwhile are parked.
            if (cache.size() >= 10) {
                cacheSaving = true;
                flushCache();
            }
        }
        // A quit or break event, already buffered above, triggers a final save and an upload
        // attempt.
        if ("app_quit".equals(event) || "app_break".equals(event)) {
            new CacheMergeThread(this).start();
        }
    }

    SharedPreferences logPrefs = null;
    boolean logWriting = false;
    boolean logUploading = false;
    HashMap logCache = new HashMap();
    private HashMap logPending = new HashMap();

    public final void recordMessage(String key, String msg, String str) {
        AppLog.logDebug("StatisticsUtil", "key = " + key);
        AppLog.logDebug("StatisticsUtil", "msg = " + msg);
        AppLog.logDebug("StatisticsUtil", "type = " + str);
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        if (msg.length() > 200) {
            msg = msg.substring(0, 200);
        }
        // The key is replaced by its mapped name, and the message is dropped if that name is
        // empty.
        key = DbNameMapper.map(key);
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (!StringUtils.isEmpty(str) && settings != null && settings.isSendLogEnabled()) {
            String type = settings.getSendLogType();
            // A message is kept only if sending is enabled and the configured type is all or
            // contains this message's type.
            if (!StringUtils.isEmpty(type) && ("all".equals(type) || type.contains(str))) {
                long time = System.currentTimeMillis();
                // LogWriteThread splits this string on its first and last = signs.
                String k = key + "=" + msg + "=" + str;
                if (logWriting) {
                    logPending.put(time, k);
                } else {
                    if (logPending.size() > 0) {
                        logCache.putAll(logPending);
                        logPending.clear();
                    }
                    logCache.put(time, k);
                    if (logCache.size() >= 10) {
                        writeLogs();
                    }
                }
            }
        }
    }

    public final void writeLogs() {
        logWriting = true;
        new LogWriteThread(this).start();
    }

    public final void uploadLogs() {
        // A new upload starts only if none is running, sending is enabled and a network is
        // connected. logUploading is set before the thread starts.
        if (!logUploading) {
            long now = System.currentTimeMillis();
            if (NetworkUtil.isAnyNetworkConnected() && settings.isSendLogEnabled() && NetworkUtil.isAnyNetworkConnected()) {
                logUploading = true;
                new LogUploadThread(this).start();
            }
        }
    }

    boolean breakSending = false;
    SharedPreferences breakPrefs = null;
    String breakKey = "BREAK_MSG";

    public final void reportBreak(String msg) {
        // While breakSending is set, a new send is skipped; BreakUploadThread clears the flag when
        // it finishes.
        if (!breakSending) {
            if (breakPrefs == null) {
                breakPrefs = DigitizeApplication.getInstance().getSharedPreferences("wjs_sc32_break", Context.MODE_PRIVATE);
            }
            String r = null;
            if (StringUtils.isEmpty(r)) {
                msg = breakPrefs.getString(breakKey, "");
            } else {
                SharedPreferences.Editor editor = breakPrefs.edit();
                editor.putString(breakKey, r);
                editor.commit();
            }
            // Nothing is sent for an empty message or without a network connection.
            if (!StringUtils.isEmpty(msg) && NetworkUtil.isAnyNetworkConnected()) {
                breakSending = true;
                new BreakUploadThread(this, msg).start();
            }
        }
    }

}
