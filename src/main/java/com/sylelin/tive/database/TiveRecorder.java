/*
 * Defines the schema of one SQL table of recorder entries: the table name, one constant per
 * column, the CREATE TABLE statement built from those constants, and two projection arrays. Each
 * projection entry is qualified with the table name, so it stays unambiguous when the query joins
 * another table.
 */
package com.sylelin.tive.database;

public class TiveRecorder {
	
	public static final String TABLE_NAME = "tbl_dvr_list";
		
	public static final String INDEX = "_index";
	public static final String BRAND = "_brand";
	public static final String TYPE = "_model_type";
	public static final String MODEL = "_model";
	public static final String MEDIA = "_media";
	public static final String ADDRESSTYPE = "_address_type";
	public static final String MAXCHANNEL = "_max_channel";
	public static final String STREAM = "_stream";
	public static final String URL = "_url";
	public static final String PORT = "_port";
	public static final String NAME = "_name";
	public static final String USERID = "_userid";
	public static final String USERPW = "_userpw";
	public static final String FPS = "_fps";
	public static final String EXTRA_TEXT = "_extra_text";
	public static final String EXTRA_INT = "_extra_int";

	/**
	 * Every column except the two extras is NOT NULL. FPS defaults to 1, the extra text to an
	 * empty string and the extra int to 0. Port is stored as TEXT, not as an integer. The index is
	 * assigned by AUTOINCREMENT.
	 */
	public static final String CREATE_TABLE
	= "CREATE TABLE "+TABLE_NAME+" ("
	+INDEX+" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
	+BRAND+" INTEGER NOT NULL,"
	+TYPE+" INTEGER NOT NULL,"
	+MODEL+" INTEGER NOT NULL,"
	+MEDIA+" INTEGER NOT NULL,"
	+ADDRESSTYPE + " INTEGER NOT NULL,"
	+MAXCHANNEL+" INTEGER NOT NULL,"
	+STREAM+" INTEGER NOT NULL,"
	+URL+" TEXT    NOT NULL,"
	+PORT+" TEXT    NOT NULL,"
	+NAME+" TEXT    NOT NULL,"
	+USERID+" TEXT    NOT NULL,"
	+USERPW+" TEXT    NOT NULL," 
	+FPS+" INTEGER NOT NULL DEFAULT 1,"
	+EXTRA_TEXT+" TEXT    NULL DEFAULT '',"
	+EXTRA_INT+" INTEGER NULL DEFAULT 0"   
	+");";

	/**
	 * Lists 14 columns, index through FPS. It leaves out EXTRA_TEXT and EXTRA_INT, so a cursor
	 * built from it has no values for those two.
	 */
	public static final String[] COLUMNS
	= new String[] {
		TABLE_NAME+"."+INDEX,
		TABLE_NAME+"."+BRAND,
		TABLE_NAME+"."+TYPE,
		TABLE_NAME+"."+MODEL,
		TABLE_NAME+"."+MEDIA,
		TABLE_NAME+"."+ADDRESSTYPE,
		TABLE_NAME+"."+MAXCHANNEL,
		TABLE_NAME+"."+STREAM,
		TABLE_NAME+"."+URL,
		TABLE_NAME+"."+PORT,
		TABLE_NAME+"."+NAME,
		TABLE_NAME+"."+USERID,
		TABLE_NAME+"."+USERPW,
		TABLE_NAME+"."+FPS,
	};
	
	/**
	 * Holds the same 14 columns followed by _order and _type from tbl_object_list. A query using
	 * this projection must therefore include that table, for example through a join.
	 */
	public static final String[] COLUMNS_ORDER
	= new String[] {
		TABLE_NAME+"."+INDEX,
		TABLE_NAME+"."+BRAND,
		TABLE_NAME+"."+TYPE,
		TABLE_NAME+"."+MODEL,
		TABLE_NAME+"."+MEDIA,
		TABLE_NAME+"."+ADDRESSTYPE,
		TABLE_NAME+"."+MAXCHANNEL,
		TABLE_NAME+"."+STREAM,
		TABLE_NAME+"."+URL,
		TABLE_NAME+"."+PORT,
		TABLE_NAME+"."+NAME,
		TABLE_NAME+"."+USERID,
		TABLE_NAME+"."+USERPW,
		TABLE_NAME+"."+FPS,
		"tbl_object_list._order",
		"tbl_object_list._type", 
	};
}
