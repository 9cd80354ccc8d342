/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): the P2P service, i.e. the manage
 * server (accounts and each account's cameras) and the rendezvous server that opens a camera's
 * stream. Kept in memory; any server address is accepted and no network call is made. A camera is
 * on line when its key is the MAC of one of the simulated devices (Sim.DEVICES).
 * Answers 1 on success; on failure 0, with JNIErrorInfo.mErrorCode set to one of the ERROR_ codes.
 */
package stub.device;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import exam.aview.*;

public final class P2P {

	static final int ERROR_EMPTY = 100;
	static final int ERROR_UNKNOWN_USER = 101;
	static final int ERROR_WRONG_PASSWORD = 102;
	static final int ERROR_TAKEN_ID = 103;
	static final int ERROR_NOT_LOGGED_IN = 104;
	static final int ERROR_UNKNOWN_CAMERA = 105;
	static final int ERROR_TAKEN_CAMERA = 106;

	/** id -> password */
	private static final Map<String, String> sPasswords = new HashMap<String, String>();
	/** id -> (key/mac -> name), in the order added */
	private static final Map<String, Map<String, String>> sCameras = new HashMap<String, Map<String, String>>();
	private static final Set<String> sLoggedIn = new HashSet<String>();
	/** open streams by index: FPS frames a second and 64 ms sound chunks, in the colour of the camera's MAC */
	private static final Map<Integer, Stream> sStreams = new HashMap<Integer, Stream>();
	private static final int FPS = 10;

	private static final class Stream {
		final int rgb;
		final long start = System.currentTimeMillis();
		int frame = -1, chunk = -1;

		Stream(String mac) {
			rgb = Sim.colour(mac, 0);
		}
	}

	private P2P() {
	}

	/** Forgets every account and stream (for tests). */
	public static synchronized void reset() {
		sPasswords.clear();
		sCameras.clear();
		sLoggedIn.clear();
		sStreams.clear();
	}

	/** P2PInit(rsIP, rsPort, id, pw, mac, index, brand, modelType, model, media, channel, groupView, serviceType) */
	static synchronized int P2PInit(String rsIP, String rsPort, String id, String pw, String mac, int index, int brand, int modelType, int model, int media, int channel, int groupView, int serviceType) {
		if (!auth(id, pw, null) || !sCameras.get(id).containsKey(mac) || !online(mac))
			return 0;
		sStreams.put(index, new Stream(mac));
		return 1;
	}

	/** P2PDestroy(index, brand, modelType, model, media) */
	static synchronized int P2PDestroy(int index, int brand, int modelType, int model, int media) {
		return sStreams.remove(index) != null ? 1 : 0;
	}

	/** Whether P2PInit opened a stream at this index (CheckStatus answers 8 then). */
	static synchronized boolean isOpen(int index) {
		return sStreams.containsKey(index);
	}

	/** The stream's next JPEG frame (GetStrm type 2) once it is due, else null. */
	static synchronized byte[] frame(int index) {
		Stream s = sStreams.get(index);
		int f = s == null ? -1 : (int) ((System.currentTimeMillis() - s.start) * FPS / 1000);
		if (s == null || f == s.frame)
			return null;
		s.frame = f;
		return Sim.jpeg(s.rgb, f);
	}

	/** The stream's next 64 ms of 16-bit mono 8 kHz sound (GetStrm type 3) once it is due, else null. */
	static synchronized byte[] sound(int index) {
		Stream s = sStreams.get(index);
		int c = s == null ? -1 : (int) ((System.currentTimeMillis() - s.start) / 64);
		if (s == null || c == s.chunk)
			return null;
		s.chunk = c;
		return Sim.pcm(s.rgb, c, 1024);
	}

	static synchronized int P2PUserAdd(String msIP, String msPort, String id, String pw, JNIErrorInfo err) {
		if (fail(empty(id) || empty(pw), ERROR_EMPTY, err) || fail(sPasswords.containsKey(id), ERROR_TAKEN_ID, err))
			return 0;
		sPasswords.put(id, pw);
		sCameras.put(id, new LinkedHashMap<String, String>());
		return 1;
	}

	static synchronized int P2PUserUpdate(String msIP, String msPort, String id, String pw, String newPw, JNIErrorInfo err) {
		if (!auth(id, pw, err) || fail(empty(newPw), ERROR_EMPTY, err))
			return 0;
		sPasswords.put(id, newPw);
		return 1;
	}

	static synchronized int P2PUserRemove(String msIP, String msPort, String id, String pw, JNIErrorInfo err) {
		if (!auth(id, pw, err))
			return 0;
		sPasswords.remove(id);
		sCameras.remove(id);
		sLoggedIn.remove(id);
		return 1;
	}

	static synchronized int P2PLogin(String msIP, String msPort, String id, String pw, JNIErrorInfo err) {
		if (!auth(id, pw, err))
			return 0;
		sLoggedIn.add(id);
		return 1;
	}

	static synchronized int P2PLogout(String msIP, String msPort, String id, String pw, JNIErrorInfo err) {
		if (!auth(id, pw, err) || fail(!sLoggedIn.remove(id), ERROR_NOT_LOGGED_IN, err))
			return 0;
		return 1;
	}

	static synchronized int P2PCameraAdd(String msIP, String msPort, String id, String pw, String name, String key, JNIErrorInfo err) {
		if (!auth(id, pw, err) || fail(empty(name) || empty(key), ERROR_EMPTY, err) || fail(sCameras.get(id).containsKey(key), ERROR_TAKEN_CAMERA, err))
			return 0;
		sCameras.get(id).put(key, name);
		return 1;
	}

	static synchronized int P2PCameraUpdate(String msIP, String msPort, String id, String pw, String name, String key, JNIErrorInfo err) {
		if (!auth(id, pw, err) || fail(!sCameras.get(id).containsKey(key), ERROR_UNKNOWN_CAMERA, err) || fail(empty(name), ERROR_EMPTY, err))
			return 0;
		sCameras.get(id).put(key, name);
		return 1;
	}

	static synchronized int P2PCameraRemove(String msIP, String msPort, String id, String pw, String key, JNIErrorInfo err) {
		if (!auth(id, pw, err) || fail(sCameras.get(id).remove(key) == null, ERROR_UNKNOWN_CAMERA, err))
			return 0;
		return 1;
	}

	/** Fills the parallel arrays (name, MAC, connect flag 1 = on line, type 1 = camera) with the account's cameras. */
	static synchronized int P2PGetDeviceListInfo(String msIP, String msPort, String id, String pw, JNIP2PDeviceListInfo info) {
		if (!auth(id, pw, null))
			return 0;
		Map<String, String> cameras = sCameras.get(id);
		int n = cameras.size(), i = 0;
		info.mDeviceName = new String[n];
		info.mDeviceMAC = new String[n];
		info.mDeviceConnectFlag = new int[n];
		info.mDeviceType = new int[n];
		for (Map.Entry<String, String> camera : cameras.entrySet()) {
			info.mDeviceName[i] = camera.getValue();
			info.mDeviceMAC[i] = camera.getKey();
			info.mDeviceConnectFlag[i] = online(camera.getKey()) ? 1 : 0;
			info.mDeviceType[i] = 1;
			i++;
		}
		info.mDeviceCount = n;
		return 1;
	}

	private static boolean auth(String id, String pw, JNIErrorInfo err) {
		return !fail(!sPasswords.containsKey(id), ERROR_UNKNOWN_USER, err) && !fail(!sPasswords.get(id).equals(pw), ERROR_WRONG_PASSWORD, err);
	}

	private static boolean online(String mac) {
		for (Sim.Device d : Sim.DEVICES)
			if (d.mac.equalsIgnoreCase(mac))
				return true;
		return false;
	}

	/** Sets the error code when the condition holds, and answers it. */
	private static boolean fail(boolean failed, int code, JNIErrorInfo err) {
		if (failed && err != null)
			err.mErrorCode = code;
		return failed;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
