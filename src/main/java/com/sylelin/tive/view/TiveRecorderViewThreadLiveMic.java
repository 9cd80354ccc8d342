/*
 * Captures 8 kHz mono 16-bit PCM from the device microphone and passes it to the native RTSP layer
 * for this connection, doing one step of work on each runSub call. Starting and stopping happen in
 * two stages: setMicPlayAndPause only records the request in mIsMicPlay_tmp, and runSub compares
 * it with the applied state mIsMicPlay, then creates or tears down the AudioRecord before copying
 * the request across. getMicPlayAndPause therefore reports the applied state, which can lag a
 * request by up to about a second. runRelease tears the recorder down only if it was running.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.sylelin.tive.database.InfoRecorder;

import exam.aview.jniRTSP;

public class TiveRecorderViewThreadLiveMic extends TiveRecorderViewThread {

	/* playing mic onOn */
	public final boolean MIC_PLAY  = true;  /* mic play */
	public final boolean MIC_PAUSE = false; /* mic play Pause */

	boolean mIsRunning = true;

	/* On/Off */
	boolean mIsMicPlay     = false; /* Current settings    */
	/**
	 * Requested state; it is copied into mIsMicPlay only after the recorder has actually been
	 * started or stopped.
	 */
	boolean mIsMicPlay_tmp = false;	/* Temporary variables */
	
	/* variable for MIC streaming */
	AudioRecord mAudioRecoder = null;

	/**
	 * Holds the minimum buffer size while the AudioRecord is being built, then 1024, the byte
	 * count read and sent per step.
	 */
	int mMicBuffSize = 0;			/* Mic buff length */
	byte[] mMicBuff = null;			/* Mic buff */

	public TiveRecorderViewThreadLiveMic(Handler handler, InfoRecorder infoDVR, int connectIndex) {
		super(handler, infoDVR, connectIndex);
	}

	@Override
	protected void runSub() {
		if (!mIsMicPlay) { /* STOP */

			if (mIsMicPlay_tmp) {

				Log.d("MicThread", "AudioRecord Starting !!");
				Log.d("MicThread", "AudioRecord Starting !!");
				Log.d("MicThread", "AudioRecord Starting !!");

				// If newMic fails, mIsMicPlay stays false, so the next call tries again after the
				// one-second sleep below.
				if (newMic()) {
					mAudioRecoder.startRecording();
					mIsMicPlay = mIsMicPlay_tmp;
					Log.d("MicThread", "AudioRecord Starting  OK OK !!");
					Log.d("MicThread", "AudioRecord Starting  OK OK !!");
					Log.d("MicThread", "AudioRecord Starting  OK OK !!");
				}
			}

			try {
				// Idle poll while stopped, so a start request waits up to about a second.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} else { /* PLAY/PAUSE */

			if (!mIsMicPlay_tmp) { /* Stop */
				
				clean();
				mIsMicPlay = mIsMicPlay_tmp;
				Log.d("MicThread", "AudioRecord Stop  OK OK !!");
				Log.d("MicThread", "AudioRecord Stop  OK OK !!");
				Log.d("MicThread", "AudioRecord Stop  OK OK !!");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) { }

			} else { /* PLAY/PAUSE */

				// A 1024-byte read is 512 16-bit samples, about 64 ms of audio at 8000 Hz, and the
				// whole array is handed to SendMicPCM.
				if (mAudioRecoder.read(mMicBuff, 0, mMicBuffSize) > 0) {
					jniRTSP.getInstance().SendMicPCM(
							mConnectIndex,
							mInfoDVR.mBrand,
							mInfoDVR.mModelType,
							mInfoDVR.mModel, 
							mInfoDVR.mMedia, 
							mMicBuff);

				} else {
					Log.d("MicThread", "AudioRecoder read ERROR");
					try {
						// Backs off 100 ms after a read that returned nothing or an error code.
						Thread.sleep(100);
					} catch (InterruptedException e) { }
				}

				try {
					// Short pause taken after every read attempt, successful or not.
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} /* PLAY/PAUSE */
		} /* PLAY/PAUSE */
	} /* runSub */

	@Override
	protected void runRelease() {
		// Only releases the recorder if it was started; a failed newMic releases its own
		// recorder.
		if (mIsMicPlay) {
			clean();
		}
		Log.d("MicThread", "Thread EXIT !!");
	}

	/* Create a new Mic */
	private boolean newMic() {
		// Any previous recorder is stopped and released first, so only one AudioRecord is held at
		// a time.
		if (mAudioRecoder != null) {
			clean();
		}

		mMicBuffSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Log.d("MicThread", "tmpBufferSize: " + mMicBuffSize);
		mAudioRecoder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, mMicBuffSize);
		// Every read and send from here on uses 1024 bytes, independent of the platform minimum
		// just used.
		mMicBuffSize = 1024;
		if (mAudioRecoder == null) {
			Log.d("MicThread", "new AudioRecord  fail fail");
			return false;
		} else {
			Log.d("MicThread", "new AudioRecord  OK OK");
		}
		// A recorder that could not be set up reports a state other than STATE_INITIALIZED; it is
		// released here, so the caller has nothing to clean.
		if (mAudioRecoder.getState() != AudioRecord.STATE_INITIALIZED) {
			mAudioRecoder.release();
			mAudioRecoder = null;
			return false;
		}
		mMicBuff = new byte[mMicBuffSize];
		return true;
	}

	/**
	 * Stops and releases the recorder and drops the buffer; it does nothing harmful when called
	 * with nothing allocated.
	 */
	private void clean() {
		if (mAudioRecoder != null) {
			mAudioRecoder.stop();
			mAudioRecoder.release();
		}
		if (mMicBuff != null) {
			mMicBuff = null;
		}
		mAudioRecoder = null;
	}

	/**
	 * Only records the request; runSub applies it on its next call.
	 */
	public void setMicPlayAndPause(boolean isPlay) {
		/* PLAY/PAUSE control */
		mIsMicPlay_tmp = isPlay;
	}

	/* audio play status */
	public boolean getMicPlayAndPause() {
		return mIsMicPlay;
	}

}
