/*
 * Plain holder for basic IPv4 network settings and a DHCP flag.
 */
package exam.aview;

public class JNINetBasicInfo {
	public String mIPv4;
	public String mSubnet_mask;
	public String mGateway;
	public int mDHCP_Enable;
}
