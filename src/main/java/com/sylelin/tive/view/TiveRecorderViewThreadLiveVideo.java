/*
 * Polls the native RTSP layer for this connection's live status and, when CheckStatus returns 8
 * and no buffer is outstanding, fetches one stream buffer with GetStrmRecorder. The buffer is
 * posted to the handler as GET_STREAM_BUFFER with a 1-based channel number. lock then blocks
 * further fetches until the consumer calls unlock, so at most one fetched buffer is in flight at a
 * time. Each step ends with a 10 ms sleep on status 8 or 200 ms otherwise.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.InfoRecorder;

import exam.aview.RecorderStreamInfo;
import exam.aview.jniRTSP;

public class TiveRecorderViewThreadLiveVideo extends TiveRecorderViewThread {

	/* lock/unlock status */
	private boolean mIsLockBuffer = false;
	
	/* stream data */
	private byte[] mStreamBuffer = null;

	public TiveRecorderViewThreadLiveVideo(Handler handler, InfoRecorder infoDVR, int connectIndex) {
		super(handler, infoDVR, connectIndex);
	}

	@Override
	protected void runSub() {
		int status = jniRTSP.getInstance().CheckStatus(
				mConnectIndex,
				mInfoDVR.mBrand,
				mInfoDVR.mModelType,
				mInfoDVR.mModel,
				mInfoDVR.mMedia
				);

		if (status == 8) {
			// While locked, the previous buffer has not been released by the consumer, so nothing
			// new is fetched.
			if (!mIsLockBuffer) {
				RecorderStreamInfo recorderStreamInfo = new RecorderStreamInfo();
				/*****************************************************************************************
				 * GetStrmRecorder 
				 * get video stream for Recorder live view, returned data saved in mStreamBuffer
				 *****************************************************************************************/
				mStreamBuffer = jniRTSP.getInstance().GetStrmRecorder(
						mConnectIndex,
						mInfoDVR.mBrand,
						mInfoDVR.mModelType,
						mInfoDVR.mModel,
						mInfoDVR.mMedia,
						1,
						recorderStreamInfo
						);

				/*****************************************************************************************
				 * if mStreamBuffer's data is null then sleep briefly and try again
				 *****************************************************************************************/
				if (mStreamBuffer == null) {
					try {
						if (status == 8) {
							Thread.sleep(30);
						} else {
							Thread.sleep(50);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				/*****************************************************************************************
				 * if mStreamBuffer's data is not null then send streams to Handler
				 *****************************************************************************************/
				} else {
					// Locking before the message is posted means an unlock from the handler side
					// cannot arrive first and then be overwritten.
					lock();
					/*****************************************************************************************
					 * sendStream 
					 * send 1010 messages to Handler
					 *****************************************************************************************/
					if ( mHandler != null ) {
						sendStream( recorderStreamInfo );
					}
				}
			}
		}

		try {
			// Polls quickly while the stream is in status 8 and slowly otherwise.
			if (status == 8) {
				Thread.sleep(10);
			} else {
				Thread.sleep(200);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void runRelease() { }

	private void sendStream(RecorderStreamInfo recorderStreamInfo) {
		Message msg = mHandler.obtainMessage();
		msg.what = TiveMessage.GET_STREAM_BUFFER;
		msg.obj = mStreamBuffer;
		// The native channel is zero-based; for example, channel 0 is sent as 1.
		msg.arg1 = recorderStreamInfo.mChannel + 1;
		mHandler.sendMessage(msg);
	}

	private void lock() {
		mIsLockBuffer = true;
	}

	/**
	 * Called by the consumer once it is done with the posted buffer, letting the next runSub fetch
	 * again.
	 */
	public void unlock() {
		mIsLockBuffer = false;
	}

}
