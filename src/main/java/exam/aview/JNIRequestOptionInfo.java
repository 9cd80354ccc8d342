/*
 * Plain holder for request options: group view, channel mask and number, sub-URL and a flag.
 */
package exam.aview;

public class JNIRequestOptionInfo {
	public int mbGroupView;
	public int mChannel_mask;
	public String mSuburl;
	public int mChannel_number;
	public int mbDDVRLS;
}
