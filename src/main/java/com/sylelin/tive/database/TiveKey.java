/*
 * Key names for date, time and stream values kept in TiveData maps.
 */
package com.sylelin.tive.database;

/**
 * 정보들에 대한 키 상수값 선언
 */
public class TiveKey {
	public static final String YEAR = "_year";

	public static final String MONTH = "_month";

	public static final String DAY = "_day";

	public static final String HOUR = "_hour";

	public static final String MINUTE = "_minute";

	/**
	 * Its key text is "_secode", so lookups must use this constant rather than a typed literal.
	 */
	public static final String SECOND = "_secode";

	public static final String TIMEINDEX = "_timeindex";

	public static final String STREAM_INDEX = "_stream_index";
	
	public static final String DATA_VALID = "_data_valid";
}
