/*
 * Builds a list for one brand: init fetches codes from GetModelTypeList, labels them from the
 * device_model_type array, and selects position 0. The three-argument constructor then searches
 * for model_type.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

public class TiveModelType {
	
	private String[] mAllArray = null;
	
	private String[] mStrings = null;
	private int[] mIndices = null;
	
	private int mIndex	= -1;
	private int mBrand 				= -1;
	private int mPosition = 0;
	
	public TiveModelType(Context context, int brand) {
		mAllArray = context.getResources().getStringArray(R.array.device_model_type);
		
		init(brand);
	}
	
	public TiveModelType(Context context, int brand, int model_type) {
		mAllArray = context.getResources().getStringArray(R.array.device_model_type);
		
		init(brand);
		
		// For codes {0, 2, 5} and model_type 5, the loop stops at i = 2, giving position 2 and
		// code 5; with no match, position 0 stays selected.
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] == model_type) {
				this.mPosition = i;
				this.mIndex = mIndices[i];
				
				break;
			}
		}
	}
	
	public void init(int brand) {
		this.mBrand = brand;
		
		mIndices = jniRTSP.getInstance().GetModelTypeList(brand);
		mStrings = new String[mIndices.length];
		
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] < 0 || mIndices[i] >= 6)
				mStrings[i] = "-";
			else
				mStrings[i] = mAllArray[mIndices[i]];
		}
		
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
	
	/**
	 * Indexes mAllArray by the code itself, not by the position, so the code must lie inside the
	 * array and not be one that init labelled "-".
	 */
	public String getName() {
		return mAllArray[mIndex];
	}
}
