/*
 * Keeps one shared connection to dictionary.db, opened on first use and reopened after it is
 * closed; the synchronized methods share the class lock.
 */
package cn.telleto.android.digitize.dao;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;

import java.io.File;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 离线词库数据库（dictionary.db 的 word 表）
 *
 */
public final class DatabaseHelper {

	/** Log中使用的显示本类的tag */
	private static String LOG_TAG = "DatabaseHelper";
	/** 用于操作数据库 */
	private static SQLiteDatabase database = null;

	/**
	 * 获取词库数据库，优先使用外部存储
	 * @return 数据库对象，打不开时为null
	 */
	public synchronized static SQLiteDatabase getDatabase() {
		// Also reopens when the connection was closed elsewhere but the field is still non-null.
		if (database == null || !database.isOpen()) {
			database = DatabaseTool.openDatabase("dictionary.db");
		}
		return database;
	}

	/**
	 * 关闭数据库
	 */
	public synchronized static void closeDatabase() {
		try {
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			AppLog.logThrowable(LOG_TAG, e);
		}
		// Cleared even when close throws, so the next getDatabase opens a fresh connection.
		database = null;
	}

	/**
	 * 词库数据库所在的文件夹
	 * @return 文件夹路径，数据库打不开时为null
	 */
	public static String getStoragePath() {
		SQLiteDatabase db = getDatabase();
		return db == null ? null : new File(db.getPath()).getParent();
	}

	/**
	 * 本地词库的md5，即最近一次取得的离线包列表所带的md5
	 */
	public static String getLocalDictMd5() {
		return AppPreferences.getInstance().getCikuMd5();
	}

	/**
	 * 本地词库是否已装入单词
	 */
	public synchronized static boolean isLocalDictComplete() {
		boolean result = false;
		Cursor cursor = null;
		try {
			// When the database can't be opened, getDatabase gives null and this call throws; the
			// exception is caught and the result stays false.
			cursor = getDatabase().rawQuery("select count(*) from word", null);
			if (DatabaseTool.hasRows(cursor) && cursor.moveToFirst()) {
				result = cursor.getInt(0) > 0;
			}
		} catch (Exception e) {
			AppLog.logThrowable(LOG_TAG, e);
		} finally {
			DatabaseTool.closeCursor(cursor);
		}
		return result;
	}
}
