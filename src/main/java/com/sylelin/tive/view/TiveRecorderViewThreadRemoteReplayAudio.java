/*
 * Recorder thread subclass whose per-step work and release hooks are both empty, so running it
 * performs no work for the connection.
 */
package com.sylelin.tive.view;

import android.os.Handler;

import com.sylelin.tive.database.InfoRecorder;

public class TiveRecorderViewThreadRemoteReplayAudio extends TiveRecorderViewThread {

	public TiveRecorderViewThreadRemoteReplayAudio(Handler handler, InfoRecorder infoDVR, int connectIndex) {
		super(handler, infoDVR, connectIndex);
	}
	
	@Override
	protected void runSub() {
	}

	@Override
	protected void runRelease() {
	}

}
