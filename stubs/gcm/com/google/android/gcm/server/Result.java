/*
 * STAND-IN for the push service's server library (Result): what server/Sender answers for a push
 * it has handed on.
 */
package com.google.android.gcm.server;

public final class Result {

	private final String mMessageId;

	Result(String messageId) {
		mMessageId = messageId;
	}

	public String getMessageId() {
		return mMessageId;
	}

	/** Registration ids never change in this stand-in, so there is never a newer one to use. */
	public String getCanonicalRegistrationId() {
		return null;
	}
}
