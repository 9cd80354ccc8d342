/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): Live.
 */
package stub.device;

import exam.aview.*;

final class Live {

	static int Stop(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int Init(String srcViewType, String ID, String IP, String Port, int numSource, int channelEnable, int channelMapping, int Type, int group, String studio, int EAS, int left, int right, int bottom) {
		return 0;
	}

	static int Destroy(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int CheckStatus(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static byte[] GetStrm(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int channel) {
		return null;
	}

	static int SetLiveAudio(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int audio) {
		return 0;
	}

	static int GetVideoBps(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int GetAudioBps(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int GetVideoWidth(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int GetVideoHeight(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int GetEnableLight(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int GetEnablePTZ(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int GetEnableMic(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int GetEnableAudio(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int SetControlPTZ(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int LeftRightDirection, int UpDownDirection, int PtzSpeed, int ZoomDirection) {
		return 0;
	}

	static int SetControlManualTrigger(int req_option, int req_base, int req_destroy, int req_data, int req_realview, int trigReq) {
		return 0;
	}

	static int SetControlLight(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int light) {
		return 0;
	}

	static byte[] GetSnapshotImg(String req_option, String req_base, String req_destroy, String req_date, int width, int height, int isBMP, int plane, String path, int ability) {
		return null;
	}

	static int SetRecord(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int start0_stop1, String path) {
		return 0;
	}

	static int GetRecordStatus(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int GetRecordSize(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	/** CheckConnect(url, port, userId, userPw, ddvrls): 1 when the device answers, else 0. */
	static int CheckConnect(String url, String port, String userId, String userPw, int ddvrls) {
		return Sim.reachable(url, userId) ? 1 : 0;
	}

	static int InitLocalPB(int req_option, String ID, AVIInfo avi_info) {
		return 0;
	}

	static int GetAVIInfo(int req_option, String ID, AVIInfo avi_info) {
		return 0;
	}

	static int ControlLocalPB(int req_option, int play_control) {
		return 0;
	}

	static int SeekLocalPB(int req_option, int jumpSec) {
		return 0;
	}

	static int SendMicPCM(int req_option, int req_base, int req_destroy, int req_date, int req_realview, byte[] bPCM) {
		return 0;
	}

	static byte[] AVIGetVideoStrm(int req_option, AVIStrmInfo strm_info) {
		return null;
	}

	static byte[] AVIGetAudioStrm(int req_option, AVIStrmInfo strm_info) {
		return null;
	}
}
