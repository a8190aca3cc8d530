/*
 * Stores a single signed-in account row in the user_info table and a single pending order row in
 * the order_info table of the "user.db" database. Each method that touches the database gets it
 * through getDatabase, which opens it lazily and keeps it in one shared static field until
 * closeDatabase clears it. The public data methods lock on the class, except getOrderId, which
 * relies on the lock in getOrderInfo. Errors are logged and turned into false, 0 or null results
 * instead of being thrown.
 */
package cn.telleto.android.digitize.dao;

import android.content.ContentValues;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.account.PairHolder;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.StringUtils;

import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据库登陆操作
 *
 */
public final class LoginDao {

	/** Log中使用的显示本类的tag */
	private static String LOG_TAG = "DaoUserInfo";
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
			AppLog.error(LOG_TAG, e);
		}
		// The field is cleared even if close() threw, so the next getDatabase call opens a fresh
		// handle.
		database = null;
	}

    /**
     * 修改数据库中登陆信息
     * @param params 参数集合
     * @param uid    用户id
     */
	public synchronized static void updateUserInfo(Map<String, String> params, String uid) {
		SQLiteDatabase db = getDatabase();
		try {
			ContentValues contentv = new ContentValues();
			// Each map key is used as a column name. Only rows whose uid equals the given uid
			// change, and a failure is logged with no result returned.
			for (String key : params.keySet())
				contentv.put(key, params.get(key));
			db.update("user_info", contentv, "uid=?", new String[] {uid});
		} catch (Exception e) {
			AppLog.error(LOG_TAG, e);
		}
	}

    /**
     * 把登陆信息保存到数据库中
     * @param info 登陆信息
     * @return    是否成功
     */
	public synchronized static boolean saveUserInfo(AccountInfo info) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase();

			// The select, delete and insert run in one transaction. If any step throws,
			// setTransactionSuccessful is skipped and endTransaction in the finally block rolls
			// back, so the old row stays in place.
			db.beginTransaction();
			cursor = db
					.rawQuery(
							"select * from user_info", null);
			ContentValues values = new ContentValues();
			//存储session
			values.put("auth", info.auth);
			//存储权限
			values.put("authority", info.authority);
			//存储用户名
			values.put("user_name", info.userName);
			values.put("login_type", info.loginType);
			//存储openid
			values.put("openid", info.email);
			values.put("password", info.sessionToken);

			values.put("uid", info.uid);
			values.put("isbuy", info.isBuy);
			//存储绑定手机
			values.put("bindphone", info.bindPhone);
			// The login_time column takes remainingDays. loadUserInfo reads this column back as a
			// millisecond timestamp.
			values.put("login_time", info.remainingDays);

			// Clearing the table before the insert keeps user_info at one row at most, which is
			// the row loadUserInfo reads.
			if (cursor != null && cursor.getCount() > 0) {
				db.delete("user_info", null, null);
			}
			db.insert("user_info", null, values);
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			AppLog.error(LOG_TAG, e);
		} finally {
			DatabaseTool.closeCursor(cursor);
			if (db != null && db.inTransaction())
				db.endTransaction();
		}
		return false;
	}

    /**
     * 保存订单号
     * @param orderId   订单id
     * @param orderType  订单 类型
     * @return 是否成功
     */
	public synchronized static boolean saveOrderInfo(String orderId, String orderType) {
		// A null or empty id or type returns false before the database is opened.
		if (StringUtils.isEmpty(orderId) || StringUtils.isEmpty(orderType))
			return false;
		SQLiteDatabase db = getDatabase();
		try {
			db.beginTransaction();
			// The delete and insert run together, so order_info holds only the latest order. If
			// the insert fails, the rollback keeps the previous order.
			db.execSQL("delete from order_info");
			db.execSQL("insert into order_info(orderid,ordertype) VALUES(?,?);",
					new Object[] { orderId, orderType });
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			AppLog.error(LOG_TAG, e);
		} finally {
			if (db != null && db.inTransaction())
				db.endTransaction();
		}
		return false;
	}

    /**
     * 获取登陆信息，登陆超过15天则清除
     * @return  登陆信息
     */
	public synchronized static AccountInfo loadUserInfo() {
		AccountInfo info = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.rawQuery(
					"select * from user_info", null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					long times=cursor.getLong(cursor.getColumnIndex("login_time"));
					// The limit is 15*24*60*60*1000 = 1,296,000,000 ms. This is computed in int
					// and fits below Integer.MAX_VALUE. A row older than that is deleted, and the
					// method then returns null, the same as when no row is stored.
					if(System.currentTimeMillis() - times > 15*24*60*60*1000){
						db.delete("user_info",null,null);
					}else {
						info = new AccountInfo();
						// The stored timestamp goes back into remainingDays as a decimal string,
						// so saving this AccountInfo again writes the same login_time.
						info.remainingDays=String.valueOf(times);
						info.email=cursor.getString(cursor.getColumnIndex("openid"));
						info.userName = cursor.getString(cursor.getColumnIndex("user_name"));
						info.auth = cursor.getString(cursor.getColumnIndex("auth"));
						info.authority = cursor.getString(cursor.getColumnIndex("authority"));
						info.uid = cursor.getString(cursor.getColumnIndex("uid"));
						info.loginType = cursor.getString(cursor.getColumnIndex("login_type"));
						info.sessionToken = cursor.getString(cursor.getColumnIndex("password"));
						info.isBuy = cursor.getInt(cursor.getColumnIndex("isbuy"));
						info.bindPhone = cursor.getString(cursor.getColumnIndex("bindphone"));
					}
				}
			}
		} catch (Exception e) {
			AppLog.error(LOG_TAG, e);
		} finally {
			DatabaseTool.closeCursor(cursor);
		}
		return info;
	}

    /**
     * 保存用户登陆信息，并清除订单信息
     * @param info 用户登陆信息
     * @return 是否成功
     */
	public synchronized static boolean replaceUserInfo(AccountInfo info) {
		if (info == null)
			return false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase();

			db.beginTransaction();
			cursor = db
					.rawQuery(
							"select * from user_info", null);
			ContentValues values = new ContentValues();
			//存储session
			values.put("auth", info.auth);
			//存储权限
			values.put("authority", info.authority);
			//存储用户名
			values.put("user_name", info.userName);
			values.put("login_type", info.loginType);
			//存储openid
			values.put("openid", info.email);
			values.put("password", info.sessionToken);
			values.put("uid", info.uid);
			values.put("isbuy", info.isBuy);
			//存储绑定手机
			values.put("bindphone", info.bindPhone);
			values.put("login_time", info.remainingDays);

			// Same one-row replacement as saveUserInfo. It also empties order_info inside the same
			// transaction, so the account and order changes commit or roll back together.
			if (cursor != null && cursor.getCount() > 0) {
				db.delete("user_info", null, null);
			}
			db.insert("user_info", null, values);
			//删除订单信息
			db.execSQL("delete from order_info");
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			AppLog.error(LOG_TAG, e);
		} finally {
			DatabaseTool.closeCursor(cursor);
			if (db != null && db.inTransaction())
				db.endTransaction();
		}
		return false;
	}

    /**
     * 清空user_info表
     * @return 删除数据的条数
     */
	public synchronized static int deleteUserInfo() {
		SQLiteDatabase db = getDatabase();
		int i = 0;
		try {
			// The return value is the number of deleted rows, and 0 if the delete threw.
			i = db.delete("user_info", null, null);
		} catch (Exception e) {
			AppLog.error(LOG_TAG, e);
		}
		return i;
	}

    /**
     * 获取order_info表中的信息
     * @return   order_info表中的orderId
     */
	public static String getOrderId() {
		String orderId = null;
		PairHolder orderInfo = getOrderInfo();
		if (orderInfo != null) {
			orderId = orderInfo.getPrimary();
		}
		// Returns "" rather than null when there is no order row or its id is null, so callers can
		// use the result without a null check.
		return  (orderId == null ? "" : orderId);
	}

    /**
     * 获取order_info表里的信息
     * @return      orderId和orderType
     */
	public synchronized static PairHolder getOrderInfo() {
		PairHolder result = null;
		Cursor cursor = null;

		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.rawQuery("select * from order_info", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Columns are read by position, which assumes order_info's first two columns are
				// orderid and then ordertype, the order used by saveOrderInfo's insert. Only the
				// first row is read.
				String orderId = cursor.getString(0);
				String orderType = cursor.getString(1);
				result = new PairHolder();
				result.setPrimary(orderId);
				result.setSecondary(orderType);
			}
		} catch (Exception e) {
			AppLog.error(LOG_TAG, e);
		} finally {
			DatabaseTool.closeCursor(cursor);
		}
		return result;
	}

    /**
     *  删除order_info该表里的内容
     * @return 是否成功
     */
	public synchronized static boolean clearOrderInfo() {
		boolean result = false;
		SQLiteDatabase db = getDatabase();
		try {
			db.execSQL("delete from order_info");
			result = true;
		} catch (Exception e) {
			AppLog.error(LOG_TAG, e);
		}
		return result;
	}

    /**
     * 获取数据库对象
     * @return   数据库对象
     */
	private static SQLiteDatabase getDatabase() {
		// A handle that is missing or has been closed elsewhere is replaced by reopening
		// "user.db". This method is not synchronized itself and is reached through the
		// class-locked callers, apart from the call chain that starts at getOrderId.
		if (database == null || !database.isOpen()) {
			database = DatabaseTool.openDatabaseInFiles("user.db");
		}
		return database;
	}

}
