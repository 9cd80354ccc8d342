/*
 * Names the columns of tbl_layout_list, one row per layout with its name, type and channel count,
 * and gives the matching projection and create statement.
 */
package com.sylelin.tive.database;

public class TiveLayout {
	/**
	 * TBL_LAYOUT_LIST.
	 */
	public static final String TABLE_NAME = "tbl_layout_list";
	
	/**
	 * TBL_LAYOUT_LIST._index.
	 * primary key
	 * autoincrement
	 */
	public static final String INDEX = "_index";

	/**
	 * TBL_LAYOUT_LIST._name.
	 */
	public static final String NAME = "_name";
	
	/**
	 * TBL_LAYOUT_LIST._type.
	 */
	public static final String TYPE = "_type";
	
	/**
	 * TBL_LAYOUT_LIST._channels.
	 */
	public static final String CHANNELS = "_channels";
	
	/**
	 * Columns are qualified with the table name because tbl_object_list and tbl_group_list also
	 * have an _index column.
	 */
	public static final String[] COLUMNS = {TABLE_NAME + "." + INDEX,
											TABLE_NAME + "." + NAME,
											TABLE_NAME + "." + TYPE,
											TABLE_NAME + "." + CHANNELS
										   };
	
    public static final String CREATE_TABLE = 
    	"CREATE TABLE " + TABLE_NAME +" (" +
    	INDEX     + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
    	NAME      + " TEXT    NOT NULL," +
    	TYPE      + " INTEGER NOT NULL," +
    	CHANNELS + " INTEGER NOT NULL" +
    	");" ;
}
