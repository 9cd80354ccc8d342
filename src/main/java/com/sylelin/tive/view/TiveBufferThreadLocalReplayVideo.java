/*
 * Reads video frames of a local AVI recording through AVIGetVideoStrm and posts each one to a
 * Handler as LOCAL_REPLAY_GET_VIDEO_STREAM, with av_count in arg1. After posting a frame it stops
 * reading until setFreeLockBuffer() is called, so one frame at a time is with the receiver. A
 * frame flagged with bPBEnd equal to 1 clears play and posts LOCAL_REPLAY_END_VIDEO_STREAM. It
 * idles in 50 ms steps while paused, locked or getting no data.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.util.TiveLog;

import exam.aview.AVIStrmInfo;
import exam.aview.jniRTSP;

public class TiveBufferThreadLocalReplayVideo extends Thread {

	private Handler mMessageHander = null;

	private int mIndex = -1;

	private boolean mIsRunning = true;
	private boolean mIsPlay = false;

	/**
	 * Set by sendMessageStream and cleared only by setFreeLockBuffer.
	 */
	private boolean mIsLockBuffer = false;

	private AVIStrmInfo mAviStrmInfo = new AVIStrmInfo();

	private byte []mStrmBuff = null;
	
	public TiveBufferThreadLocalReplayVideo(Handler handler, int in_index)
	{
		mMessageHander = handler;
		mIndex = in_index;
	}

	@Override
	public void run() {
		TiveLog.print("TiveBufferThreadLocalReplayVideo : RUN !");

		while(mIsRunning)
		{
			if(mIsPlay == false)
			{
				try 
				{
					Thread.sleep(50);
				} 
				catch (InterruptedException e) 
				{
				}
				continue;
			}

			// While the receiver still holds a frame, the loop waits in 50 ms steps without
			// reading.
			if(mIsLockBuffer == true)
			{
				try 
				{
					Thread.sleep(50);
				} 
				catch (InterruptedException e) 
				{
				}
				continue;
			}

			mStrmBuff = jniRTSP.getInstance().AVIGetVideoStrm(mIndex, mAviStrmInfo);

			if(mStrmBuff != null)
			{
				if(mAviStrmInfo.bPBEnd == 1)
				{
					mIsPlay = false;
					sendMessageEnd();
				}
				else
				{
					sendMessageStream();
				}
			}
			else
			{
				try 
				{
					Thread.sleep(50);
				} 
				catch (InterruptedException e) 
				{
				}
			}
		}

		TiveLog.print("TiveBufferThreadLocalReplayVideo : " + "STOP !");
	}

	private void sendMessageStream()
	{
		if(mMessageHander != null)
		{
			// The lock is set only when a handler exists; with no handler, frames are read and
			// dropped without locking.
			mIsLockBuffer = true;
			Message msg = mMessageHander.obtainMessage();
			msg.what = TiveMessage.LOCAL_REPLAY_GET_VIDEO_STREAM;
			msg.obj = mStrmBuff;
			msg.arg1 = mAviStrmInfo.av_count;
			mMessageHander.sendMessage(msg);
		}
	}

	private void sendMessageEnd()
	{
		if(mMessageHander != null)
		{
			mMessageHander.sendEmptyMessage(
					TiveMessage.LOCAL_REPLAY_END_VIDEO_STREAM
					);
			
			TiveLog.print("VideoThread", "    av_count: " + mAviStrmInfo.av_count);
		}
	}

	public boolean isRunning()
	{
		return mIsRunning;
	}

	public void shutdown()
	{
		mIsRunning = false;
	}

	public void setPlayAndPause(boolean play) {
		mIsPlay = play;		
	}

	/**
	 * The receiver calls this after consuming each posted frame, or reading stays stopped.
	 */
	public void setFreeLockBuffer() {
		mIsLockBuffer = false;		
	}
}
