/*
 * Builds data managers by object type: 3 gives a recorder manager, while 1 and every other value
 * give a device manager. One overload reads the type from the record's "_type" field, and another
 * returns one manager of each kind.
 */
package com.sylelin.tive.util;

import android.app.Activity;

import com.sylelin.tive.database.TiveData;

public class TiveDataManagerFactory {
	public TiveDataManagerSuper createDataManager(Activity activity, int objectType) {
		TiveDataManagerSuper dataManager;

		if (objectType == 1) {
			// For single device
			dataManager = new TiveDataManagerSuperDevice(activity);
		} else if (objectType == 3) {
			// For recorder
			dataManager = new TiveDataManagerSuperRecorder(activity);
		} else {
			dataManager = new TiveDataManagerSuperDevice(activity);
		}

		return dataManager;
	}

	public TiveDataManagerSuper createDataManager(Activity activity, TiveData data) {
		int objectType = data.getSafeIntValue("_type");

		return createDataManager(activity, objectType);
	}

	public TiveDataManagerSuper[] createDataManager(Activity activity) {
		TiveDataManagerSuper[] dataManager = { new TiveDataManagerSuperDevice(activity), new TiveDataManagerSuperRecorder(activity) };
		
		return dataManager;
	}
}
