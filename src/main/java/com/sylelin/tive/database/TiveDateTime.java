package com.sylelin.tive.database;

/**
 * The date and time picked on the remote search screens. The month is 1 to 12; hour and minute
 * are -1 while nothing with recordings is picked.
 */
public class TiveDateTime {

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Only set() writes the second. The other setters leave it as it was.
	 */
	private int mSecond;

	/**
	 * Takes {year, month, day, hour, minute, second} as the device answers them; false when the
	 * answer is missing or too short, leaving the values as they were.
	 */
	public boolean set(int[] values) {
		// Entries past the sixth are ignored.
		if (values == null || values.length < 6)
			return false;
		mYear = values[0];
		// The month is stored as given, 1 to 12, with no shift to Calendar's 0-based months.
		mMonth = values[1];
		mDay = values[2];
		mHour = values[3];
		mMinute = values[4];
		mSecond = values[5];
		return true;
	}

	public int getYear()			{ return mYear; }
	public int getMonth()			{ return mMonth; }
	public int getDay()				{ return mDay; }
	public int getHour()			{ return mHour; }
	public int getMinute()			{ return mMinute; }
	public int getSecond()			{ return mSecond; }

	public void setYear(int year)		{ mYear = year; }
	public void setMonth(int month)		{ mMonth = month; }
	public void setDay(int day)			{ mDay = day; }
	public void setHour(int hour)		{ mHour = hour; }
	public void setMinute(int minute)	{ mMinute = minute; }
}
