/*
 * Turns the codes returned by jniRTSP's GetBrandList into labels from the device_brand string
 * array, and tracks one selected entry by both its position in the list and its code. Each
 * constructor loads the labels before calling init, because init reads them; init then selects the
 * first entry.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

public class TiveBrand {
	
	private String[] mAllBrand = null;
	
	private String[] mStrings = null;
	private int[] mIndices = null;
	
	private int mIndex	= -1;
	private int mPosition = 0;
	
	public TiveBrand(Context context) {
		mAllBrand = context.getResources().getStringArray(R.array.device_brand);
		
		init();
	}
	
	public TiveBrand(Context context, int brand) {
		mAllBrand = context.getResources().getStringArray(R.array.device_brand);
		
		init();
		
		// If no code matches, the first entry that init chose stays selected; for codes {3, 7, 9}
		// and brand 7, the position becomes 1 and the code 7.
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] == brand) {
				this.mPosition = i;
				this.mIndex = mIndices[i];
				
				break;
			}
		}
	}
	
	public void init() {
		mIndices = jniRTSP.getInstance().GetBrandList();
		mStrings = new String[mIndices.length];
		
		for(int i = 0; i < mIndices.length; i++) {
			if(mIndices[i] < 0 || mIndices[i] >= 11)
				mStrings[i] = "-";
			else
				mStrings[i] = mAllBrand[mIndices[i]];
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
	
	public String getName() {
		return mAllBrand[mIndex];
	}
}
