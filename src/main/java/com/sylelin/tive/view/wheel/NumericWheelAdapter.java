package com.sylelin.tive.view.wheel;

/**
 * Items of a wheel: the numbers min to max, each shown with format (String.format) or, when it is
 * null, as a plain number.
 */
public class NumericWheelAdapter {

	private final int mMin;
	private final int mMax;
	private final String mFormat;

	public NumericWheelAdapter(int min, int max, String format) {
		mMin = min;
		mMax = max;
		mFormat = format;
	}

	public int getItemsCount() {
		// Both ends count: min 0 and max 59 give 60 items. A max below min gives zero or fewer.
		return mMax - mMin + 1;
	}

	/**
	 * The index is 0-based from min and is not checked against the count.
	 */
	public String getItem(int index) {
		int value = mMin + index;
		return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
	}
}
