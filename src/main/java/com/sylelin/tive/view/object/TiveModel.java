/*
 * Builds a selectable list for a brand and model type from the codes that GetModelList returns.
 * Each code is labelled from the device_model array and the first entry is selected; the
 * four-argument constructor then selects the entry whose code equals model, if there is one.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

public class TiveModel {
	/**
	 * Exclusive upper bound on the codes that init maps to a label; codes at or above it, or below
	 * zero, are shown as "-".
	 */
	public static final int JNI_MODEL_MAX = 25;
	
	private String[] mAllArray = null;
	
	private String[] mStrings = null;
	private int[] mIndices = null;
	
	private int mIndex	= -1;
	private int mBrand 				= -1;
	private int mModelType 	= -1;
	private int mPosition = 0;
	
	public TiveModel(Context context, int brand, int model_type) {
		mAllArray = context.getResources().getStringArray(R.array.device_model);
		
		init(brand, model_type);
	}
	
	public TiveModel(Context context, int brand, int model_type, int model) {
		mAllArray = context.getResources().getStringArray(R.array.device_model);
		
		init(brand, model_type);
		
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] == model) {
				this.mPosition = i;
				this.mIndex = mIndices[i];
				
				break;
			}
		}
	}
	
	public void init(int brand, int model_type) {
		this.mBrand = brand;
		this.mModelType = model_type;
		
		mIndices = jniRTSP.getInstance().GetModelList(brand, model_type);
		mStrings = new String[mIndices.length];
		
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] < 0 || mIndices[i] >= JNI_MODEL_MAX)
				mStrings[i] = "-";
			else
				mStrings[i] = mAllArray[mIndices[i]];
		}
		
		// Calling init again resets the selection to position 0. mIndices[0] is read here, so the
		// list must not be empty.
		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
	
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
