/*
 * Supplies the choices and current value of one image appearance setting, chosen by setup index.
 * Indices 1, 3, 4 and 5 each call their own native option query but share one integer label array.
 * The current code is taken from the native appearance current list at the same setup index. Other
 * indices make getAllString return false, so loadData ends before any native call.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemValueProviderImageAppearance extends
    TiveRemoteSetupItemValueProviderSuper {

    public TiveRemoteSetupItemValueProviderImageAppearance(Context context, String deviceIndex,
            int setupIndex, TiveData in_data) {
        super(context, deviceIndex, setupIndex, in_data);
    }

    @Override
    protected boolean getAllString() {
        // All four accepted settings use the same label array, so this switch only decides which
        // setup indices are accepted.
        switch (mSetupIndex) {
        case 1: // mBrightnessIndex
            mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
            break;            
        case 3: // mContrastIndex
            mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
            break;
        case 4: // mSaturationIndex
            mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
            break;
        case 5: // mSharpnessIndex
            mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
            break;
        // Labels are still set for unknown indices, but the false result stops loadData.
        default:
            mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
            return false;
        }
        
        return true;
    }

    @Override
    protected boolean getJni() {
        // Only indices accepted by getAllString reach here via loadData, so each path sets
        // mIndices.
        switch (mSetupIndex) {
        case 1: // mBrightnessIndex
            mIndices = jniRTSP.getInstance().GetSetupAppearBrightnessList(mJniIndex, 
                    mBrand, mModelType, mModel, mMedia);
            break;            
        case 3: // mContrastIndex
            mIndices = jniRTSP.getInstance().GetSetupAppearContrastList(mJniIndex, 
                    mBrand, mModelType, mModel, mMedia);
            break;
        case 4: // mSaturationIndex
            mIndices = jniRTSP.getInstance().GetSetupAppearSaturationList(mJniIndex, 
                    mBrand, mModelType, mModel, mMedia);
            break;
        case 5: // mSharpnessIndex
            mIndices = jniRTSP.getInstance().GetSetupAppearSharpnessList(mJniIndex, 
                    mBrand, mModelType, mModel, mMedia);
            break;
        }        
        // Indexed by setup index; for example, setup index 5 reads entry 5 of this array as the
        // current code.
        int[] current_Indices = jniRTSP.getInstance().GetSetupAppearCurrentList(mJniIndex, 
                mBrand, mModelType, mModel, mMedia);
        
        mIndex = current_Indices[mSetupIndex];
        TiveLog.print("[TiveRemoteSetupImageAppearanceItemValueProvider] (getJni) mIndex=" + mIndex);
        
        TiveLog.print("TiveRemoteSetupImageAppearanceItemValueProvider::mDeviceIndex: " + mDeviceIndex);
        
        return true;
    }

}
