/*
 * Keeps two maps between camera MAC addresses and local device index strings and registers cameras
 * for push notifications through GCM and native calls. getInstance creates the shared instance
 * with double-checked locking and, when branding enables notifications, runs preRegGCM. If a GCM
 * registration ID already exists, postRegGCM runs at once. It reads every stored device and passes
 * each index to deviceAdd. deviceAdd reads the device's MAC natively and, if the native
 * notification registration succeeds, records it in both maps. deviceRemove reverses this, and
 * getDevice answers MAC-to-index lookups.
 */
package com.sylelin.tive.util;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDevice;

import exam.aview.JNIDeviceInfo;
import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

import java.util.HashMap;

public class NotificationRegister {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile NotificationRegister mInstance = null;
	
	//para GCM 
	private Context mContext = null;			
	private String mRegId = null;
	/**
	 * Kept in step with mDeviceMapIndex2Mac: deviceAdd puts into both and deviceRemove removes
	 * from both.
	 */
	private HashMap<String, String> mDeviceMapMac2Index = null;
	private HashMap<String, String> mDeviceMapIndex2Mac = null;
	public NotificationRegister(Context context) {
		mContext = context;
		
		mDeviceMapMac2Index = new HashMap<String, String>();
		mDeviceMapIndex2Mac = new HashMap<String, String>();
	}
	
	
	public static NotificationRegister getInstance(Context context){
		if(mInstance == null) {
			synchronized (NotificationRegister.class) {
				if (mInstance == null) {
					mInstance = new NotificationRegister(context);
										
					if(TiveBranding.getInstance().GetEnableNotification() == true) {
						mInstance.preRegGCM();
					}
				}
			}
		}
		
		// Returns null whenever branding disables notifications, even after the instance exists,
		// so every caller must check for null.
		if(TiveBranding.getInstance().GetEnableNotification() == true) {
			return mInstance;
		}
		else {
			return null;
		}
	}

	
	private void preRegGCM() {
		TiveLog.print("(regGCM #) start");
		GCMRegistrar.checkDevice(mContext);
		GCMRegistrar.checkManifest(mContext);
		mRegId = GCMRegistrar.getRegistrationId(mContext);
		// An empty ID means this device is not registered yet. register only sends the request, so
		// the maps stay empty until postRegGCM is called.
		if (mRegId.equals("")) {
			TiveLog.print("regId: new register");
			GCMRegistrar.register(mContext, TiveBranding.getInstance().GetAndroidProjectID());
		}
		else {
			TiveLog.print("regId: already: register");
			TiveLog.print("regId: " + mRegId);
			postRegGCM();
		}
		TiveLog.print("(regGCM #) end");
	}
	
	public void postRegGCM() {
		TiveLog.print("(postRegGCM #) start");
		makeDeviceHashMap();
		TiveLog.print("(postRegGCM #) end");
	}
	
	private void makeDeviceHashMap() {
		TiveLog.print("(makeDeviceHashMap #) start");
		
		// A null device list leaves the maps unchanged. Each row only supplies "_index"; deviceAdd
		// reads the full record again.
		TiveDataSet dataSetDevice = DatabaseHandler.getInstance().selectDeviceList(mContext);
		if(dataSetDevice == null) {
			TiveLog.print("(makeDeviceHashMap #) selectDeviceList null");
			TiveLog.print("(makeDeviceHashMap #) return");
			return;
		}
		dataSetDevice.printAll();
		int deviceCount = dataSetDevice.getDataCount();
		TiveData tiveData = null;
		for (int i = 0; i < deviceCount; i++) {
			tiveData = dataSetDevice.getData(i);
			String tiveDeviceIndexString = tiveData.get("_index");
			deviceAdd(tiveDeviceIndexString);
		}

		TiveLog.print("(makeDeviceHashMap #) end");
	}
	
	
	public void deviceAdd(String tiveDeviceIndexString) {
		TiveLog.print("(deviceAdd #) start");
		JNIDeviceInfo jniDeviceInfo = new JNIDeviceInfo();
		TiveData tiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, tiveDeviceIndexString);
		if(tiveData == null) {
			TiveLog.print("(deviceAdd #) return");
			return;
		}
		
		TiveDevice tiveDevice = new TiveDevice(tiveData);
		tiveDevice.print();
		
		// Only model type 1 is registered; any other type returns before any native call.
		if (tiveDevice.mModelType != 1) {
			TiveLog.print("type: not equals");
			TiveLog.print("(deviceAdd #) return");
			return;
		}
		else {
			TiveLog.print("type: equals");
		}
				
		
		// Get device mac
		if (Tive.FAILED(jniRTSP.getInstance().GetDeviceMac(
				tiveDevice.mBrand,tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia,
				tiveDevice.mUrl, tiveDevice.mPort, tiveDevice.mId, tiveDevice.mPw, jniDeviceInfo))) {
			// fail
			TiveLog.print("fail: GetDeviceMac");
			TiveLog.print("(deviceAdd #) return");
			return;
		}
		else {
			// succeeded
			TiveLog.print("jniDeviceInfo.mMac: " + jniDeviceInfo.mMac);
			
			// Reached only when GetDeviceMac returned 1 or more; 0 or less returned early. The
			// registration ID is read fresh from GCMRegistrar rather than from mRegId.
			JNIErrorInfo nError = new JNIErrorInfo();
			
			if(Tive.SUCCEEDED(jniRTSP.getInstance().NotificationCameraAdd(
					"192.168.1.49", 
					"998", 
					jniDeviceInfo.mMac,
					1,
					1, 
					TiveBranding.getInstance().GetAndroidAPIKey(), 
					GCMRegistrar.getRegistrationId(mContext), 
					"",
					0,
					0,
					nError))) {
				// The maps change only when NotificationCameraAdd returns 1 or more. Adding the
				// same device again overwrites both entries.
				mDeviceMapMac2Index.put(jniDeviceInfo.mMac, tiveDevice.mIndexString);
				mDeviceMapIndex2Mac.put(tiveDevice.mIndexString, jniDeviceInfo.mMac);
				
				printDeviceMapIndex2Mac();
				printDeviceMapMac2Index();
			}
			TiveLog.print("(deviceAdd #) end");
		}
	}
	public void deviceModify(String tiveDeviceIndexString) {
	}
	
	public void deviceRemove(String tiveDeviceIndexString) {
		TiveLog.print("(deviceRemove #) start");
		JNIDeviceInfo jniDeviceInfo = new JNIDeviceInfo();
		TiveData tiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, tiveDeviceIndexString);
		if(tiveData == null) {
			TiveLog.print("(deviceRemove #) return");
			return;
		}
		TiveDevice tiveDevice = new TiveDevice(tiveData);
		if (tiveDevice.mModelType != 1) {
			TiveLog.print("type: not equals");
			TiveLog.print("(deviceRemove #) return");
			return;
		}
		else {
			TiveLog.print("type: equals");
		}
			
		// Get device mac
		jniRTSP.getInstance().GetDeviceMac(
				tiveDevice.mBrand,tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia,
				tiveDevice.mUrl, tiveDevice.mPort, tiveDevice.mId, tiveDevice.mPw, jniDeviceInfo);
		// Unlike deviceAdd, no result here is checked; the entries below are removed whatever
		// GetDeviceMac and NotificationCameraRemove return.
		TiveLog.print("jniDeviceInfo.mMac: " + jniDeviceInfo.mMac);
		
		
		JNIErrorInfo nError = new JNIErrorInfo();

		Tive.SUCCEEDED(jniRTSP.getInstance().NotificationCameraRemove(
				"192.168.1.49", 
				"998", 
				jniDeviceInfo.mMac,
				1,
				1, 
				TiveBranding.getInstance().GetAndroidAPIKey(), 
				GCMRegistrar.getRegistrationId(mContext), 
				"",
				0,
				0,
				nError));

		mDeviceMapMac2Index.remove(jniDeviceInfo.mMac);
		mDeviceMapIndex2Mac.remove(tiveDevice.mIndexString);
		
		printDeviceMapIndex2Mac();
		printDeviceMapMac2Index();
		TiveLog.print("(deviceRemove #) end");
	}
	
	/**
	 * Returns the index string that deviceAdd stored for this MAC, or null if there is none.
	 */
	public String getDevice(String macString) {
		TiveLog.print("(getDevice #) start");
		String deviceIndexString = mDeviceMapMac2Index.get(macString);
		TiveLog.print("(getDevice #) end");
		return deviceIndexString;
	}
	
	private void printDeviceMapMac2Index() {
		// Keys are copied to an array first so the loop reads a fixed snapshot.
		Object[] o = mDeviceMapMac2Index.keySet().toArray();
		int count = mDeviceMapMac2Index.size();
		for (int i = 0; i < count ; i++) {
			TiveLog.print("Key: " + o[i].toString() + ", Value: " + mDeviceMapMac2Index.get(o[i]));			
		}
	}
	private void printDeviceMapIndex2Mac() {
		Object[] o = mDeviceMapIndex2Mac.keySet().toArray();
		int count = mDeviceMapIndex2Mac.size();
		for (int i = 0; i < count ; i++) {
			TiveLog.print("Key: " + o[i].toString() + ", Value: " + mDeviceMapIndex2Mac.get(o[i]));			
		}
	}
	
}
