/*
 * Names the columns of tbl_group_list, where each row places one device at a position within one
 * layout. It also supplies a projection and a sort order for reading a layout's devices joined
 * with their device rows.
 */
package com.sylelin.tive.database;

/**
 * The projection puts position first and then the device columns in the same order as
 * TiveDevice.COLUMNS, so readers that use column positions see the device fields shifted by one.
 */
public class TiveGroup {
	/**
	 * TBL_GROUP_LIST.
	 */
	public static final String TABLE_NAME = "tbl_group_list";
	
	/**
	 * TBL_GROUP_LIST._index.
	 */
	public static final String INDEX = "_index";
	
	/**
	 * TBL_GROUP_LIST._layout_index.
	 */
	public static final String LAYOUT_INDEX = "_layout_index";
	
	/**
	 * TBL_GROUP_LIST._device_index.
	 */
	public static final String DEVICE_INDEX = "_device_index";
	
	/**
	 * TBL_GROUP_LIST._position.
	 */
	public static final String POSITION = "_position";
	
	/**
	 * "tbl_group_list" 테이블의 POSITION 과 TBL_DEVICE_LIST 테이블의 디바이스 정보를
	 * 함께 조회할 때 사용할 columns 을 선언한다.
	 */
	public static final String[] COLUMNS = {TABLE_NAME + "." + POSITION,
											TiveDevice.TABLE_NAME + "." + TiveDevice.INDEX,
											TiveDevice.TABLE_NAME + "." + TiveDevice.BRAND,
											TiveDevice.TABLE_NAME + "." + TiveDevice.TYPE,
											TiveDevice.TABLE_NAME + "." + TiveDevice.MODEL,
											TiveDevice.TABLE_NAME + "." + TiveDevice.MEDIA,
											TiveDevice.TABLE_NAME + "." + TiveDevice.NAME,
											TiveDevice.TABLE_NAME + "." + TiveDevice.URL,
											TiveDevice.TABLE_NAME + "." + TiveDevice.PORT,
											TiveDevice.TABLE_NAME + "." + TiveDevice.USERID,
											TiveDevice.TABLE_NAME + "." + TiveDevice.USERPW,
											TiveDevice.TABLE_NAME + "." + TiveDevice.FPS,
											TiveDevice.TABLE_NAME + "." + TiveDevice.CHANNEL,
											TiveDevice.TABLE_NAME + "." + TiveDevice.VIDEO_PATH,
											TiveDevice.TABLE_NAME + "." + TiveDevice.IMAGE_PATH
											};

	/**
	 * "tbl_group_list" 테이블의 POSITION 으로 정렬을 할 경우 사용된다.
	 */
	public static final String ORDER_POSITION = TABLE_NAME + "." + POSITION + " ASC";
	
    /**
     * Layout and device indexes are plain integer columns without foreign-key constraints, so
     * deleting a layout or device leaves its group rows in place unless they are removed
     * separately.
     */
    public static final String CREATE_TABLE = 
    	"CREATE TABLE " + TABLE_NAME +" (" +
    	INDEX        + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
    	LAYOUT_INDEX + " INTEGER NOT NULL," +
    	DEVICE_INDEX + " INTEGER NOT NULL," + 
    	POSITION     + " INTEGER NOT NULL" + ");";
}
