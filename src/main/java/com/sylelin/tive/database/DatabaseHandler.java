/*
 * Keeps a SQLite store of monitoring objects: tbl_object_list holds one ordered row per object,
 * with _type 1, 2 or 3 pointing through _type_index into tbl_device_list, tbl_layout_list or
 * tbl_dvr_list, and tbl_group_list places devices at positions inside a layout. Every public
 * method is synchronized and follows the same cycle: open a fresh helper and connection, run its
 * queries or a single transaction, then close, so no connection survives between calls. Readers
 * copy cursor columns by position into TiveData and TiveDataSet. Writers run an overlap query on
 * the open connection first, then change the detail row and its object-list row together so the
 * two tables stay paired.
 */
package com.sylelin.tive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;

/**
 * Shared through getInstance, but it keeps no connection between calls, which is why each call
 * takes a Context to rebuild the helper.
 */
public class DatabaseHandler {
	/**
	 * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
	 * instance.
	 */
	private static volatile DatabaseHandler mInstance = null;
	
	/**
	 * Modes accepted by open; any other value makes open fail without touching the database.
	 */
	private final int DB_MODE_READABLE  = 1;
	private final int DB_MODE_WRITABLE  = 2;
	
	/**
	 * Passed to checkMode: INSERT counts any matching row as an overlap, UPDATE only a match whose
	 * _index differs from the record being saved.
	 */
	private final int OVERLAP_MODE_INSERT = 1;
	private final int OVERLAP_MODE_UPDATE = 2;
	
	/**
	 * Both are non-null only between a successful open and the next close; every public method
	 * shares them, so those methods are synchronized to keep calls from interleaving.
	 */
	private DatabaseHelper mDBHelper = null;
	private SQLiteDatabase mDatabase = null;
	
	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second null
	 * test stops two threads that both passed the first test from each building one.
	 */
	public static DatabaseHandler getInstance() {
		if (mInstance == null) {
			synchronized (DatabaseHandler.class) { 
				if (mInstance == null) {
					mInstance =  new DatabaseHandler();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Only drops the shared reference; the next getInstance call builds a new handler.
	 */
	public static void release() {
		synchronized (DatabaseHandler.class) { 
			mInstance = null;
		}
	}

	
	public DatabaseHandler() {
	}
	
	/**
	 * Always closes whatever was open before, then builds a new helper and asks it for a readable
	 * or writable database. On an unknown mode or a SQLiteException it closes the helper, nulls
	 * both fields and returns false, so callers return before they touch mDatabase.
	 */
	private boolean open(Context context, int mode) {
		boolean isSucceeded = true;
		
		close();
		
		mDBHelper = new DatabaseHelper(context);
		try {
			if (mode == DB_MODE_READABLE) {
				mDatabase = mDBHelper.getReadableDatabase();
			} else if (mode == DB_MODE_WRITABLE) {
				mDatabase = mDBHelper.getWritableDatabase();
			} else {
				isSucceeded = false;
			}
		} catch (SQLiteException e) {
			isSucceeded = false;
		}
		
		// has error
		if (isSucceeded == false) {
			mDBHelper.close();
			mDBHelper = null;
			mDatabase = null;
		}
		
		return isSucceeded;
	}
	
	/**
	 * Can be called when nothing is open. The database is closed only if it still reports open,
	 * and both fields end up null so the next open starts clean.
	 */
	private void close() {
		if (mDBHelper != null) {
			mDBHelper.close();
			mDBHelper = null;
		}
		if (mDatabase != null) {
			if (mDatabase.isOpen()) {
				mDatabase.close();
			}
			mDatabase = null;
		}		
	}
	
	/**
	 * Opens the database readable once and closes it straight away; a failure is only logged, and
	 * nothing is kept open afterwards.
	 */
	public synchronized void initialize(Context context) {
		if (open(context, DB_MODE_READABLE) == false) {
			TiveLog.error("DatabaseHandler::open() - failed !!");
		}
		close();		
	}
	
	/*
	 * Return TiveDataSet
	 * - If there is no data or open error, return null
	 */
	/*
	 *  Object List
	 */
	public synchronized TiveDataSet selectObjectList(Context context, int type) {
		TiveDataSet dataSet = null;
		
		if (open(context, DB_MODE_READABLE) == false) {
			return null;
		}
		
		String selection = null;
		if (type != 0) {
			// type is an int, so the text is built directly, for example "_type=3", with no
			// quoting or bound argument.
			selection = "_type=" + Integer.toString(type);
		}
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tbl_object_list");
		
		Cursor cursor = builder.query(mDatabase, TiveObject.COLUMNS, selection, null, null, null, "_order asc");
		
		// An empty cursor leaves dataSet null, and the loop runs getCount times with one
		// moveToNext per row.
		if (cursor.moveToFirst() == true) {
			int count = 0;
			
			dataSet = new TiveDataSet();
			count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				TiveData data = dataSet.createData();
				data.set("_index"     , cursor.getInt   (0));
				data.set("_type"      , cursor.getInt   (1));
				data.set("_type_index", cursor.getInt   (2));
				data.set("_name"      , cursor.getString(3));
				data.set("_info"      , cursor.getString(4));
				data.set("_order"     , cursor.getInt   (5));
				
				dataSet.addData(data);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		close();
		
		return dataSet;
	}
	
	/*
	 *  Device List
	 */
	public synchronized TiveDataSet selectDeviceList(Context context) {
		TiveDataSet dataSet = null;
		
		if (open(context, DB_MODE_READABLE) == false) {
			return null;
		}
		
		String selection = "tbl_object_list._type=" + Integer.toString(1) + 
						   " and " + 
						   "tbl_object_list._type_index=tbl_device_list._index";
		String order = "tbl_object_list._order asc";

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tbl_object_list, tbl_device_list");
		
		Cursor cursor = builder.query(mDatabase, TiveDevice.COLUMNS_ORDER, selection, null, null, null, order);
		
		int count = cursor.getCount();
		if (cursor.moveToFirst() == true) {
			dataSet = new TiveDataSet();
			for (int i = 0; i < count; i++) {
				TiveData data = dataSet.createData();
				
				data.set("_index"     , cursor.getString(0));
				data.set("_brand"     , cursor.getInt   (1));
				data.set("_model_type", cursor.getInt   (2));
				data.set("_model"     , cursor.getInt   (3));				
				data.set("_media"     , cursor.getInt   (4));
				data.set("_name"      , cursor.getString(5));
				data.set("_url"       , cursor.getString(6));
				data.set("_port"      , cursor.getString(7));
				data.set("_userid"    , cursor.getString(8));
				data.set("_userpw"    , cursor.getString(9));
				data.set("_fps"       , cursor.getInt   (10));
				data.set("_channel"   , cursor.getInt   (11));
				data.set("_video_path", cursor.getString(12));
				data.set("_image_path", cursor.getString(13));
				data.set("_order"     , cursor.getInt   (14));
				data.set("_type"      , cursor.getInt   (15));
				
				dataSet.addData(data);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		close();
		
		return dataSet;
	}

	/**
	 * Lists the devices placed in one layout. tbl_group_list rows whose _layout_index equals index
	 * are joined to tbl_device_list through _device_index and sorted by _position. Column 0 is the
	 * position and columns 1 to 14 are device fields, matching TiveGroup.COLUMNS. Returns null
	 * when open fails or the layout has no group rows.
	 */
	public synchronized TiveDataSet selectDeviceGroup(Context context, String index) {
		TiveDataSet dataSet = null;
		int count = 0;		
	
		if (open(context, DB_MODE_READABLE) == false) {
			return null;
		}
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tbl_group_list,tbl_device_list");
		
		StringBuilder where = new StringBuilder();
		where.append("tbl_group_list._layout_index=?")
			 .append(" and ")
		     .append("tbl_group_list._device_index=tbl_device_list._index");
		 
		String selection = where.toString();
		// index is bound as an argument rather than pasted into the SQL text.
		String[] selectionArgs = { String.valueOf(index) };
		String orderby   = "tbl_group_list._position ASC";
		
		// Query
		Cursor cursor = builder.query(mDatabase, TiveGroup.COLUMNS, selection, selectionArgs, null, null, orderby);
	
		if (cursor.moveToFirst() == true) {
			dataSet = new TiveDataSet();
			count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				TiveData data = dataSet.createData();
				data.set("_position"   , cursor.getInt   (0));
				data.set("_index"      , cursor.getInt   (1));
				data.set("_brand"      , cursor.getInt   (2));
				data.set("_model_type" , cursor.getInt   (3));
				data.set("_model"      , cursor.getInt   (4));
				data.set("_media"      , cursor.getInt   (5));
				data.set("_name"       , cursor.getString(6));
				data.set("_url"        , cursor.getString(7));
				data.set("_port"       , cursor.getString(8));
				data.set("_userid"     , cursor.getString(9));
				data.set("_userpw"     , cursor.getString(10));
				data.set("_fps"        , cursor.getInt   (11));
				data.set("_channel"    , cursor.getInt   (12));
				data.set("_video_path" , cursor.getString(13));
				data.set("_image_path" , cursor.getString(14));
				
				dataSet.addData(data);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		close();
		
		return dataSet;
	}
	

	/*
	 *  DVR List
	 */
	public synchronized TiveDataSet selectDVRList(Context context) {
		TiveDataSet dataSet = null;
		int count = 0;
		
		if (open(context, DB_MODE_READABLE) == false) {
			return null;
		}
		
		String selection = "tbl_object_list._type=" + Integer.toString(3) + 
						   " and " + 
						   "tbl_object_list._type_index=tbl_dvr_list._index";
		String order = "tbl_object_list._order asc";
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tbl_object_list, tbl_dvr_list");
		
		Cursor cursor = builder.query(mDatabase, TiveRecorder.COLUMNS_ORDER, selection, null, null, null, order);
		
		count = cursor.getCount();
		if (cursor.moveToFirst() == true) {   
			dataSet = new TiveDataSet();
			for (int i = 0; i < count; i++) {
				TiveData data = dataSet.createData();
			
				data.set("_index"       , cursor.getInt   (0));
				data.set("_brand"       , cursor.getInt   (1));
				data.set("_model_type"  , cursor.getInt   (2));
				data.set("_model"       , cursor.getInt   (3));
				data.set("_media"       , cursor.getInt   (4));
				data.set("_address_type", cursor.getInt   (5));
				data.set("_max_channel" , cursor.getInt   (6));
				data.set("_stream"      , cursor.getInt   (7));
				data.set("_url"         , cursor.getString(8));
				data.set("_port"        , cursor.getString(9));
				data.set("_name"        , cursor.getString(10));
				data.set("_userid"      , cursor.getString(11));
				data.set("_userpw"      , cursor.getString(12));
				data.set("_fps"         , cursor.getInt   (13));
				data.set("_order"       , cursor.getInt   (14));
				data.set("_type"        , cursor.getInt   (15));
			    
				dataSet.addData(data);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		close();
		
		return dataSet;
	}
	
	/*
	 *  Device Info
	 */
	public synchronized TiveData selectDeviceInfo(Context context, String index) {
		TiveData data = null;
		
		if (open(context, DB_MODE_READABLE) == false) {
			return null;
		}
	  
		String selection = "_index=?";
		String[] selectionArgs = { String.valueOf(index) };

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tbl_device_list");
		
		Cursor cursor = builder.query(mDatabase, TiveDevice.COLUMNS, selection, selectionArgs, null, null, null);
		
		if (cursor.moveToFirst() == true) {
			data = new TiveData();
			data.set("_index"     , cursor.getInt   (0));
			data.set("_brand"     , cursor.getInt   (1));
			data.set("_model_type", cursor.getInt   (2));
			data.set("_model"     , cursor.getInt   (3));
			data.set("_media"     , cursor.getInt   (4));
			data.set("_name"      , cursor.getString(5));
			data.set("_url"       , cursor.getString(6));
			data.set("_port"      , cursor.getString(7));
			data.set("_userid"    , cursor.getString(8));
			data.set("_userpw"    , cursor.getString(9));
			data.set("_fps"       , cursor.getInt   (10));
			data.set("_channel"   , cursor.getInt   (11));
			data.set("_video_path", cursor.getString(12));
			data.set("_image_path", cursor.getString(13));
			
			cursor.moveToNext();
		}
		
		cursor.close();
		
		close();
		
		return data;
	}
	
    /*
     *  Layout Info
     */
	public synchronized TiveData selectLayoutInfo(Context context, String index) {
		TiveData data = null;

		if (open(context, DB_MODE_READABLE) == false) {
			return null;
		}
	  
		String selection = "_index=?";
		String[] selectionArgs = { String.valueOf(index) };

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tbl_layout_list");
		
		Cursor cursor = builder.query(mDatabase, TiveLayout.COLUMNS, selection, selectionArgs, null, null, null);
		
		if (cursor.moveToFirst() == true) {
			data = new TiveData();

			data.set("_index"   , cursor.getInt   (0));
			data.set("_name"    , cursor.getString(1));
			data.set("_type"    , cursor.getInt   (2));
			data.set("_channels", cursor.getInt   (3));
			
			cursor.moveToNext();			
		}
		
		cursor.close();
		
		close();
		
		return data;
	}
	
	/*
	 *  DVR Info
	 */
	public synchronized TiveData selectDVRInfo(Context context, String index) {
		TiveData data = null;
		
		if (open(context, DB_MODE_READABLE) == false) {
			return null;
		}
	  
		String selection = "_index=?";
		String[] selectionArgs = { String.valueOf(index) };

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tbl_dvr_list");
		
		Cursor cursor = builder.query(mDatabase, TiveRecorder.COLUMNS, selection, selectionArgs, null, null, null);
		
		if (cursor.moveToFirst() == true) {
			data = new TiveData();
			
			data.set("_index"       , cursor.getInt   (0));
			data.set("_brand"       , cursor.getInt   (1));
			data.set("_model_type"  , cursor.getInt   (2));
			data.set("_model"       , cursor.getInt   (3));
			data.set("_media"       , cursor.getInt   (4));
			data.set("_address_type", cursor.getInt   (5));
			data.set("_max_channel" , cursor.getInt   (6));
			data.set("_stream"      , cursor.getInt   (7));
			data.set("_url"         , cursor.getString(8));
			data.set("_port"        , cursor.getString(9));
			data.set("_name"        , cursor.getString(10));
			data.set("_userid"      , cursor.getString(11));
			data.set("_userpw"      , cursor.getString(12));
			data.set("_fps"         , cursor.getInt   (13));
			
			cursor.moveToNext();
		}
		
		cursor.close();
		
		close();
		
		return data;
	}
	
	/*
	 * Return boolean
	 * - If there is no data or open error, return false
	 */
	/*
	 *  Device Info
	 *  -- Need to check overlapped
	 */
	public synchronized boolean updateDeviceInfo(Context context, TiveData dataDevice) {
		boolean isSucceeded = false;
		
		if (open(context, DB_MODE_WRITABLE) == false) {
			return false;
		}
		
		mDatabase.beginTransaction();
		
		try{
			String whereClause   = null;
			String[] whereArgs   = null;
			ContentValues cv     = null;
			
			// check overlapped data
			boolean isOverlap = checkOverlapDeviceInfo(context, dataDevice, OVERLAP_MODE_UPDATE);
	        if (isOverlap == false) {
		        // 1. update device
				whereClause = "_index=?";
				whereArgs   = new String[] { 
							  dataDevice.get("_index") };
				
				cv = new ContentValues();
				cv.put("_brand"     , dataDevice.get("_brand"     ));
				cv.put("_model_type", dataDevice.get("_model_type"));
				cv.put("_model"     , dataDevice.get("_model"     ));
				cv.put("_media"     , dataDevice.get("_media"     ));
				cv.put("_name"      , dataDevice.get("_name"      ));
				cv.put("_url"       , dataDevice.get("_url"       ));
				cv.put("_port"      , dataDevice.get("_port"      ));
				cv.put("_userid"    , dataDevice.get("_userid"    ));
				cv.put("_userpw"    , dataDevice.get("_userpw"    ));
				cv.put("_fps"       , dataDevice.get("_fps"       ));
				cv.put("_channel"   , dataDevice.get("_channel"   ));
				cv.put("_video_path", dataDevice.get("_video_path"));
				cv.put("_image_path", dataDevice.get("_image_path"));
	
				mDatabase.update("tbl_device_list", cv, whereClause, whereArgs);
				
				// 2. update object
				whereClause = "_type=? and _type_index=?";
				whereArgs   = new String[] {
						      Integer.toString(1), dataDevice.get("_index") };
				
				StringBuilder object = new StringBuilder();
				if ( TiveBranding.getInstance().GetDistBrandIndex() == 2  && dataDevice.getInt("_fps") == 999) {
					object.append("DDVRLS").append(":").append(dataDevice.get("_userid"));
				} else {
					object.append(dataDevice.get("_url")).append(":").append(dataDevice.get("_port"));
				}
				
				String channel = dataDevice.get("_channel");
				if (Tive.toInt(channel) > 0) {
					object.append(":").append(channel);
				}
				TiveLog.print(" (updateDeviceInfo #) object.INFO = " + object.toString());
				
				cv = new ContentValues();
				cv.put("_name" , dataDevice.get("_name" ));
				cv.put("_info" , object.toString());
				
				mDatabase.update("tbl_object_list", cv, whereClause, whereArgs);
				
				mDatabase.setTransactionSuccessful();
				isSucceeded = true;
	        }
			
		} finally {
			mDatabase.endTransaction();
		}
		
		close();
		
		return isSucceeded;
	}
	
	/*
	 *  Layout Info
	 *  -- Need to check overlapped
	 */
	public synchronized boolean updateLayoutInfo(Context context, TiveData dataLayout, String index, TiveData dataDevice) {
		// Starts true, so when dataDevice has no keys the loop never runs and the layout is
		// committed with all its group rows removed.
		boolean isSucceeded = true;  
		if (open(context, DB_MODE_WRITABLE) == false) {
			return false;
		}
		
		mDatabase.beginTransaction();
		
		try{
			String whereClause   = null;
			String[] whereArgs   = null;
			ContentValues cv     = null;
			
			// check overlapped data
			boolean isOverlap = checkOverlapLayoutInfo(context, dataLayout, OVERLAP_MODE_UPDATE);
	        // An overlap here means another layout already has this _name under a different
	        // _index.
	        if (isOverlap == true) {
	        	isSucceeded = false;
	        } else {
				// 1. update layout
				whereClause = "_index=?";
				whereArgs   = new String[] { 
						      dataLayout.get("_index") };
				
				cv = new ContentValues();
				cv.put("_name"    , dataLayout.get("_name"    ));
				cv.put("_type"    , dataLayout.get("_type"    ));
				cv.put("_channels", dataLayout.get("_channels"));
	
				mDatabase.update("tbl_layout_list", cv, whereClause, whereArgs);
				
				// 2. update object
				whereClause = "_type=? and _type_index=?";
				whereArgs   = new String[] {
						      Integer.toString(2), dataLayout.get("_index") };
				
				cv = new ContentValues();
				cv.put("_name" , dataLayout.get("_name" ));
				// For layouts the object's _info is simply the layout _type value, not a built
				// address string.
				cv.put("_info" , dataLayout.get("_type" ));
				
				mDatabase.update("tbl_object_list", cv, whereClause, whereArgs);  // only _name and _info are updated
				
				// 3. update group
				whereClause = "_layout_index=? ";
				whereArgs   = new String[] {index};
				mDatabase.delete("tbl_group_list", whereClause, whereArgs);
			
				// 4. Insert group
				Object[] keys = dataDevice.getKeySet();
				int count = keys.length;
				for (int i = 0; i < count; i++) {
					String keyToString = keys[i].toString();
					String position    = keyToString;
					String index_dev   = dataDevice.getSafeValue(position);
					
					cv = new ContentValues();
					cv.put("_layout_index", index);
					cv.put("_device_index", index_dev);
					cv.put("_position"    , position);
					 
					long retUpdate = mDatabase.insert("tbl_group_list", null, cv);
					// insert returns -1 on failure. Breaking out with isSucceeded false skips
					// setTransactionSuccessful, so the layout update, object update and group
					// delete all roll back with it.
					if (retUpdate < 0) {
						isSucceeded = false;
						break;
					}
					
					isSucceeded = true;
				}
				
				if (isSucceeded == true) {
					mDatabase.setTransactionSuccessful();
				}
	        }
			
		} finally {
			mDatabase.endTransaction();
		}
		
		close();
		
		return isSucceeded;
	}
	
	/*
	 *  DVR Info
	 *  -- Need to check overlapped
	 */
	public synchronized boolean updateDVRInfo(Context context, TiveData dataData) {
		boolean isSucceeded = false;  
		
		if (open(context, DB_MODE_WRITABLE) == false) {
			return false;
		}

		mDatabase.beginTransaction();
		
		try{
			String whereClause   = null;
			String[] whereArgs   = null;
			ContentValues cv     = null;

			int addr_type = dataData.getInt("_address_type");

			// check overlapped data
			boolean isOverlap = checkOverlapDVRInfo(context, dataData, OVERLAP_MODE_UPDATE);
	        if (isOverlap == false) {
		        // 1. update data
				whereClause = "_index=?";
				whereArgs   = new String[] { 
						      dataData.get("_index") };
				
				cv = new ContentValues();
				cv.put("_brand"       , dataData.get("_brand"       ));
				cv.put("_model_type"  , dataData.get("_model_type"  ));
				cv.put("_model"       , dataData.get("_model"       ));
				cv.put("_media"       , dataData.get("_media"       ));
				cv.put("_address_type", dataData.get("_address_type"));
				cv.put("_max_channel" , dataData.get("_max_channel" ));
				cv.put("_stream"      , dataData.get("_stream"      ));
				cv.put("_url"         , dataData.get("_url"         ));
				cv.put("_port"        , dataData.get("_port"        ));
				cv.put("_name"        , dataData.get("_name"        ));
				cv.put("_userid"      , dataData.get("_userid"      ));
				cv.put("_userpw"      , dataData.get("_userpw"      ));
				cv.put("_fps"         , dataData.get("_fps"         ));
				 
				mDatabase.update("tbl_dvr_list", cv, whereClause, whereArgs);
				
				// 2. update object
				whereClause = "_type=? and _type_index=?";
				whereArgs   = new String[] {
						      Integer.toString(3), dataData.get("_index") };
				
				StringBuilder object = new StringBuilder();
	
				// The info text depends on _address_type. Type 2 gives the ddvrls label plus the
				// user id. Types 1 and 3 give the static or dns label, and any other value the
				// general label, followed by URL and port. For example, type 1 with URL cam.local
				// and port 8000 gives "<static label>:cam.local:8000".
				if (addr_type == 2) {
					object.append(context.getResources().getString(R.string.array_recorder_address_ddvrls)).append(":").append(dataData.get("_userid"));
				} else {
					if (addr_type == 1) {
						object.append(context.getResources().getString(R.string.array_recorder_address_static));
					} else if (addr_type == 3) {
						object.append(context.getResources().getString(R.string.array_recorder_address_dns));
					} else {
						object.append(context.getResources().getString(R.string.array_recorder_address_general));
					}
					object.append(":").append(dataData.get("_url")).append(":").append(dataData.get("_port"));
				}
				
				cv = new ContentValues();
				cv.put("_name" , dataData.get("_name" ));
				cv.put("_info" , object.toString());
				
				mDatabase.update("tbl_object_list", cv, whereClause, whereArgs);
				
				mDatabase.setTransactionSuccessful();
				isSucceeded = true;
	        }
			
		} finally {
			mDatabase.endTransaction();
		}
		
		close();
		
		return isSucceeded;
	}
	
	/*
	 * Return boolean
	 * - If there is no data or open error, return false
	 */
	/*
	 *  Device Info
	 *  -- Need to check overlapped
	 */
	public synchronized boolean insertDeviceInfo(Context context, TiveData dataDevice) {
		boolean isSucceeded = false;
		int maxOrder = 1;
		
		if (dataDevice == null) {
			isSucceeded = false;
			return isSucceeded;
		}

		if (open(context, DB_MODE_WRITABLE) == false) {
			return false;
		}

		mDatabase.beginTransaction();
		
		try {
			// check overlapped data
			boolean isOverlap = checkOverlapDeviceInfo(context, dataDevice, OVERLAP_MODE_INSERT);
			if (isOverlap == false) {
				// 1. insert data device : tbl_device_list
				long retDeviceList = 0;
	
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("tbl_device_list");
	
				ContentValues cv = new ContentValues();
				cv.put("_brand",        dataDevice.get("_brand"     ));
				cv.put("_model_type",   dataDevice.get("_model_type"));
				cv.put("_model",        dataDevice.get("_model"     ));
				cv.put("_media",        dataDevice.get("_media"     ));
				cv.put("_name",         dataDevice.get("_name"      ));
				cv.put("_url",          dataDevice.get("_url"       ));
				cv.put("_port",         dataDevice.get("_port"      ));
				cv.put("_userid",       dataDevice.get("_userid"    ));
				cv.put("_userpw",       dataDevice.get("_userpw"    ));
				cv.put("_fps",          dataDevice.get("_fps"       ));
				cv.put("_channel",      dataDevice.get("_channel"   ));
				cv.put("_video_path",   dataDevice.get("_video_path"));
				cv.put("_image_path",   dataDevice.get("_image_path"));
	
				retDeviceList = mDatabase.insert("tbl_device_list", null, cv);
	
				if (retDeviceList > 0) {
					// 2. query object : tbl_object_list
					String[] columnsOrder = { 
							"max(tbl_object_list._order)"
					};
	
					builder.setTables("tbl_object_list");
					// Reads the largest existing _order. On an empty table max() yields one NULL
					// row, which the SQLite cursor reads as 0, so the first object gets order 1;
					// with orders 1 to 4 in use, the new one gets 5.
					Cursor cursor = builder.query(mDatabase, columnsOrder, null, null, null, null, null);
	
					if (cursor.moveToFirst() == true) {
						maxOrder = cursor.getInt(0) + 1;
					}
					cursor.close();
	
					// 3. insert data object
					StringBuilder info = new StringBuilder();
					if (TiveBranding.getInstance().GetDistBrandIndex() == 2 && dataDevice.getInt("_fps") == 999) {
						info.append("DDVRLS").append(":").append(dataDevice.get("_userid"));
					} else {
						info.append(dataDevice.get("_url")).append(":").append(dataDevice.get("_port"));
					}
	
					String channel = dataDevice.get("_channel");
					if (Tive.toInt(channel) > 0) {
						info.append(":").append(channel);
					}
					TiveLog.print(" (insertDeviceInfo #) object.INFO = " + info.toString());
	
					long retObjectList = 0;
					ContentValues cvObject = new ContentValues();
					cvObject.put("_type"      , 1);
					cvObject.put("_type_index", retDeviceList);
					cvObject.put("_name"      , dataDevice.get("_name"));
					cvObject.put("_info"      , info.toString());
					cvObject.put("_order"     , maxOrder);
	
					retObjectList = mDatabase.insert("tbl_object_list", null, cvObject);
	
					if (retObjectList > 0) {
						isSucceeded = true;
						mDatabase.setTransactionSuccessful();
					}
				}
			}
		} finally {
			mDatabase.endTransaction();
		}

		close();

		return isSucceeded;		

	}
	
	/*
	 *  Layout Info
	 *  -- Need to check overlapped
	 */
	public synchronized boolean insertLayoutInfo(Context context, TiveData dataLayout, TiveData dataDevice) {  
		boolean hasError    = false;
		int maxOrder        = 1; 
		
		if (dataLayout == null) {
			return false;
		}

		if (open(context, DB_MODE_WRITABLE) == false) {
			return false;
		}
		
		mDatabase.beginTransaction();
		
		try{
			// check overlapped data
			boolean isOverlap = checkOverlapLayoutInfo(context, dataLayout, OVERLAP_MODE_INSERT);
	        if (isOverlap == true) {
	        	hasError    = true;
	        }
			
			if (hasError == false) {
				// 1. insert layout data
				long retLayoutList = 0;
				
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("tbl_layout_list");
		
				ContentValues cv = new ContentValues();
				cv.put("_name"    , dataLayout.get("_name"    ));
				cv.put("_type"    , dataLayout.get("_type"    ));
				cv.put("_channels", dataLayout.get("_channels"));
				
				retLayoutList = mDatabase.insert("tbl_layout_list", null, cv);
		
				if (retLayoutList > 0) {
					// 2. query object
					String[] columnsOrder = { "max(tbl_object_list._order)" };		
					builder.setTables("tbl_object_list");
					Cursor cursor = builder.query(mDatabase, columnsOrder, null, null, null, null, null);
			
					if (cursor.moveToFirst() == true) {
						maxOrder = cursor.getInt(0) + 1;
					}
					cursor.close();
					
					// 3. insert object
					long retObjectList = 0;

					ContentValues cvObject = new ContentValues();
					cvObject.put("_type"      , 2);
					cvObject.put("_type_index", retLayoutList);
					cvObject.put("_name"      , dataLayout.get("_name"));
					cvObject.put("_info"      , dataLayout.get("_type"));
					cvObject.put("_order"     , maxOrder);
							
					retObjectList = mDatabase.insert("tbl_object_list", null, cvObject);
					
					if (retObjectList > 0) {
						// 4. insert group
						Object[] keys = dataDevice.getKeySet();
						int count = keys.length;
						for (int i = 0; i < count; i++) {
							String keyToString = keys[i].toString();
							String position    = keyToString;
							String index_dev   = dataDevice.getSafeValue(position);
							
							cv = new ContentValues();
							// Group rows use the rowid just returned for the layout, because the
							// new layout has no _index in dataLayout yet.
							cv.put("_layout_index", retLayoutList);
							cv.put("_device_index", index_dev);
							cv.put("_position"    , position);
														
							long retGroupList = mDatabase.insert("tbl_group_list", null, cv);
							if (retGroupList < 0) {
								hasError    = true;
						        break;
							}
						}
					} else {
						hasError    = true;
					}
				} else {
					hasError    = true;
				}
			}

	        // No Error, commit
			if (hasError == false) {
				mDatabase.setTransactionSuccessful();
			}
			
		} finally {
			mDatabase.endTransaction();
		}
		
		close();
		
		return !hasError;
	}

	/*
	 *  DVR Info
	 *  -- Need to check overlapped
	 */
	public synchronized boolean insertDVRInfo(Context context, TiveData dataTive) {
		boolean isSucceeded = true;  
		boolean hasError    = false;
		int maxOrder        = 1;
		
		if (dataTive == null) {
			isSucceeded = false;
			return isSucceeded;
		}

		if (open(context, DB_MODE_WRITABLE) == false) {
			return false;
		}
		
		mDatabase.beginTransaction();
		
		try{
			int addr_type = dataTive.getInt("_address_type");
			
			// check overlapped data
			boolean isOverlap = checkOverlapDVRInfo(context, dataTive, OVERLAP_MODE_INSERT);
	        if (isOverlap == true) {
				isSucceeded = false;
	        	hasError    = true;
	        }
			
	        if (hasError == false) {
				// 1. insert dvr data
				long retRecorderList = 0;
				
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("tbl_dvr_list");
		
				ContentValues cv = new ContentValues();
				cv.put("_brand"       , dataTive.get("_brand"       ));
				cv.put("_model_type"  , dataTive.get("_model_type"  ));
				cv.put("_model"       , dataTive.get("_model"       ));
				cv.put("_media"       , dataTive.get("_media"       ));
				cv.put("_address_type", dataTive.get("_address_type"));
				cv.put("_max_channel" , dataTive.get("_max_channel" ));
				cv.put("_stream"      , dataTive.get("_stream"      ));
				cv.put("_url"         , dataTive.get("_url"         ));
				cv.put("_port"        , dataTive.get("_port"        ));
				cv.put("_name"        , dataTive.get("_name"        ));
				cv.put("_userid"      , dataTive.get("_userid"      ));
				cv.put("_userpw"      , dataTive.get("_userpw"      ));
				cv.put("_fps"         , dataTive.get("_fps"         ));
				
				retRecorderList = mDatabase.insert("tbl_dvr_list", null, cv);
				
				if (retRecorderList > 0) {
					// 2. query object
					String[] columnsOrder = { "max(tbl_object_list._order)" };		
					builder.setTables("tbl_object_list");
					Cursor cursor = builder.query(mDatabase, columnsOrder, null, null, null, null, null);
			
					if (cursor.moveToFirst() == true) {
						maxOrder = cursor.getInt(0) + 1;
					}
					cursor.close();
					
					// 3. insert object data
					StringBuilder info = new StringBuilder();
					// Builds the same address-type info text as updateDVRInfo, so a recorder's
					// object row looks the same whether it was inserted or edited.
					if (addr_type == 2) {
						info.append(context.getResources().getString(R.string.array_recorder_address_ddvrls)).append(":").append(dataTive.get("_userid"));
					} else {
						if (addr_type == 1) {
							info.append(context.getResources().getString(R.string.array_recorder_address_static));
						} else if (addr_type == 3) {
							info.append(context.getResources().getString(R.string.array_recorder_address_dns));
						} else {
							info.append(context.getResources().getString(R.string.array_recorder_address_general));
						}
						info.append(":").append(dataTive.get("_url")).append(":").append(dataTive.get("_port"));
					}
		
					long retObjectList = 0;
		
					ContentValues cvObject = new ContentValues();
					cvObject.put("_type"      , 3);
					cvObject.put("_type_index", retRecorderList);
					cvObject.put("_name"      , dataTive.get("_name"));
					cvObject.put("_info"      , info.toString());
					cvObject.put("_order"     , maxOrder);
							
					retObjectList = mDatabase.insert("tbl_object_list", null, cvObject);
					
					if (retObjectList > 0) {
						isSucceeded = true;
					} else {
						isSucceeded = false;
						hasError    = true;
					}
				} else {
					isSucceeded = false;
					hasError    = true;
				}
	        }
			
    
	        // No Error, commit
			if (hasError == false) {
				mDatabase.setTransactionSuccessful();
			}			
		} finally {
			mDatabase.endTransaction();
		}
		
		close();
		
		return isSucceeded;
	}
	
	/*
	 * Delete Item
	 */
	public synchronized boolean deleteObject(Context context, int type, String index, String typeIndex) {
		boolean isSucceeded = true;
		int result = 0;
		
	    if (open(context, DB_MODE_WRITABLE) == false) {
	        return false;
	    }
	    
		mDatabase.beginTransaction();
		
		try{
		    String whereClause = "_index=? ";
		    String[] whereArgs = new String[] { index };
		    
			// 1. Delete object list
			result = mDatabase.delete("tbl_object_list", whereClause, whereArgs);
			
			if (Tive.SUCCEEDED(result) == true) {
				// 2. Delete each table
				if (type == 1) {
					whereClause = "_index=? ";
					whereArgs   = new String[] { typeIndex };
					result = mDatabase.delete("tbl_device_list", whereClause, whereArgs);
				} else if (type == 2) {
					// Delete layout list
					whereClause = "_index=? ";
					whereArgs = new String[] { typeIndex };
					mDatabase.delete("tbl_layout_list", whereClause, whereArgs);
					
					// Delete group list
					whereClause = "_layout_index=? ";
					// whereArgs still holds typeIndex, which is also the layout index stored in
					// the group rows. For type 2, result reflects this group delete rather than
					// the layout delete.
					result = mDatabase.delete("tbl_group_list", whereClause, whereArgs);
					
				} else if (type == 3) {
					whereClause = "_index=? ";
					whereArgs   = new String[] { typeIndex };
					result = mDatabase.delete("tbl_dvr_list", whereClause, whereArgs);
				}
			}
			
			// Marked successful on every path that gets here without an exception, so deletes that
			// did happen are kept, and a miss shows up only in the returned value.
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
		
		close();
		
		isSucceeded = Tive.SUCCEEDED(result);

		return isSucceeded;
	}
	
	/*
	 * Order
	 */
	public synchronized boolean updateOrder(Context context, TiveDataSet dataset) {
		boolean isSucceeded = false;
		
		if (open(context, DB_MODE_WRITABLE) == false) {
			return false;
		}
		
		mDatabase.beginTransaction();
		
		try{
			int order     = 0;
			int order_old = 0;

			int max = dataset.getDataCount();
			for (int i = 0; i < max; i++) {
				TiveData data = dataset.getData(i);
				
				order_old = data.getInt("_order");
				order     = i + 1;
				if (order != order_old) {
					String whereClause = "_index=?";
					String[] whereArgs = new String[] { data.get("_index") };
					ContentValues cv = new ContentValues();
					cv.put("_order", order);
					mDatabase.update("tbl_object_list",  cv, whereClause, whereArgs);
				}
			}
			
			isSucceeded = true;
			
			mDatabase.setTransactionSuccessful();
			
		} finally {
			mDatabase.endTransaction();
		}
		
		close();
		
		return isSucceeded;	
	}
	
	/*
	 * Overlapped
	 */
	private boolean checkOverlapDeviceInfo(Context context, TiveData dataDevice, int mode) {
		boolean isOverlap = false;
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tbl_device_list");
		String[] columns = { "tbl_device_list._name", "tbl_device_list._index" };
		
		StringBuilder where = new StringBuilder();
		where.append("_model_type").append("=? and ")
		     .append("_url"       ).append("=? and ")
		     .append("_port"      ).append("=? and ")
		     .append("_channel"   ).append("=?");   
		
		String selection = where.toString();
		String[] selectionArgs = {
				dataDevice.get("_model_type"),
				dataDevice.get("_url"       ),
				dataDevice.get("_port"      ),
				dataDevice.get("_channel"   ) };
		
		Cursor cursor = builder.query(mDatabase, columns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst() == true) {
			isOverlap = checkMode(mode, cursor, dataDevice);	
		}
		cursor.close();
				
		return isOverlap;
	}
	
	/**
	 * Layouts are matched on _name alone, so two layouts cannot share a name.
	 */
	private boolean checkOverlapLayoutInfo(Context context, TiveData dataLayout, int mode) {
		boolean isOverlap = false;
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tbl_layout_list");
		String[] columns = { "tbl_layout_list._name", "tbl_layout_list._index" };
		String selection = "_name=?";
		String[] selectionArgs = { dataLayout.get("_name") };
		Cursor cursor = builder.query(mDatabase, columns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst() == true) {
			isOverlap = checkMode(mode, cursor, dataLayout);
		} 
		cursor.close();
		
		return isOverlap;		
	}
	
	/**
	 * For address type 2 a recorder is identified by model type, address type and user id; for
	 * every other type by model type, URL and port. Two type 2 recorders with the same user id
	 * therefore clash even if their URLs differ. Only the first matching row goes to checkMode.
	 */
	private boolean checkOverlapDVRInfo(Context context, TiveData dataTive, int mode) {
		boolean isOverlap = false;
		
		int addr_type = dataTive.getInt("_address_type");
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tbl_dvr_list");
		String[] columns = { "tbl_dvr_list._name", "tbl_dvr_list._index" };
		
		StringBuilder where = new StringBuilder();
		String[] selectionArgs = null;
		String selection = null;

		if (addr_type == 2) {
			where.append("_model_type"  ).append("=? and ")
		     	 .append("_address_type").append("=? and ")
		     	 .append("_userid"      ).append("=?");

			selection = where.toString();			
			String[] selArg = new String[] {
								dataTive.get("_model_type"),
								dataTive.get("_address_type"),
								dataTive.get("_userid") };
			selectionArgs = selArg;
		} else {
			where.append("_model_type").append("=? and ")
		     	 .append("_url"       ).append("=? and ")
		     	 .append("_port"      ).append("=?");
			
			selection = where.toString();
			String[] selArg = new String[] {
					dataTive.get("_model_type"),
					dataTive.get("_url"       ),
					dataTive.get("_port"      ) };
			selectionArgs = selArg;
		}

		Cursor cursor = builder.query(mDatabase, columns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst() == true) {
			isOverlap = checkMode(mode, cursor, dataTive);			
		}
		cursor.close();
		
		return isOverlap;
	}
	
	/**
	 * INSERT treats any found row as a duplicate. UPDATE compares the found row's _index with the
	 * record's own _index, so saving a record onto itself is allowed: editing device 7 and finding
	 * row 7 gives no overlap, but finding row 4 does. An unknown mode returns false.
	 */
	private boolean checkMode(int mode, Cursor cursor, TiveData data) {
		boolean isOverlap = false;
		
		// column 1 of the overlap query is the row's _index
		int index_dbList = cursor.getInt(1);
		int index_input  = data.getSafeIntValue("_index");
		
		TiveLog.print("Overlap: " + data.getSafeIntValue("_index"));
		TiveLog.print("Cursor: "  + cursor.getInt(1));
		
		switch (mode) {
		case OVERLAP_MODE_INSERT:
			// No check, always set overlap
			isOverlap = true;
			break;
		case OVERLAP_MODE_UPDATE:
			// We have index value, so we have to check index value to the item list
			if (index_dbList != index_input) {
				isOverlap = true;
			}
			break;
		}
		
		return isOverlap;
	}

}
