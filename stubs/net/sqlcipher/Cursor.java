/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (net.zetetic:android-database-sqlcipher), whose
 * native library loads on Android only. It is Android's own Cursor: the rows come from
 * android.database.sqlite through the stand-in net.sqlcipher.database.SQLiteDatabase.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
