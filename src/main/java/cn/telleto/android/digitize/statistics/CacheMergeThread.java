/*
 * Runs after an app_quit or app_break event. It folds events parked in pendingRecords into the
 * cache and saves the cache to the database under statistics_db_lock. After releasing the lock, it
 * starts an upload if none is running and a network is connected.
 */
package cn.telleto.android.digitize.statistics;

import cn.telleto.android.digitize.dao.StatisticsDao;
import cn.telleto.android.digitize.util.NetworkUtil;

import java.util.Set;

final class CacheMergeThread extends Thread {
    final StatisticsManager manager;

    CacheMergeThread(StatisticsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized ("statistics_db_lock") {
            if (manager.pendingRecords.size() > 0) {
                Set set = manager.pendingRecords.keySet();
                for (Object aSet : set) {
                    Long k = (Long) aSet;
                    manager.cache.put(k, manager.pendingRecords.get(k));
                }
            }
            manager.cacheSaving = true;
            // The cache is emptied only when the save reports success; otherwise the events stay
            // in memory, where the upload thread also reads them.
            if (manager.cache.size() > 0 && StatisticsDao.saveStatistics(manager.cache)) {
                manager.cache.clear();
            }
        }
        if (!manager.uploading) {
            long now = System.currentTimeMillis();
            if (NetworkUtil.isAnyNetworkConnected()) {
                manager.uploading = true;
                // cacheSaving, set before the save, stays true during the upload so recordEvent
                // keeps new events out of the cache it reads.
                new UploadCacheThread(manager).start();
            } else {
                // With no network the upload is skipped, and clearing the flag lets recordEvent
                // write to the cache again.
                manager.cacheSaving = false;
            }
        }
    }
}
