/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): Push.
 */
package stub.device;

import exam.aview.*;

final class Push {

	static int NotificationCameraAdd(String req_option, String req_base, String req_destroy, int req_date, int req_realview, String cameraMac, String id, String pw, int type, int channel, JNIErrorInfo errInfo) {
		return 0;
	}

	static int NotificationCameraRemove(String req_option, String req_base, String req_destroy, int req_date, int req_realview, String cameraMac, String id, String pw, int type, int channel, JNIErrorInfo errInfo) {
		return 0;
	}

	static int GetDeviceMac(int req_option, int req_base, int req_destroy, int req_date, String ip, String port, String id, String pw, JNIDeviceInfo deviceInfo) {
		return 0;
	}
}
