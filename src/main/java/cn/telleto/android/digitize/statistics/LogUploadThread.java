/*
 * Uploads the daily log counters stored in the wjs_sc32_log preferences. It reads every entry,
 * keeps those whose type matches the configured send-log type, and posts them as one
 * comma-separated list. On an OK JSON status it records the send time and deletes the stored keys.
 * Holding log_rw_lock keeps LogWriteThread from changing the preferences during the upload.
 */
package cn.telleto.android.digitize.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.task.HttpUtil;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.ParserTool;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

final class LogUploadThread extends Thread {
    final StatisticsManager manager;

    LogUploadThread(StatisticsManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized ("log_rw_lock") {
            try {
                String logType = manager.settings.getSendLogType();

                // The preferences are opened on first use by whichever log thread runs first; both
                // threads assign this shared field.
                if (manager.logPrefs == null) {
                    manager.logPrefs = DigitizeApplication.getInstance().getSharedPreferences("wjs_sc32_log", Context.MODE_PRIVATE);
                }
                Map<String, ?> map = manager.logPrefs.getAll();

                StringBuffer sb = new StringBuffer();
                String key, value;
                Set keys = map.keySet();

                for (Object aKeySet : keys) {
                    key = (String) aKeySet;
                    value = null;
                    // With type all, every entry is sent. Otherwise the type is read from the
                    // date|type_db key written by LogWriteThread: d|net_words gives net, and the
                    // entry is sent if the configured type contains it. Keys without a | before
                    // the first _ are skipped.
                    if ("all".equals(logType)) {
                        value = manager.logPrefs.getString(key, null);
                    } else {
                        int i = key.indexOf("|");
                        int j = key.indexOf("_");
                        if (i > 0 && i < j) {
                            String t = key.substring(i + 1, j);
                            if (logType.contains(t)) {
                                value = manager.logPrefs.getString(key, null);
                            }
                        }
                    }
                    // Each entry becomes key|value plus a comma, and the trailing comma is cut
                    // before posting.
                    if (!StringUtils.isEmpty(value)) {
                        sb.append(key).append("|").append(value);
                        sb.append(",");
                    }
                }
                if (sb.length() == 0) {
                    manager.logUploading = false;
                    return;
                }
                String result = HttpUtil.post("http://stats.wordbook.example/tongji.php?", UrlFactory.dataRequestUrl(sb.substring(0, sb.length() - 1), 1));
                if (StringUtils.isEmpty(result)) {
                    manager.logUploading = false;
                    return;
                }
                JSONObject obj = (JSONObject) new JSONTokener(result.toString()).nextValue();
                if (obj.has("status")) {
                    String status = ParserTool.getStringOrEmpty(obj, "status");
                    if ("OK".equals(status)) {
                        manager.settings.setLastSendLogTime(System.currentTimeMillis());
                        SharedPreferences.Editor editor = manager.logPrefs.edit();
                        // Every key read at the start is removed, including keys the type filter
                        // skipped, and each removal is committed on its own.
                        for (Object aKeys : keys) {
                            key = (String) aKeys;
                            editor.remove(key);
                            editor.commit();
                        }
                    } else {
                        manager.logUploading = false;
                        return;
                    }
                } else {
                    manager.logUploading = false;
                    return;
                }
            } catch (Exception err) {
                AppLog.logException("StatisticsUtil", err);
            }
        }
        // Reached after success or a caught exception; the early returns clear the flag
        // themselves.
        manager.logUploading = false;
    }
}
