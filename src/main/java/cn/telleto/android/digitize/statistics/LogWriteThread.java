/*
 * Moves buffered log messages from logCache into the wjs_sc32_log preferences, folding repeats
 * into one counter per day. Each cache entry maps a millisecond timestamp to a db=msg=type string
 * built by recordMessage. The work holds log_rw_lock, shared with LogUploadThread. It ends by
 * clearing logCache and logWriting so recordMessage fills the cache again.
 */
package cn.telleto.android.digitize.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.DateUtil;
import cn.telleto.android.digitize.util.StringUtils;

import java.net.URLEncoder;
import java.util.Set;

final class LogWriteThread extends Thread {
    final StatisticsManager manager;

    LogWriteThread(StatisticsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized ("log_rw_lock") {
            try {
                if (manager.logPrefs == null) {
                    manager.logPrefs = DigitizeApplication.getInstance().getSharedPreferences("wjs_sc32_log", Context.MODE_PRIVATE);
                }
                SharedPreferences.Editor editor = manager.logPrefs.edit();
                Set set = manager.logCache.keySet();
                String k;
                for (Object aSet : set) {
                    long time = (Long) aSet;
                    k = (String) manager.logCache.get(time);
                    if (!StringUtils.isEmpty(k)) {
                        String dbName;
                        String msg;
                        String type;
                        String logkey;
                        String value = null;
                        int firstPos = k.indexOf("=");
                        int lastPos = k.lastIndexOf("=");
                        // Requires two distinct = signs with a non-empty db name before the first.
                        // Splitting on the first and last = keeps any = inside the message in msg.
                        if (firstPos > 0 && firstPos < lastPos) {
                            dbName = k.substring(0, firstPos);
                            msg = k.substring(firstPos + 1, lastPos);
                            type = k.substring(lastPos + 1);
                            String date = DateUtil.formatTimestamp(time, "yyyyMMdd");
                            // There is one key per day, type and db name: with type net and db
                            // words, the key is the yyyyMMdd date followed by |net_words.
                            logkey = date + "|" + type + "_" + dbName;
                            String old = manager.logPrefs.getString(logkey, null);
                            // A first occurrence stores 1|encoded message|timestamp. A repeat only
                            // raises the leading count, so 3|abc|1700 becomes 4|abc|1700 and keeps
                            // the first message and time.
                            if (StringUtils.isEmpty(old)) {
                                try {
                                    value = URLEncoder.encode(msg, "UTF-8");
                                } catch (Exception err) {
                                    value = msg;
                                }
                                value = "1|" + value + "|" + time;
                            } else {
                                int p = old.indexOf("|");
                                String sub = old.substring(0, p);
                                int c = Integer.parseInt(sub);
                                value = (c + 1) + old.substring(p);
                            }
                            editor.putString(logkey, value);
                            editor.commit();
                        }
                    }
                }
            } catch (Exception err) {
                AppLog.logThrowable("StatisticsUtil", err);
            }
            // Runs even after an exception, so any entries not yet written are discarded.
            manager.logCache.clear();
            manager.logWriting = false;
        }
    }
}
