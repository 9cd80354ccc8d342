/*
 * Gathers the column names, projections and create statement for tbl_device_list, plus a value
 * object whose constructor copies one fetched row into public fields. That row is held as a
 * TiveData keyed by column name. The projections prefix each column with its table name so they
 * stay unambiguous when a query joins tables that share names such as _index and _name.
 */
package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

/**
 * TBL_DEVICE_LIST Table 이 구성하는 각 column에 대한 상수값을 모음.
 */
public class TiveDevice {
	/**
	 * TBL_DEVICE_LIST.
	 */
	public static final String TABLE_NAME = "tbl_device_list";
	
	/**
	 * TBL_DEVICE_LIST._index.
	 * primary key
	 */
    public static final String INDEX = "_index";
    
    /**
     * TBL_DEVICE_LIST._brand.
     */
    public static final String BRAND = "_brand";
    
    /**
     * TBL_DEVICE_LIST._model_type.
     */
    public static final String TYPE = "_model_type";
    
    /**
     * TBL_DEVICE_LIST._model.
     */
    public static final String MODEL = "_model";
    
    /**
     * TBL_DEVICE_LIST._media.
     */
    public static final String MEDIA = "_media";
    
    /**
     * TBL_DEVICE_LIST._name.
     */
    public static final String NAME = "_name";
    
    /**
     * TBL_DEVICE_LIST._url.
     */
    public static final String URL = "_url";
    
    /**
     * TBL_DEVICE_LIST._port.
     */
    public static final String PORT = "_port";
    
    /**
     * TBL_DEVICE_LIST._userid.
     */
    public static final String USERID = "_userid";
    
    /**
     * TBL_DEVICE_LIST._userpw.
     */
    public static final String USERPW = "_userpw";
    
    /**
     * TBL_DEVICE_LIST._fps.
     */
    public static final String FPS = "_fps";
    
    /**
     * TBL_DEVICE_LIST._channel.
     */
    public static final String CHANNEL = "_channel";
    
    /**
     * TBL_DEVICE_LIST._video_path.
     */
    public static final String VIDEO_PATH = "_video_path";
    
    /**
     * TBL_DEVICE_LIST._image_path.
     */
    public static final String IMAGE_PATH = "_image_path";
    
    /**
     * TBL_DEVICE_LIST._extra_text.
     */
    public static final String EXTRA_TEXT = "_extra_text";
    
    /**
     * TBL_DEVICE_LIST._extra_int.
     */
    public static final String EXTRA_INT = "_extra_int";
    
    /**
     * Neither the create statement nor either projection includes this key.
     */
    public static final String ISP2P = "_is_p2p";
    
    /**
     * Selects 14 of the table's 16 columns, leaving out the extra text and extra int columns.
     */
    public static final String[] COLUMNS = {TABLE_NAME + "." + INDEX,
											TABLE_NAME + "." + BRAND,
											TABLE_NAME + "." + TYPE,
											TABLE_NAME + "." + MODEL,
											TABLE_NAME + "." + MEDIA,
											TABLE_NAME + "." + NAME,
											TABLE_NAME + "." + URL,
											TABLE_NAME + "." + PORT,
											TABLE_NAME + "." + USERID,
											TABLE_NAME + "." + USERPW,
											TABLE_NAME + "." + FPS,
											TABLE_NAME + "." + CHANNEL,
											TABLE_NAME + "." + VIDEO_PATH,
											TABLE_NAME + "." + IMAGE_PATH
    										};
    
    /**
     * Adds the object table's order and type columns, so it only works in a query that joins
     * tbl_object_list with this table.
     */
    public static final String[] COLUMNS_ORDER = {TABLE_NAME + "." + INDEX,
												  TABLE_NAME + "." + BRAND,
												  TABLE_NAME + "." + TYPE,
												  TABLE_NAME + "." + MODEL,
												  TABLE_NAME + "." + MEDIA,
												  TABLE_NAME + "." + NAME,
												  TABLE_NAME + "." + URL,
												  TABLE_NAME + "." + PORT,
												  TABLE_NAME + "." + USERID,
												  TABLE_NAME + "." + USERPW,
												  TABLE_NAME + "." + FPS,
												  TABLE_NAME + "." + CHANNEL,
												  TABLE_NAME + "." + VIDEO_PATH,
												  TABLE_NAME + "." + IMAGE_PATH,
												  TiveObject.TABLE_NAME + "." + TiveObject.ORDER,
												  TiveObject.TABLE_NAME + "." + TiveObject.TYPE
	    									     };

    /**
     * Fps defaults to 1 and channel to 0 when an insert omits them; the path and extra columns may
     * be null and default to empty text or 0.
     */
    public static final String CREATE_TABLE = 
    	"CREATE TABLE " + TABLE_NAME +" (" +
    	INDEX        + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
    	BRAND        + " INTEGER NOT NULL," +
    	TYPE         + " INTEGER NOT NULL," +
    	MODEL        + " INTEGER NOT NULL," +
    	MEDIA        + " INTEGER NOT NULL," +
    	NAME         + " TEXT    NOT NULL," +
    	URL          + " TEXT    NOT NULL," +
    	PORT         + " TEXT    NOT NULL," +
    	USERID       + " TEXT    NOT NULL," +
    	USERPW       + " TEXT    NOT NULL," +
    	FPS          + " INTEGER NOT NULL DEFAULT 1," +
    	CHANNEL      + " INTEGER NOT NULL DEFAULT 0," +
    	VIDEO_PATH   + " TEXT    NULL DEFAULT ''," +
    	IMAGE_PATH   + " TEXT    NULL DEFAULT ''," +
    	EXTRA_TEXT   + " TEXT    NULL DEFAULT ''," +
    	EXTRA_INT    + " INTEGER NULL DEFAULT 0" +
    	");" ;
    
    /**
     * Raw text of the index column, kept beside the parsed mIndex.
     */
    public String mIndexString;
    public int    mIndex;
    public int    mBrand;
    public int    mModelType;
    public int    mModel;
    public int    mMedia;
    public String mName;
    public String mUrl;
    public String mPort;
    public String mId;
    public String mPw;
    public int    mFPS;
    public int    mDeviceChannel;
    public String mVideoPath;
    public String mImagePath;
    
    public int	  mDDVRLS;	// FPS 값이 999 인 경우 1
    
    /**
     * A null argument leaves every field at its default, null for strings and 0 for numbers. The
     * int fields go through Tive.toInt on the stored text, while the string fields keep the map
     * value as it is, which is null if the key was never set.
     */
    public TiveDevice(TiveData tiveData) {
    	if( tiveData != null ){
		    mIndexString   = tiveData.get( INDEX );
		    mIndex         = tiveData.getInt ( INDEX );
		    mBrand         = tiveData.getInt ( BRAND );
		    mModelType     = tiveData.getInt ( TYPE );
		    mModel         = tiveData.getInt ( MODEL );
		    mMedia         = tiveData.getInt ( MEDIA );
		    mName          = tiveData.get    ( NAME );
		    mUrl           = tiveData.get    ( URL );
		    mPort          = tiveData.get    ( PORT );
		    mId            = tiveData.get    ( USERID );
		    mPw            = tiveData.get    ( USERPW );
		    mFPS           = tiveData.getInt ( FPS );
		    mDeviceChannel = tiveData.getInt ( CHANNEL );
		    mVideoPath     = tiveData.get    ( VIDEO_PATH );
		    mImagePath     = tiveData.get    ( IMAGE_PATH );
		    
		    // Example: a stored fps of 999 sets mDDVRLS to 1 while mFPS keeps 999; any other value
		    // leaves it at 0.
		    if(mFPS == 999)
		    	mDDVRLS = 1;
    	}
    }

    /**
     * debug용 print 함수.
     */
    public void print(){
    	TiveLog.print("(print #) start");
    	TiveLog.print("mIndexString      : " + mIndexString );
    	TiveLog.print("mIndex            : " +  mIndex );
    	TiveLog.print("mBrand            : " +  mBrand);
    	TiveLog.print("mModelType        : " +  mModelType);
    	TiveLog.print("mModel            : " +  mModel);
    	TiveLog.print("mMedia            : " +  mMedia);
    	TiveLog.print("mName             : " +  mName);
    	TiveLog.print("mUrl              : " +  mUrl);
    	TiveLog.print("mPort             : " +  mPort);
    	TiveLog.print("mId               : " +  mId);
    	// The password is masked as four asterisks when present and printed as null otherwise, so
    	// this log never carries it.
    	TiveLog.print("mPw               : " +  (mPw == null ? null : "****"));
    	TiveLog.print("mFPS              : " +  mFPS);
    	TiveLog.print("mDeviceChannel    : " +  mDeviceChannel);
    	TiveLog.print("mVideoPath        : " +  mVideoPath);
    	TiveLog.print("mImagePath        : " +  mImagePath);
    	TiveLog.print("mDDVRLS           : " +  mDDVRLS);
    	TiveLog.print("(print #) end");
    }

}
