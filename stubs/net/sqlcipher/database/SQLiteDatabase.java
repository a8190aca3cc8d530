/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase
 * (net.zetetic:android-database-sqlcipher), whose native library loads on Android only. Every call
 * hands on to android.database.sqlite.SQLiteDatabase, which Robolectric runs on real SQLite. The
 * password is accepted and not applied: the file is plain SQLite, and the code reads and writes it
 * through the same calls as before. Only the members the app calls.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {

	private final android.database.sqlite.SQLiteDatabase db;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/** SQLCipher loads its native libraries here; Android's SQLite needs none. */
	public static void loadLibs(Context context) {
	}

	public static SQLiteDatabase openOrCreateDatabase(String path, String password,
			android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
		// The password is dropped, so a file that SQLCipher has encrypted cannot be read here, as
		// it could with SQLCipher.
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
	}

	public String getPath() {
		return db.getPath();
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	public void close() {
		db.close();
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public boolean inTransaction() {
		return db.inTransaction();
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		db.execSQL(sql, bindArgs);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return new CipherCursor(db.rawQuery(sql, selectionArgs));
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return new CipherCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	/** Android's cursor seen as SQLCipher's. */
	private static final class CipherCursor extends CursorWrapper implements Cursor {
		CipherCursor(android.database.Cursor cursor) {
			super(cursor);
		}
	}
}
