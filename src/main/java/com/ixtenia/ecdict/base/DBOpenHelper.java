/*
 * Opens the local "trans.db" database and creates the tranbook table the first time it is opened.
 * Each row stores a source text, its translation, a description and a creation time. onUpgrade
 * changes nothing and only prints the old and new version numbers, so raising DB_VERSION keeps the
 * existing schema and data.
 */
package com.ixtenia.ecdict.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database Helper
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "trans.db";
    /**
     * SQLiteOpenHelper compares this against the version stored in the file and calls onUpgrade
     * when it is higher.
     */
    public static final int DB_VERSION = 1;
    public static final String TABLE_TRANBOOK = "tranbook";

    /**
     * 新建表格
     */
    public static final String BB_translate = "CREATE TABLE IF NOT exists tranbook (" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "tran_src text,"
            + "tran_text text,"
            + "desc text,"
            + "create_time long" + ")";

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBOpenHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DBOpenHelper(Context context) {
        this(context, DB_NAME, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file is first created, not on every open.
        createTable(db);
    }

    public void createTable(SQLiteDatabase db) {
        db.execSQL(BB_translate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only builds a log message; no table is altered or dropped.
        String sql = "Upgrading database from version " + oldVersion + " to " + newVersion;

        System.out.println(sql);
    }
}
