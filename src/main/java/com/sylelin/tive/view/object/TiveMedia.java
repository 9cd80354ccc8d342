/*
 * Builds a selectable list for a brand, model type and model. init asks jniRTSP's GetMediaList for
 * codes, maps each code to a label from the device_media array, and selects the first entry. The
 * five-argument constructor then moves the selection to the code given as media, or keeps the
 * first entry when none matches.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

public class TiveMedia {
	
	private String[] mAllArray = null;
	
	private String[] mStrings = null;
	private int[] mIndices = null;
	
	private int mIndex	= -1;
	private int mBrand 				= -1;
	private int mModelType 	= -1;
	private int mModel 			= -1;
	private int mPosition = 0;
	
	public TiveMedia(Context context, int brand, int model_type, int model) {
		mAllArray = context.getResources().getStringArray(R.array.device_media);
		
		init(brand, model_type, model);
	}
	
	public TiveMedia(Context context, int brand, int model_type, int model, int media) {
		mAllArray = context.getResources().getStringArray(R.array.device_media);
		
		init(brand, model_type, model);
		
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] == media) {
				this.mPosition = i;
				this.mIndex = mIndices[i];
				
				break;
			}
		}
	}
	
	public void init(int brand, int model_type, int model) {
		this.mBrand = brand;
		this.mModelType = model_type;
		this.mModel = model;
		
		mIndices = jniRTSP.getInstance().GetMediaList(brand, model_type, model);
		mStrings = new String[mIndices.length];
		
		// Codes below 0, or 6 and above, get the label "-" instead of indexing mAllArray.
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] < 0 || mIndices[i] >= 6)
				mStrings[i] = "-";
			else
				mStrings[i] = mAllArray[mIndices[i]];
		}
		
		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
	
	/**
	 * Returns false when position is out of range or its code equals the current code, so among
	 * duplicate codes the position is not moved; otherwise it updates both fields and returns
	 * true.
	 */
	public boolean setIndex(int position) {
		if(position < 0 || position >= mIndices.length)
			return false;
		
		int index = mIndices[position];
		if(mIndex == index)
			return false;
		
		mIndex = index;
		mPosition = position;
		
		return true;
	}
	
	public int getPosition() {
		return mPosition;
	}
	
	public int getIndex() {
		return mIndex;
	}
	
	public String[] getArray() {
		return mStrings;
	}
	
	public String getName() {
		return mAllArray[mIndex];
	}
}
