/*
 * Plain holder for a requested date and time, down to seconds.
 */
package exam.aview;

public class JNIRequestDateInfo {
	public int mYear;
	public int mMonth;
	public int mDay;
	public int mHour;
	public int mMinute;
	public int mSecond;
}
