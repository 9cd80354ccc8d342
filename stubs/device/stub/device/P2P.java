/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): P2P.
 */
package stub.device;

import exam.aview.*;

final class P2P {

	static int P2PInit(String srcViewType, String P2P_URL, String P2P_Body, String FileStructurePath, String AccountPath, int Timeout, int Count, int Interval, int Type, int EAS, int left, int right, int bottom) {
		return 0;
	}

	static int P2PDestroy(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int P2PUserAdd(String req_option, String req_base, String req_destroy, String req_date, JNIErrorInfo errInfo) {
		return 0;
	}

	static int P2PUserUpdate(String req_option, String req_base, String req_destroy, String req_date, String P2P_old_ID, JNIErrorInfo errInfo) {
		return 0;
	}

	static int P2PUserRemove(String req_option, String req_base, String req_destroy, String req_date, JNIErrorInfo errInfo) {
		return 0;
	}

	static int P2PLogin(String req_option, String req_base, String req_destroy, String req_date, JNIErrorInfo getErrInfo) {
		return 0;
	}

	static int P2PLogout(String req_option, String req_base, String req_destroy, String req_date, JNIErrorInfo errInfo) {
		return 0;
	}

	static int P2PCameraAdd(String req_option, String req_base, String req_destroy, String req_date, String cameraMac, String cameraDevicePw, JNIErrorInfo errInfo) {
		return 0;
	}

	static int P2PCameraUpdate(String req_option, String req_base, String req_destroy, String req_date, String cameraMac, String newCameraDevicePw, JNIErrorInfo errInfo) {
		return 0;
	}

	static int P2PCameraRemove(String req_option, String req_base, String req_destroy, String req_date, String cameraMac, JNIErrorInfo errInfo) {
		return 0;
	}

	static int P2PGetDeviceListInfo(String req_option, String req_base, String req_destroy, String req_date, JNIP2PDeviceListInfo p2pDeviceListInfo) {
		return 0;
	}

}
