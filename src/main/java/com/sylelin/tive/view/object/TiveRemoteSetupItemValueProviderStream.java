/*
 * Supplies the choices and current value of one stream setting, chosen by setup index, for the
 * stream number given at construction. Indices 0, 1, 2 and 6 each pick their own label array and
 * native option query. The current code is read from the native stream current list at the same
 * setup index. Any other index makes getAllString return false, so loadData stops before the
 * native calls.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemValueProviderStream extends TiveRemoteSetupItemValueProviderSuper {
    
    /**
     * Stream number forwarded to every native stream query, including the current-value list.
     */
    private int mNumStream = 0;
    public TiveRemoteSetupItemValueProviderStream(Context context,
            String deviceIndex, int numStream, int setupIndex,
            TiveData in_data) {
        super(context, deviceIndex, setupIndex, in_data);
        mNumStream = numStream;
    }

    @Override
    protected boolean getAllString() {
        // Each accepted index uses its own label array. The fallback array is set for unknown
        // indices, but loadData still stops because this method returns false.
        switch(mSetupIndex) {
        case 0: // mCodeIndex;
            mAllString = mContext.getResources().getStringArray(
                    R.array.remote_setup_stream_codec_list);
            break;
        case 1: //mProfileIndex
            mAllString = mContext.getResources().getStringArray(
                    R.array.remote_setup_stream_profile_list);
            break;
        case 2: //mResolutionIndex
            mAllString = mContext.getResources().getStringArray(
                    R.array.remote_setup_stream_resolution_list);
            break;
        case 6: //mFPSIndex
            mAllString = mContext.getResources().getStringArray(
                    R.array.remote_setup_stream_fps_list);
            break;
        default:
            mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
            return false;
        }
        
        return true;
    }
   
    @Override
    protected boolean getJni() {
        // Reached via loadData only for indices 0, 1, 2 and 6, so mIndices is always set. The
        // profile query alone takes one more argument, which is passed as a fixed value.
        switch(mSetupIndex) {
        case 0: // mCodeIndex;
            mIndices = jniRTSP.getInstance().GetSetupStreamCodecList(mJniIndex, 
                    mBrand, mModelType, mModel, mMedia, mNumStream);
            break;
        case 1:  //mProfileIndex
            mIndices = jniRTSP.getInstance().GetSetupStreamProfileList(mJniIndex, 
                    mBrand, mModelType, mModel, mMedia, mNumStream, 2);
            break;
        case 2: // mResolutionIndex
            mIndices = jniRTSP.getInstance().GetSetupStreamResolutionList(mJniIndex, 
                    mBrand, mModelType, mModel, mMedia, mNumStream);
            break;
        case 6: //mFPSIndex
            mIndices = jniRTSP.getInstance().GetSetupStreamFpsList(mJniIndex, 
                    mBrand, mModelType, mModel, mMedia, mNumStream);
            break;
        }        
        // The current list depends on the stream number and is read at the setup index. For
        // example, setup index 6 reads entry 6, so the array needs at least seven entries for that
        // case.
        int[] current_Indices = jniRTSP.getInstance().GetSetupStreamCurrentList(mJniIndex, 
                mBrand, mModelType, mModel, mMedia, mNumStream);
        
        mIndex = current_Indices[mSetupIndex];
        TiveLog.print("[TiveRemoteSetupImageAppearanceItemValueProvider] (getJni) mIndex=" + mIndex);
        
        TiveLog.print("TiveRemoteSetupImageAppearanceItemValueProvider::mDeviceIndex: " + mDeviceIndex);
        return true;
    }

    
}
