/*
 * Playback counterpart of the live video thread: it polls CheckStatusPB, and on status 8 with no
 * buffer outstanding it fetches a buffer with GetStrmPB, which also fills mStrm_info. It then
 * posts GetStrmInfoPB's int array as GET_STREAM_INFO, posts the buffer as GET_STREAM_BUFFER and
 * locks until unlock is called. Any other outcome goes through errorStatus. For status 10 or 11,
 * errorStatus shuts the thread down and posts ERROR_STREAM_DISCONNECT. A step sleeps 100 ms unless
 * it delivered a buffer, in which case the next poll follows immediately.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.util.TiveLog;

import exam.aview.JNIAVStreamInfo;
import exam.aview.RecorderStreamInfo;
import exam.aview.jniRTSP;

public class TiveRecorderViewThreadRemoteReplayVideo extends TiveRecorderViewThread {

	/* lock/unlock status */
	private boolean mIsLockBuffer = false;

	/* stream data */
	private byte[] mStreamBuffer = null;
	private int[]  mStreamInfo   = null;
	private JNIAVStreamInfo mStrm_info = null;

	public TiveRecorderViewThreadRemoteReplayVideo(Handler handler, InfoRecorder infoDVR, int connectIndex) {
		super(handler, infoDVR, connectIndex);
		// One info object is reused for every fetch; GetStrmPB fills it and sendStream reads the
		// channel from it.
		mStrm_info = new JNIAVStreamInfo();
	}
	
	@Override
	protected void runSub() {
		boolean isSleep = false;
		int status = jniRTSP.getInstance().CheckStatusPB(
				mConnectIndex,
				mInfoDVR.mBrand,
				mInfoDVR.mModelType,
				mInfoDVR.mModel,
				mInfoDVR.mMedia
				);

		// The else branch also covers a locked buffer with status 8; errorStatus ignores 8, so
		// that case just sleeps.
		if (status == 8 && !mIsLockBuffer) {

			/*****************************************************************************************
			 * GetStrmPB  
			 * get video/audio stream for playback, stream details returned in "mStrm_info"
			 *****************************************************************************************/
			mStreamBuffer = jniRTSP.getInstance().GetStrmPB(
					mConnectIndex,
					mInfoDVR.mBrand,
					mInfoDVR.mModelType,
					mInfoDVR.mModel,
					mInfoDVR.mMedia,
					1,
					mStrm_info
					);

			/*****************************************************************************************
			 * if mStreamBuffer's data is null then sleep briefly and try again
			 *****************************************************************************************/
			if (mStreamBuffer == null) {
				isSleep = true;
			/*****************************************************************************************
			 * if mStreamBuffer's data is not null then send streams to Handler
			 *****************************************************************************************/
			} else {
				mStreamInfo = jniRTSP.getInstance().GetStrmInfoPB(
						mConnectIndex,
						mInfoDVR.mBrand,
						mInfoDVR.mModelType,
						mInfoDVR.mModel,
						mInfoDVR.mMedia,
						1
						);

				// The info message is queued ahead of the buffer message, so the handler receives
				// both in that order.
				if ( mStreamInfo != null && mHandler != null ) {
					/*****************************************************************************************
					 * sendStreamInfo 
					 * send 1013 messages to Handler
					 *****************************************************************************************/
					sendStreamInfo();
				}						
				/*****************************************************************************************
				 * sendStream 
				 * send 1010 messages to Handler
				 *****************************************************************************************/
				if ( mHandler != null ) {
					sendStream( null );	 // channel is taken from mStrm_info
				}
				// Further fetches stay blocked until unlock is called.
				lock();
			}
		} else {
			isSleep = true;
			errorStatus( status );
		}

		// No sleep after a delivered buffer, so the next step polls at once.
		if (isSleep) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void runRelease() {

	}

	private void sendStream(RecorderStreamInfo recorderStreamInfo) {
		Message msg = mHandler.obtainMessage();
		msg.what = TiveMessage.GET_STREAM_BUFFER;
		msg.obj = mStreamBuffer;
		// The channel from the last GetStrmPB is made 1-based; for example, 2 becomes 3.
		msg.arg1 = mStrm_info.mChannel + 1;
		mHandler.sendMessage(msg);
	}

	private void sendStreamInfo() {
		Message msg = mHandler.obtainMessage();
		msg.what = TiveMessage.GET_STREAM_INFO;
		msg.obj = mStreamInfo;
		mHandler.sendMessage(msg);
	}
	
	private void sendErrorMessage() {
		mHandler.sendEmptyMessage(TiveMessage.ERROR_STREAM_DISCONNECT);
	}

	/* getting status when Error */
	private void errorStatus(int status) {
		// Only statuses 10 and 11 are acted on; 10 also logs RECV_ERROR, and every other value
		// returns silently.
		if ((status == 10) || (status == 11)) {

			TiveLog.error("status: " + status);
			if ( status == 10 ) {
				TiveLog.error("RECV_ERROR");
			}
			TiveLog.error("DISCONNECT");
			/* shutdown */
			shutdown(false);
			/* send error message - Handler */
			sendErrorMessage();
		}
	}

	/**
	 * Public here so that callers outside the thread can also block fetching.
	 */
	public void lock() {
		mIsLockBuffer = true;
	}

	public void unlock() {
		mIsLockBuffer = false;
	}

}
