/*
 * Shared selection state for option lists. Subclasses fill mAllArray, mIndices and mStrings and
 * set the first selection; this class moves between entries by position and reports the chosen
 * code and label.
 */
package com.sylelin.tive.view.object;

public abstract class TiveRecorder {
	
	protected String[] mAllArray = null;
	
	protected String[] mStrings = null;
	protected int[] mIndices = null;
	
	protected int mIndex	= -1;
	protected int mPosition = 0;
	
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
