/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): Setup.
 */
package stub.device;

import exam.aview.*;

final class Setup {

	static int InitSetup(String srcViewType, String ID, String IP, String Port, int numSource, int src, int left, int right, int bottom) {
		return 0;
	}

	static int DestroySetup(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static byte[] GetSetupBasicInfo(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int channel) {
		return null;
	}

	static int SetSetupSystemRestart(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int GetSetupAppearIsValidData(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int[] GetSetupAppearItemList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int[] GetSetupAppearCurrentList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int[] GetSetupAppearBrightnessList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int[] GetSetupAppearContrastList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int[] GetSetupAppearSaturationList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int[] GetSetupAppearSharpnessList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int SetSetupImageAppear(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int CurrentIndex, int Brightness, int Contrast, int Saturation, int Sharpness, int ExposureLv, int DayNight, int BLC, int MirrorFlip, int WB, int backlightCompensation, int digital_noise_reduction) {
		return 0;
	}

	static int GetSetupStreamIsValidData(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int[] GetSetupStreamItemList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order) {
		return null;
	}

	static int[] GetSetupStreamCurrentList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order) {
		return null;
	}

	static int[] GetSetupStreamResolutionList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order) {
		return null;
	}

	static int[] GetSetupStreamProfileList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order, int resCur) {
		return null;
	}

	static int[] GetSetupStreamFpsList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order) {
		return null;
	}

	static int[] GetSetupStreamCodecList(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order) {
		return null;
	}

	static int GetSetupStreamCount(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int SetSetupStream(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int order, int currentIndex, int resolution, int profile, int fps, int codec, int bitrate, int iframe, int snavi, int mbr) {
		return 0;
	}

	static int GetSetupAudioIsValidData(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int[] GetSetupAudioItemList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int[] GetSetupAudioCurrentList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int[] GetSetupAudioEnableList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int[] GetSetupAudioCodecList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int[] GetSetupAudioDuplexList(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
	}

	static int SetSetupAudio(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int input_currentIndex, int input_enable, int input_codec, int input_duplex, int output_enable, int output_codec, int output_duplex, int mic_enable, int mic_mic, int mic_line) {
		return 0;
	}
}
