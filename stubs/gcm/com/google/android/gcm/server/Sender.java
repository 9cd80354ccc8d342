/*
 * STAND-IN for the push service's server library (Sender). There is no push server here: send
 * hands the message to the app registered under regId in this process (GCMRegistrar.push), as a
 * push arrives: an intent to that app's GCMBaseIntentService. Any API key is accepted.
 */
package com.google.android.gcm.server;

import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class Sender {

	private static final AtomicLong sCount = new AtomicLong();

	public Sender(String key) {
	}

	/** Delivery in this process cannot fail for a while, so retries are never needed. */
	public Result send(Message message, String regId, int retries) throws IOException {
		// The app gets no message data: the push carries no extras.
		if (!GCMRegistrar.push(regId, new Bundle())) {
			throw new IOException("NotRegistered: no app is registered under " + regId);
		}
		return new Result(System.currentTimeMillis() + "-" + sCount.incrementAndGet());
	}
}
