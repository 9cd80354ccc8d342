/*
 * Audio-settings variant of the filtered setup item list. Labels come from the audio item string
 * array, and the enable flags come from the native audio query for the loaded device.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemListAudioSetting extends TiveRemoteSetupItemList {

    public TiveRemoteSetupItemListAudioSetting(Context context, String deviceIndex, TiveData in_data) {
        super(context, deviceIndex, in_data);
    }

    @Override
    protected boolean getAllString() {
        mStringAllStreamList = mContext.getResources().getStringArray(
                R.array.remote_setup_audio_item_list);
        return true;
    }
    
    @Override
    protected boolean getJni() {
        // Uses the brand, model type, model and media set by loadDeviceInfo. A null result makes
        // loadData return false before any list is built.
        mGetIndices = jniRTSP.getInstance().GetSetupAudioItemList(mJniIndex, 
                mBrand, mModelType, mModel, mMedia);
        if(mGetIndices == null) {
            TiveLog.error("GetSetupAppearItemList():: null");
            return false;
        }
        TiveLog.print("GetSetupAppearItemList::mDeviceIndex: " + mDeviceIndex);
        return true;
    }
    
    
}
