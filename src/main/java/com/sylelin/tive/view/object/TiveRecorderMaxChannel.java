/*
 * Builds a list for a brand, model type, model and media from the codes that
 * GetRecorderChannelList returns. init logs the list length and every code, then labels each code
 * from the recorder_max_ch array.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRecorderMaxChannel extends TiveRecorder {

	public TiveRecorderMaxChannel(Context context, int brand, int model_type, int model, int media) {
		mAllArray = context.getResources().getStringArray(R.array.recorder_max_ch);
		
		init(brand, model_type, model, media);
	}
	
	public TiveRecorderMaxChannel(Context context, int brand, int model_type, int model, int media, int max_ch) {
		this(context, brand, model_type, model, media);
		
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] == max_ch) {
				this.mPosition = i;
				this.mIndex = mIndices[i];
				
				break;
			}
		}
	}
	
	public void init(int brand, int model_type, int model, int media) {
		mIndices = jniRTSP.getInstance().GetRecorderChannelList(brand, model_type, model, media);
		TiveLog.print("[TiveDVRMaxChannel] (init) mIndices.length = " + mIndices.length);
		mStrings = new String[mIndices.length];
		
		for(int i = 0; i < mIndices.length; i++) {
			int index = mIndices[i];
			TiveLog.print("[TiveDVRMaxChannel] (init) i=" + i + ", index = " + index);
			// Codes below 0, or 33 and above, are labelled "-"; for example, code 16 takes
			// mAllArray[16].
			if(index < 0 || index >= 33)
				mStrings[i] = "-";
			else
				mStrings[i] = mAllArray[mIndices[i]];
		}
		
		// The selection is reset to the first code here, so the six-argument constructor can only
		// look for max_ch after this reset.
		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
}
