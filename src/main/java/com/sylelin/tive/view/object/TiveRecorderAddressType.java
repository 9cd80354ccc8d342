/*
 * Lists the codes from GetRecorderAddressList for a brand, model type, model and media, labelled
 * with the recorder_address array.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

public class TiveRecorderAddressType extends TiveRecorder {

	public TiveRecorderAddressType(Context context, int brand, int model_type, int model, int media) {
		mAllArray = context.getResources().getStringArray(R.array.recorder_address);
		
		init(brand, model_type, model, media);
	}
	
	public TiveRecorderAddressType(Context context, int brand, int model_type, int model, int media, int address_type) {
		// Calling the other constructor first loads the labels and codes before the search for
		// address_type; if nothing matches, position 0 stays selected.
		this(context, brand, model_type, model, media);
		
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] == address_type) {
				this.mPosition = i;
				this.mIndex = mIndices[i];
				
				break;
			}
		}
	}
	
	public void init(int brand, int model_type, int model, int media) {
		mIndices = jniRTSP.getInstance().GetRecorderAddressList(brand, model_type, model, media);
		mStrings = new String[mIndices.length];
		
		for(int i = 0; i < mIndices.length; i++) {
			// Codes outside 0 to 3 are labelled "-".
			if(mIndices[i] < 0 || mIndices[i] >= 4)
				mStrings[i] = "-";
			else
				mStrings[i] = mAllArray[mIndices[i]];
		}
		
		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
}
