/*
 * Keeps the state of offline package downloads in download.db, per slice and per address.
 * saveSlices stores a pack's slices, all at state 0, and saveMirrors stores its addresses, all
 * idle. The downloader then takes pending slices with getSlices, marks them with updateSliceState
 * and records progress with saveSliceProgress, while the reset methods return in-progress slices
 * and every address to their starting states. Each method logs and swallows database errors, so
 * reads come back empty, false or with a default value instead of throwing. The private helpers
 * are called only from the synchronized public methods, which hold the class lock.
 */
package cn.telleto.android.digitize.dao;

import cn.telleto.android.digitize.download.DictFileInfo;
import cn.telleto.android.digitize.download.DownloadItem;
import cn.telleto.android.digitize.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 离线包下载记录（download.db）：package_info 每个包一行，download_info_slice 每个分片一行，
 * server_info 每个下载地址一行。
 * 分片状态 is_finished：0 待下载，1 已完成，2 正在下载。
 * 地址状态 in_use：0 空闲，1 使用中，-1 用完，-5 出错。
 *
 */
public final class DownloadDao {

	/** Log中使用的显示本类的tag */
	private static String LOG_TAG = "DownloadDao";
	/** 用于操作数据库 */
	private static SQLiteDatabase database = null;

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
		// Cleared even when close throws, so getDatabase opens a fresh connection next time.
		database = null;
	}

	/**
	 * 保存一个包的全部分片，包的信息取自第一个分片
	 * @param slices DownloadItem列表
	 */
	public synchronized static void saveSlices(List slices) {
		if (slices == null || slices.size() == 0) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = getDatabase();
			// The package row and every slice go in one transaction: an exception skips
			// setTransactionSuccessful, and endTransaction then rolls back all inserts of this
			// call.
			db.beginTransaction();
			DownloadItem first = (DownloadItem) slices.get(0);
			db.execSQL("insert into package_info(pack_id,package_,extension,filemd5,totalSize,reserve_durl) VALUES(?,?,?,?,?,?);",
					new Object[] { first.packId, first.packageName, first.extension, first.fileMd5, first.fileLength, first.sourceUrl });
			for (int i = 0; i < slices.size(); i++) {
				DownloadItem item = (DownloadItem) slices.get(i);
				db.execSQL("insert into download_info_slice(slice_length,server_ppos,file_name,crc,md5,file_pos,compelete_size,pack_id,is_finished) VALUES(?,?,?,?,?,?,?,?,?);",
						new Object[] { item.sliceLength, item.serverPosition, item.fileName, item.crc, item.md5,
								item.filePosition, item.completeSize, item.packId, 0 });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLog.logThrowable(LOG_TAG, e);
		} finally {
			// inTransaction is false when getDatabase or beginTransaction threw, so there is
			// nothing to end.
			if (db != null && db.inTransaction())
				db.endTransaction();
		}
	}

	/**
	 * 保存下载地址，checksum 为所属包ID，name 为地址
	 * @param mirrors DictFileInfo列表
	 */
	public synchronized static void saveMirrors(List mirrors) {
		if (mirrors == null || mirrors.size() == 0) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = getDatabase();
			db.beginTransaction();
			for (int i = 0; i < mirrors.size(); i++) {
				DictFileInfo mirror = (DictFileInfo) mirrors.get(i);
				// Each address starts idle (in_use 0) with speed 0.
				db.execSQL("insert into server_info(pack_id,url,in_use,speed) VALUES(?,?,?,?);",
						new Object[] { mirror.checksum, mirror.name, 0, 0 });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLog.logThrowable(LOG_TAG, e);
		} finally {
			if (db != null && db.inTransaction())
				db.endTransaction();
		}
	}

	/**
	 * 包的全部下载地址，size 为地址状态
	 */
	public synchronized static List getMirrors(String packId) {
		return queryServers("select url,in_use from server_info where pack_id=?", new String[] { packId });
	}

	/**
	 * 包的可用（未出错的）下载地址，size 为地址状态
	 */
	public synchronized static List getSources(String packId) {
		// Addresses in states -1 (used up) and 1 (in use) are still returned; only -5 is left out.
		return queryServers("select url,in_use from server_info where pack_id=? and in_use!=?", new String[] { packId, "-5" });
	}

	/**
	 * 修改下载地址的状态
	 */
	public synchronized static void updateSourceState(int state, String url, String packId) {
		execute("update server_info set in_use=? where url=? and pack_id=?", new Object[] { state, url, packId });
	}

	/**
	 * 记录下载地址的速度（kb/s）
	 */
	public synchronized static void updateSourceSpeed(int speed, String url, String packId) {
		execute("update server_info set speed=? where url=? and pack_id=?", new Object[] { speed, url, packId });
	}

	/**
	 * 所有下载地址恢复为空闲
	 */
	public synchronized static void resetSourceStates() {
		// Affects every pack and every state, so addresses marked used up or erroneous become idle
		// too.
		execute("update server_info set in_use=?", new Object[] { 0 });
	}

	/**
	 * 是否已保存该包的分片
	 */
	public synchronized static boolean hasSlices(String packId) {
		return exists("select _id from download_info_slice where pack_id=?", new String[] { packId });
	}

	/**
	 * 是否有正在下载的分片
	 */
	public synchronized static boolean hasPendingSlices(String packId) {
		return exists("select _id from download_info_slice where pack_id=? and is_finished=?", new String[] { packId, "2" });
	}

	/**
	 * 是否有该下载地址的包记录
	 */
	public synchronized static boolean hasDownloadRecord(String url) {
		// reserve_durl holds the sourceUrl of the first slice that was passed to saveSlices.
		return exists("select _id from package_info where reserve_durl=?", new String[] { url });
	}

	/**
	 * 待下载的分片，最多count个
	 */
	public synchronized static List getSlices(String packId, int count) {
		List result = new ArrayList();
		Cursor cursor = null;
		try {
			// The join gives each slice its package's name, extension, file md5, size and URL.
			// Only state 0 rows are read, lowest _id first, so with 10 pending slices and count 3
			// the three oldest come back.
			cursor = getDatabase().rawQuery(
					"select s._id,s.slice_length,s.server_ppos,s.file_name,s.crc,s.md5,s.file_pos,s.compelete_size,s.pack_id,s.is_finished,"
					+ "p.package_,p.extension,p.filemd5,p.totalSize,p.reserve_durl from download_info_slice s, package_info p "
					+ "where s.pack_id=p.pack_id and s.pack_id=? and s.is_finished=? order by s._id limit ?",
					new String[] { packId, "0", String.valueOf(count) });
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				DownloadItem item = new DownloadItem();
				// The column indexes follow the order of the select list; changing one means
				// changing the other.
				item.sliceId = cursor.getInt(0);
				item.sliceLength = cursor.getInt(1);
				item.serverPosition = cursor.getInt(2);
				item.fileName = cursor.getString(3);
				item.crc = cursor.getString(4);
				item.md5 = cursor.getString(5);
				item.filePosition = cursor.getInt(6);
				item.completeSize = cursor.getInt(7);
				item.packId = cursor.getString(8);
				item.isFinished = cursor.getInt(9);
				item.packageName = cursor.getString(10);
				item.extension = cursor.getString(11);
				item.fileMd5 = cursor.getString(12);
				item.fileLength = cursor.getLong(13);
				item.sourceUrl = cursor.getString(14);
				result.add(item);
			}
		} catch (Exception e) {
			// An error partway through still returns the items read before it.
			AppLog.logThrowable(LOG_TAG, e);
		} finally {
			DatabaseTool.closeCursor(cursor);
		}
		return result;
	}

	/**
	 * 下载失败、待重试的分片，最多count个
	 */
	public synchronized static List getSlicesByState(String packId, int count) {
		// Runs the same query as getSlices, so it returns slices in state 0.
		return getSlices(packId, count);
	}

	/**
	 * 修改分片状态
	 * @return 该包的分片是否已全部下载完成
	 */
	public synchronized static boolean updateSliceState(int sliceId, String fileName, int state, String packId) {
		// The slice must match id, file name and pack together; a mismatch updates nothing.
		execute("update download_info_slice set is_finished=? where _id=? and file_name=? and pack_id=?",
				new Object[] { state, sliceId, fileName, packId });
		// True when no slice of the pack has a state other than 1, which also holds for a pack
		// with no slices.
		return !exists("select _id from download_info_slice where pack_id=? and is_finished!=?", new String[] { packId, "1" });
	}

	/**
	 * 正在下载的分片恢复为待下载
	 */
	public synchronized static void resetSliceStates() {
		// Covers all packs, so slices cut off during a download are handed out again by getSlices.
		execute("update download_info_slice set is_finished=? where is_finished=?", new Object[] { 0, 2 });
	}

	/**
	 * 保存分片已下载的大小
	 * @return 该包已下载的总大小
	 */
	public synchronized static int saveSliceProgress(int size, String fileName, String packId) {
		// Rows are matched by file name and pack, not by slice id. The returned total sums every
		// slice: for example, saved sizes 100 and 250 give 350.
		execute("update download_info_slice set compelete_size=? where file_name=? and pack_id=?", new Object[] { size, fileName, packId });
		return getDownloadedSize(packId);
	}

	/**
	 * 该包已下载的总大小，出错时为-1
	 */
	public synchronized static int getDownloadedSize(String packId) {
		// The sum is read as a long and narrowed to int.
		return (int) queryNumber("select sum(compelete_size) from download_info_slice where pack_id=?", new String[] { packId }, -1);
	}

	/**
	 * 包文件的总大小，没有记录时为0
	 */
	public synchronized static long getTotalSize(String packId) {
		return queryNumber("select totalSize from package_info where pack_id=?", new String[] { packId }, 0);
	}

	/**
	 * 删除包的全部下载记录
	 */
	public synchronized static void deletePackRecords(String packId) {
		SQLiteDatabase db = null;
		try {
			db = getDatabase();
			db.beginTransaction();
			// All three deletes share one transaction, so a failure leaves the pack's records as
			// they were.
			db.execSQL("delete from download_info_slice where pack_id=?", new Object[] { packId });
			db.execSQL("delete from server_info where pack_id=?", new Object[] { packId });
			db.execSQL("delete from package_info where pack_id=?", new Object[] { packId });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AppLog.logThrowable(LOG_TAG, e);
		} finally {
			if (db != null && db.inTransaction())
				db.endTransaction();
		}
	}

	/**
	 * 删除词库的下载记录（包ID即词库名）
	 */
	public synchronized static void deleteDownloadRecord(String name) {
		deletePackRecords(name);
	}

	private static List queryServers(String sql, String[] args) {
		List result = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sql, args);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				DictFileInfo info = new DictFileInfo();
				info.name = cursor.getString(0);
				info.size = cursor.getInt(1);
				// Both callers pass the pack id as the first argument, so checksum carries the
				// pack id just as saveMirrors stored it.
				info.checksum = args[0];
				result.add(info);
			}
		} catch (Exception e) {
			AppLog.logThrowable(LOG_TAG, e);
		} finally {
			DatabaseTool.closeCursor(cursor);
		}
		return result;
	}

	/**
	 * 第一行第一列的数值，没有记录或出错时为empty
	 */
	private static long queryNumber(String sql, String[] args, long empty) {
		long value = empty;
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sql, args);
			// Only the first column of the first row is read; when there is no row the default is
			// kept.
			if (cursor.moveToFirst()) {
				value = cursor.getLong(0);
			}
		} catch (Exception e) {
			AppLog.logThrowable(LOG_TAG, e);
		} finally {
			DatabaseTool.closeCursor(cursor);
		}
		return value;
	}

	private static boolean exists(String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sql, args);
			// The cursor is closed in finally after the result is taken; an error gives false.
			return DatabaseTool.hasRows(cursor);
		} catch (Exception e) {
			AppLog.logThrowable(LOG_TAG, e);
		} finally {
			DatabaseTool.closeCursor(cursor);
		}
		return false;
	}

	private static void execute(String sql, Object[] args) {
		try {
			// Errors are only logged, so callers cannot tell whether the statement ran.
			getDatabase().execSQL(sql, args);
		} catch (Exception e) {
			AppLog.logThrowable(LOG_TAG, e);
		}
	}

	/**
	 * 获取数据库对象
	 * @return   数据库对象
	 */
	private static SQLiteDatabase getDatabase() {
		// Opened lazily, and reopened after closeDatabase or after a close made elsewhere.
		if (database == null || !database.isOpen()) {
			database = DatabaseTool.openDatabaseInFiles("download.db");
		}
		return database;
	}
}
