/*
 * Holds one DVR list row loaded by index. The constructor stores the context and index, and
 * loadDVRInfo fetches the row through DatabaseHandler and copies its columns into public fields
 * that callers then read directly.
 */
package com.sylelin.tive.database;

import android.content.Context;

import com.sylelin.tive.util.TiveLog;

/**
 * DVR List 에서 Read 된 Data를 담아두기 위한 class.
 */
public class InfoRecorder {
	private Context mContext = null;
	private String mDVRIndex = null;

	private TiveData mTiveData = null;

	//DVR information
	public int mIndex        = 0;
    public int mBrand        = 0;
    public int mModelType    = 0;
    public int mModel        = 0;
    public int mMedia        = 0;
    public int mAddressType  = 0;
    public int mMaxChannel   = 0;
    public int mStream       = 0;

	//connection information
    public String  mUrl      = null;
    public String  mPort 	 = null;
    public String  mName 	 = null;
    public String  mId 	 	 = null;
    public String  mPw 	 	 = null;
    public int     mFPS      = 0;

	public InfoRecorder(Context context, String index) {
		mContext = context;
		mDVRIndex = index;
	}

	public boolean loadDVRInfo(){
		mTiveData = DatabaseHandler.getInstance().selectDVRInfo(mContext, mDVRIndex);

		// When the row is missing, the public fields keep their previous values, which are the
		// declared defaults unless an earlier load succeeded.
		if( mTiveData == null ){
			TiveLog.print("(loadDVRInfo #) mTiveData == null, return false");
			return false;
		}
		else{
			// Keys are the column names of tbl_dvr_list; its _extra_text and _extra_int columns
			// are not copied.
			mIndex       = mTiveData.getInt("_index");
			mBrand       = mTiveData.getInt("_brand");
			mModelType   = mTiveData.getInt("_model_type");
			mModel       = mTiveData.getInt("_model");
			mMedia 		 = mTiveData.getInt("_media");
			mAddressType = mTiveData.getInt("_address_type");
			mMaxChannel  = mTiveData.getInt("_max_channel");
			mStream 	 = mTiveData.getInt("_stream");

			mUrl  		 = mTiveData.get("_url");
			mPort 		 = mTiveData.get("_port");
			mName 		 = mTiveData.get("_name");
			mId 		 = mTiveData.get("_userid");
			mPw 		 = mTiveData.get("_userpw");
			
			mFPS         = mTiveData.getInt("_fps");
		}

		return true;
	}

	/**
	 * address type 이 2 인 경우 1, 그 외에는 0 을 리턴한다.
	 */
	public int getIn_bDDVRLS(){
		// Example: address type 2 gives 1, while 0, 1 or any other value gives 0.
		int ret = 0;
		if( mAddressType == 2 )
			ret = 1;

		return ret;
	}
}
