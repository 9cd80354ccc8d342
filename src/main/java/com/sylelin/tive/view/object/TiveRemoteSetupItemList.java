/*
 * Loads a device's stored connection and model fields, then asks a subclass for a full label array
 * and a native flag array. It keeps only the items whose flag is 1, as pairs of original position
 * and label. Subclasses implement getAllString and getJni, and getJni reads the brand, model type,
 * model and media fields that loadDeviceInfo fills. loadData must run before the count and lookup
 * methods, because they read the list it builds.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

public abstract class TiveRemoteSetupItemList {
    protected Context mContext = null;
    protected String mDeviceIndex = null;

    protected int[] mGetIndices = null;
    protected String[] mStringAllStreamList = null;
    
    /**
     * Built by loadData and null until then, so getCountEnableList, getIndex and getString throw
     * NullPointerException if called first.
     */
    private ArrayList<EnableData> mArrayListEnableData = null;
    
    private String mUrl;
    private String mPort;
    private String mId;
    private String mPw;
    private String mName;
    private TiveData mTiveData = null;
    private String mSubURI;
    protected int mJniIndex = 0;
    protected int mBrand = 1;
    protected int mModelType = 1;
    protected int mModel = 0;
    protected int mMedia = 1;
    private int mFPS = 1;
    private int mDeviceChannel = 1;

    public TiveRemoteSetupItemList(Context context, String deviceIndex, TiveData in_data) {
        mContext = context;
        mTiveData = in_data;
        mDeviceIndex = deviceIndex;
    }

    /**
     * Copies the stored fields from TiveData into members and always resets mJniIndex to 0. It
     * returns false only when no TiveData was given, leaving the defaults (brand 1, model type 1,
     * model 0, media 1) in place.
     */
    private boolean loadDeviceInfo()
    {
        if(mTiveData == null) {
            TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
            return false;
        }

        mJniIndex = 0;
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

    public boolean loadData() {
        int i;
        boolean ret = loadDeviceInfo();
        
        // Labels are loaded before the native flags because the filter loop below reads both
        // arrays.
        ret = getAllString();
        if(ret == false) {
            return false;
        }
        
        ret = getJni();
        if(ret == false) {
            return false;
        }
        
        mArrayListEnableData = new ArrayList<EnableData>();
        // A subclass whose getJni leaves the flags null gets an empty list and true, not a
        // failure.
        if(mGetIndices == null)
            return true;
        
        // Each flag position is also a position in the label array, so that array must be at least
        // as long as the flag array. For example, flags {1, 0, 1} yield the pairs (0, label 0) and
        // (2, label 2).
        for(i = 0; i < mGetIndices.length; i++) {
            if(mGetIndices[i] == 1) {
                EnableData EnData = new EnableData();
                EnData.mSetupIndex = i;
                EnData.mSetupString = mStringAllStreamList[i]; 
                mArrayListEnableData.add(EnData);
            }
        }
        return true;
    }

    protected abstract boolean getAllString();
    
    protected abstract boolean getJni();
    
    
    public int getCountEnableList() {
        return mArrayListEnableData.size();
    }
    
    /**
     * Maps a position in the filtered list back to the full-list position. With flags {1, 0, 1},
     * getIndex(1) returns 2.
     */
    public int getIndex(int num) {
        EnableData item = mArrayListEnableData.get(num);
        return item.mSetupIndex;
    }
    
    public String getString(int num) {
        EnableData item =mArrayListEnableData.get(num);
        return item.mSetupString;
    }
    
    /**
     * Pairs a full-list position with its label, and the values -1 and null mark an unset entry.
     */
    protected class EnableData{
        private int mSetupIndex = -1;
        private String mSetupString = null;
    }
}
