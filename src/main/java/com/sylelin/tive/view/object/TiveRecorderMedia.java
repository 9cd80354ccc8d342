/*
 * Builds a selectable list of recorder media options for one brand, model type and model. The
 * native layer supplies the valid codes, and each code is mapped to a label from the device_media
 * string resource. The second constructor then moves the selection onto a requested code when that
 * code is in the list.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

public class TiveRecorderMedia extends TiveRecorder {
    public TiveRecorderMedia(Context context, int brand, int model_type, int model) {
        mAllArray = context.getResources().getStringArray(R.array.device_media);
        init(brand, model_type, model);
    }

    public TiveRecorderMedia(Context context, int brand, int model_type, int model, int media) {
        this(context, brand, model_type, model);
        // Linear search for the requested code. If the code is absent, position and code stay at
        // the first entry that init chose.
        for(int i = 0; i < mIndices.length; i++)
            if(mIndices[i] == media) {
                mPosition = i;
                mIndex = mIndices[i];
                break;
            }
    }
    public void init(int brand, int model_type, int model) {
        mIndices = jniRTSP.getInstance().GetRecorderMediaList(brand, model_type, model);
        mStrings = new String[mIndices.length];
        for (int i = 0; i < mIndices.length; i++) {
            // Only codes 0 to 5 are looked up in the label array, and any other code shows as "-".
            // For example, codes {2, 7} give label 2 and "-".
            if (mIndices[i] >= 0 && mIndices[i] < 6) {
                mStrings[i] = mAllArray[mIndices[i]];
            }
            else {
                mStrings[i] = "-";
            }
        }
        mPosition = 0;
        // The native list must hold at least one entry, or this read throws
        // ArrayIndexOutOfBoundsException.
        mIndex = mIndices[mPosition];
        
    }
}
