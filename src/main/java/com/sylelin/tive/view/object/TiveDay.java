/*
 * Holds a day number, a flag set at construction for whether the day is in the current month, and
 * a data flag that setExistData can only switch on.
 */
package com.sylelin.tive.view.object;

public class TiveDay {

	private boolean mIsThisMonth = false;
	private boolean mIsExistData = false;
	
	private int mDay = -1;
	
	public TiveDay(boolean is_this_month, int day) {
		mIsThisMonth = is_this_month;
		mDay = day;
	}
	
	public void setExistData() {
		mIsExistData = true;
	}
	
	public int getDay() {
		return mDay;
	}
	
	public String getDayString() {
		return String.valueOf(mDay);
	}
	
	public boolean isThisMonth() {
		return mIsThisMonth;
	}
	
	public boolean isExistData() {
		return mIsExistData;
	}
}
