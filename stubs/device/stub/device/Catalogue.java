/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): Catalogue. The product lists of
 * the device library as a plain table of which brands have which model types, models and media
 * (indices into the app's string arrays device_brand, device_model_type, device_model,
 * device_media, recorder_address, recorder_max_ch, recorder_stream), with the options each one
 * offers; and discovery, which finds the simulated devices of Sim.
 */
package stub.device;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Catalogue {

	/** Cameras: brand, model type, model, media, then the flags discovery, channel, paths, setup. */
	private static final int[][] CAMERAS = {
		{ 1, 1, 0, 1, 1, 0, 0, 1 },
		{ 1, 1, 1, 1, 1, 0, 0, 1 },
		{ 1, 1, 1, 2, 1, 0, 0, 1 },
		{ 1, 1, 2, 2, 1, 0, 0, 1 },
		{ 1, 1, 3, 2, 1, 0, 0, 1 },
		{ 1, 2, 4, 1, 1, 1, 0, 1 },
		{ 1, 3, 4, 2, 1, 1, 0, 1 },
		{ 1, 5, 7, 2, 0, 1, 0, 1 },
		{ 1, 5, 8, 2, 0, 1, 0, 1 },
		{ 2, 1, 0, 1, 0, 0, 1, 0 },
		{ 2, 1, 0, 3, 0, 0, 1, 0 },
		{ 0, 1, 0, 3, 0, 0, 1, 0 },
		{ 0, 1, 0, 4, 0, 0, 1, 0 },
		{ 0, 1, 0, 5, 1, 1, 0, 1 },
		{ 10, 1, 9, 2, 1, 0, 0, 1 },
		{ 10, 1, 10, 2, 1, 0, 0, 1 },
		{ 10, 1, 11, 2, 1, 0, 0, 1 },
	};

	/** Recorders: brand, model type (4 NVR, 5 DVR), model, media. */
	private static final int[][] RECORDERS = {
		{ 1, 5, 7, 2 },
		{ 1, 5, 8, 2 },
		{ 1, 4, 0, 2 },
		{ 3, 5, 0, 2 },
		{ 10, 5, 0, 2 },
	};

	/** Every brand feature is on (1) and the distribution brand is 0, unless a test sets them. */
	public static int brandEnable = 1;
	public static int distBrandIndex = 0;

	static int GetBrandEnableSetup() {
		return brandEnable;
	}

	static int InitProductList() {
		return 1;
	}

	static int GetEnableFuncSetup(int option, int brand, int modelType, int model, int media) {
		int[] p = camera(brand, modelType, model, media);
		return p == null ? 0 : p[7]; // recorders have no remote setup
	}

	/** The simulated devices record all the time, so replay is there whenever the device answers. */
	static int GetEnableFuncReplay(String url, String port, String userId, String userPw, int option, int brand, int modelType, int model, int media) {
		return Sim.reachable(url, userId) ? 1 : 0;
	}

	static int[] GetMediaList(int brand, int modelType, int model) {
		return column(CAMERAS, 3, brand, modelType, model);
	}

	static int[] GetBrandList() {
		return column(CAMERAS, 0);
	}

	static int[] GetModelTypeList(int brand) {
		return column(CAMERAS, 1, brand);
	}

	static int[] GetModelList(int brand, int modelType) {
		return column(CAMERAS, 2, brand, modelType);
	}

	/** Flags (1 on): discovery, channel row, video and image path rows; null for no such product. */
	static int[] GetOptionList(int brand, int modelType, int model, int media) {
		int[] p = camera(brand, modelType, model, media);
		return p == null ? null : new int[] { p[4], p[5], p[6] };
	}

	static int GetDistBrandIndex() {
		return distBrandIndex;
	}

	/** The snapshot path of the brands whose path the app does not know itself. */
	static byte[] GetSnapshotPath(int brand, int modelType, int model, int media, int channel) {
		if (camera(brand, modelType, model, media) == null)
			return null;
		String path = brand == 10 ? "cgi-bin/snapshot.cgi?ch=" + Math.max(channel, 1)
				: media == 5 ? "onvif/snapshot" : "image.jpg";
		return path.getBytes(StandardCharsets.ISO_8859_1);
	}

	static int GetBrandEnableFF() {
		return brandEnable;
	}

	static int GetBrandEnableRSTEP() {
		return brandEnable;
	}

	static int GetBrandEnableSTEP() {
		return brandEnable;
	}

	static int GetBrandEnablePAUSE() {
		return brandEnable;
	}

	static int GetBrandEnablePLAY() {
		return brandEnable;
	}

	static int GetBrandEnableRPLAY() {
		return brandEnable;
	}

	static int GetBrandEnableGL() {
		return brandEnable;
	}

	static int GetBrandEnableGF() {
		return brandEnable;
	}

	static int GetBrandEnableTime() {
		return brandEnable;
	}

	static int GetBrandEnableRW() {
		return brandEnable;
	}

	static int GetBrandEnableRecorder() {
		return brandEnable;
	}

	static int GetBrandEnableNotification() {
		return brandEnable;
	}

	static int GetBrandEnableEvent() {
		return brandEnable;
	}

	static int GetBrandEnableLocal() {
		return brandEnable;
	}

	static int GetBrandEnableRemote() {
		return brandEnable;
	}

	static int GetBrandEnableRemoteSnap() {
		return brandEnable;
	}

	static int GetBrandEnableRemoteClip() {
		return brandEnable;
	}

	static int GetBrandEnableP2PService() {
		return brandEnable;
	}

	// ---- discovery: one search at a time over the simulated devices of the kind asked for

	private static List<Sim.Device> sFound = null;
	private static boolean sRunning = false;
	private static int sCursor = 0;

	static synchronized int DiscoveryInit(int brand, int modelType, int model, int media) {
		sFound = new ArrayList<Sim.Device>();
		boolean recorders = modelType == 4 || modelType == 5;
		for (Sim.Device d : Sim.DEVICES)
			if (d.isRecorder() == recorders)
				sFound.add(d);
		sRunning = false;
		sCursor = 0;
		return 1;
	}

	static synchronized byte[] DiscoveryGetDevice(int brand, int modelType, int model, int media) {
		sCursor = 0;
		return found();
	}

	static synchronized byte[] DiscoveryGetNextDevice(int brand, int modelType, int model, int media) {
		sCursor++;
		return found();
	}

	static synchronized int DiscoveryDestroy(int brand, int modelType, int model, int media) {
		sFound = null;
		sRunning = false;
		return 1;
	}

	static synchronized int DiscoveryRun(int brand, int modelType, int model, int media) {
		sRunning = sFound != null;
		return sRunning ? 1 : 0;
	}

	static synchronized int DiscoveryStop(int brand, int modelType, int model, int media) {
		boolean was = sRunning;
		sRunning = false;
		return was ? 1 : 0;
	}

	/** "name;mac;url;port" of the device at the cursor, while a search runs. */
	private static byte[] found() {
		if (!sRunning || sCursor >= sFound.size())
			return null;
		Sim.Device d = sFound.get(sCursor);
		return (d.name + ";" + d.mac + ";" + d.host + ";" + d.port).getBytes(StandardCharsets.ISO_8859_1);
	}

	static int[] GetRecorderBrandList() {
		return column(RECORDERS, 0);
	}

	static int[] GetRecorderModelTypeList(int brand) {
		return column(RECORDERS, 1, brand);
	}

	static int[] GetRecorderModelList(int brand, int modelType) {
		return column(RECORDERS, 2, brand, modelType);
	}

	/** General, static and DNS addresses; brand 3 also resolves through DDVRLS (2). */
	static int[] GetRecorderAddressList(int brand, int modelType, int model, int media) {
		if (recorder(brand, modelType, model, media) == null)
			return new int[] { 0 };
		return brand == 3 ? new int[] { 0, 1, 2, 3 } : new int[] { 0, 1, 3 };
	}

	static int[] GetRecorderMediaList(int brand, int modelType, int model) {
		return column(RECORDERS, 3, brand, modelType, model);
	}

	static int[] GetRecorderStreamList(int brand, int modelType, int model, int media) {
		if (recorder(brand, modelType, model, media) == null)
			return new int[] { 0 };
		return modelType == 4 ? new int[] { 0, 1, 2 } : new int[] { 1, 2 };
	}

	/** Channel counts (recorder_max_ch index = count): an NVR also comes with 32. */
	static int[] GetRecorderChannelList(int brand, int modelType, int model, int media) {
		if (recorder(brand, modelType, model, media) == null)
			return new int[] { 0 };
		return modelType == 4 ? new int[] { 4, 8, 16, 32 } : new int[] { 4, 8, 16 };
	}

	static int SetDebugView(int val) {
		return 1;
	}

	/** DDVRLS: the device registered under this MAC answers "url;port"; the domain is only required. */
	static byte[] GetAddressInfo(int brand, int modelType, int model, int media, String mac, String domain) {
		if (mac == null || domain == null || domain.trim().length() == 0)
			return null;
		for (Sim.Device d : Sim.DEVICES)
			if (d.mac.equalsIgnoreCase(mac.trim()))
				return (d.host + ";" + d.port).getBytes(StandardCharsets.ISO_8859_1);
		return null;
	}

	// ---- the tables

	private static int[] camera(int brand, int modelType, int model, int media) {
		for (int[] p : CAMERAS)
			if (p[0] == brand && p[1] == modelType && p[2] == model && p[3] == media)
				return p;
		return null;
	}

	private static int[] recorder(int brand, int modelType, int model, int media) {
		for (int[] p : RECORDERS)
			if (p[0] == brand && p[1] == modelType && p[2] == model && p[3] == media)
				return p;
		return null;
	}

	/**
	 * The distinct values of column col, in table order, over the rows that begin with key. A key
	 * no row has answers 0 (the arrays' "default"/"general" entry), so a list is never empty.
	 */
	private static int[] column(int[][] table, int col, int... key) {
		List<Integer> out = new ArrayList<Integer>();
		for (int[] p : table) {
			boolean match = true;
			for (int k = 0; k < key.length; k++)
				match &= p[k] == key[k];
			if (match && !out.contains(p[col]))
				out.add(p[col]);
		}
		if (out.isEmpty())
			out.add(0);
		int[] a = new int[out.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = out.get(i);
		return a;
	}
}
