/*
 * Names the columns of tbl_object_list, an ordered list whose rows each refer to a device or a
 * layout through _type_index, with _type telling which. Type 2 marks a layout, which
 * DatabaseHelper's 2→3 step relies on when it deletes layout objects.
 */
package com.sylelin.tive.database;

public class TiveObject {
	/**
	 * TBL_OBJECT_LIST.
	 */
	public static final String TABLE_NAME = "tbl_object_list";
	
	/**
	 * TBL_OBJECT_LIST._index.
	 * primary key
	 * autoincrement
	 */
	public static final String INDEX = "_index";
    
	/**
	 * TBL_OBJECT_LIST._name.
	 */
	public static final String NAME = "_name";
	
	/**
	 * TBL_OBJECT_LIST._type.
	 * 2: layout
	 */
	public static final String TYPE = "_type";
	
	/**
	 * TBL_OBJECT_LIST._type_index.
	 * 
	 * TBL_OBJECT_LIST._type에 의존하며,
	 * TBL_DEVICE_LIST._index 혹은 TBL_LAYOUT_LIST._index 를 foreign key 처럼 이용.
	 */
	public static final String TYPE_INDEX = "_type_index";
	
	/**
	 * TBL_OBJECT_LIST._info.
	 */
	public static final String INFO = "_info";
	
	/**
	 * TBL_OBJECT_LIST._order.
	 */
	public static final String ORDER = "_order";
	/**
	 * Sorts on the bare _order name; the other shown tables have no such column, so it still
	 * resolves in joins with them.
	 */
	public static final String ORDER_ASC = ORDER + " asc";
	
	public static final String[] COLUMNS = {TABLE_NAME + "." + INDEX,
											TABLE_NAME + "." + TYPE,
											TABLE_NAME + "." + TYPE_INDEX,
											TABLE_NAME + "." + NAME,
											TABLE_NAME + "." + INFO,
											TABLE_NAME + "." + ORDER
										   };
	
    /**
     * _type_index is a plain integer with no foreign-key constraint, so the row it points to is
     * found only by matching _type and the referenced table's _index.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +" (" +
			  								  INDEX        + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
			  								  TYPE         + " INTEGER NOT NULL," +
			  								  TYPE_INDEX   + " INTEGER NOT NULL," +
			  								  NAME         + " TEXT    NOT NULL," +
			  								  INFO         + " TEXT    NOT NULL," +
			  								  ORDER        + " INTEGER NOT NULL" +
			  								  ");" ;
}
