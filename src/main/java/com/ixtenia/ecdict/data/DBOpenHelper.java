/*
 * Opens the app's SQLite databases by file name under AppConfig.DB_TOPATH, at version 2 unless a
 * version is given. onCreate builds no tables, so any schema must already be in the database file.
 */
package com.ixtenia.ecdict.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtenia.ecdict.util.AppConfig;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	public static final int DB_VERSION = 2;

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DBOpenHelper(Context context, String name, int version){
		this(context,name,null,version);
	}

	public DBOpenHelper(Context context, String name){
		this(context, AppConfig.DB_TOPATH +name,DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * No schema change is made here; SQLiteOpenHelper still records the new version once this
	 * returns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//在不同版本升级时可根据oldVersion和newVersion来决定修改表结构
		System.out.println("Upgrading database from version "+oldVersion+" to "+newVersion);
	}

}
