/*
 * Static access layer over one SQLCipher database that stores word categories, one word table per
 * category, per-word familiar levels, daily rows in plan_review_progress, list filters and sync
 * times. Most public methods take the shared handle from getDatabase while synchronized on the
 * literal "scbdb_lock", so they run one at a time. Multi-row writes open a transaction and end it
 * in finally through endTransactionIfOpen, which rolls back unless setTransactionSuccessful was
 * reached. A stat column drives the flow: category rows with stat 3 and word rows with stat 2 are
 * filtered out of reads, and rows with stat 1 are deleted outright instead of being marked.
 * Category ids above 3000000 or below 0 are the ordinary categories, while ids 1000 and 1001 are
 * the two fixed categories that initDefaultCategories creates. The merge methods move rows stored
 * under auth "0" onto a real auth value, and the review methods join progress rows with familiar
 * levels to pick and count the words that are due.
 */
package cn.telleto.android.digitize.dao;

import cn.telleto.android.digitize.memo.CategoryFilter;
import cn.telleto.android.digitize.memo.FamiliarRecord;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.parser.SyncDataParser;
import cn.telleto.android.digitize.util.DateUtil;
import cn.telleto.android.digitize.util.DayCounter;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.wordlist.WordRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * All members are static and the class is final, so the database field below is process-wide state
 * shared by every caller of every method here.
 */
public final class MemoDao {

	private static String TAG = "DaoMemo";
	/**
	 * Single shared handle, opened lazily by getDatabase and set back to null by close. Every
	 * method reaches the database through it, and endTransactionIfOpen reads this field directly
	 * rather than a local copy.
	 */
	private static SQLiteDatabase database = null;


	// Raises the familiar level for a known word; "create" controls whether the level is incremented.
	private static void updateFamiliar(SQLiteDatabase database, String auth, String uwid, int type, long time, boolean create){
		// Reads only the first row for the auth and uwid pair, so any further rows for the same
		// pair are ignored.
		Cursor cursor = database.rawQuery("select level, stat from familiar where auth=? and uwid=?;",
				new String[] {auth, uwid});
		if(DatabaseTool.hasRows(cursor)){
			cursor.moveToFirst();
			int level = cursor.getInt(0);
			String stat = cursor.getString(1);
			// Levels stop at 5. A word already at level 5, or any call whose type is not 1, leaves
			// an existing row unchanged. Example: level 3 with type 1 and create true is stored as
			// level 4, while create false keeps level 3 and only refreshes time and stat.
			if(level < 5 && type == 1){
                if(create){
                    level = level + 1;
                }
                // A stat of "1" is kept as it is, and any other stat is rewritten to "2" together
                // with the new level. Both branches stamp the row with
                // StringUtils.currentSeconds() rather than the time parameter.
                if("1".equals(stat)){
                    database.execSQL("UPDATE familiar SET time=?,level=? where uwid=? and auth=?;",
                            new Object[]{StringUtils.currentSeconds(), level, uwid, auth});
                }
                else{
                    database.execSQL("UPDATE familiar SET time=?,level=?,stat=? where uwid=? and auth=?;",
                            new Object[]{StringUtils.currentSeconds(), level, "2", uwid, auth});
                }
			}
		}
		else{
            // The first cursor is closed before the variable is reused, so that the max(num)
            // cursor is the one the final close at the end handles.
            DatabaseTool.closeCursor(cursor);
			int num = 0;
			// The aggregate always yields one row. A NULL max, as on an empty table, reads as 0,
			// so the first inserted num is 1, and each later one is the current maximum plus one.
			cursor = database.rawQuery("select max(num) from familiar", null);
			if(DatabaseTool.hasRows(cursor)){
				cursor.moveToNext();
				num = cursor.getInt(0);
			}
			num = num + 1;
            // A brand-new familiar row starts at level 2 when the word is reviewed with type 1,
            // and at level 1 otherwise. It always gets stat "2" and the caller's time.
            int level = 1;
            if(type == 1){
                level = 2;
            }
			database.execSQL("INSERT INTO " +
					"familiar(num,auth,uwid,time,level,stat) " +
					"VALUES(?,?,?,?,?,?);",
					new Object[] {num, auth, uwid, time, level, "2"});
		}
        // Closes whichever cursor is open at this point, either the lookup cursor from the update
        // branch or the max(num) cursor from the insert branch.
        DatabaseTool.closeCursor(cursor);
	}

	/**
	 * Reassigns data stored under auth "0" to the given auth in one transaction. Ordinary
	 * categories are merged first, then categories with ids from 1000 to 3000000, and that second
	 * step also moves the plan progress rows. Returns true only when both steps succeed. An empty
	 * auth returns false without opening the database.
	 */
	public static boolean mergeAccount(String auth){

		boolean result = false;
		if(StringUtils.isEmpty(auth)){
			return result;
		}
		synchronized ("scbdb_lock") {
			try {
				SQLiteDatabase db = getDatabase();
				db.beginTransaction();
				// Because of the short-circuit &&, mergeDefaultCategory does not run when
				// mergeCategories returns false. Both helpers catch their own exceptions and
				// return false, so a failure in either leaves the transaction unmarked and
				// endTransactionIfOpen rolls back every change made by both.
				if(mergeCategories(db, auth) && mergeDefaultCategory(db, auth)){
                    db.setTransactionSuccessful();
                    result = true;
                }
			} catch (Exception e) {
				AppLog.logThrowable(TAG, e);
			} finally {
				DatabaseTool.closeCursor(null);
				DatabaseTool.closeCursor(null);
				DatabaseTool.closeCursor(null);
				endTransactionIfOpen();
			}
		}
		return result;
	}

    /**
     * Runs inside the caller's transaction. For each auth "0" category with an id from 1000 to
     * 3000000, the category either folds into the auth's category that has the same id, or is
     * simply handed over to the auth. Returns false on any exception, which makes mergeAccount
     * roll back.
     */
    private static boolean mergeDefaultCategory(SQLiteDatabase db, String auth){
        Cursor cursor = null, cursor1 = null, cursor2 = null;

        try{
            // Only the three bound values are used. auth is bound to "0", and the id range is
            // bound as 1000 to 3000000 inclusive, so the given auth does not take part in this
            // query.
            cursor = db.rawQuery("select num,name,tableName,addCount,categoryId from categoery " +
                    "where auth=? and (categoryId <=? and categoryId >= ?)",
                    new String[] { "0", "3000000", "1000"});
            if(DatabaseTool.hasRows(cursor)){
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    int num = cursor.getInt(0);
                    String sql = "";
                    String tableName = cursor.getString(2);
                    int addCount = cursor.getInt(3);
                    String categoryId = cursor.getString(4);
                    // Category 1000 has its own word table, so its rows must be copied word by
                    // word into the target table. Other ids in the range only have their category
                    // row merged.
                    if("1000".equals(categoryId)){
                        cursor1 = db.rawQuery("select num,tableName,stat,addCount,categoryId from categoery " +
                                "where auth=? and categoryId = ?", new String[] {auth, categoryId});
                        if(DatabaseTool.hasRows(cursor1)){
                            cursor1.moveToFirst();
                            int targetNum = cursor1.getInt(0);
                            String targetTableName = cursor1.getString(1);
                            int stat = cursor1.getInt(2);
                            // The target keeps the sum of both addCount values. Example: a source
                            // addCount of 3 and a target addCount of 5 give 8.
                            addCount += cursor1.getInt(3);
                            // A target category with stat 3 is brought back with stat 2 and a
                            // fresh time, so that it stops being filtered out of reads.
                            if(stat == 3){
                                db.execSQL("update categoery set stat=?,time=?,addCount=? where num=?",
                                        new Object[] {2, StringUtils.currentSeconds(), addCount, targetNum});
                            }
                            else{
                                db.execSQL("update categoery set addCount=? where num=?",
                                        new Object[] {addCount, targetNum});
                            }
                            DatabaseTool.closeCursor(cursor1);
                            // select * returns the word table columns in the CREATE TABLE order
                            // used in saveCategory and initDefaultCategories: uwid, time, stat,
                            // crt_time. The indices 0 to 3 read below rely on that order.
                            sql = "select * from " + tableName;
                            cursor1 = db.rawQuery(sql, null);
                            if(DatabaseTool.hasRows(cursor1)){
                                cursor1.moveToFirst();
                                while(!cursor1.isAfterLast()){
                                    String uwid = cursor1.getString(0);
                                    long time = cursor1.getLong(1);
                                    long crtTime = cursor1.getLong(3);
                                    int itemStat = cursor1.getInt(2);
                                    // Looks up the same uwid in the target table to choose between
                                    // updating that row and inserting a new one.
                                    cursor2 = db.rawQuery("select stat from " + targetTableName +" where uwid=?",
                                            new String[] { uwid});
                                    if(DatabaseTool.hasRows(cursor2)){
                                        cursor2.moveToFirst();
                                        int st = cursor2.getInt(0);
                                        // An existing target row takes time and crt_time from the
                                        // source row. It keeps its own stat, except that stat 2
                                        // becomes 0, so a word present in the source is no longer
                                        // filtered out of the target.
                                        if(st == 2){
                                            st = 0;
                                        }
                                        db.execSQL("update " + targetTableName + " set time=?,crt_time=?," +
                                                "stat=? where uwid=?", new Object[]{time, crtTime, st, uwid});
                                    }
                                    else{
                                        // A word that is missing from the target is inserted with
                                        // the stat it had in the source.
                                        db.execSQL("insert into " + targetTableName + "(uwid,time,stat,crt_time) " +
                                                        "VALUES(?,?,?,?);",
                                                new Object[] {uwid, time, itemStat, crtTime});
                                    }
                                    DatabaseTool.closeCursor(cursor2);
                                    cursor1.moveToNext();
                                }
                            }
                            // The source category row and its table are removed only after every
                            // word has been copied. Dropping the table earlier would lose the rows
                            // still waiting to be copied.
                            db.execSQL("delete from categoery where num=?", new Object[]{ num});
                            sql = "drop table " + tableName + ";";
                            db.execSQL(sql);
                            DatabaseTool.closeCursor(cursor1);
                            // The target's count is recomputed from its table rather than adjusted
                            // step by step. Example: 10 rows, 2 of them with stat 2, store count
                            // 8.
                            sql = "select count(uwid) from " + targetTableName +" where stat !=?";
                            cursor1 = db.rawQuery(sql, new String[] {"2"});
                            if(DatabaseTool.hasRows(cursor1)){
                                cursor1.moveToFirst();
                                int count = cursor1.getInt(0);
                                if(count >= 0){
                                    db.execSQL("update categoery set count=? where num=?",
                                            new Object[] {count, targetNum});
                                }
                            }
                        }
                        else{
                            // When the auth has no category 1000, the auth "0" row is simply
                            // handed over, and its word table goes with it unchanged.
                            db.execSQL("update categoery set auth=? where num=?", new Object[] { auth, num});
                        }
                        DatabaseTool.closeCursor(cursor1);
                    }
                    else{
                        // For other ids in the range, such as 1001, only the category row matters:
                        // an existing target is revived if hidden and the duplicate source row is
                        // deleted.
                        cursor1 = db.rawQuery("select num,stat from categoery " +
                                "where auth=? and categoryId = ?", new String[] {auth, categoryId});
                        if(DatabaseTool.hasRows(cursor1)){
                            cursor1.moveToFirst();
                            int targetNum = cursor1.getInt(0);
                            int stat = cursor1.getInt(1);
                            if(stat == 3){
                                db.execSQL("update categoery set stat=?,time=? where num=?",
                                        new Object[] {2, StringUtils.currentSeconds(), targetNum});
                            }
                            DatabaseTool.closeCursor(cursor1);
                            db.execSQL("delete from categoery where num=?", new Object[]{ num});
                        }
                        else{
                            db.execSQL("update categoery set auth=? where num=?", new Object[] { auth, num});
                        }
                        // This runs once for every non-1000 row, and its result is ignored. The
                        // first call moves or deletes every auth "0" progress row, so later calls
                        // normally find nothing to do.
                        migratePlanProgress(db, auth);
                        DatabaseTool.closeCursor(cursor1);
                    }
                    cursor.moveToNext();
                }
            }
        }
        catch (Exception e){
            AppLog.logThrowable(TAG, e);
            return false;
        }
        finally {
            DatabaseTool.closeCursor(cursor);
            DatabaseTool.closeCursor(cursor1);
            DatabaseTool.closeCursor(cursor2);
        }

        return true;
    }

    /**
     * Runs inside the caller's transaction and merges each ordinary auth "0" category into the
     * auth's category with the same name. The words, addCount, revival of stat 3 and count rebuild
     * are handled as in mergeDefaultCategory. Categories that have no same-name target are just
     * reassigned. Returns false on any exception.
     */
    private static boolean mergeCategories(SQLiteDatabase db, String auth){
        Cursor cursor = null, cursor1 = null, cursor2 = null;

        try{
            // Binds auth "0" and the ordinary range, meaning categoryId above 3000000 or below 0.
            // The stat column is not filtered, so hidden source categories are merged too.
            cursor = db.rawQuery("select num,name,tableName,addCount from categoery " +
                    "where auth=? and (categoryId>? or categoryId<?)",
                    new String[] { "0", "3000000", "0"});
            if(DatabaseTool.hasRows(cursor)){
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    int num = cursor.getInt(0);
                    String sql = "";
                    String name = cursor.getString(1);
                    String tableName = cursor.getString(2);
                    int addCount = cursor.getInt(3);
                    // A target matches by name across ids above 3000000 or below 1000 and of any
                    // stat. A hidden target with the same name is therefore merged into and
                    // revived, and no second category is created.
                    cursor1 = db.rawQuery("select num,tableName,stat,addCount from categoery " +
                            "where auth=? and name=? and (categoryId>? or categoryId<?)",
                            new String[] {auth, name, "3000000", "1000"});
                    if(DatabaseTool.hasRows(cursor1)){
                        cursor1.moveToFirst();
                        int targetNum = cursor1.getInt(0);
                        String targetTableName = cursor1.getString(1);
                        int stat = cursor1.getInt(2);
                        addCount += cursor1.getInt(3);
                        if(stat == 3){
                            db.execSQL("update categoery set stat=?,time=?,addCount=? where num=?",
                                    new Object[] {2, StringUtils.currentSeconds(), addCount, targetNum});
                        }
                        else{
                            db.execSQL("update categoery set addCount=? where num=?",
                                    new Object[] {addCount, targetNum});
                        }
                        DatabaseTool.closeCursor(cursor1);
                        sql = "select * from " + tableName;
                        cursor1 = db.rawQuery(sql, null);
                        if(DatabaseTool.hasRows(cursor1)){
                            cursor1.moveToFirst();
                            while(!cursor1.isAfterLast()){
                                String uwid = cursor1.getString(0);
                                long time = cursor1.getLong(1);
                                long crtTime = cursor1.getLong(3);
                                int itemStat = cursor1.getInt(2);
                                cursor2 = db.rawQuery("select stat from " + targetTableName +" where uwid=?",
                                        new String[] { uwid});
                                if(DatabaseTool.hasRows(cursor2)){
                                    cursor2.moveToFirst();
                                    int st = cursor2.getInt(0);
                                    // As in mergeDefaultCategory, an existing target word with
                                    // stat 2 is reset to 0, and any other stat is kept.
                                    if(st == 2){
                                        st = 0;
                                    }
                                    db.execSQL("update " + targetTableName + " set time=?,crt_time=?," +
                                            "stat=? where uwid=?", new Object[]{time, crtTime, st, uwid});
                                }
                                else{
                                    db.execSQL("insert into " + targetTableName + "(uwid,time,stat,crt_time) " +
                                            "VALUES(?,?,?,?);",
                                            new Object[] {uwid, time, itemStat, crtTime});
                                }
                                DatabaseTool.closeCursor(cursor2);
                                cursor1.moveToNext();
                            }
                        }
                        // The source category is deleted and its table dropped only after the copy
                        // loop has finished.
                        db.execSQL("delete from categoery where num=?", new Object[]{ num});
                        sql = "drop table " + tableName + ";";
                        db.execSQL(sql);
                        DatabaseTool.closeCursor(cursor1);
                        // Rebuilds the target count from the rows whose stat is not 2, so the
                        // count matches what getMemos would list.
                        sql = "select count(uwid) from " + targetTableName +" where stat !=?";
                        cursor1 = db.rawQuery(sql, new String[] {"2"});
                        if(DatabaseTool.hasRows(cursor1)){
                            cursor1.moveToFirst();
                            int count = cursor1.getInt(0);
                            if(count >= 0){
                                db.execSQL("update categoery set count=? where num=?",
                                        new Object[] {count, targetNum});
                            }
                        }
                    }
                    else{
                        // With no same-name category under auth, the source category row, and with
                        // it its word table, now belongs to auth.
                        db.execSQL("update categoery set auth=? where num=?", new Object[] { auth, num});
                    }
                    DatabaseTool.closeCursor(cursor1);
                    cursor.moveToNext();
                }
            }
        }
        catch (Exception e){
            AppLog.logThrowable(TAG, e);
            return false;
        }
        finally {
            DatabaseTool.closeCursor(cursor);
            DatabaseTool.closeCursor(cursor1);
            DatabaseTool.closeCursor(cursor2);
        }

        return true;
    }

	/**
	 * Opens "scb.db" through DatabaseTool on first use, and again after close or whenever the
	 * handle reports it is not open. It is not synchronized itself, so callers reach it while
	 * holding the shared lock.
	 */
	public static SQLiteDatabase getDatabase(){
		if(database == null || !database.isOpen()){
			database = DatabaseTool.openDatabaseInFiles("scb.db");
		}
		return database;
	}

	/**
	 * Closes and clears the shared handle under the lock, so that the next getDatabase call
	 * reopens the file.
	 */
	public static void close(){
		synchronized ("scbdb_lock") {
			if(database != null){
				database.close();
			}
			database = null;
		}
	}

	/**
	 * Ends a transaction left open on the shared handle. The standard SQLite endTransaction
	 * commits only if setTransactionSuccessful was called, and otherwise rolls back. This is why
	 * every write path calls this in finally, after or without marking success.
	 */
	private static void endTransactionIfOpen(){
		if((database != null) && (database.inTransaction())){
			database.endTransaction();
		}
	}

    /**
     * Returns a map from categoryId to category name for each visible ordinary category whose
     * table holds the uwid with a stat other than 2. Returns null when no such category exists or
     * on error.
     */
    private static HashMap getCategoriesWithMemos(String uwid, String auth){

        HashMap result = null;
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                // Visible ordinary categories only: stat not 3 and id above 3000000 or below 0,
                // newest id first.
                String sql = "select * from categoery where auth=? and stat!=? and (categoryId > ? or categoryId < ?) order by categoryId desc";
                cursor = db.rawQuery(sql, new String[] {auth, "3", "3000000", "0"});
                List<MemoCategory> categories = null;
                if(cursor != null && cursor.getCount() > 0){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        MemoCategory category = new MemoCategory();
                        // The column indices follow the categoery column order used by the INSERT
                        // in saveCategory: num, categoryId, name, auth, version, time, count,
                        // addCount, stat, tableName. The other category readers repeat the same
                        // mapping.
                        category.setNum(cursor.getInt(0));
                        category.setCategoryId(cursor.getInt(1));
                        category.setName(cursor.getString(2));
                        category.setAuth(cursor.getString(3));
                        category.setVersion(cursor.getString(4));
                        category.setCreateTime(cursor.getLong(5));
                        category.setWordCount(cursor.getInt(6));
                        category.setAddCount(cursor.getInt(7));
                        category.setStat(cursor.getInt(8));
                        category.setTableName(cursor.getString(9));
                        if(categories == null){
                            categories = new ArrayList<MemoCategory>();
                        }
                        categories.add(category);
                        cursor.moveToNext();
                    }
                }
                DatabaseTool.closeCursor(cursor);
                if(categories != null && categories.size() > 0){
                    HashMap found = null;
                    for(int i = 0; i < categories.size(); i++){
                        MemoCategory category = categories.get(i);
                        sql = "select * from " + category.getTableName() + " where uwid = ? and stat != ?";
                        cursor = db.rawQuery(sql, new String[] {uwid, "2"});
                        // Any matching row counts. Rows with stat 2 are already excluded by the
                        // query, so a word that was removed from a category does not place that
                        // category in the map.
                        if(cursor != null && cursor.getCount() > 0){
                            if(found == null){
                                found = new HashMap();
                            }
                            found.put(category.getCategoryId(), category.getName());
                        }
                        DatabaseTool.closeCursor(cursor);
                    }
                    // found stays null when no category contains the word, which is what
                    // hasMemosInCategory tests.
                    result = found;
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

	/**
	 * True when tableName holds the uwid with any stat except 2. Empty arguments or an exception
	 * give false. The table name is concatenated into the SQL, and only uwid is bound.
	 */
	public static boolean hasMemo(String tableName, String uwid){

		boolean result = false;
		if(StringUtils.isEmpty(tableName) || StringUtils.isEmpty(uwid)){
			return result;
		}
		synchronized ("scbdb_lock") {
            Cursor cursor = null;
			try {
                SQLiteDatabase db = getDatabase();
                String sql = "select * from " + tableName + " where uwid = ? and stat != ?";
                cursor = db.rawQuery(sql, new String[] {uwid, "2"});
				if(cursor != null && cursor.getCount() > 0){
					result = true;
				}
			} catch (Exception e) {
				AppLog.logThrowable(TAG, e);
			} finally {
				DatabaseTool.closeCursor(cursor);
			}
		}
		return result;
	}

	/**
	 * Returns the category with this auth and categoryId unless its stat is 3. Returns null for
	 * empty arguments, when no row matches, or on error. Only the first matching row is read.
	 */
	public static MemoCategory getCategory(String auth, String categoryId){

		MemoCategory category = null;
		if(StringUtils.isEmpty(auth) || StringUtils.isEmpty(categoryId)){
			return category;
		}
		synchronized ("scbdb_lock") {
            Cursor cursor = null;
			try {
                SQLiteDatabase db = getDatabase();
				String sql = "select * from categoery where auth=? and categoryId=? and stat !=?";
				cursor = db.rawQuery(sql, new String[] {auth, categoryId, "3"});
				if(DatabaseTool.hasRows(cursor)){
					cursor.moveToFirst();
					category = new MemoCategory();
					category.setNum(cursor.getInt(0));
					category.setCategoryId(cursor.getInt(1));
					category.setName(cursor.getString(2));
					category.setAuth(cursor.getString(3));
					category.setVersion(cursor.getString(4));
					category.setCreateTime(cursor.getLong(5));
					category.setWordCount(cursor.getInt(6));
					category.setAddCount(cursor.getInt(7));
					category.setStat(cursor.getInt(8));
					category.setTableName(cursor.getString(9));
				}
			} catch (Exception e) {
				AppLog.logThrowable(TAG, e);
				category = null;
			} finally {
				DatabaseTool.closeCursor(cursor);
			}
		}
		return category;
	}

    /**
     * Reads the type 1 filter stored for one auth and category. Columns 2, 3 and 4 are sort, desc
     * and selectIndex. Returns null when the auth is empty, when no row exists, or on error.
     */
    public static CategoryFilter getCategoryFilter(String auth, int categoryId){

        CategoryFilter filter = null;
        if(StringUtils.isEmpty(auth)){
            return filter;
        }
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                cursor = db.rawQuery("select * from category_filter_new where type=? and auth=? and categoryId=?",
                        new String[] {"1", auth, String.valueOf(categoryId)});
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    CategoryFilter item = new CategoryFilter();
                    item.setAuth(auth);
                    item.setCategoryId(categoryId);
                    item.setCategoryType();
                    item.setSelectIndex(cursor.getInt(4));
                    item.setSort(cursor.getInt(2));
                    // desc is stored inverted: saveCategoryFilter writes 0 for descending, so 0
                    // reads back as true and 1 as false.
                    item.setDesc(cursor.getInt(3) == 0);
                    // The original values are copied from what was just loaded, so a caller can
                    // compare later edits against the stored state.
                    item.setOriginalSort(item.getSort());
                    item.setOriginalDesc(item.isDesc());
                    filter = item;
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return filter;
    }

    /**
     * Upserts the row for auth with the current timestamp from SyncDataParser. A newly inserted
     * row starts at version 0, and an existing row keeps its version. The auth is not checked for
     * emptiness.
     */
    public static boolean updateSyncTime(String auth){

        boolean result = false;
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                cursor = db.rawQuery("select * from syncTime where auth=?",
                        new String[] {auth});
                if(DatabaseTool.hasRows(cursor)){
                    db.execSQL("update syncTime set time=? where auth = ? ", new Object[]{SyncDataParser.currentTimestamp(), auth});
                }
                else{
                    db.execSQL("insert into syncTime(auth,time,version) values(?,?,?);",
                            new Object[]{ auth, SyncDataParser.currentTimestamp(), 0});
                }
                result = true;
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Returns the stored time string for auth, or null when the auth is empty, no row exists, or
     * an error occurs.
     */
    public static String getSyncTime(String auth){

        String result = null;
        if(StringUtils.isEmpty(auth)){
            return result;
        }

        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                cursor = db.rawQuery("select time from syncTime where auth = ?", new String[] {auth});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getString(0);
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Always returns a non-empty string. The stored version comes back as is, while a missing row,
     * an empty auth, a null or empty stored value and an exception all yield "0".
     */
    public static String getSyncVersion(String auth){

        String result = "0";
        if(StringUtils.isEmpty(auth)){
            return result;
        }

        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                cursor = db.rawQuery("select version from syncTime where auth = ?", new String[] {auth});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getString(0);
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
                result = null;
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }

        if(StringUtils.isEmpty(result)){
            result = "0";
        }
        return result;
    }

    /**
     * Builds the visible word list of one category table. Non-removed uwids are read first, then
     * their familiar levels and their memo_detail rows, and a MemoItem is made for each uwid whose
     * detail has a non-empty key. The list is sorted by sortType and desc and, when group is true,
     * split into groups with header rows. Returns null for empty arguments, an empty table, an
     * unknown sortType with grouping, or any error.
     */
    public static List getMemos(String tableName, String auth, int categoryId, int sortType, boolean desc, boolean group){

        if(tableName == null || tableName.length() == 0 || auth == null || auth.length() == 0){
            return null;
        }
        List list = null;
        Cursor cursor = null;
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                StringBuffer uwids = new StringBuffer();
                // states maps each uwid to its packed "time-stat-crt_time" string. The three
                // values are split apart again when items are built below.
                HashMap states = new HashMap();
                cursor = db.rawQuery("select uwid,time,stat,crt_time from " + tableName + " where stat!=?",
                        new String[] {"2"});
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String uwid = cursor.getString(0);
                        // Each uwid is written as a quoted SQL literal with its single quotes
                        // doubled. Example: a'b becomes 'a''b'. This lets the uwid sit inside the
                        // IN lists below, which are not bound parameters.
                        uwids.append("'").append(String.valueOf(uwid).replace("'", "''")).append("' ,");
                        // Packs the three columns into one string. Example: time 100, stat 0 and
                        // crt_time 90 become "100-0-90".
                        states.put(uwid, cursor.getString(1) + "-" + cursor.getString(2) + "-" + cursor.getString(3));
                        cursor.moveToNext();
                    }
                    if(uwids.length() > 0){
                        // Each chunk ends in "' ,", so dropping the last character removes the
                        // final comma. Example: "'a' ,'b' ," becomes "'a' ,'b' ".
                        uwids = uwids.deleteCharAt(uwids.length() - 1);
                    }
                }
                DatabaseTool.closeCursor(cursor);
                // This return sits inside the synchronized block and the try, so the finally still
                // closes the cursor and the lock is released.
                if(uwids.length() <= 0){
                    return null;
                }
                HashMap levels = new HashMap();
                // Only auth is bound here, and the uwid list is spliced in as text. A uwid without
                // a familiar row simply gets no entry in levels.
                cursor = db.rawQuery("select uwid,level from familiar where auth=? and uwid in("
                        + uwids.toString() + ");", new String[] {auth});
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        levels.put(cursor.getString(0), cursor.getInt(1));
                        cursor.moveToNext();
                    }
                }
                DatabaseTool.closeCursor(cursor);
                HashMap details = new HashMap();
                // memo_detail is not filtered by auth, so details are shared by every auth that
                // holds the same uwid.
                cursor = db.rawQuery("select uwid,key,pron,sound,explain from memo_detail where uwid in("
                        + uwids.toString() + ");", null);
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String uwid = cursor.getString(0);
                        String key = cursor.getString(1);
                        // An empty key marks a detail row as unusable. Such a row is skipped at
                        // the check below, so its word never reaches the list.
                        if(key == null || key.length() == 0){
                            key = "";
                        }
                        String pron = cursor.getString(2);
                        // pron, sound and explain fall back to a single space rather than "".
                        // String.split drops trailing empty strings, and an empty last field would
                        // leave fewer than four parts for the reads of parts[1] to parts[3]
                        // further down.
                        if(pron == null || pron.length() == 0){
                            pron = " ";
                        }
                        String sound = cursor.getString(3);
                        if(sound == null || sound.length() == 0){
                            sound = " ";
                        }
                        String explain = cursor.getString(4);
                        if(explain == null || explain.length() == 0){
                            explain = " ";
                        }
                        if(key.length() > 0){
                            // Example: key "run", an empty pron and sound, and explain "to move"
                            // are stored as "run&&&&&& &&&&&& &&&&&&to move". Splitting on
                            // "&&&&&&" gives four parts.
                            details.put(uwid, key + "&&&&&&" + pron + "&&&&&&" + sound + "&&&&&&" + explain);
                        }
                        cursor.moveToNext();
                    }
                }
                DatabaseTool.closeCursor(cursor);
                Object[] keys = states.keySet().toArray();
                for(int i = 0; i < keys.length; i++){
                    String uwid = (String) keys[i];
                    // Splits the packed state back into time, stat and crt_time, each parsed as a
                    // number. A value that fails to parse throws, and the catch then makes the
                    // whole call return null.
                    String[] parts = ((String) states.get(uwid)).split("-");
                    long time = Long.parseLong(parts[0]);
                    int stat = Integer.parseInt(parts[1]);
                    long crtTime = Long.parseLong(parts[2]);
                    // A word without a familiar row is treated as level 1. The review and counting
                    // methods use the same default.
                    int level = levels.get(uwid) == null ? 1 : ((Integer) levels.get(uwid)).intValue();
                    String detail = (String) details.get(uwid);
                    if(detail != null){
                        parts = detail.split("&&&&&&");
                        String key = parts[0];
                        String pron = parts[1];
                        String sound = parts[2];
                        String explain = parts[3];
                        if(key != null && key.length() > 0){
                            MemoItem item = new MemoItem();
                            item.setUwid(uwid);
                            item.setUpdateTime(time);
                            item.setCreateTime(crtTime);
                            item.setStat(stat);
                            item.setKey(key);
                            item.setPronunciation(pron);
                            item.setSoundUrl(sound);
                            item.setDefinition(explain);
                            item.setLevel(level);
                            item.setAuth(auth);
                            item.setCategoryId(categoryId);
                            if(list == null){
                                list = new ArrayList();
                            }
                            list.add(item);
                        }
                    }
                }
                if(list != null){
                    // Sorting happens before grouping, so within each group the items keep the
                    // comparator's order. Groups appear in the order their first item appears in
                    // the sorted list.
                    Collections.sort(list, new MemoComparator(sortType, desc));
                }
                if(list != null && group){
                    // sortType 1 groups by creation date, 2 by first letter and 3 by level.
                    // sortType 4 keeps the sorted list without headers, and any other value
                    // returns null when grouping was asked for.
                    switch (sortType) {
                        case 1:
                            list = groupByDate(list);
                            break;
                        case 2:
                            list = groupByInitial(list);
                            break;
                        case 3:
                            list = groupByLevel(list);
                            break;
                        case 4:
                            break;
                        default:
                            list = null;
                            break;
                    }
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
                list = null;
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * Groups sorted memos by the upper-cased first character of their key. Each group is emitted
     * as a header MemoItem, whose content is the key and size, followed by its items. Example:
     * keys apple, art and bee give "A ( 2 )", apple, art, "B ( 1 )", bee. Keys are non-empty here
     * because getMemos drops items with an empty key.
     */
    private static List groupByInitial(List memos){
        HashMap groups = new HashMap();
        // keys records the order in which each group first appears, since a HashMap iteration
        // would not keep that order.
        List keys = new ArrayList();
        for(int i = 0; i < memos.size(); i++){
            MemoItem item = (MemoItem) memos.get(i);
            String key = item.getKey().substring(0, 1).toUpperCase();
            List group = (List) groups.get(key);
            if(group == null){
                List newGroup = new ArrayList();
                newGroup.add(item);
                groups.put(key, newGroup);
                keys.add(key);
            }
            else{
                group.add(item);
            }
        }
        List result = new ArrayList();
        for(Object o : keys){
            String key = (String) o;
            List group = (List) groups.get(key);
            if(group != null && group.size() > 0){
                MemoItem header = new MemoItem();
                header.markAsGroup();
                header.setContent(key + " ( " + group.size() + " )");
                result.add(header);
                result.addAll(group);
            }
        }
        return result;
    }

    /**
     * Same grouping scheme as groupByInitial, keyed by the level as text. Example: levels 1, 1 and
     * 3 in that order give "1 ( 2 )", the two items, "3 ( 1 )", the third item.
     */
    private static List groupByLevel(List memos){
        HashMap groups = new HashMap();
        List keys = new ArrayList();
        for(int i = 0; i < memos.size(); i++){
            MemoItem item = (MemoItem) memos.get(i);
            String key = String.valueOf(item.getLevel());
            List group = (List) groups.get(key);
            if(group == null){
                List newGroup = new ArrayList();
                newGroup.add(item);
                groups.put(key, newGroup);
                keys.add(key);
            }
            else{
                group.add(item);
            }
        }
        List result = new ArrayList();
        for(Object o : keys){
            String key = (String) o;
            List group = (List) groups.get(key);
            if(group != null && group.size() > 0){
                MemoItem header = new MemoItem();
                header.markAsGroup();
                header.setContent(key + " ( " + group.size() + " )");
                result.add(header);
                result.addAll(group);
            }
        }
        return result;
    }

    /**
     * Same grouping scheme as groupByInitial, keyed by the formatted creation date. Items whose
     * crt_time formats to the same string share one header, and the header's count is the size of
     * that group.
     */
    private static List groupByDate(List memos){
        HashMap groups = new HashMap();
        List keys = new ArrayList();
        for(int i = 0; i < memos.size(); i++){
            MemoItem item = (MemoItem) memos.get(i);
            // crt_time is stored in seconds; formatTimestamp gets milliseconds, for example 100 becomes
            // 100000.
            String key = DateUtil.formatTimestamp(item.getCreateTime() * 1000L, null);
            List group = (List) groups.get(key);
            if(group == null){
                List newGroup = new ArrayList();
                newGroup.add(item);
                groups.put(key, newGroup);
                keys.add(key);
            }
            else{
                group.add(item);
            }
        }
        List result = new ArrayList();
        for(Object o : keys){
            String key = (String) o;
            List group = (List) groups.get(key);
            if(group != null && group.size() > 0){
                MemoItem header = new MemoItem();
                header.markAsGroup();
                header.setContent(key + " ( " + group.size() + " )");
                result.add(header);
                result.addAll(group);
            }
        }
        return result;
    }

    /**
     * Lists the categories of one auth, newest id first. containHidden also includes rows with
     * stat 3, and containPlan also includes ids from 0 to 3000000, the range that holds 1000 and
     * 1001. Returns null for an empty auth, when there are no rows, or on error.
     */
    public static List queryCategories(String auth, boolean containHidden, boolean containPlan){

        List categories = null;
        if(StringUtils.isEmpty(auth)){
            return categories;
        }
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                if(containHidden){
                    if(containPlan){
                        cursor = db.rawQuery("select * from categoery where auth=? " +
                                "order by categoryId desc", new String[] {auth});
                    }
                    else{
                        cursor = db.rawQuery("select * from categoery where auth=? "
                                + "and (categoryId>? or categoryId<?)" +
                                " order by categoryId desc", new String[] {auth, "3000000", "0"});
                    }
                }
                else{
                    if(containPlan){
                        cursor = db.rawQuery("select * from categoery where auth=? and " +
                                "stat!=? order by categoryId desc", new String[] {
                                        auth,"3"});
                    }
                    else{
                        cursor = db.rawQuery("select * from categoery where auth=? and " +
                                        "stat!=? and (categoryId>? or categoryId<?) order by categoryId desc",
                                new String[] {auth,"3", "3000000", "0"});
                    }
                }
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        MemoCategory category = new MemoCategory();
                        category.setNum(cursor.getInt(0));
                        category.setCategoryId(cursor.getInt(1));
                        category.setName(cursor.getString(2));
                        category.setAuth(cursor.getString(3));
                        category.setVersion(cursor.getString(4));
                        category.setCreateTime(cursor.getLong(5));
                        category.setWordCount(cursor.getInt(6));
                        category.setAddCount(cursor.getInt(7));
                        category.setStat(cursor.getInt(8));
                        category.setTableName(cursor.getString(9));
                        if(categories == null){
                            categories = new ArrayList();
                        }
                        categories.add(category);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
                categories = null;
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return categories;
    }

    /**
     * Lists every ordinary category stored under auth "0", of any stat, newest id first. Returns
     * null when there are none or on error.
     */
    public static List getAllCategories(){

        List categories = null;
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                cursor = db.rawQuery("select * from categoery where auth=? and " +
                                "(categoryId>? or categoryId<?) order by categoryId desc", new String[] {
                                "0","3000000", "0"});
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        MemoCategory category = new MemoCategory();
                        category.setNum(cursor.getInt(0));
                        category.setCategoryId(cursor.getInt(1));
                        category.setName(cursor.getString(2));
                        category.setAuth(cursor.getString(3));
                        category.setVersion(cursor.getString(4));
                        category.setCreateTime(cursor.getLong(5));
                        category.setWordCount(cursor.getInt(6));
                        category.setAddCount(cursor.getInt(7));
                        category.setStat(cursor.getInt(8));
                        category.setTableName(cursor.getString(9));
                        if(categories == null){
                            categories = new ArrayList();
                        }
                        categories.add(category);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
                categories = null;
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return categories;
    }

	/**
	 * True when a visible ordinary category of auth already uses this name. Hidden categories with
	 * stat 3 do not count, so saveCategory may revive them instead of failing on a duplicate name.
	 */
	public static boolean existsCategoryName(String auth, String name){

		boolean result = false;
		if(StringUtils.isEmpty(auth) || StringUtils.isEmpty(name)){
			return result;
		}
		synchronized ("scbdb_lock") {
            Cursor cursor = null;
			try {
				SQLiteDatabase db = getDatabase();
				cursor = db.rawQuery("select * from categoery where auth=? and name = ? and stat !=? and (categoryId > ? or categoryId < ?)",
						new String[] { auth, name, "3", "3000000", "0"});
				if(DatabaseTool.hasRows(cursor)){
					result = true;
				}
			} catch (Exception e) {
				AppLog.logThrowable(TAG, e);
			} finally {
				DatabaseTool.closeCursor(cursor);
			}
		}
		return result;
	}

	/**
	 * Adds several uwids to tableName in one transaction. An existing row with stat "2" is revived
	 * to "0" with the current time, and an existing row with any other stat is left as it is. New
	 * uwids are inserted with stat 1, and each one raises both addCount and count of the auth's
	 * category 1000 by one, whichever table was given. A null auth is treated as "0", and any
	 * failure rolls back every insert.
	 */
	public static boolean addMemosToTable(List memos, String tableName, String auth) {

		boolean result = false;
		if(tableName == null || tableName.length() == 0 || StringUtils.isEmpty(memos)){
			return result;
		}
		Cursor cursor = null;
        if(auth == null){
            auth = "0";
        }
		synchronized ("scbdb_lock") {
			try {
				SQLiteDatabase db = getDatabase();
				db.beginTransaction();
				Iterator it = memos.iterator();
                MemoItem item;
				while (it.hasNext()) {
					item = (MemoItem) it.next();
					String sql = "select * from " + tableName + " where uwid = ?";
					cursor = db.rawQuery(sql, new String[] {item.getUwid()});
					if(DatabaseTool.hasRows(cursor)){
						cursor.moveToFirst();
                        // Column 2 of select * is stat in the word table layout, which is uwid,
                        // time, stat, crt_time.
                        if("2".equals(cursor.getString(2))){
                            db.execSQL("update " + tableName + " set stat=?, time =? where uwid = ?",
                                    new Object[]{"0", StringUtils.currentSeconds(), item.getUwid()});
                        }
					}
					else{
						DatabaseTool.closeCursor(cursor);
						db.execSQL("INSERT INTO " + tableName + "(uwid,time,stat,crt_time) VALUES(?,?,?,?);",
								new Object[]{ item.getUwid(), StringUtils.currentSeconds(), 1, StringUtils.currentSeconds()});
						// Only an actual insert moves the category 1000 counters. Example: adding
						// three new uwids and one already present raises addCount and count by 3.
						cursor = db.rawQuery("select addCount,count from categoery where auth=? and categoryId=?",
								new String[] {auth, "1000"});
						if(DatabaseTool.hasRows(cursor)){
							cursor.moveToFirst();
							int addCount = cursor.getInt(0) + 1;
							int count = cursor.getInt(1) + 1;
							db.execSQL("update categoery set addCount=?,count=? where auth=? and categoryId=?",
									new Object[] {addCount, count, auth, "1000"});
						}
					}
                    DatabaseTool.closeCursor(cursor);
				}
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				AppLog.logThrowable(TAG, e);
			} finally {
				DatabaseTool.closeCursor(cursor);
				endTransactionIfOpen();
			}
		}
		return result;
	}

	/**
	 * True when at least one visible ordinary category holds the uwid with a stat other than 2.
	 * This is exactly when getCategoriesWithMemos returns a non-null map, and an error there also
	 * yields false.
	 */
	public static boolean hasMemosInCategory(String uwid, String auth){
		boolean result = true;
		if(getCategoriesWithMemos(uwid, auth) == null){
			result = false;
		}
		return result;
	}

    /**
     * Sets the familiar level of one word, which must be from 1 to 5. Level 1 is represented by
     * the absence of a row wherever that is possible, matching the default of 1 used by getMemos
     * and the review counts. Returns false for invalid input or an error, and true otherwise,
     * including when nothing had to change.
     */
    public static boolean setFamiliarLevel(String auth, String uwid, int level){
        boolean result = false;
        if(StringUtils.isEmpty(auth) || StringUtils.isEmpty(uwid) || level <= 0 || level > 5){
            return result;
        }
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                String sql = "select stat,level from familiar where auth=? and uwid = ?";
                cursor = db.rawQuery(sql, new String[] {auth, uwid});
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    // A row with stat "1" is deleted when set to level 1 and otherwise updated in
                    // place, keeping its stat. A row with any other stat is updated and marked
                    // stat 2, so it remains present even at level 1.
                    if("1".equals(cursor.getString(0))){
                        if(level == 1){
                            db.execSQL("delete from familiar where uwid=? and auth=?;",
                                    new Object[]{ uwid, auth});
                        }
                        else{
                            db.execSQL("UPDATE familiar SET time=?,level=? where uwid=? and auth=?;",
                                    new Object[]{StringUtils.currentSeconds(), level, uwid, auth});
                        }
                    }
                    else{
                        db.execSQL("UPDATE familiar SET time=?,level=?,stat=? where uwid=? and auth=?;",
                                new Object[]{StringUtils.currentSeconds(), level, 2, uwid, auth});
                    }
                }
                else{
                    DatabaseTool.closeCursor(cursor);
                    // With no existing row, level 1 needs nothing stored. Higher levels insert a
                    // new row with num equal to max plus one and stat 1.
                    if(level != 1){
                        int num = 0;
                        sql = "select max(num) from familiar";
                        cursor = db.rawQuery(sql, null);
                        if(DatabaseTool.hasRows(cursor)){
                            cursor.moveToNext();
                            num = cursor.getInt(0);
                        }
                        num = num + 1;
                        db.execSQL("INSERT INTO " +
                                        "familiar(num,auth,uwid,time,level,stat) VALUES(?,?,?,?,?,?);",
                                new Object[]{ num, auth, uwid, StringUtils.currentSeconds(), level, 1});
                    }
                }
                result = true;
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Removes one uwid from tableName in a transaction. A row with stat "1" is deleted and any
     * other stat is marked "2" with the current time. When a row was found, count of the auth's
     * category 1000 is lowered, whichever table was given. A uwid that is absent, or already has
     * stat 2, changes nothing and still returns true.
     */
    public static boolean removeMemo(String uwid, String tableName, String auth) {

        boolean result = false;
        if(StringUtils.isEmpty(uwid) || StringUtils.isEmpty(tableName) || StringUtils.isEmpty(auth)){
            return result;
        }
        Cursor cursor = null;
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                String sql = "select * from " + tableName + " where uwid = ? and stat != ?";
                cursor = db.rawQuery(sql, new String[] { uwid, "2"});
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    if("1".equals(cursor.getString(2))){
                        db.execSQL("delete from " + tableName + " where uwid=?;", new Object[]{uwid});
                    }
                    else{
                        db.execSQL("UPDATE " + tableName + " SET time=?,stat=? where uwid=?;",
                                new Object[]{StringUtils.currentSeconds(), "2", uwid});
                    }
                    DatabaseTool.closeCursor(cursor);
                    cursor = db.rawQuery("select count from categoery where auth=? and categoryId=?",
                            new String[] {auth, "1000"});
                    if(DatabaseTool.hasRows(cursor)){
                        cursor.moveToFirst();
                        int count = cursor.getInt(0);
                        // The count never goes below zero. Example: a count of 0 is written back
                        // as 0, and a count of 4 becomes 3.
                        if(count > 0)
                            count --;
                        db.execSQL("update categoery set count=? where auth=? and categoryId=?",
                                new Object[] {count, auth, "1000"});
                    }
                    DatabaseTool.closeCursor(cursor);
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
                endTransactionIfOpen();
            }
        }
        return result;
    }

	/**
	 * Adds one MemoItem to tableName in a transaction. A row with stat 2 is revived to 0 without
	 * touching its time. Otherwise the row is inserted with the item's own time, stat and
	 * crt_time, and a memo_detail row is added if the uwid has none yet.
	 */
	public static boolean addMemo(MemoItem entity, String tableName) {

		boolean result = false;
		if(StringUtils.isEmpty(tableName) || entity == null || StringUtils.isEmpty(entity.getUwid())){
			return result;
		}
		Cursor cursor = null;
		synchronized ("scbdb_lock") {
			try {
				SQLiteDatabase db = getDatabase();
				db.beginTransaction();
				String sql = "select * from " + tableName + " where uwid = ? and stat = ?";
				cursor = db.rawQuery(sql, new String[] {entity.getUwid(), "2"});
				if(DatabaseTool.hasRows(cursor)){
					// Only stat changes here. The stored time and crt_time stay as they were when
					// the word was removed.
					db.execSQL("update " + tableName + " set stat=? where uwid = ?", new Object[]{"0", entity.getUwid()});
				}
				else{
					DatabaseTool.closeCursor(cursor);
					// The insert also runs when a row exists with a stat other than 2. The uwid
					// primary key makes that insert throw, so the call rolls back and returns
					// false.
					db.execSQL("INSERT INTO " + tableName + "(uwid,time,stat,crt_time) VALUES(?,?,?,?);",
							new Object[]{ entity.getUwid(), entity.getUpdateTime(), entity.getStat(), entity.getCreateTime()});
					sql = "select * from memo_detail where uwid = ?";
					cursor = db.rawQuery(sql, new String[] {entity.getUwid()});
					// Existing memo_detail rows are never overwritten, so the first details stored
					// for a uwid stay in place.
					if(!DatabaseTool.hasRows(cursor)){
						db.execSQL("INSERT INTO memo_detail(uwid,key,pron,sound,explain) VALUES(?,?,?,?,?);",
								new Object[]{ entity.getUwid(), entity.getKey(), entity.getPronunciation(), entity.getSoundUrl(), entity.getDefinition()});
					}
					DatabaseTool.closeCursor(cursor);
				}
				DatabaseTool.closeCursor(cursor);
                {
                    // This block runs in both branches. Both addCount and count of the item's own
                    // category, chosen by its auth and categoryId, rise by one, including when a
                    // removed word is revived.
                    sql = "select addCount,count from categoery where auth=? and categoryId=?";
                    cursor = db.rawQuery(sql, new String[] {entity.getAuth(), "" + entity.getCategoryId()});
                    if(DatabaseTool.hasRows(cursor)){
                        cursor.moveToFirst();
                        int addCount = cursor.getInt(0) + 1;
                        int count = cursor.getInt(1) + 1;
                        db.execSQL("update categoery set addCount=?,count=? where auth=? and categoryId=?",
                                new Object[] {addCount, count, entity.getAuth(), entity.getCategoryId()});
                    }
                }
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				AppLog.logThrowable(TAG, e);
			} finally {
				DatabaseTool.closeCursor(cursor);
				endTransactionIfOpen();
			}
		}
		return result;
	}

	/**
	 * Creates a category, or revives a hidden one with the same auth and name. A revived category
	 * only gets stat 0, and the other fields of the argument are ignored. A new category gets num
	 * equal to max plus one, a categoery row and its own word table. Any failure rolls back both
	 * the row and the table.
	 */
	public static boolean saveCategory(MemoCategory category){

		boolean result = false;
		if(category == null || StringUtils.isEmpty(category.getName())){
			return result;
		}

		Cursor cursor = null;
		synchronized ("scbdb_lock") {
			try {
				SQLiteDatabase db = getDatabase();
				db.beginTransaction();
				String sql = "select * from categoery where auth=? and name = ? and stat =?";
				cursor = db.rawQuery(sql, new String[] {category.getAuth(), category.getName(), "3"});
				if(DatabaseTool.hasRows(cursor)){
					cursor.moveToFirst();
					// Column 1 is categoryId, and the revival update targets that id under the
					// auth instead of the num.
					int cId = cursor.getInt(1);
					db.execSQL("update categoery set stat=? where auth=? and categoryId=?",
							new Object[]{0, category.getAuth(), cId});
				}
				else{
					int num = 0;
					DatabaseTool.closeCursor(cursor);
					String sql1 = "select max(num) from categoery";
					cursor = db.rawQuery(sql1, null);
					if(cursor != null && cursor.getCount() > 0){
						cursor.moveToNext();
						num = cursor.getInt(0);
					}
					num = num + 1;
					sql1 = "INSERT INTO categoery(num,categoryId,name,auth,version,time,count," +
							"addCount,stat,tableName) VALUES(?,?,?,?,?,?,?,?,?,?);";
					db.execSQL(sql1, new Object[]{ num, category.getCategoryId(), category.getName(),
							category.getAuth(), category.getVersion(), category.getCreateTime(), category.getWordCount(),
							category.getAddCount(), category.getStat(), category.getTableName()});

					// This schema fixes the column order, uwid, time, stat and crt_time, that the
					// select * readers in this class index by position. uwid is the primary key,
					// so each table holds one row per uwid.
					sql1 = "CREATE TABLE " + category.getTableName() +
							"(uwid VARCHAR(32) PRIMARY KEY,time VARCHAR(10),stat INT(1),crt_time VARCHAR(10));";
					db.execSQL(sql1);
				}
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				AppLog.logThrowable(TAG, e);
			} finally {
				DatabaseTool.closeCursor(cursor);
				endTransactionIfOpen();
			}
		}
		return result;
	}

    /**
     * Returns every row of tableName as a MemoItem with uwid, update time and stat, including rows
     * with stat 2. Returns null for an empty name, when there are no rows, or on error.
     */
    public static List getMemosInTable(String tableName){

        List memos = null;
        if(StringUtils.isEmpty(tableName)){
            return memos;
        }
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                cursor = db.rawQuery("select * from " + tableName, null);
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        MemoItem item = new MemoItem();
                        item.setUwid(cursor.getString(0));
                        item.setUpdateTime(cursor.getLong(1));
                        item.setStat(cursor.getInt(2));
                        if(memos == null){
                            memos = new ArrayList();
                        }
                        memos.add(item);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
                memos = null;
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return memos;
    }

	/**
	 * Returns the rows of tableName whose stat is not 0, each as a MemoItem with uwid, time and
	 * stat. Returns null for an empty name, when there are no rows, or on error.
	 */
	public static List getUnsyncedMemos(String tableName){

		List memos = null;
		if(StringUtils.isEmpty(tableName)){
			return memos;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.rawQuery("select * from " + tableName + " where stat !=?",
                    new String[] { "0"});
			if(DatabaseTool.hasRows(cursor)){
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					MemoItem memo = new MemoItem();
					memo.setUwid(cursor.getString(0));
					memo.setUpdateTime(cursor.getLong(1));
					memo.setStat(cursor.getInt(2));
					if(memos == null){
						memos = new ArrayList();
					}
					memos.add(memo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			AppLog.logThrowable(TAG, e);
			memos = null;
		} finally {
			DatabaseTool.closeCursor(cursor);
		}
		return memos;
	}

    /**
     * Moves each memo into the table of sourceTable and out of the table of targetTable, in one
     * transaction. On the sourceTable side, a row with stat 2 is revived to 0, a missing row is
     * inserted with stat 1, and in both cases that category's count rises by one. On the
     * targetTable side, each item is deleted if its own stat is 1 and otherwise marked 2, and that
     * category's count drops by one.
     */
    public static boolean moveMemos(List memos, CategoryFilter targetTable,
                               MemoCategory sourceTable){

        boolean result = false;
        if(memos == null || memos.size() == 0 || targetTable == null || sourceTable == null){
            return result;
        }
        Cursor cursor = null;
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                String sql = "";
                MemoItem item = null;
                for(int i = 0; i < memos.size(); i++){
                    item = (MemoItem)memos.get(i);
                    DatabaseTool.closeCursor(cursor);
                    cursor = db.rawQuery("select * from " + sourceTable.getTableName() + " where uwid = ?",
                            new String[] {item.getUwid()});
                    if(DatabaseTool.hasRows(cursor)){
                        cursor.moveToFirst();
                        // An existing source row with any stat other than 2 is left alone and does
                        // not change the count.
                        if(cursor.getInt(2) == 2){
                            db.execSQL("update " + sourceTable.getTableName() + " SET time=?,stat=? where uwid=?;",
                                    new Object[]{StringUtils.currentSeconds(), 0, item.getUwid()});
                            DatabaseTool.closeCursor(cursor);
                            cursor = db.rawQuery("select count from categoery where auth=? and categoryId=?",
                                    new String[] {sourceTable.getAuth(), "" + sourceTable.getCategoryId()});
                            if(DatabaseTool.hasRows(cursor)){
                                cursor.moveToFirst();
                                int count = cursor.getInt(0);
                                count = count + 1;
                                db.execSQL("update categoery set count=? where auth=? and categoryId=?",
                                        new Object[] {count, sourceTable.getAuth(), sourceTable.getCategoryId()});
                            }
                        }
                    }
                    else{
                        DatabaseTool.closeCursor(cursor);
                        db.execSQL("INSERT INTO " + sourceTable.getTableName() + "(uwid,time,stat,crt_time) VALUES(?,?,?,?);",
                                new Object[]{ item.getUwid(), StringUtils.currentSeconds(), 1, StringUtils.currentSeconds()});
                        cursor = db.rawQuery("select count from categoery where auth=? and categoryId=?",
                                new String[] {sourceTable.getAuth(), "" + sourceTable.getCategoryId()});
                        if(DatabaseTool.hasRows(cursor)){
                            cursor.moveToFirst();
                            int count = cursor.getInt(0);
                            count = count + 1;
                            db.execSQL("update categoery set count=? where auth=? and categoryId=?",
                                    new Object[] {count, sourceTable.getAuth(), sourceTable.getCategoryId()});
                        }
                    }
                    DatabaseTool.closeCursor(cursor);
                    // The item's in-memory stat decides between delete and mark, not the stored
                    // row. The decrement below runs once per item and is floored at zero.
                    if(item.getStat() == 1){
                        sql = "delete from " + targetTable.getTableName() + " where uwid=?;";
                        db.execSQL(sql, new Object[]{item.getUwid()});
                    }
                    else{
                        sql = "UPDATE " + targetTable.getTableName() + " SET time=?,stat=? where uwid=?;";
                        db.execSQL(sql,new Object[]{StringUtils.currentSeconds(), 2, item.getUwid()});
                    }
                    cursor = db.rawQuery("select count from categoery where auth=? and categoryId=?",
                            new String[] {targetTable.getAuth(), "" + targetTable.getCategoryId()});
                    if(DatabaseTool.hasRows(cursor)){
                        cursor.moveToFirst();
                        int count = cursor.getInt(0);
                        count = count<=0?count:count-1;
                        db.execSQL("update categoery set count=? where auth=? and categoryId=?",
                                new Object[] {count, targetTable.getAuth(), targetTable.getCategoryId()});
                        cursor.close();
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
                endTransactionIfOpen();
            }
        }
        return result;
    }

    /**
     * Single-uwid form of addMemosToTable with the same rules. A stat "2" row is revived to "0"
     * with the current time, a new row gets stat 1, and only new rows raise addCount and count of
     * the auth's category 1000. A null auth is treated as "0".
     */
    public static boolean addUwidToTable(String uwid, String tableName, String auth) {

        boolean result = false;
        if(tableName == null || tableName.length() == 0 || StringUtils.isEmpty(uwid)){
            return result;
        }
        Cursor cursor = null;

        if(auth == null){
            auth = "0";
        }

        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                String sql = "select * from " + tableName + " where uwid = ?";
                cursor = db.rawQuery(sql, new String[] {uwid});
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    if("2".equals(cursor.getString(2))){
                        db.execSQL("update " + tableName + " set stat=?, time =? where uwid = ?",
                                new Object[]{"0", StringUtils.currentSeconds(), uwid});
                    }
                }
                else{
                    DatabaseTool.closeCursor(cursor);
                    db.execSQL("INSERT INTO " + tableName + "(uwid,time,stat,crt_time) VALUES(?,?,?,?);",
                            new Object[] {uwid, StringUtils.currentSeconds(), 1, StringUtils.currentSeconds()});
                    cursor = db.rawQuery("select addCount,count from categoery where auth=? and categoryId=?",
                            new String[] {auth, "1000"});
                    if(DatabaseTool.hasRows(cursor)){
                        cursor.moveToFirst();
                        int addCount = cursor.getInt(0) + 1;
                        int count = cursor.getInt(1) + 1;
                        db.execSQL("update categoery set addCount=?,count=? where auth=? and categoryId=?",
                                new Object[] {addCount, count, auth, "1000"});
                    }
                }
                DatabaseTool.closeCursor(cursor);
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
                endTransactionIfOpen();
            }
        }
        return result;
    }

    /**
     * Removes each memo in one transaction. An item whose own stat is 1 is deleted and any other
     * is marked stat "2" with the current time. Each item then lowers, floored at zero, the count
     * of the category given by its own auth and categoryId, so the items may belong to different
     * categories.
     */
    public static boolean deleteMemos(List memos, String tableName) {

        boolean result = false;
        if(memos == null || memos.size() == 0 || tableName == null || tableName.length() == 0){
            return result;
        }
        Cursor cursor = null;
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                MemoItem item = null;
                for(int i = 0; i < memos.size(); i++){
                    item = (MemoItem)memos.get(i);
                    if(item.getStat() == 1){
                        db.execSQL("delete from " + tableName + " where uwid=?;", new Object[]{item.getUwid()});
                    }
                    else{
                        db.execSQL("UPDATE " + tableName + " SET time=?,stat=? where uwid=?;",
                                new Object[]{StringUtils.currentSeconds(), "2", item.getUwid()});
                    }
                    cursor = db.rawQuery("select count from categoery where auth=? and categoryId=?",
                            new String[] {item.getAuth(), "" + item.getCategoryId()});
                    if(DatabaseTool.hasRows(cursor)){
                        cursor.moveToFirst();
                        int count = cursor.getInt(0);
                        count = count<=0?count:count-1;
                        db.execSQL("update categoery set count=? where auth=? and categoryId=?",
                                new Object[] {count, item.getAuth(), item.getCategoryId()});
                    }
                    DatabaseTool.closeCursor(cursor);
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
                endTransactionIfOpen();
            }
        }
        return result;
    }

    /**
     * Removes categories in one transaction. A category with stat 1 loses its row and its table.
     * Any other category is marked stat 3, and in its table the rows with stat 1 are deleted while
     * the others are marked 2, so readers then skip both the category and its words.
     */
    public static boolean deleteCategories(List categories){

        boolean result = false;
        if(categories == null || categories.size() == 0){
            return result;
        }
        Cursor cursor = null;
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                // When a deleted category is the one stored as default in AppPreferences, that
                // preference is set to -999999. It does not point at a removed category, even if
                // the transaction later rolls back.
                int key = AppPreferences.getInstance().getDefaultCategoryId();
                MemoCategory category = null;
                for(int i = 0; i < categories.size(); i++){
                    category = (MemoCategory)categories.get(i);
                    if(category.getCategoryId() == key){
                        AppPreferences.getInstance().setDefaultCategoryId(-999999);
                    }
                    if(category.getStat() == 1){
                        db.execSQL("delete from categoery where num=?;", new Object[]{category.getNum()});
                        db.execSQL("drop table " + category.getTableName() + ";");
                    }
                    else{
                        db.execSQL("UPDATE categoery SET time=?,stat=? where num=?;",
                                new Object[]{StringUtils.currentSeconds(), "3", category.getNum()});
                        cursor = db.rawQuery("select uwid,stat from " + category.getTableName() + " where stat !=?",
                                new String[] { "2"});
                        if (DatabaseTool.hasRows(cursor)) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                String uwid = cursor.getString(0);
                                int stat = cursor.getInt(1);
                                if(stat == 1){
                                    db.execSQL("delete from " + category.getTableName() + " where uwid=?;", new Object[]{uwid});
                                }
                                else{
                                    db.execSQL("UPDATE " + category.getTableName() + " SET time=?,stat=? where uwid=?;",
                                            new Object[]{StringUtils.currentSeconds(), "2", uwid});
                                }
                                cursor.moveToNext();
                            }
                        }
                        DatabaseTool.closeCursor(cursor);
                    }
                }

                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
                endTransactionIfOpen();
            }
        }
        return result;
    }

    /**
     * Writes name, stat and the current time for the category row with this num. A num of 0 or
     * less, or an empty name, returns false without touching the database.
     */
    public static boolean renameCategory(int num, int stat, String name){
        boolean result = false;
        if(num <= 0 || StringUtils.isEmpty(name)){
            return result;
        }

        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                db.execSQL("UPDATE categoery SET name=?,stat=?,time=? where num=?;",
                        new Object[]{name, stat, StringUtils.currentSeconds(), num});
                result = true;
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            }
        }
        return result;
    }

    /**
     * Upserts a list filter. Type 1 filters are keyed by type, auth and categoryId. Every other
     * type has one row per type, stored with empty auth and categoryId. desc is written inverted,
     * 0 for descending, to match the read in getCategoryFilter.
     */
    public static boolean saveCategoryFilter(CategoryFilter filter){
        boolean result = false;
        if(filter == null){
            return result;
        }
        Cursor cursor = null;
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                String sql = "";
                if(filter.getType() == 1){
                    sql = "select * from category_filter_new where type=? and auth=? and categoryId=?";
                    cursor = db.rawQuery(sql, new String[] { String.valueOf(filter.getType()), String.valueOf(filter.getAuth()),
                            String.valueOf(filter.getCategoryId())});
                    if(DatabaseTool.hasRows(cursor)){
                        sql = "update category_filter_new set sort=?,desc=?,selectIndex=? " +
                                "where type=? and auth=? and categoryId=?";
                        db.execSQL(sql, new Object[]{filter.getSort(), filter.isDesc()?0:1,
                                filter.getSelectIndex(), filter.getType(), filter.getAuth(), filter.getCategoryId()});
                    }
                    else{
                        sql = "insert into category_filter_new(auth,categoryId,sort,desc,selectIndex,type) VALUES(?,?,?,?,?,?);";
                        db.execSQL(sql, new Object[]{ filter.getAuth(), filter.getCategoryId(), filter.getSort(), filter.isDesc()?0:1,
                                filter.getSelectIndex(), filter.getType()});
                    }
                }
                else{
                    sql = "select * from category_filter_new where type=?";
                    cursor = db.rawQuery(sql, new String[] { String.valueOf(filter.getType())});
                    if(DatabaseTool.hasRows(cursor)){
                        sql = "update category_filter_new set sort=?,desc=?,selectIndex=? " +
                                "where type=?";
                        db.execSQL(sql, new Object[]{filter.getSort(), filter.isDesc()?0:1,
                                filter.getSelectIndex(), filter.getType()});
                    }
                    else{
                        sql = "insert into category_filter_new(auth,categoryId,sort,desc,selectIndex,type) VALUES(?,?,?,?,?,?);";
                        db.execSQL(sql, new Object[]{ "", "", filter.getSort(), filter.isDesc()?0:1,
                                filter.getSelectIndex(), filter.getType()});
                    }
                }

                result = true;
            }
            catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Deletes the filter rows matching the same keys saveCategoryFilter uses: type, auth and
     * categoryId for type 1, and type alone for other types.
     */
    public static boolean deleteCategoryFilter(CategoryFilter filter){
        boolean result = false;
        if(filter == null){
            return result;
        }

        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                String sql = "";
                if(filter.getType() == 1){
                    sql = "delete from category_filter_new where type=? and auth=? and categoryId=?";
                    db.execSQL(sql, new Object[]{ filter.getType(), filter.getAuth(), filter.getCategoryId()});
                }
                else{
                    sql = "delete from category_filter_new where type=?";
                    db.execSQL(sql, new Object[]{ filter.getType()});
                }

                result = true;
            }
            catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            }
        }
        return result;
    }

    /**
     * Sets addCount to 0 for the category row with this num. A num of 0 or less returns false.
     */
    public static boolean resetAddCount(int num){
        boolean result = false;
        if(num <= 0){
            return result;
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                db.execSQL("UPDATE categoery SET addCount=? where num=?;",
                        new Object[]{0, num});
                result = true;
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            }
        }
        return result;
    }

    /**
     * In one transaction, deletes the rows of tableName with stat 1 and rewrites stat 0 rows to
     * stat 2 with the current time. Returns false for empty arguments or on error, and the
     * transaction then rolls back.
     */
    public static boolean finalizeSync(String tableName, String auth){
        boolean result = false;
        if(StringUtils.isEmpty(tableName) || StringUtils.isEmpty(auth)){
            return result;
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                db.execSQL("delete from " + tableName + " where stat = ?", new Object[]{"1"});
                db.execSQL("UPDATE " + tableName + " SET time=?,stat=? where stat = ?",
                        new Object[]{StringUtils.currentSeconds(), "2", "0"});
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(null);
                endTransactionIfOpen();
            }
        }
        return result;
    }

    /**
     * Returns the familiar rows of auth whose stat is not 0. The column order num, auth, uwid,
     * time, level, stat matches the INSERT column list used for familiar. Returns null for an
     * empty auth, when there are no rows, or on error.
     */
    public static List getFamiliars(String auth){

        List results = null;
        if(StringUtils.isEmpty(auth)){
            return results;
        }
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                cursor = db.rawQuery("select * from familiar where auth = ? and stat != ?",
                        new String[] {auth, "0"});
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        FamiliarRecord record = new FamiliarRecord();
                        record.setNum(cursor.getInt(0));
                        record.setAuth(cursor.getString(1));
                        record.setUwid(cursor.getString(2));
                        record.setTime(cursor.getLong(3));
                        record.setLevel(cursor.getInt(4));
                        record.setStatus(cursor.getInt(5));
                        if(results == null){
                            results = new ArrayList();
                        }
                        results.add(record);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
                results = null;
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return results;
    }

    // Maps each unsynced uwid to "update_time|" followed by comma-separated (day << 3) + status values.
    public static HashMap getMemoSyncPayload(String tableName, String auth){
        // Returns null for empty arguments, when no row has is_sync 0, or on error. The table must
        // have the auth, uwid, day, status, update_time and is_sync columns, as
        // plan_review_progress does.
        HashMap result = null;
        if(StringUtils.isEmpty(tableName) || StringUtils.isEmpty(auth)){
            return result;
        }
        synchronized ("scbdb_lock") {
            Cursor cursor = null, cursor1 = null;
            try {
                SQLiteDatabase db = getDatabase();
                String sql = "select uwid from " + tableName + " where auth = ? and is_sync = ? group by uwid";
                cursor1 = db.rawQuery(sql, new String[] {auth, "0"});
                if(DatabaseTool.hasRows(cursor1)){
                    HashMap payload = new HashMap();
                    // One buffer is reused for every uwid and is emptied after each entry, so
                    // payloads do not run into each other.
                    StringBuffer sb = new StringBuffer();
                    cursor1.moveToFirst();
                    while(!cursor1.isAfterLast()){
                        String uwid = cursor1.getString(0);
                        sql = "select uwid,day,status,update_time from " + tableName + " where auth = ? and uwid = ? " +
                                "and is_sync = ? order by update_time desc";
                        cursor = db.rawQuery(sql, new String[] {auth,uwid,"0"});
                        if(DatabaseTool.hasRows(cursor)){
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()){
                                int day = cursor.getInt(1);
                                int status = cursor.getInt(2);
                                // Rows are ordered by update_time descending, so only the newest
                                // update_time is written, once, before the "|".
                                if(sb.length() == 0){
                                    sb.append(cursor.getString(3)).append("|");
                                }
                                // Day and status are packed into one integer, with status in the
                                // low three bits. Example: rows day 100 with status 1, then day 99
                                // with status 3, at newest time T give "T|801,795", since 100 << 3
                                // plus 1 is 801 and 99 << 3 plus 3 is 795.
                                int data = (day << 3) + status;
                                sb.append(data).append(",");
                                cursor.moveToNext();
                            }
                            if(sb.length() > 0){
                                sb = sb.deleteCharAt(sb.length()-1);
                                payload.put(uwid, sb.toString());
                                sb = sb.delete(0, sb.length());
                            }
                        }
                        DatabaseTool.closeCursor(cursor);
                        cursor1.moveToNext();
                    }
                    DatabaseTool.closeCursor(cursor1);
                    result = payload;
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor1);
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Records one review of uwid for today's day number and updates its familiar level. The first
     * review of a day inserts a progress row with status 1 when type is 1 and status 2 otherwise,
     * then calls updateFamiliar with create true. A later review on the same day only acts on a
     * status 2 row: a type 1 review then turns it into status 3 and refreshes the level's time
     * without raising it. Returns true unless uwid is empty or an error occurs.
     */
    public static boolean reviewWordWithTime(String auth, String uwid, int type){
        if(StringUtils.isEmpty(uwid)){
            return false;
        }
        if(StringUtils.isEmpty(auth))
        auth = "0";
        // Server time in milliseconds becomes seconds here. Those seconds give the day number and
        // are stored as update_time.
        long time = DateUtil.currentServerTime()/1000;
        int day = DayCounter.daysSince2013(time);
        AppLog.logDebug(TAG, "reviewWordWithTime:day = " + day);
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();
                String sql = "select status from plan_review_progress where auth=? and uwid=? and day=?;";
                cursor = db.rawQuery(sql, new String[] {auth,uwid, String.valueOf(day)});
                if(DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    // Only status "2" rows are revisited. Rows with status 1 or 3 mean the day's
                    // review already reached its final state, so they are left untouched and the
                    // call still returns true.
                    if ("2".equals(cursor.getString(0))) {
                        String review = "2";
                        if (type == 1) {
                            updateFamiliar(db, auth, uwid, type, time, false);
                            review = "3";
                        }
                        // is_sync is reset to "0" on every write, so getMemoSyncPayload picks the
                        // row up again.
                        db.execSQL("UPDATE plan_review_progress SET update_time=?,is_sync=?,status=? " +
                                        "where uwid=? and auth=? and day=?;",
                                new Object[]{time, "0", review, uwid, auth, day});
                    }
                }
                else{
                    DatabaseTool.closeCursor(cursor);
                    String review = "2";
                    if(type == 1){
                        review = "1";
                    }
                    db.execSQL("INSERT INTO plan_review_progress(auth,uwid,day,status,is_sync,update_time) " +
                            "VALUES(?,?,?,?,?,?);", new Object[] {auth,uwid,day,review,"0",time});
                    // Example: a word at level 2 reviewed with type 1 for the first time today
                    // gets status 1 and level 3. A word with no familiar row gets a new row at
                    // level 2.
                    updateFamiliar(db, auth, uwid, type, time, true);
                }

                return true;
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return false;
    }

    /**
     * Returns the distinct uwids of auth in plan_review_progress, over all days, whose familiar
     * level equals level. A word with no familiar row counts as level 1. Returns an empty list,
     * not null, when nothing matches or on error.
     */
    public static List getPlanUwidsByLevel(String auth, int level){
        Cursor cursor = null, cursor1 = null;
        List list = new ArrayList();
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                cursor1 = db.rawQuery("SELECT DISTINCT uwid FROM plan_review_progress where auth = ?;",
                        new String[]{auth});
                if(DatabaseTool.hasRows(cursor1)) {
                    cursor1.moveToFirst();
                    while (!cursor1.isAfterLast()){
                        String uwid = cursor1.getString(0);
                        cursor = db.rawQuery("SELECT level FROM familiar where uwid = ? and auth=?;",
                                new String[]{uwid, auth});
                        int current = 1;
                        if(DatabaseTool.hasRows(cursor)) {
                            cursor.moveToFirst();
                            current = cursor.getInt(0);
                        }
                        if(level == current){
                            list.add(uwid);
                        }
                        DatabaseTool.closeCursor(cursor);
                        cursor1.moveToNext();
                    }
                }
                DatabaseTool.closeCursor(cursor1);
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor);
                DatabaseTool.closeCursor(cursor1);
            }
        }
        return list;
    }

    /**
     * Counts the distinct uwids of auth across all progress rows. An empty auth is treated as "0",
     * and the result is 0 on error.
     */
    public static int countPlanUwids(String auth){

        int result = 0;
        Cursor cursor = null;
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                String sql = "SELECT COUNT(DISTINCT uwid) FROM plan_review_progress WHERE auth = ?;";
                cursor = db.rawQuery(sql, new String[] {auth});
                if(DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    result = cursor.getInt(0);
                }
                DatabaseTool.closeCursor(cursor);
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Counts the distinct uwids with a progress row on the day of time, a value in seconds, of any
     * status.
     */
    public static int countInProgressByTime(String auth, long time){
        int result = 0;
        Cursor cursor = null;
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        int day = DayCounter.daysSince2013(time);
        AppLog.logDebug(TAG, "numberOfHasReviewedInProgressByTime:day = " + day);
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                String sql = "SELECT COUNT(DISTINCT uwid) FROM plan_review_progress where auth = ? and day = ?";
                cursor = db.rawQuery(sql, new String[] {auth,String.valueOf(day)});
                if(DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    result = cursor.getInt(0);
                }
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Returns the distinct uwids of auth in plan_review_progress. Returns null, not an empty set,
     * when there are none or on error.
     */
    public static Set getPlanUwids(String auth){
        Set result = null;
        Cursor cursor = null;
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                String sql = "SELECT DISTINCT uwid FROM plan_review_progress where auth = ?;";
                cursor = db.rawQuery(sql, new String[] {auth});
                if(DatabaseTool.hasRows(cursor)) {
                    result = new HashSet();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()){
                        String uwid = cursor.getString(0);
                        result.add(uwid);
                        cursor.moveToNext();
                    }
                }
                DatabaseTool.closeCursor(cursor);
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
                result = null;
            }
            finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

    // Plan words due for review at the given time, excluding those already handled that day.
    private static List getUwidsToReview(String auth, long time){
        // Returns null when auth has no visible category 1000 or on error. Otherwise it returns a
        // list, possibly empty.
        List result = null;
        Cursor cursor = null;
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        int day = DayCounter.daysSince2013(time);
        AppLog.logDebug(TAG, "uwidListOfNeededToReviewInPlanByTime:day = " + day);
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                // The plan words are the table of category 1000. When that category is missing or
                // hidden, the rest of the method is skipped.
                cursor = db.rawQuery("select tableName from categoery where categoryId=? and auth=? and stat!=?",
                        new String[]{"1000", auth, "3"});
                if(DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    String planTableName = cursor.getString(0);
                    DatabaseTool.closeCursor(cursor);

                    // Words whose row for that day has status 1 or 3 count as already handled and
                    // are left out of the result. Status 2 does not count as handled.
                    String sql = "SELECT DISTINCT uwid FROM plan_review_progress where auth = ? and day=? " +
                            "and (status = ? or status = ?)";
                    cursor = db.rawQuery(sql, new String[]{auth, String.valueOf(day), "1", "3"});
                    Set inProgressUwids = null;
                    if(DatabaseTool.hasRows(cursor)) {
                        inProgressUwids = new HashSet();
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String uwid = cursor.getString(0);
                            inProgressUwids.add(uwid);
                            cursor.moveToNext();
                        }
                    }
                    DatabaseTool.closeCursor(cursor);
                    cursor = null;

                    String PLAN_TABLE = "plan_table";
                    String FAMILIAR_TABLE = "familiar_table";
                    // A plan word is due when it has no familiar row, or is at level 1, or its
                    // level is not 5 and the whole days since its familiar time reach the level.
                    // Removed plan words with stat 2 are always excluded. Example: level 3,
                    // familiar time on day 19000 and time on day 19003 give 3 >= 3, so the word is
                    // due.
                    sql = "SELECT plan_table.uwid FROM plan_table LEFT JOIN familiar_table ON " +
                            "familiar_table.auth = ? AND plan_table.uwid = familiar_table.uwid " +
                            "WHERE (((familiar_table.level is NULL) OR (familiar_table.level = 1) OR  " +
                            "((" + time + "/ 86400 - familiar_table.time/ 86400) >= familiar_table.level) AND familiar_table.level != 5 ) " +
                            "AND plan_table.stat!=2)";
                    // The placeholder table names are swapped for the real plan table and
                    // familiar. The current time is spliced into the SQL as text, and only auth is
                    // bound.
                    sql = sql.replaceAll(PLAN_TABLE, planTableName).replaceAll(FAMILIAR_TABLE, "familiar");
                    cursor = db.rawQuery(sql, new String[]{auth});
                    // An empty cursor is already past the last row after moveToFirst, so the loop
                    // adds nothing and an empty list is returned.
                    if(cursor != null) {
                        List conditionUwids = new ArrayList();
                        cursor.moveToFirst();
                        while(!cursor.isAfterLast()){
                            String uwid = cursor.getString(0);
                            if(inProgressUwids == null || !inProgressUwids.contains(uwid)){
                                conditionUwids.add(uwid);
                            }
                            cursor.moveToNext();
                        }
                        result = conditionUwids;
                    }
                }
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Number of words due at time, or 0 when getUwidsToReview returns null. The list is freshly
     * built for this call, so clearing it affects nothing else.
     */
    public static int countUwidsToReview(String auth, long time){
        int result = 0;
        List list = getUwidsToReview(auth, time);
        if(list != null){
            result = list.size();
            list.clear();
        }
        return result;
    }

    /**
     * Wraps each due uwid in a WordRecord, in the order getUwidsToReview returned them. Returns
     * null when that method returns null.
     */
    public static List getWordItems(String auth, long time){
        List result = null;
        List set = getUwidsToReview(auth, time);
        if(set != null){
            result = new ArrayList();
            Iterator iterator = set.iterator();
            while(iterator.hasNext()){
                String uwid = (String)iterator.next();
                WordRecord it = new WordRecord(uwid);
                result.add(it);
            }
            set.clear();
        }
        return result;
    }

    /**
     * Counts the distinct uwids reviewed on the day of time by familiar level. Index 0 to 4 holds
     * levels 1 to 5, and a missing familiar row counts as level 1. Example: levels 1, 3 and 3 give
     * [1, 0, 2, 0, 0]. A stored level outside 1 to 5 throws on list access, the catch logs it, and
     * the counts gathered so far are returned.
     */
    public static List countFamiliarInProgress(String auth, long time){
        Cursor cursor = null, cursor1 = null;
        List list = new ArrayList(5);
        list.add(0);list.add(0);list.add(0);list.add(0);list.add(0);

        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        int day = DayCounter.daysSince2013(time);
        AppLog.logDebug(TAG, "numberListOfFamiliarInProgressByTime:day = " + day);
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();

                String sql = "SELECT DISTINCT uwid FROM plan_review_progress where auth = ? and day =?;";
                cursor1 = db.rawQuery(sql, new String[]{auth, String.valueOf(day)});
                if(DatabaseTool.hasRows(cursor1)) {
                    cursor1.moveToFirst();
                    while (!cursor1.isAfterLast()){
                        String uwid = cursor1.getString(0);
                        sql = "SELECT level FROM familiar where uwid = ? and auth=?;";
                        cursor = db.rawQuery(sql, new String[]{uwid, auth});
                        int index = 0;
                        if(DatabaseTool.hasRows(cursor)) {
                            cursor.moveToFirst();
                            index = cursor.getInt(0) - 1;
                        }
                        int num = (Integer)list.get(index);
                        num = num + 1;
                        list.set(index, num);
                        DatabaseTool.closeCursor(cursor);
                        cursor1.moveToNext();
                    }
                }
                DatabaseTool.closeCursor(cursor1);
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor);
                DatabaseTool.closeCursor(cursor1);
            }
        }
        return list;
    }

    /**
     * Same count as countFamiliarInProgress, taken over every distinct uwid ever present in the
     * auth's progress rows instead of a single day.
     */
    public static List countFamiliarInPlan(String auth){
        Cursor cursor = null, cursor1 = null;
        List list = new ArrayList(5);
        list.add(0);list.add(0);list.add(0);list.add(0);list.add(0);

        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();

                String sql = "SELECT DISTINCT uwid FROM plan_review_progress where auth = ?;";
                cursor1 = db.rawQuery(sql, new String[]{auth});
                if(DatabaseTool.hasRows(cursor1)) {
                    cursor1.moveToFirst();
                    while (!cursor1.isAfterLast()){
                        String uwid = cursor1.getString(0);
                        sql = "SELECT level FROM familiar where uwid = ? and auth =?;";
                        cursor = db.rawQuery(sql, new String[]{uwid, auth});
                        int index = 0;
                        if(DatabaseTool.hasRows(cursor)) {
                            cursor.moveToFirst();
                            index = cursor.getInt(0) - 1;
                        }
                        int num = (Integer)list.get(index);
                        num = num + 1;
                        list.set(index, num);
                        DatabaseTool.closeCursor(cursor);
                        cursor1.moveToNext();
                    }
                }
                DatabaseTool.closeCursor(cursor1);
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor);
                DatabaseTool.closeCursor(cursor1);
            }
        }
        return list;
    }

    /**
     * True when auth has no visible category 1000, or when that table holds no word that is both
     * not removed (stat not 2) and not at level 5. Example: three plan words at levels 5, 5 and 2
     * give a count of 1, so the result is false. An error also leaves the count at 0 and returns
     * true.
     */
    public static boolean isPlanEmpty(String auth){
        Cursor cursor = null;
        boolean result = true;
        int uwidCount = 0;
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                cursor = db.rawQuery("SELECT tableName FROM categoery WHERE categoryId=? and auth=? and stat!=?",
                        new String[] {"1000",auth,"3"});
                String tableName = null;
                if(DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    tableName = cursor.getString(0);
                }
                DatabaseTool.closeCursor(cursor);
                if(tableName != null){
                    String sql = "SELECT COUNT(plan_table.uwid) FROM plan_table LEFT JOIN familiar_table ON " +
                            "plan_table.uwid=familiar_table.uwid AND familiar_table.auth = ? " +
                            "WHERE plan_table.stat != ? AND (familiar_table.level != 5 or familiar_table.level is NULL)";
                    sql = sql.replace("plan_table", tableName);
                    sql = sql.replace("familiar_table", "familiar");
                    cursor = db.rawQuery(sql, new String[]{auth,"2"});
                    if(DatabaseTool.hasRows(cursor)) {
                        cursor.moveToFirst();
                        uwidCount = cursor.getInt(0);
                    }
                    DatabaseTool.closeCursor(cursor);
                }
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor);
            }
            result = (uwidCount == 0);
        }
        return result;
    }

    /**
     * Counts the distinct days on which auth has progress rows. The result is 0 when there are
     * none or on error.
     */
    public static int countPlanDays(String auth){
        int result = 0;
        Cursor cursor = null;
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                String sql = "SELECT COUNT(DISTINCT day) FROM plan_review_progress where auth = ?";
                cursor = db.rawQuery(sql, new String[] {auth});
                if(DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    result = cursor.getInt(0);
                }
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return result;
    }

    // Known-word counts for the last five days, oldest first.
    public static List numberListOfHasKnownInProgressByTime(String auth, long time){
        List list = new ArrayList(5);
        Cursor cursor = null;
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                int offset = -4;
                while(offset <= 0){
                    // Five days are counted, for offsets -4 to 0 applied to time, one day being
                    // 86400 seconds. Only status 1 rows count. An error stops the loop, and the
                    // list then holds only the days counted before it.
                    int day = DayCounter.daysSince2013(time + offset * 86400);
                    AppLog.logDebug(TAG, "numberListOfHasKnownInProgressByTime:day = " + day);
                    String sql = "SELECT COUNT(DISTINCT uwid) FROM plan_review_progress where auth = ? and day = ?" +
                            " and status = ?";
                    cursor = db.rawQuery(sql, new String[]{auth,String.valueOf(day),"1"});
                    int num = 0;
                    if(DatabaseTool.hasRows(cursor)) {
                        cursor.moveToFirst();
                        num = cursor.getInt(0);
                    }
                    list.add(num);
                    DatabaseTool.closeCursor(cursor);
                    offset ++;
                }
            }
            catch (Exception e){
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * Maps each uwid of auth to its familiar level and skips rows with a null uwid. Returns null
     * when auth has no familiar rows or on error, and an empty auth is treated as "0".
     */
    public static Map getFamiliarLevels(String auth){

        Map map = null;
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select uwid,level from familiar where auth=?;",
                        new String[] {auth});
                if(DatabaseTool.hasRows(cursor)){
                    map = new HashMap();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String uwid = cursor.getString(0);
                        if(uwid != null){
                            map.put(uwid, cursor.getInt(1));
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return map;
    }

    /**
     * Makes sure auth has the fixed categories 1000 and 1001, creating either one if missing and
     * reviving it if hidden, in one transaction. An empty auth does nothing.
     */
    public static void initDefaultCategories(String auth){

        Cursor cursor = null;
        if(StringUtils.isEmpty(auth)){
            return;
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                String sql = "select num,stat,tableName from categoery where auth=? and " +
                        "categoryId=?";
                cursor = db.rawQuery(sql, new String[]{auth
                        , "1000"});
                if (DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    // Reviving category 1000 also brings back its removed words: every stat "2"
                    // row in its table returns to "0".
                    if ("3".equals(cursor.getString(1))) {
                        int num = cursor.getInt(0);
                        db.execSQL("update categoery set stat=? where num=?", new Object[]{0, num});
                        db.execSQL("update " + cursor.getString(2) + " set stat=? where stat=?",
                                new Object[] {"0", "2"});
                    }
                }
                else{
                    DatabaseTool.closeCursor(cursor);
                    int num = 0;
                    sql = "select max(num) from categoery";
                    cursor = db.rawQuery(sql, null);
                    if (DatabaseTool.hasRows(cursor)) {
                        cursor.moveToNext();
                        num = cursor.getInt(0);
                    }

                    num = num + 1;
                    DatabaseTool.closeCursor(cursor);

                    String name = "生词复习计划";
                    String categoryId = "1000";
                    int addCount = 0;
                    int count = 0;
                    int stat = 1;
                    // The word table name is "scb" followed by the current time in milliseconds.
                    // Two categories created in the same millisecond would get the same name, and
                    // the second CREATE TABLE would fail.
                    String tableName = "scb" + System.currentTimeMillis();

                    sql = "INSERT INTO categoery(num,categoryId,name,auth,version,time,count," +
                            "addCount,stat,tableName) VALUES(?,?,?,?,?,?,?,?,?,?);";
                    db.execSQL(sql, new Object[]{ num, categoryId, name,
                            auth, "0", DateUtil.currentServerTime()/1000, count,
                            addCount, stat, tableName});

                    sql = "CREATE TABLE " + tableName +
                            "(uwid VARCHAR(32) PRIMARY KEY,time VARCHAR(10),stat INT(1),crt_time VARCHAR(10));";
                    db.execSQL(sql);
                }
                DatabaseTool.closeCursor(cursor);

                sql = "select num,stat from categoery where auth=? and categoryId=?";
                cursor = db.rawQuery(sql, new String[]{auth,"1001"});
                if (DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    if("3".equals(cursor.getString(1))){
                        int num = cursor.getInt(0);
                        db.execSQL("update categoery set stat=? where num=?", new Object[]{0,num});
                    }
                }
                else{
                    DatabaseTool.closeCursor(cursor);
                    sql = "select max(num) from categoery";
                    cursor = db.rawQuery(sql, null);
                    int num = 0;
                    if (DatabaseTool.hasRows(cursor)) {
                        cursor.moveToNext();
                        num = cursor.getInt(0);
                    }
                    num = num + 1;
                    DatabaseTool.closeCursor(cursor);

                    String name = "生词复习进度";
                    String categoryId = "1001";
                    int addCount = 0;
                    int count = 0;
                    int stat = 1;
                    // Category 1001 points at the existing plan_review_progress table, so no table
                    // is created for it.
                    String tableName = "plan_review_progress";
                    sql = "INSERT INTO categoery(num,categoryId,name,auth,version,time,count," +
                            "addCount,stat,tableName) VALUES(?,?,?,?,?,?,?,?,?,?);";
                    db.execSQL(sql, new Object[]{ num, categoryId, name,
                            auth, "0", DateUtil.currentServerTime()/1000, count,
                            addCount, stat, tableName});
                }
                DatabaseTool.closeCursor(cursor);

                // Both categories are committed together. A failure on either rolls back the
                // other, and the method returns nothing, so failures only reach the log.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                endTransactionIfOpen();
                DatabaseTool.closeCursor(cursor);
            }
        }
    }

    /**
     * Collects the uwids from the tables named by the categoery rows that the where clause in sql
     * selects. Bound values are 3000000 and 0 for the id range, then "0" as auth when auth is
     * empty, or the auth and "3" otherwise. The sql must hold exactly that many placeholders.
     * Returns an empty set, not null, when nothing matches or on error.
     */
    private static Set getUwidsInCategories(String auth, String sql){
        Set set = new HashSet();
        Cursor cursor = null;
        synchronized ("scbdb_lock") {
            try {
                List tableNames = new ArrayList();
                SQLiteDatabase db = getDatabase();
                if(StringUtils.isEmpty(auth)){
                    cursor = db.rawQuery("select tableName from categoery" + sql,
                            new String[]{"3000000", "0", "0"});
                }
                else{
                    cursor = db.rawQuery("select tableName from categoery" + sql,
                            new String[]{"3000000", "0", auth, "3"});
                }
                if(DatabaseTool.hasRows(cursor)){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        tableNames.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
                DatabaseTool.closeCursor(cursor);
                for(int i = 0; i < tableNames.size(); i++){
                    String tableName = (String)tableNames.get(i);
                    // A category row with a null tableName is skipped instead of producing a query
                    // on a null table.
                    if(tableName == null){
                        continue;
                    }
                    // Each table is filtered with stat not 3, so its rows with stat 2 are included
                    // in the set.
                    cursor = db.rawQuery("select uwid from " + tableName + " where stat != ?",
                            new String[]{"3"});
                    String uwid = null;
                    if (DatabaseTool.hasRows(cursor)) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            uwid = cursor.getString(0);
                            set.add(uwid);
                            cursor.moveToNext();
                        }
                    }
                    DatabaseTool.closeCursor(cursor);
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return set;
    }

    /**
     * Builds the where clause for getUwidsInCategories over ordinary categories. With an empty
     * auth it reads auth "0" categories of any stat. Otherwise it reads the auth's categories
     * whose stat is not 3.
     */
    public static Set getUwidSetForAuth(String auth){
        String sql;
        if(StringUtils.isEmpty(auth)){
            sql = " where (categoryId>? or categoryId<?) and auth=? order by categoryId desc";
        }
        else{
            sql = " where (categoryId>? or categoryId<?) and auth=? and stat!=? order by categoryId desc";
        }
        return getUwidsInCategories(auth, sql);
    }

    /**
     * Returns the words of the auth's visible category 1000 that are not removed, each as a
     * MemoItem holding only its uwid. The list is empty, never null, when the category is missing
     * or on error.
     */
    public static List getDefaultCategoryMemos(String auth){

        List list = new ArrayList();
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();

                cursor = db.rawQuery("select tableName from categoery where categoryId=? and auth=? and stat!=?",
                        new String[]{"1000", auth, "3"});
                String tableName = null;
                if(DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    tableName = cursor.getString(0);
                }
                DatabaseTool.closeCursor(cursor);
                if(tableName != null){
                    cursor = db.rawQuery("select * from " + tableName + " where stat != ?", new String[]{"2"});
                    if(DatabaseTool.hasRows(cursor)){
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            MemoItem item = new MemoItem();
                            item.setUwid(cursor.getString(0));
                            list.add(item);
                            cursor.moveToNext();
                        }
                    }
                    DatabaseTool.closeCursor(cursor);
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * Counts the words of the auth's visible category 1000 whose stat is not 2. Returns 0 when the
     * category is missing or on error.
     */
    public static int countDefaultCategoryMemos(String auth){

        int count = 0;
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();

                cursor = db.rawQuery("select tableName from categoery where categoryId=? and auth=? and stat!=?",
                        new String[]{"1000", auth, "3"});
                String tableName = null;
                if(DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    tableName = cursor.getString(0);
                }
                DatabaseTool.closeCursor(cursor);
                if(tableName != null){
                    cursor = db.rawQuery("select count(*) from " + tableName + " where stat != ?", new String[]{"2"});
                    if(DatabaseTool.hasRows(cursor)){
                        cursor.moveToFirst();
                        count = cursor.getInt(0);
                    }
                    DatabaseTool.closeCursor(cursor);
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
                count = 0;
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return count;
    }

    /**
     * Returns the uwids of the auth's visible category 1000 whose stat is not 2, as an empty set
     * when the category is missing or on error.
     */
    public static Set getDefaultCategoryUwids(String auth){

        Set set = new HashSet();
        if(StringUtils.isEmpty(auth)){
            auth = "0";
        }
        synchronized ("scbdb_lock") {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabase();

                cursor = db.rawQuery("select tableName from categoery where categoryId=? and auth=? and stat!=?",
                        new String[]{"1000", auth, "3"});
                String tableName = null;
                if(DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    tableName = cursor.getString(0);
                }
                DatabaseTool.closeCursor(cursor);
                if(tableName != null){
                    cursor = db.rawQuery("select uwid from " + tableName + " where stat != ?", new String[]{"2"});
                    if(DatabaseTool.hasRows(cursor)){
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String uwid = cursor.getString(0);
                            set.add(uwid);
                            cursor.moveToNext();
                        }
                    }
                    DatabaseTool.closeCursor(cursor);
                }
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            } finally {
                DatabaseTool.closeCursor(cursor);
            }
        }
        return set;
    }

    /**
     * Merges familiar rows stored under auth "0" into auth. Returns true only when at least one
     * such row existed and the merge committed, so having nothing to merge gives false.
     */
    public static boolean getFamiliarsSync(String auth){

        Cursor cursor = null, cursor1 = null;
        boolean result = false;
        if(StringUtils.isEmpty(auth)){
            return result;
        }
        synchronized ("scbdb_lock") {
            try {
                SQLiteDatabase db = getDatabase();
                cursor1 = db.rawQuery("select num,uwid,level from familiar where " +
                                "auth=?",
                        new String[] {"0"});
                if(DatabaseTool.hasRows(cursor1)){
                    // The transaction opens only after auth "0" rows are found. With no rows,
                    // endTransactionIfOpen in finally finds no transaction and does nothing.
                    db.beginTransaction();
                    cursor1.moveToFirst();
                    while (!cursor1.isAfterLast()) {
                        int sNum = cursor1.getInt(0);
                        String uwid = cursor1.getString(1);
                        int level = cursor1.getInt(2);
                        cursor = db.rawQuery("select num,level,stat from familiar " +
                                        "where auth=? and uwid=?",
                                new String[] {auth, uwid});
                        if(DatabaseTool.hasRows(cursor)){
                            cursor.moveToFirst();
                            int num = cursor.getInt(0);
                            int lev = cursor.getInt(1);
                            int stat = cursor.getInt(2);
                            // When both auths have a row, the auth "0" level wins. The target row
                            // is marked stat 2 unless its stat is 1. Example: target level 2 with
                            // stat 1 and source level 4 give level 4 with stat 1. The source row
                            // is deleted either way.
                            if(level != lev){
                                if(stat != 1){
                                    stat = 2;
                                }
                                db.execSQL("update familiar set level=?,stat=?,time=? where num=?",
                                        new Object[] {level, stat, StringUtils.currentSeconds(), num});
                            }
                            db.execSQL("delete from familiar where num=?", new Object[]{ sNum});
                        }
                        else{
                            // Without a conflicting row, the auth "0" row is simply reassigned,
                            // keeping its num, level and stat.
                            db.execSQL("update familiar set auth=? where num=?",
                                    new Object[] {auth, sNum});
                        }
                        DatabaseTool.closeCursor(cursor);
                        cursor1.moveToNext();
                    }
                    db.setTransactionSuccessful();
                    result = true;
                }
            }
            catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            }
            finally {
                DatabaseTool.closeCursor(cursor1);
                DatabaseTool.closeCursor(cursor);
                endTransactionIfOpen();
            }
        }
        return result;
    }

    /**
     * Moves auth "0" progress rows to auth. When both auths have a row for the same uwid and day,
     * the row with the later update_time survives.
     */
    private static boolean migratePlanProgress(SQLiteDatabase db, String auth){
        boolean result = false;
        if(StringUtils.isEmpty(auth)){
            return result;
        }
        Cursor cursor = null, cursor1 = null;
        try {
            cursor1 = db.rawQuery("select uwid, day, update_time from plan_review_progress " +
                            "where auth=?", new String[] { "0"});
            if(DatabaseTool.hasRows(cursor1)){
                cursor1.moveToFirst();
                while (!cursor1.isAfterLast()) {
                    String uwid = cursor1.getString(0);
                    String day = cursor1.getString(1);
                    long time = cursor1.getLong(2);
                    cursor = db.rawQuery("select update_time from plan_review_progress " +
                            "where auth=? and uwid=? and day=?", new String[]{auth, uwid, day});
                    if (DatabaseTool.hasRows(cursor)) {
                        cursor.moveToFirst();
                        long prevTime = cursor.getLong(0);
                        // A tie goes to the auth's row. Example: source time 200 and target time
                        // 200 delete the source. Source time 300 against 200 deletes the target,
                        // and the source row then takes the auth.
                        if(time <= prevTime){
                            db.execSQL("delete from plan_review_progress where auth=? and uwid=? and day=?",
                                    new String[]{ "0", uwid, day});
                        }
                        else{
                            db.execSQL("delete from plan_review_progress where auth=? and uwid=? and day=?",
                                    new String[]{ auth, uwid, day});
                            db.execSQL("update plan_review_progress set auth=? " +
                                            "where auth=? and uwid=? and day=?",
                                    new Object[] { auth, "0", uwid, day});
                        }
                    }
                    else{
                        db.execSQL("update plan_review_progress set auth=? " +
                                        "where auth=? and uwid=? and day=?",
                                new Object[] { auth, "0", uwid, day});
                    }
                    DatabaseTool.closeCursor(cursor);
                    cursor1.moveToNext();
                }
                // This runs inside the caller's transaction, which the caller alone marks
                // successful; the commit depends on the caller's outcome.
                result = true;
            }
        }
        catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        }
        finally {
            DatabaseTool.closeCursor(cursor1);
            DatabaseTool.closeCursor(cursor);
        }
        return result;
    }
}
