/*
 * Plain holder for a single device MAC address string.
 */
package exam.aview;

public class JNIDeviceInfo {
	public String mMac;
}
