/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): remote setup of the simulated
 * cameras. Each camera (url:port) keeps its own image, stream and audio settings for the run; a
 * setup opened on a connection index (InitSetup) serves the Get calls and stores the Set calls.
 * Settings are codes into the app's remote_setup_* arrays, by the setup index of each item (the
 * order of the SetSetup* arguments). Natives bind by position; the parameter names here say what
 * the callers pass in each slot.
 */
package stub.device;

import java.util.HashMap;
import java.util.Map;

final class Setup {

	static final int STREAMS = 2;

	/** Allowed codes by setup index; null where the camera has no such item. */
	private static final int[][] APPEAR = { null, codes(0, 10), null, codes(0, 10), codes(0, 10), codes(0, 10),
			null, null, null, null, null, null, null };
	private static final int[][][] STREAM = {
			{ codes(0, 2), codes(0, 2), codes(0, 3), null, null, null, codes(0, 6), null, null },
			{ codes(0, 2), codes(0, 2), codes(2, 3), null, null, null, codes(0, 4), null, null } };
	private static final int[][] AUDIO = { codes(0, 1), codes(0, 2), null, null, null, null, null, codes(0, 1), null, null };

	/** One camera's settings, by setup index, -1 where it has no such item. */
	private static final class Camera {
		final String host, port;
		final int[] appear = { -1, 5, -1, 5, 5, 5, -1, -1, -1, -1, -1, -1, -1 };
		final int[][] stream = { { 0, 1, 0, -1, -1, -1, 6, -1, -1 }, { 0, 0, 2, -1, -1, -1, 4, -1, -1 } };
		final int[] audio = { 1, 0, -1, -1, -1, -1, -1, 0, -1, -1 };

		Camera(String host, String port) {
			this.host = host;
			this.port = port;
		}
	}

	private static final Map<String, Camera> sCameras = new HashMap<String, Camera>();
	private static final Map<Integer, Camera> sOpen = new HashMap<Integer, Camera>();

	private static int[] codes(int from, int to) {
		int[] c = new int[to - from + 1];
		for (int i = 0; i < c.length; i++)
			c[i] = from + i;
		return c;
	}

	/** 1 at each setup index the camera has. */
	private static int[] items(int[][] allowed) {
		int[] flags = new int[allowed.length];
		for (int i = 0; i < allowed.length; i++)
			flags[i] = allowed[i] == null ? 0 : 1;
		return flags;
	}

	/**
	 * Stores the values (by setup index, -1 = leave) into current; 0 and nothing stored when a
	 * value is not one the camera allows for that item.
	 */
	private static int store(int[] current, int[][] allowed, int... values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == -1 || allowed[i] == null)
				continue;
			boolean ok = false;
			for (int c : allowed[i])
				ok |= (c == values[i]);
			if (!ok)
				return 0;
		}
		for (int i = 0; i < values.length; i++)
			if (values[i] != -1 && allowed[i] != null)
				current[i] = values[i];
		return 1;
	}

	private static synchronized Camera open(int index) {
		return sOpen.get(index);
	}

	private static int[][] stream(int order) {
		return (order >= 0 && order < STREAMS) ? STREAM[order] : null;
	}

	// ---- session and device

	static synchronized int InitSetup(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media) {
		if (!Sim.reachable(url, userId))
			return 0;
		String host = url.trim().toLowerCase().replaceFirst("^http://", "").replaceFirst("/.*$", "");
		String key = host + ":" + port.trim();
		Camera cam = sCameras.get(key);
		if (cam == null) {
			cam = new Camera(host.equals("localhost") ? "127.0.0.1" : host, port.trim());
			sCameras.put(key, cam);
		}
		sOpen.put(index, cam);
		return 1;
	}

	static synchronized int DestroySetup(int index, int brand, int modelType, int model, int media) {
		return sOpen.remove(index) != null ? 1 : 0;
	}

	/** Text of item 0 model, 2 firmware, 3 MAC, 4 IPv4. */
	static byte[] GetSetupBasicInfo(int index, int brand, int modelType, int model, int media, int item) {
		Camera cam = open(index);
		if (cam == null)
			return null;
		Sim.Device dev = Sim.find(cam.port);
		String text;
		switch (item) {
		case 0: text = (dev != null) ? dev.name : "Sim Camera"; break;
		case 2: text = "1.0.0"; break;
		case 3: text = (dev != null) ? dev.mac : String.format("00:1A:2B:00:%02X:%02X", (cam.port.hashCode() >> 8) & 0xFF, cam.port.hashCode() & 0xFF); break;
		case 4: text = cam.host; break;
		default: return null;
		}
		return text.getBytes();
	}

	/** The camera restarts: it drops the open setup, keeping its settings. */
	static synchronized int SetSetupSystemRestart(int index, int brand, int modelType, int model, int media) {
		return sOpen.remove(index) != null ? 1 : 0;
	}

	// ---- image appearance

	static int GetSetupAppearIsValidData(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? 1 : 0;
	}

	static int[] GetSetupAppearItemList(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? items(APPEAR) : null;
	}

	static synchronized int[] GetSetupAppearCurrentList(int index, int brand, int modelType, int model, int media) {
		Camera cam = open(index);
		return cam != null ? cam.appear.clone() : null;
	}

	static int[] GetSetupAppearBrightnessList(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? APPEAR[1] : null;
	}

	static int[] GetSetupAppearContrastList(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? APPEAR[3] : null;
	}

	static int[] GetSetupAppearSaturationList(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? APPEAR[4] : null;
	}

	static int[] GetSetupAppearSharpnessList(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? APPEAR[5] : null;
	}

	/** Codes for setup indices 1 to 12 in order (brightness, gamma, contrast, saturation, sharpness, ...). */
	static synchronized int SetSetupImageAppear(int index, int brand, int modelType, int model, int media, int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10, int v11, int v12) {
		Camera cam = open(index);
		if (cam == null)
			return 0;
		return store(cam.appear, APPEAR, -1, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12);
	}

	// ---- streams

	static int GetSetupStreamIsValidData(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? 1 : 0;
	}

	static int GetSetupStreamCount(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? STREAMS : 0;
	}

	static int[] GetSetupStreamItemList(int index, int brand, int modelType, int model, int media, int order) {
		return (open(index) != null && stream(order) != null) ? items(STREAM[order]) : null;
	}

	static synchronized int[] GetSetupStreamCurrentList(int index, int brand, int modelType, int model, int media, int order) {
		Camera cam = open(index);
		return (cam != null && stream(order) != null) ? cam.stream[order].clone() : null;
	}

	private static int[] streamList(int index, int order, int item) {
		return (open(index) != null && stream(order) != null) ? STREAM[order][item] : null;
	}

	static int[] GetSetupStreamCodecList(int index, int brand, int modelType, int model, int media, int order) {
		return streamList(index, order, 0);
	}

	static int[] GetSetupStreamProfileList(int index, int brand, int modelType, int model, int media, int order, int unused) {
		return streamList(index, order, 1);
	}

	static int[] GetSetupStreamResolutionList(int index, int brand, int modelType, int model, int media, int order) {
		return streamList(index, order, 2);
	}

	static int[] GetSetupStreamFpsList(int index, int brand, int modelType, int model, int media, int order) {
		return streamList(index, order, 6);
	}

	/** Codes for setup indices 0 to 8 (codec, profile, resolution, bitrate control, bitrate, quality, fps, GOP structure, GOP size). */
	static synchronized int SetSetupStream(int index, int brand, int modelType, int model, int media, int order, int codec, int profile, int resolution, int bitrateControl, int bitrate, int quality, int fps, int gopStructure, int gopSize) {
		Camera cam = open(index);
		if (cam == null || stream(order) == null)
			return 0;
		return store(cam.stream[order], STREAM[order], codec, profile, resolution, bitrateControl, bitrate, quality, fps, gopStructure, gopSize);
	}

	// ---- audio

	static int GetSetupAudioIsValidData(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? 1 : 0;
	}

	static int[] GetSetupAudioItemList(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? items(AUDIO) : null;
	}

	static synchronized int[] GetSetupAudioCurrentList(int index, int brand, int modelType, int model, int media) {
		Camera cam = open(index);
		return cam != null ? cam.audio.clone() : null;
	}

	static int[] GetSetupAudioEnableList(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? AUDIO[0] : null;
	}

	static int[] GetSetupAudioCodecList(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? AUDIO[1] : null;
	}

	static int[] GetSetupAudioDuplexList(int index, int brand, int modelType, int model, int media) {
		return open(index) != null ? AUDIO[7] : null;
	}

	/** Codes for setup indices 0 to 9 (enable, codec, bitrate, sample rate, amplifier, input gain, input mute, two-way, output gain, output mute). */
	static synchronized int SetSetupAudio(int index, int brand, int modelType, int model, int media, int enable, int codec, int bitrate, int sampleRate, int amplifier, int inputGain, int inputMute, int twoWay, int outputGain, int outputMute) {
		Camera cam = open(index);
		if (cam == null)
			return 0;
		return store(cam.audio, AUDIO, enable, codec, bitrate, sampleRate, amplifier, inputGain, inputMute, twoWay, outputGain, outputMute);
	}
}
