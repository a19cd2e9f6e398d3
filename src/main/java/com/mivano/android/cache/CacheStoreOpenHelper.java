/*
 * Stores string values in a single SQLite table, with each row tagged by a type (the cacheName
 * argument) and a key. put, get and delete all match rows on both type and key, while getLatest
 * matches on type alone. put keeps at most one row per type and key by deleting any existing match
 * before inserting. Every call opens the database through the helper, and a schema version change
 * drops and recreates the table.
 */
package com.mivano.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheStoreOpenHelper extends SQLiteOpenHelper
{
    private static final String TABLE_NAME = "cache";
    private static final String TYPE = "type";
    private static final String KEY = "key";
    private static final String VALUE = "value";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
            KEY + " TEXT, " +
            VALUE + " TEXT, " +
            TYPE + " TEXT);";
    private static final String TABLE_DROP = "DROP TABLE " + TABLE_NAME + ";";

    public CacheStoreOpenHelper(Context ctx, String cacheName)
    {
        super(ctx, cacheName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change recreates the table from scratch, so all cached rows are lost rather
        // than migrated.
        db.execSQL(TABLE_DROP);
        onCreate(db);
    }

    /**
     * Removes every row of every type but keeps the table itself, so later puts work without
     * recreating the schema.
     */
    public void drop()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Replaces rather than duplicates: a second put with the same cacheName and key removes the
     * old row first. Returns the row id from SQLiteDatabase.insert, which is -1 on failure.
     */
    public long put(String cacheName, String key, String value)
    {
        if (this.get(cacheName, key) != null) {
            delete(cacheName, key);
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY, key);
        initialValues.put(VALUE, value);
        initialValues.put(TYPE, cacheName);
        return getWritableDatabase().insert(TABLE_NAME, null, initialValues);
    }

    /**
     * Returns the value of the first matching row, or null when no row has this cacheName and key.
     */
    public String get(String cacheName, String key)
    {
        String[] cols = {TYPE, KEY, VALUE};
        String[] args = {cacheName, key};
        String value;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, cols, TYPE + "=? and " + KEY + "=?", args, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            value = cursor.getString(cursor.getColumnIndex(VALUE));
            cursor.close();
        } else {
            cursor.close();
            value = null;
        }
        return value;
    }

    public boolean delete(String cacheName, String key)
    {
        String[] args = {cacheName, key};
        SQLiteDatabase db = getWritableDatabase();
        int r = db.delete(TABLE_NAME, TYPE + "=? and " + KEY + "=?", args);
        return r > 0;
    }

    /**
     * Matches on type only and returns the value of the last row the query yields. With no ORDER
     * BY clause, that order is whatever SQLite returns. Returns null if the type has no rows.
     */
    public String getLatest(String cacheName)
    {
        String[] cols = {TYPE, KEY, VALUE};
        String[] args = {cacheName};
        String value;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, cols, TYPE + "=?", args, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            value = cursor.getString(cursor.getColumnIndex(VALUE));
            cursor.close();
        } else {
            cursor.close();
            value = null;
        }
        return value;
    }
}
