/*
 * Stores and reads saved translation entries in a SQLite table named tranbook, opening a new
 * DBOpenHelper for each call and closing the database and helper before it returns. insertNewWord
 * first asks checkWordEsits for the id of a row with the same source text, then updates that row
 * or inserts a new one. When that insert fails, it may create the table through addNewTable, after
 * a checkColumnExist1 probe, and insert again. getDailyStoreWord reads every row, newest first,
 * into TranslateBean objects, and deleteById removes one row. Exceptions caught in the try blocks
 * are printed and swallowed, so callers see only false, -1 or a short or empty list.
 */
package com.ixtenia.ecdict.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.ecdict.data.TranslateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class DBOpenOperate{

	public boolean insertNewWord(TranslateBean wordInfo){
		// -1 means no row has this source text; with several matches this is the id of the last
		// row the cursor returned.
		int id = checkWordEsits("tranbook","tran_src",wordInfo.getSrc());
		DBOpenHelper dbOpenHelper = new DBOpenHelper(EnglishDictApp.getInstance());
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("tran_src",wordInfo.getSrc());
			values.put("tran_text",wordInfo.getDst());
			values.put("desc",wordInfo.getDesc());
			// The timestamp is also written on update, so saving a word again moves it to the top
			// of getDailyStoreWord's order.
			values.put("create_time",System.currentTimeMillis());
			
			long ret;
			if (id == -1) {
				ret = db.insert("tranbook", null, values);
			} else {
				ret = db.update("tranbook", values, "id = ?", new String[] {String.valueOf(id)});
			}
			
			// insert returns -1 on failure, while update returns the count of changed rows, so
			// only a failed insert of a new word reaches this branch; an update that changes zero
			// rows still counts as success.
			if(ret == -1 && id == -1){
				result = false;
				// The probe also returns false when the query itself fails, for example when the
				// table is missing, which lets the CREATE TABLE IF NOT EXISTS below run.
				if(!checkColumnExist1("tranbook", "word")){
					String sql = "CREATE TABLE IF NOT exists tranbook (id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "tran_src text,tran_text text,desc text,create_time long)";
					addNewTable(sql);
					if (id == -1) {
						ret = db.insert("tranbook", null, values);
					} else {
						ret = db.update("tranbook", values, "id = ?", new String[] {String.valueOf(id)});
					}
					if(ret == -1){
						result = false;
					}else{
						result = true;
					}
				}
			}else{
				result = true;
			}

		}catch (Exception e){
			// An exception thrown here leaves result at false.
			e.printStackTrace();
		}
		finally {
			try {
				if (db != null) {
					db.close();
				}
				dbOpenHelper.close();
			}catch (Exception e){
			}
		}
		return result;
	}

	/**
	 * An id that matches no row deletes nothing and reports nothing to the caller.
	 */
	public void deleteById(final int id){
       DBOpenHelper dbOpenHelper = new DBOpenHelper(EnglishDictApp.getInstance());
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
       try {
           db.delete("tranbook", "id = ?", new String[] {String.valueOf(id)});
		   db.close();
       }  catch (Exception e){
		   e.printStackTrace();
	   }finally {
           try {
               if (db != null) {
                   db.close();
               }
               dbOpenHelper.close();
           }catch (Exception e){
           }
       }
	}

	/**
	 * Returns an empty list for an empty table; if reading fails midway, the rows already read are
	 * still returned.
	 */
	public List<TranslateBean> getDailyStoreWord() {
		DBOpenHelper dbOpenHelper = new DBOpenHelper(EnglishDictApp.getInstance());
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<TranslateBean> mCourse = new ArrayList<TranslateBean>();
		Cursor cursor = null;
		try {
			String sql = "SELECT id,tran_text,tran_src,desc FROM tranbook order by create_time DESC" ;
			cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()) {
				TranslateBean info = new TranslateBean();
				info.setId(cursor.getInt(cursor.getColumnIndex("id")));
				info.setDst(cursor.getString(cursor.getColumnIndex("tran_text")));
				info.setSrc(cursor.getString(cursor.getColumnIndex("tran_src")));
				info.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				mCourse.add(info);
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null)
					cursor.close();
				if (db != null) {
					db.close();
				}
				dbOpenHelper.close();
			}catch (Exception e){
			}
		}
		
		return mCourse;
	}

	/**
	 * tab and key are joined into the SQL text, so they must be table and column names from code;
	 * only value is bound as a parameter. Returns -1 when nothing matches or the query throws.
	 */
	public int checkWordEsits(String tab, String key, String value) {
		DBOpenHelper dbOpenHelper = new DBOpenHelper(EnglishDictApp.getInstance());
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		int id = -1;
		try{
			Cursor cursor = db.rawQuery("select id from "+ tab + " where " + key +  " = ?", new String[] {value});
			while(cursor.moveToNext()){
				id = cursor.getInt(cursor.getColumnIndex("id"));
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// These closes are not in a finally block, unlike the other methods.
		db.close();
		dbOpenHelper.close();
		return id;
		
	}


	/**
	 * Runs one statement; a failure is printed and ignored, so the caller cannot tell whether it
	 * ran.
	 */
	public void addNewTable(String sql){
		DBOpenHelper dbOpenHelper = null;
		SQLiteDatabase db = null;
		try {
			dbOpenHelper = new DBOpenHelper(EnglishDictApp.getInstance());
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.close();
				dbOpenHelper.close();
			} catch (Exception e) {
			}
		}
	}

	public boolean checkColumnExist1(String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		DBOpenHelper dbOpenHelper = null;
		// LIMIT 0 returns no rows but still carries the column names, so getColumnIndex can check
		// for a column without reading data.
		String sql = "SELECT * FROM " + tableName + " LIMIT 0";
		try {
			dbOpenHelper = new DBOpenHelper(EnglishDictApp.getInstance());
			db = dbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			// getColumnIndex gives -1 for an absent column; any exception, such as a missing
			// table, leaves result false.
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
			System.out.println("checkColumnExists1..." + e.getMessage());
		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

				if (db != null) {
					db.close();
				}

				if (dbOpenHelper != null) {
					dbOpenHelper.close();
				}
			} catch (Exception e) {
			}
		}

		return result;
	}
}
