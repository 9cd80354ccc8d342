/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): Push, the cameras' MACs and the
 * notification server that pushes a camera's events to the apps registered for them. It remembers
 * each registration (camera MAC, the app's push registration id and API key). The server address
 * that the app passes is never contacted: no network is used.
 */
package stub.device;

import exam.aview.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Push {

	public static final int ERROR_UNKNOWN_CAMERA = 1;
	public static final int ERROR_NO_REGISTRATION_ID = 2;

	/** A camera registered for events: its events are pushed to regId with apiKey. */
	public static final class Registration {
		public final String mac, regId, apiKey;

		Registration(String mac, String regId, String apiKey) {
			this.mac = mac;
			this.regId = regId;
			this.apiKey = apiKey;
		}
	}

	private static final List<Registration> sRegistrations = new ArrayList<Registration>();
	/** The MACs that GetDeviceMac has answered, besides the fixed devices'. */
	private static final Set<String> sSeen = new HashSet<String>();

	private Push() {
	}

	/** A reachable device answers its MAC: a fixed device its own, any other port one of its own. */
	static synchronized int GetDeviceMac(int brand, int modelType, int model, int media, String url, String port, String id, String pw, JNIDeviceInfo deviceInfo) {
		if (!Sim.reachable(url, id)) {
			return 0;
		}
		Sim.Device d = Sim.find(port);
		int h = (port == null ? "" : port.trim()).hashCode();
		deviceInfo.mMac = d != null ? d.mac
				: String.format("02:00:%02X:%02X:%02X:%02X", (h >> 24) & 0xFF, (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF);
		sSeen.add(deviceInfo.mMac);
		return 1;
	}

	static synchronized int NotificationCameraAdd(String serverIp, String serverPort, String mac, int req_date, int req_realview, String apiKey, String regId, String pw, int type, int channel, JNIErrorInfo errInfo) {
		if (!valid(mac, regId, errInfo)) {
			return 0;
		}
		remove(mac, regId);
		sRegistrations.add(new Registration(mac, regId, apiKey));
		return 1;
	}

	static synchronized int NotificationCameraRemove(String serverIp, String serverPort, String mac, int req_date, int req_realview, String apiKey, String regId, String pw, int type, int channel, JNIErrorInfo errInfo) {
		if (!valid(mac, regId, errInfo)) {
			return 0;
		}
		remove(mac, regId);
		return 1;
	}

	private static boolean valid(String mac, String regId, JNIErrorInfo errInfo) {
		boolean known = mac != null && sSeen.contains(mac);
		for (Sim.Device d : Sim.DEVICES) {
			known |= d.mac.equals(mac);
		}
		int error = !known ? ERROR_UNKNOWN_CAMERA : (regId == null || regId.length() == 0) ? ERROR_NO_REGISTRATION_ID : 0;
		if (error != 0) {
			errInfo.mErrorCode = error;
		}
		return error == 0;
	}

	private static void remove(String mac, String regId) {
		for (int i = sRegistrations.size() - 1; i >= 0; i--) {
			Registration r = sRegistrations.get(i);
			if (r.mac.equals(mac) && r.regId.equals(regId)) {
				sRegistrations.remove(i);
			}
		}
	}
}
