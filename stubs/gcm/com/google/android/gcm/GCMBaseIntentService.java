/*
 * STAND-IN for the push service's client library (GCMBaseIntentService): the app's service that
 * GCMRegistrar starts for registration events and for pushes, as the push service would. It hands
 * each to the app's onRegistered, onUnregistered, onError or onMessage (a push: its data are the
 * intent's extras).
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTERED = "com.google.android.gcm.stand_in.REGISTERED";
	static final String ACTION_UNREGISTERED = "com.google.android.gcm.stand_in.UNREGISTERED";
	static final String ACTION_ERROR = "com.google.android.gcm.stand_in.ERROR";
	static final String EXTRA_ID = "id";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_REGISTERED.equals(action)) {
			onRegistered(context, intent.getStringExtra(EXTRA_ID));
		}
		else if (ACTION_UNREGISTERED.equals(action)) {
			onUnregistered(context, intent.getStringExtra(EXTRA_ID));
		}
		else if (ACTION_ERROR.equals(action)) {
			onError(context, intent.getStringExtra(EXTRA_ID));
		}
		else {
			// Here any other action counts as a push; the real library gives onMessage only its
			// receive action.
			onMessage(context, intent);
		}
	}
}
