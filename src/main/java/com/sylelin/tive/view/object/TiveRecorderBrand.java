/*
 * Lists the codes from GetRecorderBrandList, labelled with the same device_brand array that
 * TiveBrand uses, and can preselect a given brand.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

public class TiveRecorderBrand extends TiveRecorder {
	
	public TiveRecorderBrand(Context context) {
		mAllArray = context.getResources().getStringArray(R.array.device_brand);
		
		init();
	}
	
	public TiveRecorderBrand(Context context, int brand) {
		// Runs the one-argument constructor so that mIndices exists before the search; without a
		// match, the first brand stays selected.
		this(context);
		
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] == brand) {
				this.mPosition = i;
				this.mIndex = mIndices[i];
				
				break;
			}
		}
	}
	
	public void init() {
		mIndices = jniRTSP.getInstance().GetRecorderBrandList();
		mStrings = new String[mIndices.length];
		
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] < 0 || mIndices[i] >= 11)
				mStrings[i] = "-";
			else
				mStrings[i] = mAllArray[mIndices[i]];
		}
		
		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
}
