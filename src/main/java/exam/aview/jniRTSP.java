/*
 * Java side of the native jniRTSP library. The static block loads the library when the class
 * initializes, and getInstance hands out one shared object, running InitProductList and
 * SetDebugView(1) when that object is created. Every other method is a native declaration, so its
 * behaviour and return codes come from the library rather than from Java. Most calls name their
 * target with five ints (req_option, req_base, req_destroy, req_date, req_realview), with a subset
 * of them, or with string forms of the first four. Results come back as ints, as int or byte
 * arrays, or through public fields of the holder objects passed in.
 */
package exam.aview;

import com.sylelin.tive.util.TiveLog;

public class jniRTSP {


	static {
		// Runs once, when the class is initialized; System.loadLibrary maps the name "jniRTSP" to
		// the platform's library file name before loading it.
		try {
			System.loadLibrary("jniRTSP");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The single shared instance. It is volatile so that a thread reading it outside the lock in
	 * getInstance sees the reference written inside the lock.
	 */
	private static volatile jniRTSP libRTSP = null;

	/**
	 * Lazily creates the shared instance using double-checked locking. The unsynchronized first
	 * check keeps later calls lock-free once the field is set.
	 */
	public static jniRTSP getInstance() {

		if (libRTSP == null) {
			synchronized (jniRTSP.class) {

				// The second check, made inside the lock, stops two threads that both saw null
				// from each creating an instance.
				if (libRTSP == null) {

					libRTSP = new jniRTSP();
					// InitProductList and SetDebugView(1) run only on the call that creates the
					// instance; every later call skips this block and returns the existing object.
					libRTSP.InitProductList();
					libRTSP.SetDebugView(1);
					TiveLog.print("[jniRTSP] (getInstance #) new jniRTSP !!");
					TiveLog.print("[jniRTSP] (getInstance #) new jniRTSP !!");
					TiveLog.print("[jniRTSP] (getInstance #) new jniRTSP !!");
					TiveLog.print("[jniRTSP] (getInstance #) new jniRTSP !!");
				}
			}
		}

		return libRTSP;
	}

	/**
	 * Takes the same five-int parameter list as Destroy, CheckStatus and most of the live getters
	 * below; the int returned is whatever the library reports.
	 */
	public native int Stop(int req_option, int req_base, int req_destroy,
			int req_date, int req_realview);

	/**
	 * Unlike the per-session calls, it takes plain connection strings, channel enable and mapping
	 * values, and layout numbers (left, right, bottom) instead of the five-int key.
	 */
	public native int Init(String srcViewType, String ID, String IP, String Port,
			int numSource, int channelEnable, int channelMapping, int Type,
			int group, String studio, int EAS, int left,
			int right, int bottom
	);

	/**
	 * These take no arguments, so any state they act on is held inside the library.
	 */
	public native int SWDecodeAndBitMap();

	public native int H264BitMap();

	public native int Destroy(int req_option, int req_base, int req_destroy,
			int req_date, int req_realview);

	/**
	 * Has no key arguments, unlike Destroy, so no parameter limits it to one session.
	 */
	public native int DestroyAll();

	public native int CheckStatus(int req_option, int req_base, int req_destroy,
			int req_date, int req_realview);

	/**
	 * A native method returning an array can return null, so callers of this and the other
	 * array-returning calls need to handle null as well as an empty array.
	 */
	public native byte[] GetStrm(int req_option, int req_base, int req_destroy,
			int req_date, int req_realview, int channel);
	/**
	 * Playback counterpart that returns an int array rather than bytes, for the same key and
	 * channel.
	 */
	public native int[] GetStrmInfoPB(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int channel);

	/**
	 * The JNIAVStreamInfo passed in gives the library public fields for a frame's date, time,
	 * channel and mPBEnd alongside the returned bytes.
	 */
	public native byte[] GetStrmPB(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int channel, JNIAVStreamInfo aviStrmInfo);

	/**
	 * getInstance calls this on the instance it creates; DestroyProductList is not called anywhere
	 * in this class.
	 */
	public native int InitProductList();

	public native int DestroyProductList();

	public native String[] YMStringArray();

	/**
	 * The SetLive* calls take the five-int key plus one value; GetLiveFps reads back using the key
	 * alone.
	 */
	public native int SetLiveVideo(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int video);

	public native int SetLiveAudio(int req_option, int req_base, int req_destroy,
			int req_date, int req_realview, int audio);

	public native int SetLiveFps(int req_option, int req_base, int req_destroy,
			int req_date, int req_realview, int fps);

	public native int GetLiveFps(int req_option, int req_base, int req_destroy,
			int req_date, int req_realview);

	/**
	 * Starts the P2P side from a URL, a request body, two file paths and timeout, count and
	 * interval values rather than from a session key; P2PDestroy, by contrast, takes the five-int
	 * key.
	 */
	public native int P2PInit(String srcViewType, String P2P_URL, String P2P_Body, String FileStructurePath, String AccountPath, int Timeout, int Count, int Interval, int Type, int EAS, int left, int right, int bottom);

	public native int P2PDestroy(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * The P2P user and camera calls take the first four key values as strings. Each also takes a
	 * JNIErrorInfo whose code, type and offset fields can carry error details next to the int
	 * result.
	 */
	public native int P2PUserAdd(String req_option, String req_base, String req_destroy, String req_date, JNIErrorInfo errInfo);

	/**
	 * Same shape as P2PUserAdd, with P2P_old_ID added before the error holder.
	 */
	public native int P2PUserUpdate(String req_option, String req_base, String req_destroy, String req_date, String P2P_old_ID, JNIErrorInfo errInfo);

	public native int P2PUserRemove(String req_option, String req_base, String req_destroy, String req_date, JNIErrorInfo errInfo);

	/**
	 * Receives a JNIP2PDeviceListInfo. That object's Java helpers index all four arrays up to
	 * mDeviceCount, so the arrays and the count must agree before those helpers are used.
	 */
	public native int YMStringArrayClass(JNIP2PDeviceListInfo p2pDeviceListInfo);

	public native int P2PLogin(String req_option, String req_base, String req_destroy, String req_date, JNIErrorInfo getErrInfo);

	public native int P2PLogout(String req_option, String req_base, String req_destroy, String req_date, JNIErrorInfo errInfo);

	/**
	 * The camera calls add the camera MAC; add and update also pass a device password.
	 */
	public native int P2PCameraAdd(String req_option, String req_base, String req_destroy, String req_date, String cameraMac, String cameraDevicePw, JNIErrorInfo errInfo);

	public native int P2PCameraUpdate(String req_option, String req_base, String req_destroy, String req_date, String cameraMac, String newCameraDevicePw, JNIErrorInfo errInfo);

	public native int P2PCameraRemove(String req_option, String req_base, String req_destroy, String req_date, String cameraMac, JNIErrorInfo errInfo);

	/**
	 * Passes the device list holder too. getTiveDataSet reads mDeviceCount entries from each
	 * array, so whatever fills this object must size every array to at least that count.
	 */
	public native int P2PGetDeviceListInfo(String req_option, String req_base, String req_destroy, String req_date, JNIP2PDeviceListInfo p2pDeviceListInfo);

	/**
	 * Mixes key types: the first three key values are strings while req_date and req_realview are
	 * ints, unlike the other P2P calls. NotificationCameraRemove has the same shape.
	 */
	public native int NotificationCameraAdd(String req_option, String req_base, String req_destroy, int req_date, int req_realview, String cameraMac, String id, String pw,
			int type, int channel, JNIErrorInfo errInfo);

	public native int NotificationCameraRemove(String req_option, String req_base, String req_destroy, int req_date, int req_realview, String cameraMac, String id, String pw,
			int type, int channel, JNIErrorInfo errInfo);

	/**
	 * Per-session stream figures, each keyed by the five ints and returned as a single int.
	 */
	public native int GetVideoBps(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetAudioBps(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetCurFps(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetVideoWidth(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetVideoHeight(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * Takes four key ints (no req_realview) plus connection strings and credentials; the MAC can
	 * come back in the mMac field of the JNIDeviceInfo passed in.
	 */
	public native int GetDeviceMac(int req_option, int req_base, int req_destroy, int req_date, String ip, String port, String id, String pw, JNIDeviceInfo deviceInfo);

	/**
	 * Each GetEnable* call returns one int per capability; GetEnableGF and GetEnableGL take only
	 * the first four key values.
	 */
	public native int GetEnableLight(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetEnablePTZ(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetEnableManualTrigger(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int[] GetManualTriggerList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetEnableGF(int req_option, int req_base, int req_destroy, int req_date);

	public native int GetEnableGL(int req_option, int req_base, int req_destroy, int req_date);

	public native int GetEnableNetSetup(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetEnableSmartFocus(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetEnableMic(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetEnableAudio(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetEnableFuncSetup(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * Keyed by two strings plus ip, port, index, media, model type, model and brand, matching the
	 * fields of JNIRequestBaseInfo, rather than the five-int key. GetEnablePlayback,
	 * GetCalendarDay and GetTimeIndex share this leading shape.
	 */
	public native int GetEnableFuncReplay(String req_option, String req_base, String ip, String port, int index, int media, int model_type, int model, int brand);

	public native int GetEnablePlayback(String req_option, String req_base, String ip, String port, int index, int media, int model_type, int model, int brand);

	/**
	 * The SetControl* calls take the key plus the control values and return the library's int
	 * result.
	 */
	public native int SetControlPTZ(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int LeftRightDirection, int UpDownDirection, int PtzSpeed, int ZoomDirection);

	public native int SetControlManualTrigger(int req_option, int req_base, int req_destroy, int req_data, int req_realview, int trigReq);

	public native int SetControlLight(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int light);

	public native int SetControlSmartFocus(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int focus);

	public native int Test(int req_option, int req_base, int req_destroy, int req_date, String cameraMac, String nIdx, String id, String pw);

	public native int[] GetMediaList(int req_option, int req_base, int req_destroy);

	/**
	 * Catalogue queries form a chain: GetModelTypeList takes a brand, and GetModelList takes a
	 * brand and a model type, so each list needs values picked from the one before it. The
	 * recorder catalogue calls below follow the same chain.
	 */
	public native int[] GetBrandList();

	public native int[] GetModelTypeList(int brand);

	public native int[] GetModelList(int brand, int modelType);

	public native int[] GetOptionList(int req_option, int req_base, int req_destroy, int req_date);

	public native int GetDistBrandIndex();

	/**
	 * Takes the first four key values as strings, plus width, height, an isBMP value, plane, a
	 * path and ability, and returns the result as bytes.
	 */
	public native byte[] GetSnapshotImg(String req_option, String req_base, String req_destroy, String req_date, int width, int height, int isBMP, int plane, String path, int ability);

	public native byte[] GetSnapshotPath(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * The start or stop choice and a path are passed along with the five-int key.
	 */
	public native int SetRecord(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int start0_stop1, String path);

	public native int GetRecordStatus(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int GetRecordSize(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * The GetBrandEnable* flags take no arguments, so they report on brand state already held
	 * inside the library.
	 */
	public native int GetBrandEnableFF();
	public native int GetBrandEnableRSTEP();
	public native int GetBrandEnableSTEP();
	public native int GetBrandEnablePAUSE();
	public native int GetBrandEnablePLAY();
	public native int GetBrandEnableRPLAY();
	public native int GetBrandEnableGL();
	public native int GetBrandEnableGF();
	public native int GetBrandEnableTime();
	public native int GetBrandEnableRW();
	public native int GetBrandEnableCalendar();

	public native int GetBrandEnableRecorder();
	public native int GetBrandEnableNotification();
	public native int GetBrandEnableEvent();
	public native int GetBrandEnableLocal();
	public native int GetBrandEnableRemote();

	public native int GetBrandEnableRemoteSnap();
	public native int GetBrandEnableRemoteClip();
	public native int GetBrandEnableP2PService();
	public native int GetBrandEnableSetup();


	/**
	 * The calendar queries repeat the date and time fields. The hour and minute forms add channel
	 * and sync, and GetCalendarMinute also adds reqBasetime.
	 */
	public native int[] GetCalendar(String req_option, String req_base, String req_destroy, String req_date, int left, int right, int year, int month, int day, int hour,
			int minute);

	public native int[] GetCalendarMonth(String req_option, String req_base, String req_destroy, String req_date, int left, int right, int year, int month, int day, int hour,
			int minute, int second, int destroy, int realview);

	public native int[] GetCalendarDay(String req_option, String req_base, String ip, String port, int index, int media, int model_type, int model, int brand, int year,
			int month, int day, int hour, int minute, int second);

	public native int[] GetCalendarHour(String req_option, String req_base, String req_destroy, String req_date, int left, int right, int year, int month, int day, int hour,
			int minute, int second, int destroy, int realview, int channel, int sync);

	public native int[] GetCalendarMinute(String req_option, String req_base, String req_destroy, String req_date, int left, int right, int year, int month, int day, int hour,
			int minute, int second, int destroy, int realview, int channel, int sync, int reqBasetime);

	/**
	 * Playback control over four key ints, not five, plus sync, waitfrag and reqBasetime;
	 * ControlViewPB instead takes req_realview and a channel.
	 */
	public native int ControlPB(int req_option, int req_base, int req_destroy, int req_date, int control, int sync, int waitfrag, int reqBasetime);

	public native int ControlViewPB(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int control, int channel);

	/**
	 * Takes a first-or-last selector, a time down to milliseconds and a channel, and returns an
	 * int array.
	 */
	public native int[] GetGotoFL(String req_option, String req_base, String req_destroy, String req_date, int isFirst0_Last1, int year, int month, int day, int hour,
			int min, int sec, int millisec, int reqchannel);

	public native int GetTimeIndex(String req_option, String req_base, String ip, String port, int index, int media, int model_type, int model, int brand, int sync, int year,
			int month, int day, int hour, int minute, int second, int req_year, int req_month);

	/**
	 * Playback counterparts of CheckStatus and Destroy, taking the same five-int key.
	 */
	public native int CheckStatusPB(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int DestroyPB(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * Mixes key types again: four string key values and an int req_realview.
	 */
	public native int CheckConnect(String req_option, String req_base, String req_destroy, String req_date, int req_realview);

	/**
	 * Starts playback from connection strings, play, group and stream types, sync, layout numbers
	 * and a day range given as start and end year, month and day.
	 */
	public native int InitPB(String srcViewType, String ID, String IP, String Port, int numSource, int playType, int groupType, int Type, int streamType, int sync, String studio,
			int eas, int left, int right, int bottom, int daystart_year, int daystart_month, int daystart_day, int dayend_year, int dayend_month, int dayend_day);
	/**
	 * Searches a start-to-end range given down to minutes, filtered by the eventmask and
	 * event_channel_mask values, and returns an int result.
	 */
	public native int GetEventSearch(String req_option, String req_base, String req_destroy, String req_date, 
			int left, int right, int bottom, int startyear, int startmonth, int startday, int starthh, int startmm,
			int endyear, int endmonth, int endday, int endhh, int endmm, int eventmask, int event_channel_mask);

	// Config - Network Setup
	public native int InitNetworkSetup(String srcViewType, String ID, String IP, String Port, int numSource, int src, int left, int right, int bottom);

	public native int DestroyNetworkSetup(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * The get and set calls both pass a JNINetBasicInfo whose IPv4, subnet mask, gateway and DHCP
	 * fields carry the settings either way.
	 */
	public native int GetNetworkSetupBasic(int req_option, int req_base, int req_destroy, int req_date, int req_realview, JNINetBasicInfo info);

	public native int SetNetworkSetupBasic(int req_option, int req_base, int req_destroy, int req_date, int req_realview, JNINetBasicInfo info);

	public native int GetNetworkSetupSoftAP(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int SetNetworkSetupSoftAP(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int enable);

	/**
	 * Takes string key values and layout numbers, unlike SetNetworkSetupSoftAP, which uses the
	 * five-int key.
	 */
	public native int SetNetworkSetupSoftAPAlone(String req_option, String req_base, String req_destroy, String req_date, int req_realview, int enable, int left, int right,
			int bottom);

	// Config - System Setup

	public native int InitSetup(String srcViewType, String ID, String IP, String Port, int numSource, int src, int left, int right, int bottom);

	public native int DestroySetup(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * Returns setup information for one channel as bytes.
	 */
	public native byte[] GetSetupBasicInfo(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int channel);

	public native int SetSetupSystemRestart(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	// Config - Image Setup
	public native int GetSetupAppearIsValidData(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * The Appear lists come back as int arrays; SetSetupImageAppear then takes the chosen values
	 * as separate ints.
	 */
	public native int[] GetSetupAppearItemList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int[] GetSetupAppearCurrentList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int[] GetSetupAppearBrightnessList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int[] GetSetupAppearContrastList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int[] GetSetupAppearSaturationList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int[] GetSetupAppearSharpnessList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int SetSetupImageAppear(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int CurrentIndex, int Brightness, int Contrast, int Saturation,
			int Sharpness, int ExposureLv, int DayNight, int BLC, int MirrorFlip, int WB, int backlightCompensation, int digital_noise_reduction);

	// Config - Stream Setup
	public native int GetSetupStreamIsValidData(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * The stream setup lists take an extra order argument on top of the key.
	 */
	public native int[] GetSetupStreamItemList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order);

	public native int[] GetSetupStreamCurrentList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order);

	public native int[] GetSetupStreamResolutionList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order);

	/**
	 * Also takes resCur, so this list depends on a resolution value chosen beforehand.
	 */
	public native int[] GetSetupStreamProfileList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order, int resCur);

	public native int[] GetSetupStreamFpsList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order);

	public native int[] GetSetupStreamCodecList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order);

	public native int GetSetupStreamCount(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int SetSetupStream(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order, int currentIndex, int resolution, int profile, int fps,
			int codec, int bitrate, int iframe, int snavi, int mbr);

	// Config - Audio Setup

	public native int GetSetupAudioIsValidData(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * The audio setup lists use the plain five-int key; SetSetupAudio takes the input, output and
	 * mic settings as separate ints.
	 */
	public native int[] GetSetupAudioItemList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int[] GetSetupAudioCurrentList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int[] GetSetupAudioEnableList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int[] GetSetupAudioCodecList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int[] GetSetupAudioDuplexList(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int SetSetupAudio(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int input_currentIndex, int input_enable, int input_codec,
			int input_duplex, int output_enable, int output_codec, int output_duplex, int mic_enable, int mic_mic, int mic_line);

	//Live Video - Source 
	public native int DiscoveryInit(int type, int ip, int model, int source);

	/**
	 * DiscoveryGetDevice and DiscoveryGetNextDevice take the same four ints as DiscoveryInit and
	 * DiscoveryDestroy and return each entry as bytes.
	 */
	public native byte[] DiscoveryGetDevice(int type, int ip, int model, int source);

	public native byte[] DiscoveryGetNextDevice(int type, int ip, int model, int source);

	public native int DiscoveryDestroy(int type, int ip, int model, int source);

	/**
	 * Looks up an entry by device name, plus the same four ints.
	 */
	public native byte[] DiscoveryGetDeviceInfo(String devicename, int type, int ip, int model, int source);

	/**
	 * DiscoveryRun and DiscoveryStop take ip, model, left and right, a different argument set from
	 * the other Discovery* calls.
	 */
	public native int DiscoveryRun(int ip, int model, int left, int right);

	public native int DiscoveryStop(int ip, int model, int left, int right);

	// Recorder - General
	public native int InitRecorder(String srcViewType, String ID, String IP, String Port, int numSource, int playType, int groupType, int Type, int streamType, int sync, String studio,
			int left, int right, int bottom);

	/**
	 * DestroyRecorder uses the five-int key; DestroyAllRecorder takes no arguments at all.
	 */
	public native int DestroyRecorder(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	public native int DestroyAllRecorder();

	public native int SelectChannelRecorder(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int index);

	public native int ControlViewRecorder(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int control, int channel);

	public native int[] GetRecorderBrandList();

	public native int[] GetRecorderModelTypeList(int brand);

	public native int[] GetRecorderModelList(int brand, int modelType);

	public native int[] GetRecorderAddressList(int req_option, int req_base, int req_destroy, int req_date);

	public native int[] GetRecorderMediaList(int req_option, int req_base, int req_destroy);

	public native int[] GetRecorderStreamList(int req_option, int req_base, int req_destroy, int req_date);

	public native int[] GetRecorderChannelList(int req_option, int req_base, int req_destroy, int req_date);

	/**
	 * Recorder stream read; the RecorderStreamInfo passed in offers its mChannel field alongside
	 * the returned bytes.
	 */
	public native byte[] GetStrmRecorder(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int channel, RecorderStreamInfo recInfo);

	public native int StopRecorder(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * Adds top, timeoffset and parallel_count to the layout values used by the other Init* calls.
	 */
	public native int InitSearch(String srcViewType, String ID, String IP, String Port, int numSource, int src, int left, int right, int top, int bottom, int timeoffset,
			int parallel_count);

	public native int DestroySearch(int req_option, int req_base, int req_destroy, int req_date, int req_realview);

	/**
	 * Takes no arguments, unlike DestroySearch.
	 */
	public native int DestroySearchAll();

	public native int FFmpegInit();

	public native int FFmpegTest();

	/**
	 * getInstance calls this with 1 when it creates the instance.
	 */
	public native int SetDebugView(int val);


	// local PB
	public native int InitLocalPB(int req_option, String ID, AVIInfo avi_info);

	public native int GetImageLocalPB(int req_option, int req_base);

	public native int DestoryLocalPB(int req_option);

	/**
	 * Passes an AVIInfo whose frame counts, durations and stream flags are public fields the
	 * library can fill for the given ID.
	 */
	public native int GetAVIInfo(int req_option, String ID, AVIInfo avi_info);

	public native int ControlLocalPB(int req_option, int play_control);
	
	public native int SeekLocalPB(int req_option, int jumpSec);
	

	/*
	 * [Talkback]
	 */
	public native int SendMicPCM(int req_option, int req_base, int req_destroy, int req_date, int req_realview, byte[] bPCM);
	
	
	
	
	// AVI
	public native int AVIInit(int req_option, String ID, AVIInfo avi_info);

	
	/**
	 * Video and audio reads both take an AVIStrmInfo, whose bPBEnd and av_count fields can
	 * accompany each returned array.
	 */
	public native byte[] AVIGetVideoStrm(int req_option, AVIStrmInfo strm_info);


	public native byte[] AVIGetAudioStrm(int req_option, AVIStrmInfo strm_info);

	
	/**
	 * The skip calls take the same req_option as AVIInit; the buffer form also takes sec and idx.
	 */
	public native int AVIVideoFileSkip(int req_option);


	public native int AVIVideoBuffSkip(int req_option, int sec, int idx);


	/**
	 * Takes only req_option, like the other AVI calls.
	 */
	public native int AVIDestory(int req_option);


	// new view type
	public native byte[] GetAddressInfo(int req_option, int view_type, int src_type, int idx, String name, String id);
}
