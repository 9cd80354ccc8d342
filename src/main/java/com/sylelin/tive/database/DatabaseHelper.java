/*
 * Creates and migrates the app's SQLite schema of five tables. The platform helper calls onCreate
 * when the database file is new and onUpgrade when the stored version is below 4. The upgrade
 * chains step methods by falling through, and each step runs in its own transaction. Any old
 * version without a step drops every table and rebuilds through onCreate.
 */
package com.sylelin.tive.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylelin.tive.util.TiveLog;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "tive.db"; 
	private static final int DATABASE_VERSION = 4;
	
	private static final String DVR_TABLE_NAME = "tbl_dvr_list";
	/**
	 * The table name is written literally here and must stay equal to DVR_TABLE_NAME, which the
	 * drop statements use.
	 */
	private static final String DVR_CREATE_TABLE = "CREATE TABLE tbl_dvr_list (_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,_brand INTEGER NOT NULL,_model_type INTEGER NOT NULL,_model INTEGER NOT NULL,_media INTEGER NOT NULL,_address_type INTEGER NOT NULL,_max_channel INTEGER NOT NULL,_stream INTEGER NOT NULL,_url TEXT    NOT NULL,_port TEXT    NOT NULL,_name TEXT    NOT NULL,_userid TEXT    NOT NULL,_userpw TEXT    NOT NULL,_fps INTEGER NOT NULL DEFAULT 1,_extra_text TEXT    NULL DEFAULT '',_extra_int INTEGER NULL DEFAULT 0);";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		TiveLog.print("DatabaseHelper::onCreate()");
		db.execSQL(TiveObject.CREATE_TABLE);
		db.execSQL(TiveLayout.CREATE_TABLE);
		db.execSQL(TiveDevice.CREATE_TABLE);
		db.execSQL(TiveGroup.CREATE_TABLE);
		db.execSQL(DVR_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TiveLog.print("DatabaseHelper::onUpgrade(), oldVersion = " + oldVersion + " -> newVersion = " + newVersion);
		
		// Example: a database at version 2 runs 2→3 then 3→4, and one at 3 runs only 3→4. Version
		// 1 or any other unlisted value falls to default and loses all stored rows.
		switch (oldVersion) {
			case (2) :
				upgrade2to3(db, oldVersion, newVersion);
				// falls through to the next upgrade step
			case (3) :
				upgrade3to4(db, oldVersion, newVersion);
				break;
			case (4) :
				break;
			default :
				refresh(db);
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	/**
	 * DB version 2 -> 3
	 * 레이아웃 오브젝트와 레이아웃 테이블을 삭제한 후 레이아웃, 그룹 테이블을 다시 생성함.
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	private void upgrade2to3(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {
			{
				// Removes only object rows whose type is 2, the layout entries, since the layout
				// table they point to is rebuilt empty.
				final String WHERE = TiveObject.TYPE + "=? ";
				// object type 2: layout
				final String[] WHERE_ARGS = {Integer.toString(2)};
				
				db.delete(TiveObject.TABLE_NAME, WHERE, WHERE_ARGS);
			}
			
			db.execSQL("DROP TABLE IF EXISTS " + TiveLayout.TABLE_NAME);
			db.execSQL(TiveLayout.CREATE_TABLE);
			db.execSQL(TiveGroup.CREATE_TABLE);
			
			db.setTransactionSuccessful();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// If setTransactionSuccessful has not run, ending the transaction rolls back every
			// statement above, so a failed step leaves the earlier schema intact before the
			// exception propagates.
			db.endTransaction();
		}
	}
	
	/**
	 * DB version 3 -> 4
	 * DVR 테이블을 삭제한 후 다시 생성함.
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	private void upgrade3to4(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {
			// Dropping and recreating discards every stored DVR row rather than migrating it.
			db.execSQL("DROP TABLE IF EXISTS " + DVR_TABLE_NAME);
			db.execSQL(DVR_CREATE_TABLE);
			
			db.setTransactionSuccessful();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
		}
	}
	
	private void refresh(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL("DROP TABLE IF EXISTS " + TiveObject.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + TiveLayout.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + TiveDevice.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + TiveGroup.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DVR_TABLE_NAME);
			
			db.setTransactionSuccessful();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
		}
		
		// Runs after the drop transaction has committed, so onCreate's statements are outside that
		// transaction.
		onCreate(db);
	}
}
