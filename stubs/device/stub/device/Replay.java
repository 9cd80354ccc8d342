/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): Replay.
 */
package stub.device;

import exam.aview.*;

final class Replay {

	static int[] GetStrmInfoPB(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int channel) {
		return null;
	}

	static byte[] GetStrmPB(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int channel, JNIAVStreamInfo aviStrmInfo) {
		return null;
	}

	static int GetEnableGF(int req_option, int req_base, int req_destroy, int req_date) {
		return 0;
	}

	static int GetEnableGL(int req_option, int req_base, int req_destroy, int req_date) {
		return 0;
	}

	static int GetEnablePlayback(String req_option, String req_base, String ip, String port, int index, int media, int model_type, int model, int brand) {
		return 0;
	}

	static int[] GetCalendar(String req_option, String req_base, String req_destroy, String req_date, int left, int right, int year, int month, int day, int hour, int minute) {
		return null;
	}

	static int[] GetCalendarMonth(String req_option, String req_base, String req_destroy, String req_date, int left, int right, int year, int month, int day, int hour, int minute, int second, int destroy, int realview) {
		return null;
	}

	static int[] GetCalendarDay(String req_option, String req_base, String ip, String port, int index, int media, int model_type, int model, int brand, int year, int month, int day, int hour, int minute, int second) {
		return null;
	}

	static int[] GetCalendarHour(String req_option, String req_base, String req_destroy, String req_date, int left, int right, int year, int month, int day, int hour, int minute, int second, int destroy, int realview, int channel, int sync) {
		return null;
	}

	static int ControlPB(int req_option, int req_base, int req_destroy, int req_date, int control, int sync, int waitfrag, int reqBasetime) {
		return 0;
	}

	static int ControlViewPB(int req_option, int req_base, int req_destroy, int req_date, int req_realview, int control, int channel) {
		return 0;
	}

	static int[] GetGotoFL(String req_option, String req_base, String req_destroy, String req_date, int isFirst0_Last1, int year, int month, int day, int hour, int min, int sec, int millisec, int reqchannel) {
		return null;
	}

	static int CheckStatusPB(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int DestroyPB(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int InitPB(String srcViewType, String ID, String IP, String Port, int numSource, int playType, int groupType, int Type, int streamType, int sync, String studio, int eas, int left, int right, int bottom, int daystart_year, int daystart_month, int daystart_day, int dayend_year, int dayend_month, int dayend_day) {
		return 0;
	}

	static int InitSearch(String srcViewType, String ID, String IP, String Port, int numSource, int src, int left, int right, int top, int bottom, int timeoffset, int parallel_count) {
		return 0;
	}

	static int DestroySearch(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int DestroySearchAll() {
		return 0;
	}

	static int DestoryLocalPB(int req_option) {
		return 0;
	}
}
