/*
 * Image-appearance variant of the filtered setup item list. Labels come from the image appearance
 * item string array, and the per-item enable flags come from the native appearance query for the
 * loaded device.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemListImageAppearance extends TiveRemoteSetupItemList {

    public TiveRemoteSetupItemListImageAppearance(Context context, String deviceIndex, TiveData in_data) {
        super(context, deviceIndex, in_data);
    }

    @Override
    protected boolean getAllString() {
        mStringAllStreamList = mContext.getResources().getStringArray(
                R.array.remote_setup_imageappear_item_list);
        return true;
    }
    
    @Override
    protected boolean getJni() {
        // Depends on the device fields read by loadDeviceInfo. A null array stops loadData with
        // false and leaves the enabled list unbuilt.
        mGetIndices = jniRTSP.getInstance().GetSetupAppearItemList(mJniIndex, 
                mBrand, mModelType, mModel, mMedia);
        if(mGetIndices == null) {
            TiveLog.error("GetSetupAppearItemList():: null");
            return false;
        }
        TiveLog.print("GetSetupAppearItemList::mDeviceIndex: " + mDeviceIndex);
        return true;
    }
    
    
}
