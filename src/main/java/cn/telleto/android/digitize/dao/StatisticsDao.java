/*
 * Records dictionary lookups as (id, time) rows in a statistics table in statistics.db and reads
 * them back as one packed string. saveStatistics writes a batch in a single transaction,
 * deleteBefore prunes by time, and getStatistics groups rows by id. Each method gets the cached
 * connection from getDatabase and closes it in its finally block, so the next call opens it again.
 * Errors are logged and reported as false or null.
 */
package cn.telleto.android.digitize.dao;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 用于统计手机搜词数据
 * 
 */
public final class StatisticsDao {
	
	private static SQLiteDatabase database = null;
	private static String logTag = "DaoStatistics";
	
	public StatisticsDao() {
	}
	
	/**
	 * 获取词典查询数据
	 */
	public static String getStatistics() {
		StringBuffer result = null;
		SQLiteDatabase tmp = null;
		Cursor cursor = null;
		try {
			result = new StringBuffer();
			Map tm = new HashMap();
			int count = 0;
			String id = null;
			String t = "";
			String s = "";
			tmp = getDatabase();
			// Rows arrive in ascending time, so each id's times are appended oldest first, and the
			// cap below keeps the earliest 1000 rows.
			cursor = tmp.rawQuery(QUERY_STATISTICS, null);
			if (DatabaseTool.hasRows(cursor)) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					id = cursor.getString(0);
					t = cursor.getString(1);
					if (tm.containsKey(id)) {
						// Builds "id|time|time..." per id: for rows (a,5), (b,7), (a,9) the map
						// ends with a→"a|5|9" and b→"b|7".
						s = tm.get(id) + "|" + t;
						tm.remove(id);
					} else {
						s = id + "|" + t;
					}
					tm.put(id, s);
					count++;
					// read at most 1000 rows
					if (count == 1000) {
						break;
					}
				}
			}
			if (tm.size() > 0) {
				Iterator iterator = tm.keySet().iterator();
				while (iterator.hasNext()) {
					id = (String) iterator.next();
					result.append((String) tm.get(id)).append(",");
				}
				if (result.length() > 0) {
					// Appends the time of the last row read, which is the latest of those rows
					// given the ordering; the example yields "a|5|9,b|7,9", with groups in HashMap
					// order.
					result.append(t);
				}
			}
		} catch (Exception e) {
			AppLog.logThrowable(logTag, e);
			result = null;
		} finally {
			DatabaseTool.closeCursor(cursor);
			if (null != tmp) {
				tmp.close();
			}
		}
		return result == null ? null : result.toString();
	}
	
	/**
	 * 清除指定时间之前的数据
	 */
	public static boolean deleteBefore(long time) {
		SQLiteDatabase tmp = null;
		try {
			tmp = getDatabase();
			// The comparison is inclusive, so rows whose time equals the argument are deleted too.
			tmp.execSQL(DELETE_BY_TIME, new String[] {String.valueOf(time)});
			return true;
		} catch (Exception e) {
			AppLog.logThrowable(logTag, e);
		} finally {
			if (null != tmp) {
				tmp.close();
			}
		}
		return false;
	}
	
	/**
	 * 保存统计数据
	 * @return 返回是否保存成功
	 */
	public static boolean saveStatistics(HashMap ids) {
		SQLiteDatabase tmp = null;
		try {
			
			tmp = getDatabase();
			tmp.beginTransaction();
			long time = 0;
			String id = null;
			for (Iterator iterator = ids.keySet().iterator(); iterator.hasNext();) {
				// Keys must be Long times and values String ids; any other key type throws, and
				// the catch block turns that into false.
				time = (Long) iterator.next();
				id = (String) ids.get(time);
				// Empty ids are skipped, and the two trailing columns are stored as empty strings.
				if (!StringUtils.isEmpty(id)) {
					tmp.execSQL(INSERT_STATISTICS, new Object[] {id, time, "", ""});
				}
			}
			// Reached only when every insert succeeded; otherwise endTransaction below rolls the
			// whole batch back.
			tmp.setTransactionSuccessful();
		} catch (Exception e) {
			AppLog.logThrowable(logTag, e);
			return false;
		} finally {
			if (null != tmp) {
				if (tmp.inTransaction()) {
					tmp.endTransaction();
				}
				tmp.close();
			} 
		}
		return true;
	}
	
	// Return the reference for the database which is for statistics data.
	private static SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			database = DatabaseTool.openDatabaseInFiles(DATABASE_NAME);
		}
		return database;
	}
	
	/** For statistics */
	private static final String DELETE_BY_TIME = "delete from statistics where time <= ?";
	private static final String QUERY_STATISTICS = "select id,time from statistics order by time asc";
	private static final String INSERT_STATISTICS = "insert into statistics(id,time,resv1,resv2) VALUES(?,?,?,?)";
	private static final String DATABASE_NAME = "statistics.db";
}
