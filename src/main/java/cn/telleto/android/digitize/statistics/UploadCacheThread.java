/*
 * Uploads event statistics by combining events saved in the database with older events still in
 * the memory cache and posting them in one request. On an OK JSON status it deletes the saved rows
 * and removes the sent events from the cache. It holds statistics_db_lock so CacheClearThread and
 * CacheMergeThread cannot save during the upload. It clears cacheSaving and uploading on every
 * path, which lets recordEvent and later uploads resume.
 */
package cn.telleto.android.digitize.statistics;

import cn.telleto.android.digitize.dao.StatisticsDao;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.ParserTool;
import cn.telleto.android.digitize.util.DateUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.task.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

final class UploadCacheThread extends Thread {
    final StatisticsManager manager;

    UploadCacheThread(StatisticsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized ("statistics_db_lock") {
            try {
                // Only cache events timed before this moment are sent, and this value is stored as
                // the last send time on success.
                final long threshold_serverTime = DateUtil.currentServerTime();

                long newMaxId = 0;
                String oldInfo = StatisticsDao.getStatistics();
                // The stored text ends with a comma and an id, which is split off: for text such
                // as A,B,42, newMaxId becomes 42 and oldInfo becomes A,B.
                if (!StringUtils.isEmpty(oldInfo)) {
                    int idx = oldInfo.lastIndexOf(",");
                    newMaxId = Long.parseLong(oldInfo.substring(idx + 1));
                    oldInfo = oldInfo.substring(0, idx);
                }
                if (StringUtils.isEmpty(oldInfo)) {
                    oldInfo = "";
                }

                StringBuffer info = new StringBuffer();
                List serverTimeList = new ArrayList();
                long currentServerTime = 0;
                if (manager.cache.size() > 0) {
                    Set serverTimes = manager.cache.keySet();
                    Long serverTime;
                    String event;
                    for (Object serverTime1 : serverTimes) {
                        serverTime = (Long) serverTime1;
                        event = (String) manager.cache.get(serverTime);
                        if (serverTime < threshold_serverTime && event != null) {
                            // Each event is written as name|time plus a comma, and its key is
                            // recorded so only these entries are removed after success.
                            info.append(event).append("|").append(serverTime).append(",");
                            serverTimeList.add(serverTime);
                        }
                    }
                    if (info.length() > 0) {
                        currentServerTime = threshold_serverTime;
                        // With no saved events the trailing comma is dropped; otherwise that comma
                        // joins the cache part to the saved part that follows it.
                        if (StringUtils.isEmpty(oldInfo)) {
                            oldInfo = oldInfo + info.substring(0, info.length() - 1);
                        } else {
                            oldInfo = info.toString() + oldInfo;
                        }
                    }
                }
                // With nothing to send, the flags are cleared and no request is made.
                if (StringUtils.isEmpty(oldInfo)) {
                    manager.cacheSaving = false;
                    manager.uploading = false;
                    return;
                }
                String result = HttpUtil.post("http://stats.wordbook.example/tongji.php?", UrlFactory.dataRequestUrl(oldInfo, 2));
                if (StringUtils.isEmpty(result)) {
                    manager.cacheSaving = false;
                    manager.uploading = false;
                    return;
                }
                JSONObject obj = (JSONObject) new JSONTokener(result.toString()).nextValue();
                if (obj.has("status")) {
                    String status = ParserTool.getStringOrEmpty(obj, "status");
                    if ("OK".equals(status)) {
                        // Saved rows are deleted only if an id was read, and the send time is
                        // stored only if that delete reports success.
                        if (newMaxId > 0 && StatisticsDao.deleteBefore(newMaxId)) {
                            manager.settings.setLastSendStatisticsTime(threshold_serverTime);
                        }
                        // Cache events timed after the threshold were not sent and stay in the
                        // cache.
                        if (currentServerTime > 0 && serverTimeList.size() > 0) {
                            for (Object aServerTimeList : serverTimeList) {
                                manager.cache.remove(aServerTimeList);
                            }
                        }
                    } else {
                        manager.cacheSaving = false;
                        manager.uploading = false;
                    }
                } else {
                    manager.cacheSaving = false;
                    manager.uploading = false;
                }
            } catch (Exception e) {
                AppLog.logException("StatisticsUtil", e);
            }
            // Also reached after a caught exception, so a failed upload does not leave the flags
            // set.
            manager.cacheSaving = false;
            manager.uploading = false;
        }
    }
}
