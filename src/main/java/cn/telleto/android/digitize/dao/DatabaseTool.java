/*
 * Opens SQLCipher-encrypted databases by file name and creates their tables. The static
 * initializer loads the native libraries first, and every open depends on it. openDatabase tries a
 * directory on external storage first and falls back to the app's files directory. Both go through
 * openDatabaseFile, which creates a new file or opens an existing one. The passphrase comes from
 * SecureUtil.decryptText over four device values held in the BuildSettings singleton, with saved
 * PreferenceConfig values as a fallback. If an existing file cannot be read with that key, it is
 * deleted, recreated and given the same tables that createAllTables builds.
 */
package cn.telleto.android.digitize.dao;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.mapping.DbNameMapper;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.BuildSettings;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.PreferenceConfig;
import cn.telleto.android.digitize.util.SecureUtil;
import cn.telleto.android.digitize.util.StringUtils;

import java.io.File;
import java.security.SecureRandom;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database management tool using SQLCipher for encryption
 * Handles database operations, table management, and encrypted storage
 */
public final class DatabaseTool {

  /**
   * Log tag for every message from this class. It is public and not final, so other code can read
   * or reassign it.
   */
  public static String TAG = "DataBaseTool";

  // Static initializer to load SQLCipher native libraries
  static {
    try {
      // Runs once when the class is first used, before any open call. A failure here is logged and
      // reported under the "DL" tag rather than rethrown, so the class still loads and later opens
      // fail inside their own catch blocks.
      SQLiteDatabase.loadLibs(DigitizeApplication.getInstance());
    } catch (Exception e) {
      AppLog.logThrowable(TAG, e);
      String excMsg = e.getMessage();
      StatisticsManager.getInstance().recordMessage("DL", excMsg, "excep");
    } catch (Error err) {
      AppLog.logError(TAG, err);
      String excMsg =
          FileManagerTool.getNativeLibStatus() + " " + err.getMessage();
      StatisticsManager.getInstance().recordMessage("DL", excMsg, "error");
    }
  }

  /**
   * Open database in best available location (external storage preferred)
   * @param strDatabase Database filename
   * @return Database instance or null
   */
  public static SQLiteDatabase openDatabase(String strDatabase) {
    // Returns null if both locations fail. The internal fallback runs only when the external
    // attempt returned null, not when it threw, because an exception skips straight to the catch.
    SQLiteDatabase db = null;

    try {
      // Try external storage first
      db = DatabaseTool.openDatabaseInExternal(strDatabase);
      if (db == null) {
        // Fallback to internal storage
        db = DatabaseTool.openDatabaseInFiles(strDatabase);
      }
    } catch (Exception e) {
      AppLog.logThrowable(TAG, e);
    }
    return db;
  }

  /**
   * Open or create database file with specified path
   * @param strName Database filename
   * @param strFilePath Full path to database file
   * @return Database instance or null
   */
  private static synchronized SQLiteDatabase openDatabaseFile(String strName,
                                                              String strFilePath) {
    // Synchronized on the class, so the existence check and the matching create or open happen as
    // one step across threads. An existing file goes through the key check and recovery path; a
    // missing one is created with a fresh key setup.
    if (FileManagerTool.fileExists(strFilePath)) {
      return openOrRecreateDatabase(strName, strFilePath);
    } else {
      return DatabaseTool.createEncryptedDatabase(strName, strFilePath);
    }
  }

  /**
   * Create all required database tables
   */
  public static void createAllTables() {
    // Word table, in internal and external storage
    SQLiteDatabase sd = DatabaseTool.openDatabaseInFiles("dictionary.db");
    // dictionary.db is prepared in both the files directory and the external directory, because
    // openDatabase may return either one. The other databases are prepared only in the files
    // directory.
    if (sd != null){
      DatabaseTool.createTableIfAbsent(sd, "word", "CREATE TABLE word(uwid TEXT primary key,key TEXT)");
      addWordDataColumns(sd);
      sd.close();
    }
    sd = DatabaseTool.openDatabaseInExternal("dictionary.db");
    if (sd != null){
      DatabaseTool.createTableIfAbsent(sd, "word", "CREATE TABLE word(uwid TEXT primary key,key TEXT)");
      addWordDataColumns(sd);
      sd.close();
    }

    // Word category user data
    sd = DatabaseTool.openDatabaseInFiles("scb.db");
    if (sd != null){
      // The tables are created in one transaction and committed together. createTableIfAbsent
      // catches its own failures, so the transaction is still marked successful if one CREATE
      // fails.
      sd.beginTransaction();
      DatabaseTool.createTableIfAbsent(sd, "category_filter_new",
              "CREATE TABLE category_filter_new(auth TEXT,categoryId INT(10),sort INT(1),desc INT(1),selectIndex INT(6),type INT(1));");
      DatabaseTool.createTableIfAbsent(sd, "syncTime",
              "CREATE TABLE syncTime(auth TEXT PRIMARY KEY,time TEXT,version VARCHAR(10));");
      DatabaseTool.createTableIfAbsent(sd, "categoery",
              "CREATE TABLE categoery(num INT(7) PRIMARY KEY,categoryId INT(10),name TEXT,auth TEXT,version VARCHAR(10),time VARCHAR(10),count INT(6),addCount INT(6),stat INT(1),tableName VARCHAR(10));");
      DatabaseTool.createTableIfAbsent(sd, "memo_detail",
              "CREATE TABLE memo_detail(uwid VARCHAR(32) PRIMARY KEY,key TEXT COLLATE NOCASE,pron TEXT,sound TEXT,explain TEXT,level INT(1));");
      DatabaseTool.createTableIfAbsent(sd, "familiar",
              "CREATE TABLE familiar(num INT(7) PRIMARY KEY,auth TEXT,uwid VARCHAR(32),time VARCHAR(10),level INT(1),stat INT(1));");
      // Create review plan progress table
      DatabaseTool.createTableIfAbsent(sd, "plan_review_progress",
              "CREATE TABLE plan_review_progress(auth TEXT NOT NULL,uwid VARCHAR(32) NOT NULL,day VARCHAR(10) NOT NULL,status INT(3),is_sync INT(1),update_time VARCHAR(10),PRIMARY KEY (auth,uwid,day));");
      sd.setTransactionSuccessful();
      sd.endTransaction();
      sd.close();
    }

    // Search history
    sd = DatabaseTool.openDatabaseInFiles("history.db");
    if (sd != null){
      DatabaseTool.createTableIfAbsent(sd, "history",
              "CREATE TABLE history(uwid TEXT primary key,word TEXT COLLATE NOCASE,define TEXT,level INT(1),type INT(2),status INT(1),addtime INT(8));");
      sd.close();
    }

    // User and order data
    sd = DatabaseTool.openDatabaseInFiles("user.db");
    if (sd != null){
      sd.beginTransaction();
      DatabaseTool.createTableIfAbsent(sd, "user_info",
              "create table user_info(_id integer PRIMARY KEY AUTOINCREMENT,user_name text,auth text,login_time text,uid text,openid text,login_type text,password text,authority text,isbuy text,bindphone text);");
      DatabaseTool.createTableIfAbsent(sd, "order_info", "create table order_info(orderid text,ordertype text);");
      sd.setTransactionSuccessful();
      sd.endTransaction();
      sd.close();
    }

    // Download data
    sd = DatabaseTool.openDatabaseInFiles("download.db");
    if (sd != null){
      sd.beginTransaction();
      DatabaseTool.createTableIfAbsent(sd, "package_info",
              "create table package_info(_id integer PRIMARY KEY AUTOINCREMENT,pack_id char,package_ char,extension char,filemd5 char,totalSize long,reserve_durl char);");
      DatabaseTool.createTableIfAbsent(sd, "server_info",
              "create table server_info(_id integer PRIMARY KEY AUTOINCREMENT,pack_id char, url char, in_use interger,speed interger);");
      DatabaseTool.createTableIfAbsent(sd, "download_info_slice",
              "create table download_info_slice(_id integer PRIMARY KEY AUTOINCREMENT,slice_length integer,server_ppos integer,file_name char,crc char,md5 char,file_pos integer,compelete_size integer,pack_id char,is_finished integer);");
      sd.setTransactionSuccessful();
      sd.endTransaction();
      sd.close();
    }

    // Statistics data
    sd = DatabaseTool.openDatabaseInFiles("statistics.db");
    if (sd != null){
      DatabaseTool.createTableIfAbsent(sd, "statistics",
              "CREATE TABLE statistics(id TEXT,time TEXT,resv1 TEXT,resv2 TEXT);");
      sd.close();
    }
  }

  /**
   * 关闭游标
   */
  public static void closeCursor(Cursor cur){
    // Accepts null and swallows any exception from close, so it can be called from finally blocks
    // without masking an earlier error.
    try {
      if(cur != null){
        cur.close();
      }
    } catch (Exception e) {
      AppLog.logThrowable(TAG, e);
    }
  }

  /**
   * 表是否存在
   */
  public static boolean tableExists(SQLiteDatabase sd, String strTable){
    // Returns false for a null database or a failed query, the same as for a missing table.
    // Callers cannot tell these cases apart.
    boolean flag = false;
    if(sd != null){
      Cursor cursor = null;
      try {
        // Looks the table up in sqlite_master, matching the name through a bound argument rather
        // than string concatenation.
        cursor = sd.query("sqlite_master", new String[] {"name"}, "type='table' AND name=?",
            new String[] {strTable}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            AppLog.logInfo(TAG, "表" + strTable + "已存在");
            flag = true;
        } else {
            AppLog.logInfo(TAG, "表" + strTable + "不存在");
        }
      }
      catch (Exception e) {
        AppLog.logThrowable(TAG, e);
      }
      finally {
        if (cursor != null){
          cursor.close();
        }
      }
    }
    return flag;
  }

  /**
   * The word table as created holds only uwid and key, while OfflineDictInstaller also stores each
   * word's data, gzip flag, data version and cache time: adds those columns where they are missing.
   */
  private static void addWordDataColumns(SQLiteDatabase sd) {
    // Each ALTER runs on its own. If a column already exists, that statement throws and the rest
    // still run, so the method can be called on every start. For example, a table that already has
    // data and gzip gains only dataver and cachetime.
    String[] columns = {"data BLOB", "gzip INT(1)", "dataver TEXT", "cachetime INT(8)"};
    for (String column : columns) {
      try {
        sd.execSQL("ALTER TABLE word ADD COLUMN " + column);
      } catch (Exception e) {
        // the column is there already
      }
    }
  }

  /**
   * create table if not exists
   *
   * @param tablename
   * @return true if the table exists or was created
   */
  private static boolean createTableIfAbsent(SQLiteDatabase sd, String tablename, String sql) {
    // Returns true when the table already existed or the CREATE succeeded. It returns false for a
    // null database, an empty name or SQL, or an exception from the check or the CREATE.
    boolean bFlag = false;
    if(sd != null && !StringUtils.isEmpty(tablename) && !StringUtils.isEmpty(sql)){
      try {
        // The CREATE statements have no IF NOT EXISTS clause, so this check is what keeps a second
        // run from throwing on an existing table.
        if (!tableExists(sd, tablename)) {
          sd.execSQL(sql);
        }
        bFlag = true;
      } catch (Exception e) {
        AppLog.logThrowable(TAG, e);
      }
    }
    return bFlag;
  }

  /**
   * Open database from internal storage
   * @param strDatabase Database filename
   * @return Database instance or null
   */
  public static SQLiteDatabase openDatabaseInFiles(String strDatabase) {
    SQLiteDatabase db = null;

    try {
      // Builds the path "<filesDir>/database/<name>". mkdir creates only the last directory level,
      // which is enough here because filesDir itself is expected to exist.
      String strFilePath = DigitizeApplication.getInstance().getFilesDir().getAbsolutePath();
      strFilePath = strFilePath + "/database/";
      if (!StringUtils.isEmpty(strFilePath)) {
        File file = new File(strFilePath);
        // 同名文件占用时，删除后改建文件夹
        if (file.isFile()) {
          file.delete();
          file.mkdir();
        }
        // 如果不存在文件夹，则创建文件夹
        else if (!file.isDirectory()) {
          file.mkdir();
        }
        strFilePath += strDatabase;
      }
      if (!StringUtils.isEmpty(strFilePath)) {
        db = DatabaseTool.openDatabaseFile(strDatabase, strFilePath);
      }
    } catch (Exception e) {
      AppLog.logThrowable(TAG, e);
    }

    return db;
  }

  /**
   * Creates a new encrypted file, or opens one through openOrCreateDatabase. It returns null when
   * no key can be derived or the open fails, and the failure is reported under the mapped database
   * name.
   */
  private static SQLiteDatabase createEncryptedDatabase(String strDatabase,
                                                       String filepath) {
    SQLiteDatabase sd = null;
    PreferenceConfig mPreferenceCfg = PreferenceConfig.getInstance();
    BuildSettings mDeviceConfig  = BuildSettings.getInstance();
    String strBuildBoard = mDeviceConfig.getBuildBoard();
    // Each device value falls back to the copy saved in PreferenceConfig when BuildSettings has
    // none. Board, brand and ABI fall back this way.
    if ( strBuildBoard  == null) {
      strBuildBoard = mPreferenceCfg.getSavedBuildBoard();
    }
    String strBuildBrand = mDeviceConfig.getBuildBrand();
    if ( strBuildBrand == null) {
      strBuildBrand = mPreferenceCfg.getSavedBuildBrand();
    }
    String strCPUAB = mDeviceConfig.getCpuAbi();
    if ( strCPUAB == null) {
      strCPUAB = mPreferenceCfg.getSavedCpuAbi();
    }
    String strAndroidID = mDeviceConfig.getAndroidId();
    // With no Android ID available, a composite ID "deviceId|random|md5(deviceId+random+salt)" is
    // built instead. For example, deviceId "abc" with nextInt 42 at millis 1000 gives
    // "abc|42.1000|<md5 hex>". openOrRecreateDatabase later takes the part before the first "|" to
    // compare with the saved device ID.
    if ( strAndroidID == null) {
      String deviceId = mPreferenceCfg.getSavedDeviceId();

      //生成 deviceId|random|md5(deviceId + random + salt)
      SecureRandom rand = new SecureRandom();
      // nextInt(65535) yields 0 to 65534. Adding the current time in milliseconds makes two
      // generated IDs unlikely to match.
      String randomStr = "" + rand.nextInt(65535) + "." + System.currentTimeMillis();
      String strPreKey = deviceId + "|" + randomStr;
      strAndroidID = strPreKey + "|" + StringUtils.md5String(deviceId + randomStr + "5f09XjecVYHPdoGmluar");
    }
    // The passphrase depends on all four values. A file opened later must be given the same four
    // values, or SQLCipher will reject the key.
    String strNativeKey = SecureUtil.decryptText(strBuildBoard, strBuildBrand, strCPUAB, strAndroidID);

    if(strNativeKey != null){
      try {
        //创建数据库
        sd = SQLiteDatabase
            .openOrCreateDatabase(filepath, strNativeKey, null);
        // Only after a successful open are the fallback or generated values written into
        // BuildSettings, and only where it had none. openOrRecreateDatabase reads BuildSettings
        // directly, so it will derive this same key next time.
        if (sd != null) {
          if (mDeviceConfig.getBuildBoard() == null) {
            mDeviceConfig.setBuildBoard(strBuildBoard);
          }
          if (mDeviceConfig.getBuildBrand() == null) {
            mDeviceConfig.setBuildBrand(strBuildBrand);
          }
          if (mDeviceConfig.getCpuAbi() == null) {
            mDeviceConfig.setCpuAbi(strCPUAB);
          }
          if (mDeviceConfig.getAndroidId() == null) {
            mDeviceConfig.setAndroidId(strAndroidID);
          }
        }
      } catch (Exception e) {
        AppLog.logThrowable(TAG, e);
        String excMsg = "create db excep " + e.getMessage();
        StatisticsManager.getInstance().recordMessage(DbNameMapper.map(strDatabase), excMsg, "excep");
        sd = null;
      } catch (Error err) {
        AppLog.logError(TAG, err);
        String excMsg = "create db error " + err.getMessage();
        StatisticsManager.getInstance().recordMessage(DbNameMapper.map(strDatabase), excMsg, "error");
        sd = null;
      }
    }

    return sd;
  }

  /**
   * Closes the database handles held by these five DAO classes.
   */
  public static void initAllDatabases() {
    DatabaseHelper.closeDatabase();
    HistoryDao.closeDatabase();
    LoginDao.closeDatabase();
    MemoDao.close();
    DownloadDao.closeDatabase();
  }

  /**
   * 是否有记录
   */
  public static boolean hasRows(Cursor cur){
    // True only for a non-null cursor with at least one row. A null cursor counts as empty.
    boolean flag = false;
    if(cur != null && cur.getCount() > 0){
      flag = true;
    }
    return flag;
  }

  /**
   * Open database from external storage (SD card)
   * @param strDatabase Database filename
   * @return Database instance or null
   */
  private static SQLiteDatabase openDatabaseInExternal(String strDatabase) {
    // Returns null when there is no external storage directory or the open fails. In the first
    // case the path stays null, and the open is attempted only for a non-empty path.
    SQLiteDatabase db = null;
    try {
      String strFilePath = FileManagerTool.getExternalStorageDir();
      if (strFilePath != null){
        // Builds the path "<external>/.wjs_sc32/database/<name>". The same directory repair as the
        // internal path is applied before the file name is appended.
        strFilePath = strFilePath + "/.wjs_sc32/database/";
        File file = new File(strFilePath);
        // 同名文件占用时，删除后改建文件夹
        if (file.isFile()) {
          file.delete();
          file.mkdir();
        }
        // 如果不存在文件夹，则创建文件夹
        else if (!file.isDirectory()) {
          file.mkdir();
        }
        strFilePath += strDatabase;
      }
      if (!StringUtils.isEmpty(strFilePath)) {
        db = DatabaseTool.openDatabaseFile(strDatabase, strFilePath);
      }
    } catch (Exception e) {
      AppLog.logThrowable(TAG, e);
    }

    return db;
  }

  /**
   * Opens an existing file with a key derived from the current BuildSettings values. If SQLCipher
   * reports the file as encrypted or not a database, it deletes the file and builds a new one with
   * the table set for that name.
   */
  private static SQLiteDatabase openOrRecreateDatabase(
          String strName, String strFilePath) {
    SQLiteDatabase sd = null;
    boolean isDiffModel = false;

    // 检查设备信息与保存的是否一致，不一致时上报
    PreferenceConfig mPreferenceCfg = PreferenceConfig.getInstance();
    BuildSettings mDeviceConfig  = BuildSettings.getInstance();
    try {

      // The four current values are compared with the four saved ones only so that a mismatch can
      // be reported. The comparison does not change which key is used below.
      String strBuildDevice = mDeviceConfig.getBuildBoard();
      String strBuildBoard = mDeviceConfig.getBuildBrand();
      String strCPUAB = mDeviceConfig.getCpuAbi();
      String strandroidid = mDeviceConfig.getAndroidId();

      String strSaveBuildDevice = mPreferenceCfg.getSavedBuildBoard();
      String strSaveBuildBoard = mPreferenceCfg.getSavedBuildBrand();
      String strSaveCPUAB = mPreferenceCfg.getSavedCpuAbi();
      String strSaveandroidid = mPreferenceCfg.getSavedDeviceId();

      // If a current value is null, equals throws NullPointerException. The catch below logs it
      // and execution still continues to key derivation.
      if (!mDeviceConfig.getBuildBoard().equals(strSaveBuildDevice)) {
        isDiffModel = true;
      }
      if (!strBuildBoard.equals(strSaveBuildBoard)) {
        isDiffModel = true;
      }
      if (!strCPUAB.equals(strSaveCPUAB)) {
        isDiffModel = true;
      }
      // Only composite IDs containing "|" are cut to their device-ID prefix and compared. For
      // example, "abc|42.1000|..." becomes "abc". An ID with no "|" skips the comparison.
      int idx = strandroidid.indexOf("|");
      if (idx > 0) {
        strandroidid = strandroidid.substring(0, idx);
        if (!strandroidid.equals(strSaveandroidid)) {
          isDiffModel = true;
        }
      }

      // The report joins the current values (A1 to D1) and the saved values (A2 to D2) into one
      // line and sends it under the "DIAE" tag.
      if (isDiffModel) {
        StringBuffer sbDeviceInfo = new StringBuffer();
        sbDeviceInfo.append("A1:").append(strBuildDevice).append("  ")
                .append("B1:").append(strBuildBoard).append("  ")
                .append("C1:").append(strCPUAB).append("  ")
                .append("D1:").append(strandroidid).append("  ")
                .append("A2:").append(strSaveBuildDevice).append("  ")
                .append("B2:").append(strSaveBuildBoard).append("  ")
                .append("C2:").append(strSaveCPUAB).append("  ")
                .append("D2:").append(strSaveandroidid);

        // 发送数据错乱
        StatisticsManager.getInstance().recordMessage("DIAE", sbDeviceInfo.toString(), "excep");
      }

    } catch (Exception e) {
      // This catch only ends the comparison step. Opening the database below runs whether or not
      // it threw.
      AppLog.logThrowable("SecureUtil", e);
    }

    // The key is derived from the current BuildSettings values with no fallback. It matches the
    // key used at creation only if those values are unchanged since then.
    String strNativeKey = SecureUtil.decryptText(mDeviceConfig.getBuildBoard(),
            mDeviceConfig.getBuildBrand(),
            mDeviceConfig.getCpuAbi(),
            mDeviceConfig.getAndroidId());

    // A null key skips opening entirely, and the method returns null.
    if(strNativeKey != null) {
      try {
        //打开数据库
        sd = SQLiteDatabase.openOrCreateDatabase(strFilePath, strNativeKey, null);
      } catch (Exception e) {
        AppLog.logThrowable(TAG, e);
        String excMsg = "open db error excep " + e.getMessage();
        StatisticsManager.getInstance().recordMessage(DbNameMapper.map(strName), excMsg, "excep");
        // Recovery runs only for this SQLCipher message, which appears when the key does not match
        // the file or the file is not a database. Any other exception leaves the method returning
        // null. Recreating the file discards all data that was in it.
        if (excMsg != null && excMsg.contains("file is encrypted or is not a database")) {
          excMsg = "creating new db";
          // If the delete fails, no new database is created. The "creating new db" report is still
          // sent, and the method returns null.
          boolean result = FileManagerTool.deleteFileOrContents(strFilePath);
          if (result){
            sd = DatabaseTool.createEncryptedDatabase(strName, strFilePath);
            if (sd != null){
              excMsg += " success";
              // 为新建的数据库创建表
              sd.beginTransaction();
              // The table set for each file name matches the one in createAllTables, so a
              // recreated file has the same schema as one prepared at startup. A name not listed
              // here gets an empty database.
              if (strName.equals("dictionary.db")) {
                DatabaseTool.createTableIfAbsent(sd, "word", "CREATE TABLE word(uwid TEXT primary key,key TEXT)");
                addWordDataColumns(sd);
              }
              else if (strName.equals("scb.db")) {
                DatabaseTool.createTableIfAbsent(sd,
                        "category_filter_new",
                        "CREATE TABLE category_filter_new(auth TEXT,categoryId INT(10),sort INT(1),desc INT(1),selectIndex INT(6),type INT(1));");
                DatabaseTool.createTableIfAbsent(sd,
                        "syncTime", "CREATE TABLE syncTime(auth TEXT PRIMARY KEY,time TEXT,version VARCHAR(10));");
                DatabaseTool.createTableIfAbsent(sd,
                        "categoery", "CREATE TABLE categoery(num INT(7) PRIMARY KEY,categoryId INT(10),name TEXT,auth TEXT,version VARCHAR(10),time VARCHAR(10),count INT(6),addCount INT(6),stat INT(1),tableName VARCHAR(10));");
                DatabaseTool.createTableIfAbsent(sd,
                        "memo_detail", "CREATE TABLE memo_detail(uwid VARCHAR(32) PRIMARY KEY,key TEXT COLLATE NOCASE,pron TEXT,sound TEXT,explain TEXT,level INT(1));");
                DatabaseTool.createTableIfAbsent(sd,
                        "familiar", "CREATE TABLE familiar(num INT(7) PRIMARY KEY,auth TEXT,uwid VARCHAR(32),time VARCHAR(10),level INT(1),stat INT(1));");
                // Create review plan progress table
                DatabaseTool.createTableIfAbsent(sd, "plan_review_progress",
                        "CREATE TABLE plan_review_progress(auth TEXT NOT NULL,uwid VARCHAR(32) NOT NULL,day VARCHAR(10) NOT NULL,status INT(3),is_sync INT(1),update_time VARCHAR(10),PRIMARY KEY (auth,uwid,day));");
              }
              else if (strName.equals("user.db")) {
                DatabaseTool.createTableIfAbsent(sd, "user_info",
                        "create table user_info(_id integer PRIMARY KEY AUTOINCREMENT,user_name text,auth text,login_time text,uid text,openid text,login_type text,password text,authority text,isbuy text,bindphone text);");
                DatabaseTool.createTableIfAbsent(sd, "order_info", "create table order_info(orderid text,ordertype text);");
              }
              else if (strName.equals("download.db")) {
                DatabaseTool.createTableIfAbsent(sd, "package_info",
                        "create table package_info(_id integer PRIMARY KEY AUTOINCREMENT,pack_id char,package_ char,extension char,filemd5 char,totalSize long,reserve_durl char);");
                DatabaseTool.createTableIfAbsent(sd, "server_info",
                        "create table server_info(_id integer PRIMARY KEY AUTOINCREMENT,pack_id char, url char, in_use interger,speed interger);");
                DatabaseTool.createTableIfAbsent(sd, "download_info_slice",
                        "create table download_info_slice(_id integer PRIMARY KEY AUTOINCREMENT,slice_length integer,server_ppos integer,file_name char,crc char,md5 char,file_pos integer,compelete_size integer,pack_id char,is_finished integer);");
              }
              else if (strName.equals("statistics.db")) {
                DatabaseTool.createTableIfAbsent(sd,
                        "statistics", "CREATE TABLE statistics(id TEXT,time TEXT,resv1 TEXT,resv2 TEXT);");
              }
              else if (strName.equals("history.db")) {
                DatabaseTool.createTableIfAbsent(sd,
                        "history", "CREATE TABLE history(uwid TEXT primary key,word TEXT COLLATE NOCASE,define TEXT,level INT(1),type INT(2),status INT(1),addtime INT(8));");
              }
              // The new tables are committed in one transaction. The database stays open and is
              // returned to the caller.
              sd.setTransactionSuccessful();
              sd.endTransaction();
            }
            else {
              excMsg += " failed";
            }
          }
          // Reports the outcome of the recovery as "creating new db success", "creating new db
          // failed", or just "creating new db" if the delete failed.
          StatisticsManager.getInstance().recordMessage(DbNameMapper.map(strName), excMsg, "excep");
        }
      } catch (Error err) {
        // Errors thrown while opening, such as native failures, are logged and reported under the
        // "error" level. sd stays null.
        AppLog.logThrowable(TAG, err);
        String excMsg = "open db error " + err.getMessage();
        StatisticsManager.getInstance().recordMessage(DbNameMapper.map(strName), excMsg, "error");
      }
    }

    return sd;
  }
}
