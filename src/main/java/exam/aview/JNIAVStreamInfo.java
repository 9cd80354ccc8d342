/*
 * Plain holder for a playback frame's timestamp, channel and end flag.
 */
package exam.aview;

public class JNIAVStreamInfo {
	public int mYear;
	public int mMonth;
	public int mDay;

	public int mHour;
	public int mMin;
	public int mSec;
	public int mMillisec;
	public int mChannel;
	public int mPBEnd;
}
