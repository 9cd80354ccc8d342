/*
 * Converts between native int results and booleans: 1 or more counts as success and 0 or less as
 * failure, so 2 succeeds and -1 fails. ERROR(int) treats any non-zero value, -1 included, as an
 * error.
 */
package com.sylelin.tive.util;

public class Tive {
	public static final int TRUE  = 1;
	public static final int FALSE = 0;
	
	public static boolean SUCCEEDED(int nValue) {
		return nValue >= TRUE ? true : false;
	}
	
	public static boolean FAILED(int nValue) {
		return nValue <= FALSE ? true : false;
	}
	
	public static int SUCCEEDED(boolean value) {
		return value ? TRUE : FALSE;
	}
	
	public static int FAILED(boolean value) {
		return value == false ? TRUE : FALSE;
	}	
	
	public static boolean ERROR(int nValue) {
		return nValue == FALSE ? false : true;
	}
	
	public static boolean ERROR(String str) {
		return str == null || str.trim().equals("") ? true : false;
	}
	
	public static String validString(String str) {
		return str != null && !str.trim().equals("") ? str.trim() : "";
	}
	
	public static int toInt(String str) {
		// Unparseable or null input returns -1, the same value as parsing "-1".
		int nReturn = -1;
		
		try {
			nReturn = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return nReturn;
	}
	
	public static boolean isValidBuffer(byte []data) {
		return data != null ? true : false;
	}
}
