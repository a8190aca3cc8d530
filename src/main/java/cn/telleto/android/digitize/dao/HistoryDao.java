/*
 * Stores searched dictionary entries in a "history" table in history.db, one row per uwid, each
 * with a type and a status flag. saveWord and upsertWord write rows with status "0", and markSent
 * and markAllSent set status "1". The pending queries read back rows whose type and status are
 * both "0". Every public method that reaches the table holds LOCK and uses the single connection
 * from getDatabase, which reopens it lazily after closeDatabase. Failures are logged through
 * AppLog and come back as false, null or partial results, never as exceptions.
 */
package cn.telleto.android.digitize.dao;

import cn.telleto.android.digitize.dictionary.DictEntry;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.util.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Dao类 - 处理搜索历史数据
 * 
 */
public final class HistoryDao {
	
	/**
	 * File name passed to DatabaseTool.openDatabaseInFiles; the connection opened from it is
	 * cached in database.
	 */
	private static final String DATABASE_NAME = "history.db";
	/**
	 * Shared connection, reached only through getDatabase and closeDatabase, and every caller of
	 * either holds LOCK.
	 */
	private static SQLiteDatabase database = null;

	public HistoryDao() {
	}

	// close database
	public static void closeDatabase() {
		synchronized (LOCK) {
			try {
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				AppLog.logThrowable("DaoHistory", e);
			}
			// Cleared even when close throws, so the next getDatabase call opens a fresh
			// connection instead of reusing a broken one.
			database = null;
		}
	}
	
	// save word to history
	public static boolean saveWord(DictionaryEntry dictionaryEntry, int type) {
		if (dictionaryEntry == null) { return false; }
		// Arguments go by position: the headword becomes the word, the meaning the definition,
		// the uwid the uwid and priority the level, matching INSERT_SQL's column order.
		return upsertWord(dictionaryEntry.getHeadword(), dictionaryEntry
				.getMeaning(), dictionaryEntry.getUwid(),
				dictionaryEntry.getPriority(), type);
	}
	
	// mark all entries as sent
	public static boolean markAllSent() {
		synchronized (LOCK) {
			try {
				// There is no WHERE clause, so every row gets the current time and status "1",
				// including rows whose type is not 0.
				getDatabase().execSQL(UPDATE_ALL_SENT_SQL, new Object[] {
						System.currentTimeMillis(), "1" });
			} catch (Exception e) {
				AppLog.logThrowable("DaoHistory", e);
				return false;
			}
		}
		return true;
	}
	
	// mark entry as sent; a null or empty uwid counts as success
	public static boolean markSent(String uwid) {
		if (uwid == null || uwid.length() == 0) { return true; }
		synchronized (LOCK) {
			try {
				// Only the row matching uwid changes; an unknown uwid updates nothing and the
				// method still returns true.
				getDatabase().execSQL(UPDATE_SENT_SQL, new Object[] {
						System.currentTimeMillis(), "1",
						uwid });
			} catch (Exception e) {
				AppLog.logThrowable("DaoHistory", e);
				return false;
			}
		}
		return true;
	}
	
	// update or save history word
	private static boolean upsertWord(String us, String pos, String uk, int dictId, int source) {
		Cursor cursor = null;
		synchronized (LOCK) {
			try {
				SQLiteDatabase db = getDatabase();
				// Reads the stored type of the row whose uwid equals uk, the uwid argument passed
				// in from saveWord.
				cursor = db.rawQuery(QUERY_BY_UWID_SQL, new String[] { uk });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						// A nonzero stored type is replaced by source, while a stored type of 0 is
						// kept, so type 0 is never overwritten here. For example, stored 2 with
						// source 0 becomes 0, and stored 0 with source 2 stays 0. Both branches
						// refresh addtime and reset status to "0".
						if (cursor.getInt(0) != 0) {
							db.execSQL(UPDATE_TYPE_ADDTIME_STATUS_SQL,
									new Object[] { System.currentTimeMillis(),
									String.valueOf(source),
									"0", uk });
						} else {
							db.execSQL(UPDATE_ADDTIME_STATUS_SQL, new Object[] {
									System.currentTimeMillis(),
									"0", uk });
						}
					} else {
						// No row has this uwid yet, so a new row is inserted with status "0" and
						// the current time as addtime.
						db.execSQL(INSERT_SQL, new Object[] {
								us, pos, uk, dictId, source, "0", System.currentTimeMillis() });
					}
				}
			} catch (Exception e) {
				AppLog.logThrowable("DaoHistory", e);
				return false;
			} finally {
				// Runs on every path, including the early return false inside the catch block.
				DatabaseTool.closeCursor(cursor);
			}
		}
		return true;
	}

	// Return the entries with type 0 and status 0
	public static List getPendingWords() {
		List result = new ArrayList();
		synchronized (LOCK) {
			Cursor cursor = null;
			try {
				// Binds type=0 then status=0, following the placeholder order of
				// QUERY_PENDING_SQL.
				cursor = getDatabase().rawQuery(QUERY_PENDING_SQL, new String[] {
								"0",
								"0" });
				if (cursor != null) {
					result = new ArrayList();
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
						DictEntry dictEntry = new DictEntry();
						dictEntry.setWord(cursor.getString(0));
						dictEntry.setDefinition(cursor.getString(1));
						dictEntry.setUwid(cursor.getString(2));
						dictEntry.setLevel(cursor.getInt(3));
						// Column indexes follow the select order word, define, uwid, level; the
						// query carries no starred value, so each entry is built with false.
						dictEntry.setStarred(false);
						result.add(dictEntry);
					}
				}
			} catch (Exception e) {
				// The list is never null: on failure it holds whatever rows were read before the
				// exception, and with no cursor it stays empty.
				AppLog.logThrowable("DaoHistory", e);
			} finally {
				DatabaseTool.closeCursor(cursor);
			}
		}
		return result;
	}
	
	// whether an entry with this uwid exists
	public static boolean exists(String uwid) {
		if (uwid == null || uwid.length() == 0) { return false; }
		Cursor cursor = null;
		synchronized (LOCK) {
			try {
				// Any matching row is enough; a query failure is logged and reported as false, the
				// same as "not found".
				cursor = getDatabase().rawQuery("select * from history where uwid=?", new String[] { uwid });
				if (DatabaseTool.hasRows(cursor)) { return true; }
			} catch (Exception e) {
				AppLog.logThrowable("DaoHistory", e);
			} finally {
				DatabaseTool.closeCursor(cursor);
			}
		}
		return false;
	}
	
	// uwids of the entries with status 0 and type 0
	public static Set getPendingUwids() {
		// Stays null when no row matches or the query fails, so callers get null rather than an
		// empty set.
		Set result = null;
		synchronized (LOCK) {
			Cursor cursor = null;
			try {
				// Binds status then type, the reverse of QUERY_PENDING_SQL's order; both values
				// are "0", so the same rows match.
				cursor = getDatabase().rawQuery(QUERY_PENDING_UWIDS_SQL, new String[] {
								"0", "0" });
				if (DatabaseTool.hasRows(cursor)) {
					result = new HashSet();
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
						result.add(cursor.getString(0));
					}
				}
			} catch (Exception e) {
				AppLog.logThrowable("DaoHistory", e);
			} finally {
				DatabaseTool.closeCursor(cursor);
			}
		}
		return result;
	}
	
	// return all uwids
	public static Set getAllUwids() {
		// Null only after a failure; an empty table yields an empty set, unlike getPendingUwids.
		// Duplicate uwids collapse in the set.
		Set result = null;
		synchronized (LOCK) {
			Cursor cursor = null;
			try {
				cursor = getDatabase().rawQuery(QUERY_HISTORY_SQL, new String[0]);
				if (cursor != null) {
					result = new HashSet();
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
						result.add(cursor.getString(0));
					}
				}
			} catch (Exception e) {
				AppLog.logThrowable("DaoHistory", e);
			} finally {
				DatabaseTool.closeCursor(cursor);
			}
		}
		return result;
	}
	
	// get database instance
	private static SQLiteDatabase getDatabase() {
		// Reopens when the cached connection was never opened, was cleared by closeDatabase, or
		// has been closed since.
		if (database == null || !database.isOpen()) {
			database = DatabaseTool.openDatabaseInFiles(DATABASE_NAME);
		}
		return database;
	}
	
	// lock guarding all access to the history database
	private static final Object LOCK = "historydb_lock"; 
	
	/**
	 * Placeholder order is word, define, uwid, level, type, status, addtime, and upsertWord's
	 * argument array must keep it.
	 */
	private static final String INSERT_SQL = "INSERT INTO history(word,define,uwid,level,type,status,addtime) VALUES(?,?,?,?,?,?,?)";
	private static final String UPDATE_ALL_SENT_SQL = "UPDATE history SET addtime=?,status=?;";
	private static final String UPDATE_SENT_SQL = "UPDATE history SET addtime=?,status=? WHERE uwid=?;";
	private static final String UPDATE_TYPE_ADDTIME_STATUS_SQL = "UPDATE history SET addtime=?,type=?,status=?  WHERE uwid=?;";
	private static final String UPDATE_ADDTIME_STATUS_SQL = "UPDATE history SET addtime=?,status=? WHERE uwid=?;";
	private static final String QUERY_PENDING_UWIDS_SQL = "select uwid from history where status=? and type=?";
	private static final String QUERY_PENDING_SQL = "select word, define, uwid, level from history where type=? and status=?";
	private static final String QUERY_HISTORY_SQL = "select uwid from history";
	private static final String QUERY_BY_UWID_SQL = "select type from history where uwid=?";
}
