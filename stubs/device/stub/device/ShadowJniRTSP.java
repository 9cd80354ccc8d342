/*
 * STAND-IN for the native library libjniRTSP and the cameras, recorders and P2P service behind it.
 * A Robolectric shadow of exam.aview.jniRTSP: the static initializer loads no library, and each
 * native that the app calls is answered by the plain device model of this folder (no network).
 */
package stub.device;

import exam.aview.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jniRTSP.class)
public class ShadowJniRTSP {

	/**
	 * Robolectric runs this method instead of jniRTSP's own static initializer. Because the body
	 * is empty, none of that initializer's work runs, and the natives are answered only by the
	 * methods below, not by a loaded library.
	 */
	@Implementation
	protected static void __staticInitializer__() {
		// there is no native library on this machine
	}

	// ---- Catalogue (stub/device/Catalogue.java)

	@Implementation
	protected int InitProductList() {
		return Catalogue.InitProductList();
	}

	@Implementation
	protected int GetEnableFuncSetup(int option, int brand, int modelType, int model, int media) {
		return Catalogue.GetEnableFuncSetup(option, brand, modelType, model, media);
	}

	@Implementation
	protected int GetEnableFuncReplay(String url, String port, String userId, String userPw, int option, int brand, int modelType, int model, int media) {
		return Catalogue.GetEnableFuncReplay(url, port, userId, userPw, option, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetMediaList(int brand, int modelType, int model) {
		return Catalogue.GetMediaList(brand, modelType, model);
	}

	@Implementation
	protected int[] GetBrandList() {
		return Catalogue.GetBrandList();
	}

	@Implementation
	protected int[] GetModelTypeList(int brand) {
		return Catalogue.GetModelTypeList(brand);
	}

	@Implementation
	protected int[] GetModelList(int brand, int modelType) {
		return Catalogue.GetModelList(brand, modelType);
	}

	@Implementation
	protected int[] GetOptionList(int brand, int modelType, int model, int media) {
		return Catalogue.GetOptionList(brand, modelType, model, media);
	}

	@Implementation
	protected int GetDistBrandIndex() {
		return Catalogue.GetDistBrandIndex();
	}

	@Implementation
	protected byte[] GetSnapshotPath(int brand, int modelType, int model, int media, int channel) {
		return Catalogue.GetSnapshotPath(brand, modelType, model, media, channel);
	}

	@Implementation
	protected int GetBrandEnableFF() {
		return Catalogue.GetBrandEnableFF();
	}

	@Implementation
	protected int GetBrandEnableRSTEP() {
		return Catalogue.GetBrandEnableRSTEP();
	}

	@Implementation
	protected int GetBrandEnableSTEP() {
		return Catalogue.GetBrandEnableSTEP();
	}

	@Implementation
	protected int GetBrandEnablePAUSE() {
		return Catalogue.GetBrandEnablePAUSE();
	}

	@Implementation
	protected int GetBrandEnablePLAY() {
		return Catalogue.GetBrandEnablePLAY();
	}

	@Implementation
	protected int GetBrandEnableRPLAY() {
		return Catalogue.GetBrandEnableRPLAY();
	}

	@Implementation
	protected int GetBrandEnableGL() {
		return Catalogue.GetBrandEnableGL();
	}

	@Implementation
	protected int GetBrandEnableGF() {
		return Catalogue.GetBrandEnableGF();
	}

	@Implementation
	protected int GetBrandEnableTime() {
		return Catalogue.GetBrandEnableTime();
	}

	@Implementation
	protected int GetBrandEnableRW() {
		return Catalogue.GetBrandEnableRW();
	}

	@Implementation
	protected int GetBrandEnableRecorder() {
		return Catalogue.GetBrandEnableRecorder();
	}

	@Implementation
	protected int GetBrandEnableNotification() {
		return Catalogue.GetBrandEnableNotification();
	}

	@Implementation
	protected int GetBrandEnableEvent() {
		return Catalogue.GetBrandEnableEvent();
	}

	@Implementation
	protected int GetBrandEnableLocal() {
		return Catalogue.GetBrandEnableLocal();
	}

	@Implementation
	protected int GetBrandEnableRemote() {
		return Catalogue.GetBrandEnableRemote();
	}

	@Implementation
	protected int GetBrandEnableRemoteSnap() {
		return Catalogue.GetBrandEnableRemoteSnap();
	}

	@Implementation
	protected int GetBrandEnableRemoteClip() {
		return Catalogue.GetBrandEnableRemoteClip();
	}

	@Implementation
	protected int GetBrandEnableP2PService() {
		return Catalogue.GetBrandEnableP2PService();
	}

	@Implementation
	protected int DiscoveryInit(int brand, int modelType, int model, int media) {
		return Catalogue.DiscoveryInit(brand, modelType, model, media);
	}

	@Implementation
	protected byte[] DiscoveryGetDevice(int brand, int modelType, int model, int media) {
		return Catalogue.DiscoveryGetDevice(brand, modelType, model, media);
	}

	@Implementation
	protected byte[] DiscoveryGetNextDevice(int brand, int modelType, int model, int media) {
		return Catalogue.DiscoveryGetNextDevice(brand, modelType, model, media);
	}

	@Implementation
	protected int DiscoveryDestroy(int brand, int modelType, int model, int media) {
		return Catalogue.DiscoveryDestroy(brand, modelType, model, media);
	}

	@Implementation
	protected int DiscoveryRun(int brand, int modelType, int model, int media) {
		return Catalogue.DiscoveryRun(brand, modelType, model, media);
	}

	@Implementation
	protected int DiscoveryStop(int brand, int modelType, int model, int media) {
		return Catalogue.DiscoveryStop(brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetRecorderBrandList() {
		return Catalogue.GetRecorderBrandList();
	}

	@Implementation
	protected int[] GetRecorderModelTypeList(int brand) {
		return Catalogue.GetRecorderModelTypeList(brand);
	}

	@Implementation
	protected int[] GetRecorderModelList(int brand, int modelType) {
		return Catalogue.GetRecorderModelList(brand, modelType);
	}

	@Implementation
	protected int[] GetRecorderAddressList(int brand, int modelType, int model, int media) {
		return Catalogue.GetRecorderAddressList(brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetRecorderMediaList(int brand, int modelType, int model) {
		return Catalogue.GetRecorderMediaList(brand, modelType, model);
	}

	@Implementation
	protected int[] GetRecorderStreamList(int brand, int modelType, int model, int media) {
		return Catalogue.GetRecorderStreamList(brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetRecorderChannelList(int brand, int modelType, int model, int media) {
		return Catalogue.GetRecorderChannelList(brand, modelType, model, media);
	}

	@Implementation
	protected int SetDebugView(int val) {
		return Catalogue.SetDebugView(val);
	}

	@Implementation
	protected byte[] GetAddressInfo(int brand, int modelType, int model, int media, String mac, String domain) {
		return Catalogue.GetAddressInfo(brand, modelType, model, media, mac, domain);
	}

	// ---- Live (stub/device/Live.java)

	@Implementation
	protected int Stop(int index, int brand, int modelType, int model, int media) {
		return Live.Stop(index, brand, modelType, model, media);
	}

	@Implementation
	protected int Init(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media, String subUri, int channel, int zero, int ddvrls, int p2p) {
		return Live.Init(url, port, userId, userPw, index, brand, modelType, model, media, subUri, channel, zero, ddvrls, p2p);
	}

	@Implementation
	protected int Destroy(int index, int brand, int modelType, int model, int media) {
		return Live.Destroy(index, brand, modelType, model, media);
	}

	@Implementation
	protected int CheckStatus(int index, int brand, int modelType, int model, int media) {
		return Live.CheckStatus(index, brand, modelType, model, media);
	}

	@Implementation
	protected byte[] GetStrm(int index, int brand, int modelType, int model, int media, int type) {
		return Live.GetStrm(index, brand, modelType, model, media, type);
	}

	@Implementation
	protected int SetLiveAudio(int index, int brand, int modelType, int model, int media, int audio) {
		return Live.SetLiveAudio(index, brand, modelType, model, media, audio);
	}

	@Implementation
	protected int GetVideoBps(int index, int brand, int modelType, int model, int media) {
		return Live.GetVideoBps(index, brand, modelType, model, media);
	}

	@Implementation
	protected int GetAudioBps(int index, int brand, int modelType, int model, int media) {
		return Live.GetAudioBps(index, brand, modelType, model, media);
	}

	@Implementation
	protected int GetVideoWidth(int index, int brand, int modelType, int model, int media) {
		return Live.GetVideoWidth(index, brand, modelType, model, media);
	}

	@Implementation
	protected int GetVideoHeight(int index, int brand, int modelType, int model, int media) {
		return Live.GetVideoHeight(index, brand, modelType, model, media);
	}

	@Implementation
	protected int GetEnableLight(int index, int brand, int modelType, int model, int media) {
		return Live.GetEnableLight(index, brand, modelType, model, media);
	}

	@Implementation
	protected int GetEnablePTZ(int index, int brand, int modelType, int model, int media) {
		return Live.GetEnablePTZ(index, brand, modelType, model, media);
	}

	@Implementation
	protected int GetEnableMic(int index, int brand, int modelType, int model, int media) {
		return Live.GetEnableMic(index, brand, modelType, model, media);
	}

	@Implementation
	protected int GetEnableAudio(int index, int brand, int modelType, int model, int media) {
		return Live.GetEnableAudio(index, brand, modelType, model, media);
	}

	@Implementation
	protected int SetControlPTZ(int index, int brand, int modelType, int model, int media, int cmd, int a, int b, int channel) {
		return Live.SetControlPTZ(index, brand, modelType, model, media, cmd, a, b, channel);
	}

	@Implementation
	protected int SetControlManualTrigger(int index, int brand, int modelType, int model, int media, int trigger) {
		return Live.SetControlManualTrigger(index, brand, modelType, model, media, trigger);
	}

	@Implementation
	protected int SetControlLight(int index, int brand, int modelType, int model, int media, int light) {
		return Live.SetControlLight(index, brand, modelType, model, media, light);
	}

	@Implementation
	protected byte[] GetSnapshotImg(String url, String port, String userId, String userPw, int brand, int modelType, int model, int media, String path, int channel) {
		return Live.GetSnapshotImg(url, port, userId, userPw, brand, modelType, model, media, path, channel);
	}

	@Implementation
	protected int SetRecord(int index, int brand, int modelType, int model, int media, int on, String path) {
		return Live.SetRecord(index, brand, modelType, model, media, on, path);
	}

	@Implementation
	protected int GetRecordStatus(int index, int brand, int modelType, int model, int media) {
		return Live.GetRecordStatus(index, brand, modelType, model, media);
	}

	@Implementation
	protected int GetRecordSize(int index, int brand, int modelType, int model, int media) {
		return Live.GetRecordSize(index, brand, modelType, model, media);
	}

	@Implementation
	protected int CheckConnect(String url, String port, String userId, String userPw, int ddvrls) {
		return Live.CheckConnect(url, port, userId, userPw, ddvrls);
	}

	@Implementation
	protected int InitRecorder(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media, int stream, String subUri, int one, int zero, int ddvrls) {
		return Recorder.InitRecorder(url, port, userId, userPw, index, brand, modelType, model, media, stream, subUri, one, zero, ddvrls);
	}

	@Implementation
	protected int DestroyRecorder(int index, int brand, int modelType, int model, int media) {
		return Recorder.DestroyRecorder(index, brand, modelType, model, media);
	}

	@Implementation
	protected int SelectChannelRecorder(int index, int brand, int modelType, int model, int media, int channel) {
		return Recorder.SelectChannelRecorder(index, brand, modelType, model, media, channel);
	}

	@Implementation
	protected int ControlViewRecorder(int index, int brand, int modelType, int model, int media, int control, int arg) {
		return Recorder.ControlViewRecorder(index, brand, modelType, model, media, control, arg);
	}

	@Implementation
	protected byte[] GetStrmRecorder(int index, int brand, int modelType, int model, int media, int type, RecorderStreamInfo recInfo) {
		return Recorder.GetStrmRecorder(index, brand, modelType, model, media, type, recInfo);
	}

	@Implementation
	protected int StopRecorder(int index, int brand, int modelType, int model, int media) {
		return Recorder.StopRecorder(index, brand, modelType, model, media);
	}

	@Implementation
	protected int InitLocalPB(int index, String path, AVIInfo info) {
		return Live.InitLocalPB(index, path, info);
	}

	@Implementation
	protected int GetAVIInfo(int index, String path, AVIInfo info) {
		return Live.GetAVIInfo(index, path, info);
	}

	@Implementation
	protected int ControlLocalPB(int index, int control) {
		return Live.ControlLocalPB(index, control);
	}

	@Implementation
	protected int SeekLocalPB(int index, int frame) {
		return Live.SeekLocalPB(index, frame);
	}

	@Implementation
	protected int SendMicPCM(int index, int brand, int modelType, int model, int media, byte[] pcm) {
		return Live.SendMicPCM(index, brand, modelType, model, media, pcm);
	}

	@Implementation
	protected byte[] AVIGetVideoStrm(int index, AVIStrmInfo info) {
		return Live.AVIGetVideoStrm(index, info);
	}

	@Implementation
	protected byte[] AVIGetAudioStrm(int index, AVIStrmInfo info) {
		return Live.AVIGetAudioStrm(index, info);
	}

	// ---- Replay (stub/device/Replay.java)

	@Implementation
	protected int[] GetStrmInfoPB(int index, int brand, int modelType, int model, int media, int type) {
		return Replay.GetStrmInfoPB(index, brand, modelType, model, media, type);
	}

	@Implementation
	protected byte[] GetStrmPB(int index, int brand, int modelType, int model, int media, int type, JNIAVStreamInfo info) {
		return Replay.GetStrmPB(index, brand, modelType, model, media, type, info);
	}

	@Implementation
	protected int GetEnableGF(int brand, int modelType, int model, int media) {
		return Replay.GetEnableGF(brand, modelType, model, media);
	}

	@Implementation
	protected int GetEnableGL(int brand, int modelType, int model, int media) {
		return Replay.GetEnableGL(brand, modelType, model, media);
	}

	@Implementation
	protected int GetEnablePlayback(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media) {
		return Replay.GetEnablePlayback(url, port, userId, userPw, index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetCalendar(String url, String port, String userId, String userPw, int stream, int brand, int modelType, int model, int media, int channel, int recorder) {
		return Replay.GetCalendar(url, port, userId, userPw, stream, brand, modelType, model, media, channel, recorder);
	}

	@Implementation
	protected int[] GetCalendarMonth(String url, String port, String userId, String userPw, int stream, int brand, int modelType, int model, int media, int channel, int year, int month, int ddvrls, int recorder) {
		return Replay.GetCalendarMonth(url, port, userId, userPw, stream, brand, modelType, model, media, channel, year, month, ddvrls, recorder);
	}

	@Implementation
	protected int[] GetCalendarDay(String url, String port, String userId, String userPw, int stream, int brand, int modelType, int model, int media, int channel, int year, int month, int day, int ddvrls, int recorder) {
		return Replay.GetCalendarDay(url, port, userId, userPw, stream, brand, modelType, model, media, channel, year, month, day, ddvrls, recorder);
	}

	@Implementation
	protected int[] GetCalendarHour(String url, String port, String userId, String userPw, int stream, int brand, int modelType, int model, int media, int channel, int year, int month, int day, int hour, int ddvrls, int recorder) {
		return Replay.GetCalendarHour(url, port, userId, userPw, stream, brand, modelType, model, media, channel, year, month, day, hour, ddvrls, recorder);
	}

	@Implementation
	protected int ControlPB(int index, int brand, int modelType, int model, int media, int command, int unused1, int unused2) {
		return Replay.ControlPB(index, brand, modelType, model, media, command, unused1, unused2);
	}

	@Implementation
	protected int ControlViewPB(int index, int brand, int modelType, int model, int media, int mode, int mask) {
		return Replay.ControlViewPB(index, brand, modelType, model, media, mode, mask);
	}

	@Implementation
	protected int[] GetGotoFL(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media, int channel, int which, int ddvrls, int recorder) {
		return Replay.GetGotoFL(url, port, userId, userPw, index, brand, modelType, model, media, channel, which, ddvrls, recorder);
	}

	@Implementation
	protected int CheckStatusPB(int index, int brand, int modelType, int model, int media) {
		return Replay.CheckStatusPB(index, brand, modelType, model, media);
	}

	@Implementation
	protected int DestroyPB(int index, int brand, int modelType, int model, int media) {
		return Replay.DestroyPB(index, brand, modelType, model, media);
	}

	@Implementation
	protected int InitPB(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media, int stream, String unused, int channel, int y, int mo, int d, int h, int mi, int s, int timeIndex, int ddvrls, int recorder) {
		return Replay.InitPB(url, port, userId, userPw, index, brand, modelType, model, media, stream, unused, channel, y, mo, d, h, mi, s, timeIndex, ddvrls, recorder);
	}

	@Implementation
	protected int InitSearch(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media, int channel, int ddvrls, int recorder) {
		return Replay.InitSearch(url, port, userId, userPw, index, brand, modelType, model, media, channel, ddvrls, recorder);
	}

	@Implementation
	protected int DestroySearch(int index, int brand, int modelType, int model, int media) {
		return Replay.DestroySearch(index, brand, modelType, model, media);
	}

	@Implementation
	protected int DestroySearchAll() {
		return Replay.DestroySearchAll();
	}

	@Implementation
	protected int DestoryLocalPB(int index) {
		return Live.DestoryLocalPB(index);
	}

	// ---- Setup (stub/device/Setup.java)

	@Implementation
	protected int GetBrandEnableSetup() {
		return Catalogue.GetBrandEnableSetup();
	}

	@Implementation
	protected int InitSetup(String url, String port, String userId, String userPw, int index, int brand, int modelType, int model, int media) {
		return Setup.InitSetup(url, port, userId, userPw, index, brand, modelType, model, media);
	}

	@Implementation
	protected int DestroySetup(int index, int brand, int modelType, int model, int media) {
		return Setup.DestroySetup(index, brand, modelType, model, media);
	}

	@Implementation
	protected byte[] GetSetupBasicInfo(int index, int brand, int modelType, int model, int media, int item) {
		return Setup.GetSetupBasicInfo(index, brand, modelType, model, media, item);
	}

	@Implementation
	protected int SetSetupSystemRestart(int index, int brand, int modelType, int model, int media) {
		return Setup.SetSetupSystemRestart(index, brand, modelType, model, media);
	}

	@Implementation
	protected int GetSetupAppearIsValidData(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAppearIsValidData(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAppearItemList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAppearItemList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAppearCurrentList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAppearCurrentList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAppearBrightnessList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAppearBrightnessList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAppearContrastList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAppearContrastList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAppearSaturationList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAppearSaturationList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAppearSharpnessList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAppearSharpnessList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int SetSetupImageAppear(int index, int brand, int modelType, int model, int media, int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10, int v11, int v12) {
		return Setup.SetSetupImageAppear(index, brand, modelType, model, media, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12);
	}

	@Implementation
	protected int GetSetupStreamIsValidData(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupStreamIsValidData(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupStreamItemList(int index, int brand, int modelType, int model, int media, int order) {
		return Setup.GetSetupStreamItemList(index, brand, modelType, model, media, order);
	}

	@Implementation
	protected int[] GetSetupStreamCurrentList(int index, int brand, int modelType, int model, int media, int order) {
		return Setup.GetSetupStreamCurrentList(index, brand, modelType, model, media, order);
	}

	@Implementation
	protected int[] GetSetupStreamResolutionList(int index, int brand, int modelType, int model, int media, int order) {
		return Setup.GetSetupStreamResolutionList(index, brand, modelType, model, media, order);
	}

	@Implementation
	protected int[] GetSetupStreamProfileList(int index, int brand, int modelType, int model, int media, int order, int unused) {
		return Setup.GetSetupStreamProfileList(index, brand, modelType, model, media, order, unused);
	}

	@Implementation
	protected int[] GetSetupStreamFpsList(int index, int brand, int modelType, int model, int media, int order) {
		return Setup.GetSetupStreamFpsList(index, brand, modelType, model, media, order);
	}

	@Implementation
	protected int[] GetSetupStreamCodecList(int index, int brand, int modelType, int model, int media, int order) {
		return Setup.GetSetupStreamCodecList(index, brand, modelType, model, media, order);
	}

	@Implementation
	protected int GetSetupStreamCount(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupStreamCount(index, brand, modelType, model, media);
	}

	@Implementation
	protected int SetSetupStream(int index, int brand, int modelType, int model, int media, int order, int codec, int profile, int resolution, int bitrateControl, int bitrate, int quality, int fps, int gopStructure, int gopSize) {
		return Setup.SetSetupStream(index, brand, modelType, model, media, order, codec, profile, resolution, bitrateControl, bitrate, quality, fps, gopStructure, gopSize);
	}

	@Implementation
	protected int GetSetupAudioIsValidData(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAudioIsValidData(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAudioItemList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAudioItemList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAudioCurrentList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAudioCurrentList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAudioEnableList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAudioEnableList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAudioCodecList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAudioCodecList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int[] GetSetupAudioDuplexList(int index, int brand, int modelType, int model, int media) {
		return Setup.GetSetupAudioDuplexList(index, brand, modelType, model, media);
	}

	@Implementation
	protected int SetSetupAudio(int index, int brand, int modelType, int model, int media, int enable, int codec, int bitrate, int sampleRate, int amplifier, int inputGain, int inputMute, int twoWay, int outputGain, int outputMute) {
		return Setup.SetSetupAudio(index, brand, modelType, model, media, enable, codec, bitrate, sampleRate, amplifier, inputGain, inputMute, twoWay, outputGain, outputMute);
	}

	// ---- P2P (stub/device/P2P.java)

	@Implementation
	protected int P2PInit(String rsIP, String rsPort, String id, String pw, String mac, int index, int brand, int modelType, int model, int media, int channel, int groupView, int serviceType) {
		return P2P.P2PInit(rsIP, rsPort, id, pw, mac, index, brand, modelType, model, media, channel, groupView, serviceType);
	}

	@Implementation
	protected int P2PDestroy(int index, int brand, int modelType, int model, int media) {
		return P2P.P2PDestroy(index, brand, modelType, model, media);
	}

	@Implementation
	protected int P2PUserAdd(String msIP, String msPort, String id, String pw, JNIErrorInfo err) {
		return P2P.P2PUserAdd(msIP, msPort, id, pw, err);
	}

	@Implementation
	protected int P2PUserUpdate(String msIP, String msPort, String id, String pw, String newPw, JNIErrorInfo err) {
		return P2P.P2PUserUpdate(msIP, msPort, id, pw, newPw, err);
	}

	@Implementation
	protected int P2PUserRemove(String msIP, String msPort, String id, String pw, JNIErrorInfo err) {
		return P2P.P2PUserRemove(msIP, msPort, id, pw, err);
	}

	@Implementation
	protected int P2PLogin(String msIP, String msPort, String id, String pw, JNIErrorInfo err) {
		return P2P.P2PLogin(msIP, msPort, id, pw, err);
	}

	@Implementation
	protected int P2PLogout(String msIP, String msPort, String id, String pw, JNIErrorInfo err) {
		return P2P.P2PLogout(msIP, msPort, id, pw, err);
	}

	@Implementation
	protected int P2PCameraAdd(String msIP, String msPort, String id, String pw, String name, String key, JNIErrorInfo err) {
		return P2P.P2PCameraAdd(msIP, msPort, id, pw, name, key, err);
	}

	@Implementation
	protected int P2PCameraUpdate(String msIP, String msPort, String id, String pw, String name, String key, JNIErrorInfo err) {
		return P2P.P2PCameraUpdate(msIP, msPort, id, pw, name, key, err);
	}

	@Implementation
	protected int P2PCameraRemove(String msIP, String msPort, String id, String pw, String key, JNIErrorInfo err) {
		return P2P.P2PCameraRemove(msIP, msPort, id, pw, key, err);
	}

	@Implementation
	protected int P2PGetDeviceListInfo(String msIP, String msPort, String id, String pw, JNIP2PDeviceListInfo info) {
		return P2P.P2PGetDeviceListInfo(msIP, msPort, id, pw, info);
	}

	@Implementation
	protected int NotificationCameraAdd(String serverIp, String serverPort, String mac, int req_date, int req_realview, String apiKey, String regId, String pw, int type, int channel, JNIErrorInfo errInfo) {
		return Push.NotificationCameraAdd(serverIp, serverPort, mac, req_date, req_realview, apiKey, regId, pw, type, channel, errInfo);
	}

	@Implementation
	protected int NotificationCameraRemove(String serverIp, String serverPort, String mac, int req_date, int req_realview, String apiKey, String regId, String pw, int type, int channel, JNIErrorInfo errInfo) {
		return Push.NotificationCameraRemove(serverIp, serverPort, mac, req_date, req_realview, apiKey, regId, pw, type, channel, errInfo);
	}

	@Implementation
	protected int GetDeviceMac(int brand, int modelType, int model, int media, String url, String port, String id, String pw, JNIDeviceInfo deviceInfo) {
		return Push.GetDeviceMac(brand, modelType, model, media, url, port, id, pw, deviceInfo);
	}
}
