/*
 * Loads one device record from the database by its index and finds a cache directory named after
 * that device's address. The constructor must call loadDeviceInfo before checkDeviceInfoDir,
 * because the directory name is built from the URL, port and channel that loading fills in. When
 * that directory exists, its file list is captured once for subclasses, which read it through
 * isDeviceInfoDir and getArrayFile.
 */
package com.sylelin.tive.util;

import android.content.Context;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;

import java.io.File;

public abstract class TiveLocalReplayThumbnail {
    private String mDeviceIndex = null;
    private TiveData mTiveData = null;
    private int mIndex = 0;

    private String mName = null;
    /**
     * These defaults stay in place when loadDeviceInfo finds no record.
     */
    private int mBrand = 1;
    private int mModelType = 1;
    private int mModel = 0;
    private int mMedia = 1;
    private int mFPS = 1;
    private int mDeviceChannel = 1;
    private String mSubURI = null;
    private String mUrl = null;
    private String mPort = null;
    private String mId = null;
    private String mPw = null;
    protected boolean mIsDeviceInfoDir = false;
    protected File mFileDeviceInfoDir = null;
    private File[] mArrayFiles = null;

    private Context mContext;
    
    public TiveLocalReplayThumbnail(Context context, String deviceIndex) {
        mContext = context;
        mDeviceIndex = deviceIndex;
        loadDeviceInfo();
        checkDeviceInfoDir();
    }

    private void checkDeviceInfoDir() {
        File fileTiveCacheDIR = TiveUtil.getStorageDirectory(TiveConstant.SDCARD_CACHE_DIR);
        // The directory name is the hash of getDirString; without a record it is the hash of
        // "null-null-1".
        mFileDeviceInfoDir = new File(fileTiveCacheDIR, getDirHashCode());
        
        if(mFileDeviceInfoDir.exists()){
            TiveLog.print("exists true");
            mIsDeviceInfoDir = true;
        }else{
            TiveLog.print("exists false");
            mIsDeviceInfoDir = false;
        }
        
        if(mIsDeviceInfoDir){
            // The list is captured once here, so files added later are not included; listFiles
            // returns null when the path is not a readable directory.
            mArrayFiles = mFileDeviceInfoDir.listFiles();
        }
    }

    /**
     * Returns false and leaves every field at its default when selectDeviceInfo gives null; the
     * constructor does not check the result.
     */
    private boolean loadDeviceInfo(){
        mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
        
        if(mTiveData == null){
            TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
            return false;
        }else{
            mIndex = 0;

            mUrl = mTiveData.get("_url");
            mPort = mTiveData.get("_port");
            mId = mTiveData.get("_userid");
            mPw = mTiveData.get("_userpw");

            mName = mTiveData.get("_name");
            mBrand = mTiveData.getInt("_brand");
            mModelType = mTiveData.getInt("_model_type");
            mModel = mTiveData.getInt("_model");
            mMedia = mTiveData.getInt("_media");
            mFPS = mTiveData.getInt("_fps"); 
            mDeviceChannel = mTiveData.getInt("_channel");
            mSubURI = mTiveData.get("_video_path");
            
            return true;
        }
    }

    private String getDirString() {
        StringBuilder sb = new StringBuilder();
        sb.append(mUrl);
        sb.append("-");
        sb.append(mPort);
        sb.append("-");
        sb.append(mDeviceChannel);
        TiveLog.print(""+sb.toString());
        return sb.toString();
    }

    private String getDirHashCode(){
        TiveLog.print(""+getDirString().hashCode());
        // String.hashCode can be negative, so the directory name may begin with "-".
        return ""+getDirString().hashCode(); //디렉토리가 될수 있는 Hash를 만들어서 돌려준다.
    }
    
    protected boolean isDeviceInfoDir(){
    	return mIsDeviceInfoDir;
    }
    
    protected File[] getArrayFile(){
    	return mArrayFiles;
    }
}
