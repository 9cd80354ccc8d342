package com.sylelin.tive;

import com.g4s.GNMobile.R;

import exam.aview.jniRTSP;

/**
 * What the distribution brand of this build shows and enables. The brand index and the feature
 * flags are asked of the device library; the rest is fixed for this build.
 */
public class TiveBranding {

	/**
	 * Without volatile, another thread could see a reference to an instance whose constructor has
	 * not finished.
	 */
	private static volatile TiveBranding mInstance = null;

	private final jniRTSP mLib;

	private TiveBranding() {
		mLib = jniRTSP.getInstance();
	}

	/**
	 * The lock is taken only while no instance exists. The second check inside it stops two
	 * threads that both saw null from each building one.
	 */
	public static TiveBranding getInstance() {
		if (mInstance == null) {
			synchronized (TiveBranding.class) {
				if (mInstance == null)
					mInstance = new TiveBranding();
			}
		}
		return mInstance;
	}

	/** 2 is the DVR distribution (DDVRLS devices, no brand lists), 3 has a black intro. */
	public int GetDistBrandIndex()				{ return mLib.GetDistBrandIndex(); }

	/**
	 * Each brand flag comes back from the library as an int. Only exactly 1 enables the feature; 0
	 * or any other value turns it off.
	 */
	public boolean GetEnableP2P()				{ return mLib.GetBrandEnableP2PService() == 1; }
	public boolean GetEnableNotification()		{ return mLib.GetBrandEnableNotification() == 1; }
	public boolean GetEnableRemoteSetup()		{ return mLib.GetBrandEnableSetup() == 1; }
	public boolean GetEnableRemoteReplay()		{ return mLib.GetBrandEnableRemote() == 1; }
	public boolean GetEnableLocalReplay()		{ return mLib.GetBrandEnableLocal() == 1; }
	public boolean GetEnableManageRecorderTab()	{ return mLib.GetBrandEnableRecorder() == 1; }
	public boolean GetEnableEventSearch()		{ return mLib.GetBrandEnableEvent() == 1; }
	public boolean GetEnableTimeSearch()		{ return mLib.GetBrandEnableTime() == 1; }
	public boolean GetEnableRemoteReplaySnap()	{ return mLib.GetBrandEnableRemoteSnap() == 1; }
	public boolean GetEnableRemoteReplayClip()	{ return mLib.GetBrandEnableRemoteClip() == 1; }
	public boolean GetEnableFF()				{ return mLib.GetBrandEnableFF() == 1; }
	public boolean GetEnableRW()				{ return mLib.GetBrandEnableRW() == 1; }
	public boolean GetEnablePLAY()				{ return mLib.GetBrandEnablePLAY() == 1; }
	public boolean GetEnableRPLAY()				{ return mLib.GetBrandEnableRPLAY() == 1; }
	public boolean GetEnablePAUSE()				{ return mLib.GetBrandEnablePAUSE() == 1; }
	public boolean GetEnableSTEP()				{ return mLib.GetBrandEnableSTEP() == 1; }
	public boolean GetEnableRSTEP()				{ return mLib.GetBrandEnableRSTEP() == 1; }
	public boolean GetEnableGF()				{ return mLib.GetBrandEnableGF() == 1; }
	public boolean GetEnableGL()				{ return mLib.GetBrandEnableGL() == 1; }

	/** The recorder screen offers 32 cells per page (only for recorders with that many). */
	public boolean GetEnable32Ch()				{ return true; }

	/** The camera form starts on the basic page (name and URL only) when it is offered. */
	public boolean GetEnableDeviceBasicScene()	{ return true; }

	/** Pager page the camera form starts on: 0 basic, 1 advanced. */
	public int GetDeviceBasicSceneIndex()		{ return GetEnableDeviceBasicScene() ? 0 : 1; }

	/** Brand index (R.array.device_brand) of the cameras the basic page adds, and its name. */
	public int GetDeviceBasicSceneBrand()		{ return 1; }
	/**
	 * This is a string resource id, not the text itself, so callers pass it to getString.
	 */
	public int GetDeviceBasicBrandName()		{ return R.string.array_device_brand_sylelin; }

	/** The recorder tab is called DVR in the DVR distribution. */
	public int GetManageTabTextID()				{ return GetDistBrandIndex() == 2 ? R.string.tab_dvr : R.string.tab_recorder; }

	/** Button of the preset wheel: the camera goes to the chosen preset. */
	public int GetLiveAdvacedPresetID()			{ return R.string.dialog_button_positive_goto; }

	/** Push sender id and server key of this build. */
	public String GetAndroidProjectID()			{ return "100000000001"; }
	public String GetAndroidAPIKey()			{ return "tive-push-api-key"; }
}
