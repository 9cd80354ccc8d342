/*
 * STAND-IN (part of the libjniRTSP stand-in, see ShadowJniRTSP): Catalogue.
 */
package stub.device;

import exam.aview.*;

public final class Catalogue {

	/** Every brand feature is on (1) and the distribution brand is 0, unless a test sets them. */
	public static int brandEnable = 1;
	public static int distBrandIndex = 0;

	static int GetBrandEnableSetup() {
		return brandEnable;
	}

	static int InitProductList() {
		return 1;
	}

	static int GetEnableFuncSetup(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return 0;
	}

	static int GetEnableFuncReplay(String req_option, String req_base, String ip, String port, int index, int media, int model_type, int model, int brand) {
		return 0;
	}

	static int[] GetMediaList(int req_option, int req_base, int req_destroy) {
		return null;
	}

	static int[] GetBrandList() {
		return null;
	}

	static int[] GetModelTypeList(int brand) {
		return null;
	}

	static int[] GetModelList(int brand, int modelType) {
		return null;
	}

	static int[] GetOptionList(int req_option, int req_base, int req_destroy, int req_date) {
		return null;
	}

	static int GetDistBrandIndex() {
		return distBrandIndex;
	}

	static byte[] GetSnapshotPath(int req_option, int req_base, int req_destroy, int req_date, int req_realview) {
		return null;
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

	static int GetBrandEnableCalendar() {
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

	static int DiscoveryInit(int type, int ip, int model, int source) {
		return 0;
	}

	static byte[] DiscoveryGetDevice(int type, int ip, int model, int source) {
		return null;
	}

	static byte[] DiscoveryGetNextDevice(int type, int ip, int model, int source) {
		return null;
	}

	static int DiscoveryDestroy(int type, int ip, int model, int source) {
		return 0;
	}

	static int DiscoveryRun(int ip, int model, int left, int right) {
		return 0;
	}

	static int DiscoveryStop(int ip, int model, int left, int right) {
		return 0;
	}

	static int[] GetRecorderBrandList() {
		return null;
	}

	static int[] GetRecorderModelTypeList(int brand) {
		return null;
	}

	static int[] GetRecorderModelList(int brand, int modelType) {
		return null;
	}

	static int[] GetRecorderAddressList(int req_option, int req_base, int req_destroy, int req_date) {
		return null;
	}

	static int[] GetRecorderMediaList(int req_option, int req_base, int req_destroy) {
		return null;
	}

	static int[] GetRecorderStreamList(int req_option, int req_base, int req_destroy, int req_date) {
		return null;
	}

	static int[] GetRecorderChannelList(int req_option, int req_base, int req_destroy, int req_date) {
		return null;
	}

	static int SetDebugView(int val) {
		return 1;
	}

	static byte[] GetAddressInfo(int req_option, int view_type, int src_type, int idx, String name, String id) {
		return null;
	}
}
