/*
 * STAND-IN for the push service's server library (Message): what server/Sender pushes, its data
 * and how long the push service may keep it.
 */
package com.google.android.gcm.server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Message {

	final int mTimeToLive;
	final Map<String, String> mData;

	private Message(Builder builder) {
		mTimeToLive = builder.mTimeToLive;
		mData = new LinkedHashMap<String, String>(builder.mData);
	}

	@Override
	public String toString() {
		return "Message(timeToLive=" + mTimeToLive + ", data=" + mData + ")";
	}

	public static final class Builder {

		private int mTimeToLive = -1;
		private final Map<String, String> mData = new LinkedHashMap<String, String>();

		public Builder timeToLive(int seconds) {
			mTimeToLive = seconds;
			return this;
		}

		public Message build() {
			return new Message(this);
		}
	}
}
