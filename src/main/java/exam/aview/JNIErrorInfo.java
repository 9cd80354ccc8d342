/*
 * Holder for an error code, type and offset; its getter returns one fixed label whatever those
 * fields hold.
 */
package exam.aview;

public class JNIErrorInfo {
	public int mErrorCode;
	public int mErrorType;
	public int mErrorCodeOffset;

	public String getStringErrorCode() {
		return "Error Code";
	}
}
