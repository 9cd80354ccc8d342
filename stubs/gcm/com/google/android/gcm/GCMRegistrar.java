/*
 * STAND-IN for the push service's client library (GCMRegistrar). There is no push service here:
 * registering keeps a registration id for this app in its own preferences and in this process,
 * and hands the outcome to the app's GCMBaseIntentService (the one its manifest declares) by
 * starting it, as the push service would. server/Sender hands pushes to the apps registered here.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS = "gcm_stand_in";
	private static final String KEY_REG_ID = "regId";

	/** The apps registered in this process, by registration id. */
	private static final Map<String, Context> sApps = new HashMap<String, Context>();

	private GCMRegistrar() {
	}

	/** Every device here can take pushes: there is no push framework that could be missing. */
	public static void checkDevice(Context context) {
	}

	/** Throws when the app's manifest declares no service that extends GCMBaseIntentService. */
	public static void checkManifest(Context context) {
		serviceClass(context);
	}

	/** The app's registration id, "" when it is not registered. */
	public static String getRegistrationId(Context context) {
		String regId = prefs(context).getString(KEY_REG_ID, "");
		if (regId.length() > 0) {
			// a registration kept from an earlier run takes pushes in this process again
			synchronized (sApps) {
				sApps.put(regId, context.getApplicationContext());
			}
		}
		return regId;
	}

	public static void register(Context context, String senderId) {
		if (senderId == null || senderId.length() == 0) {
			// An empty sender gives an error event here; the real library throws
			// IllegalArgumentException instead.
			deliver(context, GCMBaseIntentService.ACTION_ERROR, "INVALID_SENDER", null);
			return;
		}
		if (getRegistrationId(context).length() == 0) {
			// The real library asks the push service for an id. Here a random UUID is kept and
			// reused until unregister.
			prefs(context).edit().putString(KEY_REG_ID, UUID.randomUUID().toString()).commit();
		}
		deliver(context, GCMBaseIntentService.ACTION_REGISTERED, getRegistrationId(context), null);
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		prefs(context).edit().remove(KEY_REG_ID).commit();
		synchronized (sApps) {
			sApps.remove(regId);
		}
		deliver(context, GCMBaseIntentService.ACTION_UNREGISTERED, regId, null);
	}

	/**
	 * The push service's side (for server/Sender): hands data, as a push arrives, to the app
	 * registered under regId in this process. False when no app is registered under it.
	 */
	public static boolean push(String regId, Bundle data) {
		Context app;
		synchronized (sApps) {
			app = sApps.get(regId);
		}
		if (app == null) {
			return false;
		}
		deliver(app, null, null, data);
		return true;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Starts the app's GCMBaseIntentService: a registration event (action), or a push (data). */
	private static void deliver(Context context, String action, String id, Bundle data) {
		Intent intent = new Intent(action).setClass(context, serviceClass(context));
		if (data != null) {
			intent.putExtras(data);
		}
		else {
			intent.putExtra(GCMBaseIntentService.EXTRA_ID, id);
		}
		context.startService(intent);
	}

	private static Class<?> serviceClass(Context context) {
		try {
			ServiceInfo[] services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (int i = 0; services != null && i < services.length; i++) {
				Class<?> c = Class.forName(services[i].name, false, context.getClassLoader());
				if (GCMBaseIntentService.class.isAssignableFrom(c)) {
					return c;
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("the manifest declares no GCMBaseIntentService");
	}
}
