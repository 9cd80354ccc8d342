/*
 * Holds one grid cell's integer value and two flags. The value is fixed at construction, while the
 * data flag can still change later through setExistData.
 */
package com.sylelin.tive.view.object;

public class TiveGridData {
	private int mValue = -1;
	private boolean mIsExistData = false;
	private boolean mIsRelation = false;
	
	public TiveGridData(int value, boolean is_exist_data, boolean is_relation_ch) {
		mValue = value;
		mIsExistData = is_exist_data;
		mIsRelation = is_relation_ch;
	}
	
	public void setExistData(boolean is_exist) {
		mIsExistData = is_exist;
	}
	
	public int getValue() {
		return mValue;
	}
	
	public String getStringValue() {
		return Integer.toString(mValue);
	}
	
	public boolean isExistData() {
		return mIsExistData;
	}
	
	public boolean isRelation() {
		return mIsRelation;
	}
}
