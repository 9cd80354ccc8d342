/*
 * Builds a selectable list of recorder models for one brand and model type. Codes come from the
 * native model query and are mapped to labels from the device_model string resource. The second
 * constructor then selects a requested model code if the list contains it.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

public class TiveRecorderModel extends TiveRecorder {
    public TiveRecorderModel(Context context, int brand, int model_type) {
        mAllArray = context.getResources().getStringArray(R.array.device_model);
        init(brand, model_type);
    }

    public TiveRecorderModel(Context context, int brand, int model_type, int model) {
        this(context, brand, model_type);
        // If no entry matches, the first entry chosen by init stays selected.
        for(int i = 0; i < mIndices.length; i++)
            if(mIndices[i] == model) {
                mPosition = i;
                mIndex = mIndices[i];
                break;
            }
    }
    public void init(int brand, int model_type) {
        mIndices = jniRTSP.getInstance().GetRecorderModelList(brand, model_type);
        mStrings = new String[mIndices.length];
        for (int i = 0; i < mIndices.length; i++) {
            // Codes 0 to 8 take a resource label and any other code shows "-". For example, codes
            // {8, 9} give label 8 and "-".
            if (mIndices[i] >= 0 && mIndices[i] < 9) {
                mStrings[i] = mAllArray[mIndices[i]];
            }
            else {
                mStrings[i] = "-";
            }
        }
        mPosition = 0;
        // An empty native list makes this read throw ArrayIndexOutOfBoundsException.
        mIndex = mIndices[mPosition];
        
    }
}
