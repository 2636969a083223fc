/*
 * The engine's class also offers removeItem and clear; this stub keeps only init, setItem and
 * getItem, so stored keys cannot be deleted through it.
 */
package org.cocos2dx.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the Cocos2d-x engine's local storage (the script's localStorage): a key-value table
 * kept in SQLite, in the database and table that init names. The context comes from setContext.
 */
public class Cocos2dxLocalStorage {

    private static Context context;
    private static SQLiteDatabase database;
    private static String table;

    public static void setContext(Context c) {
        context = c;
    }

    public static boolean init(String dbName, final String tableName) {
        if (context == null) {
            return false;
        }
        table = tableName;
        if (database != null) {
            database.close();
        }
        database = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (key TEXT PRIMARY KEY, value TEXT)");
        return true;
    }

    public static void setItem(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static String getItem(String key) {
        Cursor c = database.query(table, new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
