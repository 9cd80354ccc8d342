/*
 * Stream-settings variant of the filtered setup item list. It pairs the stream item labels with
 * native enable flags for one stream number given at construction, plus the loaded device fields.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemListStream extends TiveRemoteSetupItemList {
    
    /**
     * Stream number supplied by the caller and passed unchanged to the native query. It stays
     * fixed after construction.
     */
    private int mNumStream = 0;
    public TiveRemoteSetupItemListStream(Context context, String deviceIndex, int numStream, TiveData in_data) {
        super(context, deviceIndex, in_data); 
        mNumStream = numStream;
    }
    
    @Override
    protected boolean getAllString() {
        mStringAllStreamList = mContext.getResources().getStringArray(
                R.array.remote_setup_stream_list);
        return true;
    }
   
    @Override
    protected boolean getJni() {
        // A null flag array makes loadData return false, so no enabled list is built for this
        // stream.
        mGetIndices = jniRTSP.getInstance().GetSetupStreamItemList(mJniIndex, 
                mBrand, mModelType, mModel, mMedia, mNumStream);
        if(mGetIndices == null) {
            TiveLog.error("GetSetupStreamItemList():: null");
            return false;
        }
        TiveLog.print("GetSetupStreamItemList::mDeviceIndex: " + mDeviceIndex);
        return true;
    }

    
}
