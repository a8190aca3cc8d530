/*
 * Applies a JSON sync response from a server to the local SQLCipher database: word-book categories
 * in the categoery table, the per-book word tables they name, memo_detail, plan_review_progress,
 * familiar and the syncTime version. syncFromJson parses the text, runs syncScbData on the "scb"
 * section and then syncMemoData on the "memo" section, and stops at the first one that fails.
 * syncScbCategories is a separate entry point that parses its own text and mostly marks local rows
 * with stat 1 instead of copying server data. Category ids choose the path: ids between 0 and
 * 3000000, except 1000, go to syncCategory, and every other id is a book with its own table,
 * handled by syncTableEntries or markTableEntries. Each section runs in one transaction inside a
 * block locked on the "scbdb_lock" literal, and any exception rolls that section back.
 */
package cn.telleto.android.digitize.parser;

import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.ParserTool;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Per-call state lives in the two instance fields, which only syncScbData reads and writes; every
 * other method is static.
 */
public final class SyncDataParser {
    /**
     * Default category id, loaded from AppPreferences when syncScbData starts. When it equals a
     * negative key that the server replaces with scb_id, it follows the new id, and it is written
     * back to preferences only after the scb transaction is marked successful.
     */
    public int scbId;
    /**
     * Becomes true whenever the scb section carries a "verify" key, even if that section's status
     * then fails; nothing in this class sets it back to false, so an instance keeps the flag
     * across calls.
     */
    public boolean hasVerify = false;

    public SyncDataParser() {
    }

    /**
     * Formats the current moment with the default time zone as "yyyy-MM-dd HH:mm:ss"; syncMemoData
     * uses it as the time of a newly inserted syncTime row.
     */
    public static String currentTimestamp() {
        Date d = new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return s.format(d);
    }

    /**
     * Marks entries of one word table as pending and refreshes the book's count. For each integer
     * key of jsonobject whose value has a "|" after its first character, the row with that uwid in
     * table uwids gets the current seconds as time and stat 1. It then counts all rows in the
     * table and stores the count on the categoery row whose num is categoryNum. A null or empty
     * table name, or an object with no keys, changes nothing, not even the count.
     */
    private static void markTableEntries(String uwids, JSONObject jsonobject, SQLiteDatabase sqLiteDatabase, int categoryNum) throws JSONException {
        if (uwids != null && uwids.length() > 0) {
            JSONArray jsonArray = jsonobject.names();
            if (jsonArray != null && jsonArray.length() > 0) {
                Cursor cursor;
                int length = jsonArray.length();
                int i = 0;
                while (i < length) {
                    String uwidKey = jsonArray.getString(i);
                    if (StringUtils.isInteger(uwidKey)) {
                        String stat = ParserTool.getStringOrEmpty(jsonobject, uwidKey);
                        // indexOf must be above 0: "1700000000|3" qualifies, but "|3", with the
                        // bar first, and a value without a bar do not.
                        if (stat.indexOf("|") > 0) {
                            // The table name is spliced into the SQL because a bound parameter
                            // cannot name a table; the uwid itself is bound.
                            sqLiteDatabase.execSQL("update " + uwids + " set time=?,stat=? where uwid = ?;", new Object[]{Long.valueOf(StringUtils.currentSeconds()), 1, uwidKey});
                        }
                    }
                    i++;
                }
                // The count is taken after marking and covers every row in the table, marked or
                // not.
                cursor = sqLiteDatabase.rawQuery("select count(uwid) from " + uwids, null);
                if (DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    int count = cursor.getInt(0);
                    if (count >= 0) {
                        sqLiteDatabase.execSQL("update categoery set count=? where num=?", new Object[]{Integer.valueOf(count), Integer.valueOf(categoryNum)});
                    }
                }
                DatabaseTool.closeCursor(cursor);
            }
        }
    }

    /**
     * Applies one book's server entries to its word table. For each integer key, a value with a
     * "|" after its first character deletes that uwid. A plain integer value is the create time:
     * an existing row gets time and crt_time set to it and stat 0, and a missing row is inserted
     * with stat 0, plus a memo_detail row when none exists for the uwid. Locally marked rows are
     * then resolved, and the row count and a zero addCount are written to the categoery row whose
     * num equals remoteId. The cursor argument is only a scratch variable; it reaches closeCursor
     * at the end of the loop if no query replaced it.
     */
    private static void syncTableEntries(String category, JSONObject entries, SQLiteDatabase database, int remoteId, Cursor cursor) throws JSONException {
        Cursor cursorTemp;
        String uwid;
        String pron;
        String sound;
        String explain;
        int level;
        DictionaryManager dictionaryManager = DictionaryManager.getInstance();
        if (category != null && category.length() > 0) {
            JSONArray jarry = entries.names();
            if (jarry != null && jarry.length() > 0) {
                for (int j = 0, t = jarry.length(); j < t; j++) {
                    String wids = jarry.getString(j);
                    if (StringUtils.isInteger(wids)) {
                        String crtTime = ParserTool.getStringOrEmpty(entries, wids);
                        // Example: "1700000000|x" deletes the row, "1700000000" upserts it with
                        // time 1700000000, and an empty or non-numeric value leaves the row alone.
                        if (crtTime.indexOf("|") > 0) {
                            database.execSQL("delete from " + category + " where uwid = ?", new Object[]{wids});
                        } else if (StringUtils.isInteger(crtTime)) {
                            cursor = database.rawQuery("select uwid from " + category + " where uwid=?", new String[]{wids});
                            if (DatabaseTool.hasRows(cursor)) {
                                // The server time overwrites the local one and stat is cleared, so
                                // any pending local mark on this uwid is dropped.
                                database.execSQL("update " + category + " set time=?,crt_time=?,stat=? where uwid=?", new Object[]{crtTime, crtTime, 0, wids});
                            } else {
                                // The lookup cursor is closed before the variable is reused for
                                // the memo_detail query.
                                DatabaseTool.closeCursor(cursor);
                                database.execSQL("insert into " + category + "(uwid,time,stat,crt_time) VALUES(?,?,?,?);", new Object[]{wids, crtTime, 0, crtTime});
                                // memo_detail is a single table checked by uwid alone, so a word
                                // already present keeps its stored details.
                                cursor = database.rawQuery("select * from memo_detail where uwid = ?", new String[]{wids});
                                if (!DatabaseTool.hasRows(cursor)) {
                                    pron = "";
                                    sound = "";
                                    explain = "";
                                    uwid = "";
                                    level = 0;
                                    // Dictionary fields map to columns by position in the insert
                                    // below: key gets the headword, pron the alt phonetic, sound
                                    // the display phonetic, explain the meaning and level the
                                    // priority. With no entry, the row is stored with empty
                                    // strings and level 0.
                                    DictionaryEntry dictionaryEntry = dictionaryManager.getEntry(wids);
                                    if (dictionaryEntry != null) {
                                        pron = dictionaryEntry.getHeadword();
                                        sound = dictionaryEntry.getAltPhonetic();
                                        explain = dictionaryEntry.getDisplayPhonetic();
                                        uwid = dictionaryEntry.getMeaning();
                                        level = dictionaryEntry.getPriority();
                                    }
                                    database.execSQL("insert into memo_detail(uwid,key,pron,sound,explain,level) VALUES(?,?,?,?,?,?);", new Object[]{wids, pron, sound, explain, uwid, level});
                                }
                                DatabaseTool.closeCursor(cursor);
                            }
                            DatabaseTool.closeCursor(cursor);
                        }
                    }
                }
                DatabaseTool.closeCursor(cursor);
                // This pass runs after the server entries, so rows just written with stat 0 are
                // excluded and only locally marked rows remain. Stat 1, set by markTableEntries or
                // by the whole-table update in syncScbCategories, returns to 0; stat 2 is deleted;
                // any other value is left as is. Column 0 is uwid and column 2 is stat, following
                // the column order of the CREATE TABLE in syncScbData.
                cursor = database.rawQuery("select * from " + category + " where stat != ?", new String[]{"0"});
                if (DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // pron is reused here as a scratch variable holding the uwid.
                        pron = cursor.getString(0);
                        switch (cursor.getInt(2)) {
                            case 1: {
                                database.execSQL("update " + category + " set stat=? where uwid = ?", new Object[]{0, pron});
                                break;
                            }
                            case 2: {
                                database.execSQL("delete from " + category + " where uwid = ?", new Object[]{pron});
                                break;
                            }
                            default: {
                            }
                        }
                        cursor.moveToNext();
                    }
                }
                DatabaseTool.closeCursor(cursor);
                // The count is taken after the deletes above, so categoery.count equals the rows
                // that remain.
                cursorTemp = database.rawQuery("select count(uwid) from " + category, null);
                if (DatabaseTool.hasRows(cursorTemp)) {
                    cursorTemp.moveToFirst();
                    int count = cursorTemp.getInt(0);
                    if (count >= 0) {
                        database.execSQL("update categoery set count=? where num=?", new Object[]{count, remoteId});
                    }
                }
                DatabaseTool.closeCursor(cursorTemp);
                // addCount goes back to 0 once the table has been brought in line with the server.
                database.execSQL("update categoery set addCount=? where num=?", new Object[]{Integer.valueOf(0), Integer.valueOf(remoteId)});
            }
        }
    }

    /**
     * Syncs one plan category and its per-day review progress. It looks up the local num for
     * categoryId and userId, or -1. A non-empty deleted_at deletes that categoery row and clears
     * the whole plan_review_progress table; an integer upgraded_to rewrites categoryId; a
     * non-empty created_at inserts a new row with num one past the maximum and tableName
     * "plan_review_progress". These checks are independent, so deleted_at and created_at together
     * delete and then insert. Each integer key is then a uwid whose value
     * "updateTime|code,code,..." upserts progress rows. A null object, non-integer categoryId or
     * object without keys changes nothing.
     */
    private static void syncCategory(String userId, JSONObject jsonObject, SQLiteDatabase database, String categoryId) throws JSONException {
        Cursor cursor;
        int id;
        if (jsonObject != null && StringUtils.isInteger(categoryId.trim())) {
            JSONArray jsonArray = jsonObject.names();
            if (jsonArray != null && jsonArray.length() != 0) {
                cursor = database.rawQuery("select num from categoery where categoryId = ? and auth =?", new String[]{categoryId.trim(), userId});
                // -1 stands for "not found"; the delete and upgrade statements then run with num
                // -1.
                id = -1;
                if (DatabaseTool.hasRows(cursor)) {
                    cursor.moveToFirst();
                    id = cursor.getInt(0);
                }
                DatabaseTool.closeCursor(cursor);
                if (!StringUtils.isEmpty(ParserTool.getStringOrEmpty(jsonObject, "deleted_at"))) {
                    database.execSQL("delete from categoery where num = ?", new Object[]{Integer.valueOf(id)});
                    database.execSQL("delete from  plan_review_progress");
                }
                String upgradedTo = ParserTool.getStringOrEmpty(jsonObject, "upgraded_to");
                if (StringUtils.isInteger(upgradedTo)) {
                    database.execSQL("update categoery set categoryId = ? where num=?", new Object[]{upgradedTo, Integer.valueOf(id)});
                }
                if (!StringUtils.isEmpty(ParserTool.getStringOrEmpty(jsonObject, "created_at"))) {
                    String versionStr = ParserTool.getStringOrEmpty(jsonObject, "ver");
                    String nameStr = ParserTool.getStringOrEmpty(jsonObject, "name");
                    String nupdated = ParserTool.getStringOrEmpty(jsonObject, "nupdated_at");
                    // The new num is the current maximum plus one: with nums 1 to 7 present, the
                    // new row gets 8.
                    cursor = database.rawQuery("select max(num) from categoery", null);
                    if (DatabaseTool.hasRows(cursor)) {
                        cursor.moveToNext();
                        id = cursor.getInt(0);
                    }
                    DatabaseTool.closeCursor(cursor);
                    id++;
                    database.execSQL("insert into categoery(num,categoryId,name,auth,version,time,count,addCount,stat,tableName) VALUES(?,?,?,?,?,?,?,?,?,?);",
                            new Object[]{Integer.valueOf(id), categoryId, nameStr, userId, versionStr, nupdated, Integer.valueOf(0), Integer.valueOf(0),
                            Integer.valueOf(0), "plan_review_progress"});
                }
                DatabaseTool.closeCursor(cursor);
                // id is reused from here on as the index over the object's keys.
                id = 0;
                int jsonTotal = jsonArray.length();
                while (id < jsonTotal) {
                    String dayKey = jsonArray.getString(id);
                    if (StringUtils.isInteger(dayKey)) {
                        String ds = ParserTool.getStringOrEmpty(jsonObject, dayKey);
                        // Example: "1700000000|42,17" gives updateTime "1700000000" and the codes
                        // 42 and 17; a value whose bar comes first gives an empty updateTime.
                        if (!StringUtils.isEmpty(ds) && ds.contains("|")) {
                            String updateTime = ds.substring(0, ds.indexOf("|"));
                            String progressStr = ds.substring(ds.indexOf("|") + 1);
                            String[] progressArr = progressStr.split(",");
                            if (progressArr != null && progressArr.length > 0) {
                                int progressTotal = progressArr.length;
                                for (int i = 0; i < progressTotal; i++) {
                                    String dp = progressArr[i];
                                    if (StringUtils.isInteger(dp)) {
                                        // low three bits hold the status, the remaining bits the day
                                        int daynum = Integer.parseInt(dp);
                                        // Example: 42 is binary 101010, so status is 42 & 7 = 2
                                        // and day is 42 >> 3 = 5; 17 gives status 1 and day 2.
                                        String stat = String.valueOf(daynum & 7);
                                        daynum >>= 3;
                                        // Progress rows are keyed by auth, uwid and day, so a
                                        // second code for the same day updates the row written by
                                        // the first; is_sync is "1" in both branches.
                                        Cursor progressCursor = database.rawQuery("select * from plan_review_progress where auth=? and uwid = ? and day = ?", new String[]{userId, dayKey, String.valueOf(daynum)});
                                        if (DatabaseTool.hasRows(progressCursor)) {
                                            database.execSQL("update plan_review_progress set status=?,is_sync=?,update_time=? where auth=? and uwid = ? and day = ?", new Object[]{stat, "1", updateTime, userId, dayKey, daynum});
                                        } else {
                                            database.execSQL("insert into plan_review_progress(auth,uwid,day,status,is_sync,update_time) VALUES(?,?,?,?,?,?)", new Object[]{userId, dayKey, daynum, stat, "1", updateTime});
                                        }
                                        DatabaseTool.closeCursor(progressCursor);
                                    }
                                }
                            }
                        }
                    }
                    id++;
                }
            }
        }
    }

    /**
     * Applies the "scb" section inside one transaction. It returns false when the section is
     * missing, its status is not "OK", result is empty, no database is available or any exception
     * occurs. It returns true when there is no "result" key, or after every key is processed and
     * the transaction is marked successful. Normal-range ids go to syncCategory; other ids are
     * books matched to categoery rows by categoryId and userId, then deleted, updated or created
     * with a fresh table, followed by syncTableEntries.
     */
    private boolean syncScbData(String userId, JSONObject jsonObject) {
        SQLiteDatabase database = null;
        scbId = AppPreferences.getInstance().getDefaultCategoryId();
        // A string literal is interned, so this block shares one monitor with the blocks in
        // syncScbCategories and syncMemoData.
        synchronized ("scbdb_lock") {
            try {
                if (jsonObject.has("scb")) {
                    JSONObject jsonscb = jsonObject.getJSONObject("scb");
                    if (jsonscb != null) {
                        if (jsonscb.has("verify")) {
                            // The flag is set before the status check, so it is recorded even for
                            // a failed response.
                            hasVerify = true;
                        }
                        if (jsonscb.has("status")) {
                            String statusStr = ParserTool.getStringOrEmpty(jsonscb, "status");
                            if (!"OK".equals(statusStr)) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                        // An OK section with no result counts as success with nothing to apply.
                        if (jsonscb.has("result")) {
                            JSONObject jsonScbResult = jsonscb.getJSONObject("result");
                            if (jsonScbResult != null) {
                                JSONArray jsonarray = jsonScbResult.names();
                                if (ParserTool.isNotEmpty(jsonarray)) {
                                    database = MemoDao.getDatabase();
                                    if (database == null) return false;
                                    // The finally block ends this transaction, which commits only
                                    // if setTransactionSuccessful was reached; an exception
                                    // anywhere in the loop undoes every change of this section.
                                    database.beginTransaction();
                                    int maxNormalId = Integer.parseInt("3000000");
                                    int noTagId = Integer.parseInt("1000");
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        String key = jsonarray.getString(i);
                                        JSONObject jsonScbData = jsonScbResult.getJSONObject(key);
                                        // parseInt runs before the isInteger check below, so a key
                                        // it rejects throws, lands in the catch and rolls back the
                                        // whole section.
                                        int remoteId = Integer.parseInt(key);
                                        // Both bounds are exclusive: 25 goes to syncCategory,
                                        // while 1000, 0, -4 and 3000000 take the book path.
                                        if (remoteId < maxNormalId && remoteId > 0 && remoteId != noTagId) {
                                            syncCategory(userId, jsonScbData, database, key);
                                            continue;
                                        }
                                        if (jsonScbData != null && StringUtils.isInteger(key.trim())) {
                                            int localId = -1;
                                            String uwids = null;
                                            // When no local row matches, localId stays -1 and
                                            // uwids stays null.
                                            Cursor cursorLocal = database.rawQuery("select num,tableName from categoery where categoryId = ? and auth =?", new String[]{key.trim(), userId});
                                            if (DatabaseTool.hasRows(cursorLocal)) {
                                                cursorLocal.moveToFirst();
                                                localId = cursorLocal.getInt(0);
                                                uwids = cursorLocal.getString(1);
                                            }
                                            DatabaseTool.closeCursor(cursorLocal);
                                            String strDel = ParserTool.getStringOrEmpty(jsonScbData, "deleted_at");
                                            // deleted_at "0" keeps the book and refreshes it, any
                                            // other non-empty value removes the book and drops its
                                            // table, and an empty value takes the update-or-create
                                            // path below.
                                            if (strDel.length() > 0) {
                                                if ("0".equals(strDel)) {
                                                    String versionNum = ParserTool.getStringOrEmpty(jsonScbData, "ver");
                                                    String nameStr = ParserTool.getStringOrEmpty(jsonScbData, "name");
                                                    // Metadata updates need an existing local row;
                                                    // syncTableEntries still runs afterwards and does
                                                    // nothing when uwids is null.
                                                    if (localId > 0) {
                                                        if (versionNum.length() > 0) {
                                                            database.execSQL("update categoery set version=? where num=?", new Object[]{versionNum, localId});
                                                        }
                                                        if (nameStr.length() > 0) {
                                                            database.execSQL("update categoery set name=? where num=?", new Object[]{nameStr, localId});
                                                        }
                                                        database.execSQL("update categoery set stat=? where num=?", new Object[]{0, localId});
                                                    }
                                                    syncTableEntries(uwids, jsonScbData, database, localId, cursorLocal);
                                                } else {
                                                    database.execSQL("delete from categoery where num = ?", new Object[]{localId});
                                                    if (uwids != null && uwids.length() > 0) {
                                                        database.execSQL("drop table " + uwids + ";");
                                                    }
                                                }
                                            } else {
                                                String versionNum = ParserTool.getStringOrEmpty(jsonScbData, "ver");
                                                String nUpdatedAt = ParserTool.getStringOrEmpty(jsonScbData, "nupdated_at");
                                                String nameStr = ParserTool.getStringOrEmpty(jsonScbData, "name");
                                                int remoteId2 = Integer.parseInt(key.trim());
                                                // The update path needs both a matched local row and
                                                // a recorded table name; otherwise a new book is
                                                // created.
                                                if (uwids != null && uwids.trim().length() > 0 && localId > 0) {
                                                    // A negative key is replaced by the payload's
                                                    // scb_id, which must parse as an integer or the
                                                    // section rolls back. Example: key "-3" with scb_id
                                                    // "3000123" stores categoryId 3000123, and if scbId
                                                    // was -3 it becomes 3000123.
                                                    if (remoteId2 < 0) {
                                                        if (scbId == remoteId2) {
                                                            scbId = Integer.parseInt(ParserTool.getStringOrEmpty(jsonScbData, "scb_id"));
                                                        }
                                                        remoteId2 = Integer.parseInt(ParserTool.getStringOrEmpty(jsonScbData, "scb_id"));
                                                    }
                                                    // With nupdated_at present, the full update needs
                                                    // both name and version; without it, only
                                                    // categoryId, version and stat change, and only when
                                                    // version is non-empty. Both reset stat to 0.
                                                    if (nUpdatedAt.length() > 0) {
                                                        if (nameStr.trim().length() > 0 && versionNum.length() > 0) {
                                                            database.execSQL("update categoery set categoryId=?,name=?,version=?,time=?,stat=? where num=?", new Object[]{remoteId2, nameStr, versionNum, nUpdatedAt, 0, localId});
                                                        }
                                                    } else if (versionNum.length() > 0) {
                                                        database.execSQL("update categoery set categoryId=?,version=?,stat=? where num=?", new Object[]{remoteId2, versionNum, 0, localId});
                                                    }
                                                } else if (nameStr.trim().length() > 0) {
                                                    // The new num is max(num) plus one, for example 12
                                                    // becomes 13, and it also appears in the table name.
                                                    cursorLocal = database.rawQuery("select max(num) from categoery", null);
                                                    if (cursorLocal != null && cursorLocal.getCount() > 0) {
                                                        cursorLocal.moveToNext();
                                                        localId = cursorLocal.getInt(0);
                                                    }
                                                    if (cursorLocal != null) {
                                                        cursorLocal.close();
                                                        cursorLocal = null;
                                                    }
                                                    localId++;
                                                    // The table name comes from the current time in
                                                    // milliseconds plus the new num, so books created
                                                    // within the same millisecond still get distinct tables.
                                                    uwids = "scb" + System.currentTimeMillis() + "_" + localId;
                                                    database.execSQL("insert into categoery(num,categoryId,name,auth,version,time,count,addCount,stat,tableName) VALUES(?,?,?,?,?,?,?,?,?,?);", new Object[]{localId, remoteId2, nameStr, userId, versionNum, nUpdatedAt, 0, 0, 0, uwids});
                                                    // syncTableEntries reads column 2 as stat, so this
                                                    // column order must stay uwid, time, stat, crt_time.
                                                    database.execSQL("CREATE TABLE " + uwids + "(uwid VARCHAR(32) PRIMARY KEY,time VARCHAR(10),stat INT(1),crt_time VARCHAR(10));");
                                                }
                                                // This runs for both the update and the create path,
                                                // so a new book's table is filled from the same
                                                // object that created it.
                                                syncTableEntries(uwids, jsonScbData, database, localId, cursorLocal);
                                            }
                                        }
                                    }
                                    database.setTransactionSuccessful();
                                    // The preference is written only after the transaction is
                                    // marked successful, so a rolled-back sync keeps the old
                                    // default id.
                                    AppPreferences.getInstance().setDefaultCategoryId(scbId);
                                    return true;
                                }
                                return false;
                            }
                        } else {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logThrowable("SyncDataParser", e);
                return false;
            } finally {
                DatabaseTool.closeCursor(null);
                if ((database != null) && (database.inTransaction())) {
                    database.endTransaction();
                }
            }
            return false;
        }
    }

    /**
     * Handles an "scb" response text, mainly to mark local data as pending. It returns false for
     * null or empty text, a missing section, a status other than "OK", an empty result, no
     * database or any exception, and true for a missing "result" key or after all keys.
     * Normal-range ids go to syncCategory. For other ids, a non-blank deleted_at moves the local
     * categoery row to a new id from preferences with stat 1 and marks every row of its table with
     * stat 1; otherwise markTableEntries marks the listed entries. All changes share one
     * transaction.
     */
    public static boolean syncScbCategories(String userId, String jsonString) {
        synchronized ("scbdb_lock") {
            if (jsonString == null || jsonString.length() == 0) {
                return false;
            }
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                // A top-level value that is not a JSON object fails the cast, and the catch
                // returns false.
                JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
                if (jsonObject.has("scb")) {
                    JSONObject jsonscb = jsonObject.getJSONObject("scb");
                    if (jsonscb != null) {
                        if (jsonscb.has("status")) {
                            String statusStr = ParserTool.getStringOrEmpty(jsonscb, "status");
                            if (!"OK".equals(statusStr)) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                        if (jsonscb.has("result")) {
                            JSONObject jsonScbResult = jsonscb.getJSONObject("result");
                            if (jsonScbResult != null) {
                                JSONArray names = jsonScbResult.names();
                                if (ParserTool.isNotEmpty(names)) {
                                    database = MemoDao.getDatabase();
                                    if (database == null) return false;
                                    database.beginTransaction();
                                    for (int i = 0; i < names.length(); i++) {
                                        String key = names.getString(i);
                                        JSONObject jsonScbData = jsonScbResult.getJSONObject(key);
                                        if ((jsonScbData != null) && StringUtils.isInteger(key.trim())) {
                                            int localId = -1;
                                            String uwids = null;
                                            cursor = database.rawQuery("select num,tableName,time from categoery where categoryId = ? and auth =?", new String[]{key.trim(), userId});
                                            if (DatabaseTool.hasRows(cursor)) {
                                                cursor.moveToFirst();
                                                localId = cursor.getInt(0);
                                                uwids = cursor.getString(1);
                                            }
                                            DatabaseTool.closeCursor(cursor);
                                            int categoryId = Integer.valueOf(key.trim());
                                            int maxNormalId = Integer.parseInt("3000000");
                                            int noTagId = Integer.parseInt("1000");
                                            if (categoryId < maxNormalId && categoryId > 0 && categoryId != noTagId) {
                                                syncCategory(userId, jsonScbData, database, key);
                                            } else if (ParserTool.getStringOrEmpty(jsonScbData, "deleted_at").trim().length() > 0) {
                                                // The stored value n goes to this book and n - 1 is
                                                // saved right after, so the next such book gets a
                                                // different id.
                                                int notags = AppPreferences.getInstance().getDefaultIdForCreate();
                                                // localId is -1 when the book has no local row, and
                                                // the update then targets num -1.
                                                database.execSQL("update categoery set categoryId=?,stat=?,time=?,version=? where num=?", new Object[]{notags, 1, StringUtils.currentSeconds(), 0, localId});
                                                AppPreferences.getInstance().setDefaultIdForCreate(notags - 1);
                                                if (uwids != null && uwids.length() > 0) {
                                                    // There is no WHERE clause: every row of the table
                                                    // gets stat 1, which syncTableEntries later turns
                                                    // back to 0.
                                                    database.execSQL("update " + uwids + " set time=?,stat=?;", new Object[]{StringUtils.currentSeconds(), 1});
                                                }
                                            } else {
                                                // localId is passed as categoryNum, so the recount
                                                // lands on this book's categoery row.
                                                markTableEntries(uwids, jsonScbData, database, localId);
                                            }
                                        }
                                    }
                                    database.setTransactionSuccessful();
                                    return true;
                                }
                                return false;
                            } else {
                                return false;
                            }
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                AppLog.logThrowable("SyncDataParser", e);
                return false;
            } finally {
                DatabaseTool.closeCursor(cursor);
                if ((database != null) && (database.inTransaction())) {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * Applies the "memo" section to the syncTime and familiar tables for one user in one
     * transaction. The status and result rules match the scb methods. An integer "ver" is recorded
     * in syncTime, and each integer key with a "time|level" value upserts that user's familiar row
     * for the uwid with stat 0. Every row of the user whose stat is still not 0 is then reset. An
     * exception is logged and the method falls through to return false after the rollback.
     */
    private static boolean syncMemoData(String userIdString, JSONObject jsonObject) {
        synchronized ("scbdb_lock") {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                if (jsonObject.has("memo")) {
                    JSONObject jsonMemo = jsonObject.getJSONObject("memo");
                    if (jsonMemo != null) {
                        if (jsonMemo.has("status")) {
                            String syncStat2 = ParserTool.getStringOrEmpty(jsonMemo, "status");
                            if (!"OK".equals(syncStat2)) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                        if (jsonMemo.has("result")) {
                            JSONObject jsonResult = jsonMemo.getJSONObject("result");
                            if (jsonResult != null) {
                                JSONArray names = jsonResult.names();
                                if (ParserTool.isNotEmpty(names)) {
                                    database = MemoDao.getDatabase();
                                    if (database == null) return false;
                                    database.beginTransaction();
                                    String ver = ParserTool.getStringOrEmpty(jsonResult, "ver");
                                    if (ver.length() > 0 && StringUtils.isInteger(ver)) {
                                        // This is an upsert per auth: an existing row changes only
                                        // its version, while a new row also gets currentTimestamp
                                        // as its time.
                                        cursor = database.rawQuery("select * from syncTime where auth=?", new String[]{userIdString});
                                        if ((cursor != null) && (cursor.getCount() > 0)) {
                                            database.execSQL("update syncTime set version=? where auth = ? ", new Object[]{ver, userIdString});
                                        } else {
                                            database.execSQL("insert into syncTime(auth,time,version) values(?,?,?);", new Object[]{userIdString, currentTimestamp(), ver});
                                        }
                                        if (cursor != null) {
                                            cursor.close();
                                            cursor = null;
                                        }
                                    }
                                    // initId starts at the current maximum num and is raised
                                    // before each insert: with a maximum of 10, two new uwids get
                                    // nums 11 and 12.
                                    int initId = 1;
                                    cursor = database.rawQuery("select max(num) from familiar", null);
                                    if (DatabaseTool.hasRows(cursor)) {
                                        cursor.moveToNext();
                                        initId = cursor.getInt(0);
                                    }
                                    DatabaseTool.closeCursor(cursor);
                                    int tLenth = names.length();
                                    for (int i = 0; i < tLenth; i++) {
                                        String key = names.getString(i);
                                        if (StringUtils.isInteger(key)) {
                                            String value = ParserTool.getStringOrEmpty(jsonResult, key);
                                            int valueIndex = value.indexOf("|");
                                            // Example: "1700000000|3" stores time "1700000000" and
                                            // level "3"; a value with no bar, or a bar first, is
                                            // skipped.
                                            if (value.length() > 0 && valueIndex > 0) {
                                                cursor = database.rawQuery("select auth from familiar where auth = ? and uwid =?", new String[]{userIdString, key});
                                                if (DatabaseTool.hasRows(cursor)) {
                                                    database.execSQL("update familiar set time=?,stat=?,level=? where auth = ? and uwid =?", new Object[]{value.substring(0, valueIndex), 0, value.substring(valueIndex + 1), userIdString, key});
                                                } else {
                                                    initId++;
                                                    database.execSQL("insert into familiar(num,auth,uwid,time,level,stat) values(?,?,?,?,?,?);", new Object[]{initId, userIdString, key, value.substring(0, valueIndex), value.substring(valueIndex + 1), 0});
                                                }
                                                DatabaseTool.closeCursor(cursor);
                                            }
                                        }
                                    }
                                    // Runs after the server values, so rows the response did not
                                    // mention also lose any non-zero stat for this user.
                                    cursor = database.rawQuery("select num from familiar where auth=? and stat != ?", new String[]{userIdString, "0"});
                                    if (DatabaseTool.hasRows(cursor)) {
                                        cursor.moveToFirst();
                                        while (!cursor.isAfterLast()) {
                                            int id = cursor.getInt(0);
                                            database.execSQL("update familiar set stat=? where num = ?", new Object[]{0, id});
                                            cursor.moveToNext();
                                        }
                                    }
                                    DatabaseTool.closeCursor(cursor);
                                    database.setTransactionSuccessful();
                                    return true;
                                }
                                return false;
                            } else {
                                return false;
                            }
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                // The catch does not return; control reaches the final return false after finally
                // has rolled back.
                AppLog.logThrowable("SyncDataParser", e);
            } finally {
                DatabaseTool.closeCursor(cursor);
                if ((database != null) && (database.inTransaction())) {
                    database.endTransaction();
                }
            }
            return false;
        }
    }

    /**
     * Entry point for a full sync. Null or empty text, or an empty userId, gives false. The scb
     * section runs first, and if it fails the memo section is never attempted. Each section
     * commits on its own, so a memo failure leaves the committed scb changes in place.
     * MemoDao.updateSyncTime runs only when both sections return true.
     */
    public final boolean syncFromJson(String userId, String jsonString) {
        boolean syncScbStat = false;
        boolean syncMemoStat = false;
        if (jsonString == null || jsonString.length() == 0) return false;
        if (userId != null && userId.length() != 0) {
            try {
                JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
                // This call also sets scbId and hasVerify on this instance.
                syncScbStat = syncScbData(userId, jsonObject);
                if (!syncScbStat)
                    return false;
                syncMemoStat = syncMemoData(userId, jsonObject);
                if (!syncMemoStat)
                    return false;
                MemoDao.updateSyncTime(userId);
                return true;
            } catch (Exception e) {
                AppLog.logThrowable("SyncDataParser", e);
                return false;
            }
        }
        return false;
    }
}
