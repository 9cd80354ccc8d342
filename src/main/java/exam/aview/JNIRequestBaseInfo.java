/*
 * Plain holder for credentials, address, port and device selection indices.
 */
package exam.aview;

public class JNIRequestBaseInfo {
	public String mID;
	public String mPW;
	public String mIP;
	public String mPort;
	public int mIndex;
	public int mMedia;
	public int mModelType;
	public int mModel;
	public int mBrand;
}
