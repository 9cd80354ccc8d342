/*
 * Builds a selectable list of recorder stream options for one brand, model type, model and media.
 * Codes come from the native stream query and labels from the recorder_stream resource. The second
 * constructor then selects a requested stream code when that code is listed.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

public class TiveRecorderStream extends TiveRecorder {

    public TiveRecorderStream(Context context, int brand, int model_type, int model, int media) {
        mAllArray = context.getResources().getStringArray(R.array.recorder_stream);
        init(brand, model_type, model, media);
    }

    public TiveRecorderStream(Context context, int brand, int model_type, int model, int media, int stream) {
        this(context, brand, model_type, model, media);
        // With no match, the selection stays at position 0 from init.
        for(int i = 0; i < mIndices.length; i++)
            if(mIndices[i] == stream) {
                mPosition = i;
                mIndex = mIndices[i];
                break;
            }
    }
    public void init(int brand, int model_type, int model, int media) {
        mIndices = jniRTSP.getInstance().GetRecorderStreamList(brand, model_type, model, media);
        mStrings = new String[mIndices.length];
        for (int i = 0; i < mIndices.length; i++) {
            // Only codes 0, 1 and 2 are labelled from the resource. For example, codes {1, 3} give
            // label 1 and "-".
            if (mIndices[i] >= 0 && mIndices[i] < 3) {
                mStrings[i] = mAllArray[mIndices[i]];
            }
            else {
                mStrings[i] = "-";
            }
        }
        mPosition = 0;
        // Requires at least one native entry, or indexing position 0 throws
        // ArrayIndexOutOfBoundsException.
        mIndex = mIndices[mPosition];
    }
}
