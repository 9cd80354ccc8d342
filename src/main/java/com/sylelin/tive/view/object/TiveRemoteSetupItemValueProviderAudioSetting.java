/*
 * Supplies the choices and current value of one audio setting, chosen by setup index. The codes 0,
 * 1 and 7 each pick a label array and a native option list. The current value is read from the
 * native audio current list at that same setup index. Any other setup index makes getAllString
 * return false, so loadData stops before the native calls.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemValueProviderAudioSetting extends
    TiveRemoteSetupItemValueProviderSuper {

    public TiveRemoteSetupItemValueProviderAudioSetting(Context context, String deviceIndex,
        int setupIndex, TiveData in_data) {
        super(context, deviceIndex, setupIndex, in_data);
    }

    @Override
    protected boolean getAllString() {
        switch (mSetupIndex) {
        case 0: // EnableIndex
            mAllString = mContext.getResources().getStringArray(R.array.remote_setup_onoff_list);
            break;            
        case 1: // CodecIndex
            mAllString = mContext.getResources().getStringArray(
                R.array.remote_setup_audio_codec_list);
            break;
        case 7: // DuplexIndex
            mAllString = mContext.getResources().getStringArray(R.array.remote_setup_onoff_list);
            break;
        // Unknown setup indices still receive the on/off labels. Returning false ends loadData
        // early, so the display list is never built.
        default:
            mAllString = mContext.getResources().getStringArray(R.array.remote_setup_onoff_list);
            return false;
        }
        
        return true;
    }

    @Override
    protected boolean getJni() {
        // When reached through loadData, only setup indices 0, 1 and 7 arrive here, so one of
        // these cases sets mIndices.
        switch (mSetupIndex) {
        case 0: // EnableIndex
            mIndices = jniRTSP.getInstance().GetSetupAudioEnableList(mJniIndex, mBrand, mModelType, mModel, mMedia);
            break;            
        case 1: // CodecIndex
            mIndices = jniRTSP.getInstance().GetSetupAudioCodecList(mJniIndex, mBrand, mModelType, mModel, mMedia);           
            break;
        case 7: // DuplexIndex
            mIndices = jniRTSP.getInstance().GetSetupAudioDuplexList(mJniIndex, 
                    mBrand, mModelType, mModel, mMedia);
            break;
        }        
        // The current list is read at the setup index; for example, setup index 7 reads entry 7.
        // The native array must therefore hold at least mSetupIndex + 1 entries.
        int[] current_Indices = jniRTSP.getInstance().GetSetupAudioCurrentList(mJniIndex, 
                mBrand, mModelType, mModel, mMedia);
        
        mIndex = current_Indices[mSetupIndex];
        TiveLog.print("[TiveRemoteSetupImageAppearanceItemValueProvider] (getJni) mIndex=" + mIndex);
        
        TiveLog.print("TiveRemoteSetupImageAppearanceItemValueProvider::mDeviceIndex: " + mDeviceIndex);
        return true;
    }

}
