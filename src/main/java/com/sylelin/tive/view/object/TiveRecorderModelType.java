/*
 * Builds a selectable list of recorder model types for one brand. Codes come from the native query
 * and labels from the device_model_type resource. The second constructor then selects a requested
 * type code when that code is listed.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

public class TiveRecorderModelType extends TiveRecorder {
    public TiveRecorderModelType(Context context, int brand) {
        mAllArray = context.getResources().getStringArray(R.array.device_model_type);
        init(brand);
    }

    public TiveRecorderModelType(Context context, int brand, int type) {
        this(context, brand);
        // When the type is missing, the first entry set by init remains selected.
        for(int i = 0; i < mIndices.length; i++)
            if(mIndices[i] == type) {
                mPosition = i;
                mIndex = mIndices[i];
                break;
            }
    }

    public void init(int brand) {
        mIndices = jniRTSP.getInstance().GetRecorderModelTypeList(brand);
        mStrings = new String[mIndices.length];
        for (int i = 0; i < mIndices.length; i++) {
            // Codes 0 to 5 are labelled from the resource, and anything else, including negatives,
            // becomes "-".
            if (mIndices[i] >= 0 && mIndices[i] < 6) {
                mStrings[i] = mAllArray[mIndices[i]];
            }
            else {
                mStrings[i] = "-";
            }
        }
        mPosition = 0;
        // The native list must be non-empty, otherwise this line throws
        // ArrayIndexOutOfBoundsException.
        mIndex = mIndices[mPosition];
    }
}
