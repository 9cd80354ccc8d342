/*
 * STAND-IN for the push service's server library (Message): what server/Sender pushes, and how
 * long the push service may keep it.
 */
package com.google.android.gcm.server;

public final class Message {

	final int mTimeToLive;

	private Message(Builder builder) {
		mTimeToLive = builder.mTimeToLive;
	}

	@Override
	public String toString() {
		return "Message(timeToLive=" + mTimeToLive + ")";
	}

	/**
	 * Keeps only the time to live, unlike the real builder, which also takes the data to push.
	 */
	public static final class Builder {

		private int mTimeToLive = -1;

		public Builder timeToLive(int seconds) {
			mTimeToLive = seconds;
			return this;
		}

		public Message build() {
			return new Message(this);
		}
	}
}
