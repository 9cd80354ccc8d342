/*
 * Base for setup item value providers. loadData reads the device fields, then has the subclass
 * fill mAllString with labels, mIndices with valid codes, and mIndex with the current code. It
 * then builds the display labels and finds the position of the current code. setIndex changes the
 * selection by position, and the getters expose position, code, display labels and the current
 * label. loadData must succeed before setIndex or getArray give useful results.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

public abstract class TiveRemoteSetupItemValueProviderSuper implements
        TiveRemoteSetupItemValueProvider {
    protected Context mContext = null;

    protected String mDeviceIndex = null;

    protected int mSetupIndex = 0;
    /**
     * Valid option codes. mIndex holds a code, while mPosition holds a position within this array.
     */
    protected int[] mIndices = null;
    protected int mIndex = -1;

    protected String[] mAllString = null;
    private String[] mStrings = null;
    private int mPosition = 0;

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

    public TiveRemoteSetupItemValueProviderSuper(Context context, String deviceIndex,
        int setupIndex, TiveData in_data) {
        mContext = context;
        mDeviceIndex = deviceIndex;
        mSetupIndex = setupIndex;
        mTiveData = in_data;
    }

    protected boolean loadDeviceInfo()
    {
        if(mTiveData == null) {
            TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
            return false;
        }

        // Always resets the native index to 0 before the subclass queries use it.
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

    @Override
    public boolean loadData() {
        int i;
        boolean ret = loadDeviceInfo();
        
        ret = getAllString();
        if(ret == false) {
            return false;
        }
        
        ret = getJni();
        if(ret == false) {
            return false;
        }
        
        // A code outside the label array shows as "-". For example, codes {0, 3, 9} with five
        // labels display label 0, label 3 and "-".
        mStrings = new String[mIndices.length];
        for (i = 0; i < mIndices.length; i++) {
            if (mIndices[i] >= 0 && mIndices[i] < mAllString.length) {
                mStrings[i] = mAllString[mIndices[i]];
            }
            else {
                mStrings[i] = "-";
            }
        }
        // The last matching position wins. If mIndex matches no code, mPosition keeps its earlier
        // value, which is 0 on first load.
        for (i = 0; i < mIndices.length; i++) {
            if (mIndices[i] == mIndex) {
                mPosition = i;
            }
        }
        return true;
    }

    protected abstract boolean getAllString();
    
    protected abstract boolean getJni();
    
    @Override
    public boolean setIndex(int position) {
        // An out-of-range position and reselecting the current code both return false, so true
        // means the code actually changed.
        if (position < 0 || position >= mIndices.length) {
            return false;
        }
        int index = mIndices[position];
        if (mIndex == index) {
            return false;
        }
        mIndex = index;
        mPosition = position;
        return true;
    }
    
    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public String[] getArray() {
        return mStrings;
    }
    
    /**
     * Looks up the label by code, not by position. For example, codes {2, 5} with mIndex 5 return
     * mAllString[5].
     */
    @Override
    public String getName() {
        return mAllString[mIndex];
    }
}
