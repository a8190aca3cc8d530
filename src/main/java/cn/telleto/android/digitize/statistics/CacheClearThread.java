/*
 * Saves the in-memory event cache to the statistics database under the shared statistics_db_lock,
 * empties the cache only if the save succeeds, then clears cacheSaving so recordEvent writes to
 * the cache again.
 */
package cn.telleto.android.digitize.statistics;

import cn.telleto.android.digitize.dao.StatisticsDao;

final class CacheClearThread extends Thread {
    final StatisticsManager manager;

    CacheClearThread(StatisticsManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized ("statistics_db_lock") {
            boolean saved = StatisticsDao.saveStatistics(manager.cache);
            if (saved) {
                manager.cache.clear();
            }
            manager.cacheSaving = false;
        }
    }
}
