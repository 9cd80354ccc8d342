/*
 * Plays the audio of a local AVI recording: it pulls PCM buffers through AVIGetAudioStrm and
 * writes them to an AudioTrack built in the constructor at 8000 Hz, mono, 16-bit. It idles until
 * setPlayAndPause(true). A buffer flagged with bPBEnd equal to 1 clears play and posts
 * LOCAL_REPLAY_END_AUDIO_STREAM instead of being played. The no-argument constructor creates a
 * placeholder whose run() returns at once. After shutdown() the loop exits and the track is
 * released.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.util.TiveLog;

import exam.aview.AVIStrmInfo;
import exam.aview.jniRTSP;

public class TiveBufferThreadLocalReplayAudio extends Thread {

	private static int mBufferSize = 32768;

	private Handler mMessageHander = null;

	private int mIndex = -1;

	private boolean mIsRunning = true;
	private boolean mIsPlay = false;

	private AVIStrmInfo mAviStrmInfo = new AVIStrmInfo();
	private byte []mStrmBuff = null;

	private AudioTrack mTrack = null;


	/**
	 * Set only by the no-argument constructor, which creates no track; run() then returns
	 * immediately.
	 */
	private boolean mNullObject = false;
	
	public TiveBufferThreadLocalReplayAudio()
	{
		mNullObject = true;
	}

	public TiveBufferThreadLocalReplayAudio(Handler handler, int in_index)
	{
		mMessageHander = handler;
		mIndex = in_index;
		
		// The track is built on the constructing thread, so it exists before start(); the result
		// of init() is not checked.
		init();
	}

	@Override
	public void run() {
		TiveLog.print("TiveBufferThreadLocalReplayAudio : RUN !");
		
		if(mNullObject == true)
			return;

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

			// The native call also fills mAviStrmInfo, and bPBEnd and av_count are read from it
			// afterwards.
			mStrmBuff = jniRTSP.getInstance().AVIGetAudioStrm(mIndex, mAviStrmInfo);

			if(mStrmBuff != null)
			{
				// The end buffer is not played; with play cleared, the thread idles until
				// setPlayAndPause(true) is called again.
				if(mAviStrmInfo.bPBEnd == 1)
				{
					mIsPlay = false;
					sendMessageEnd();
				}
				else
				{
					putTrack();
				}
			}
			else
			{
				// Only the idle and empty paths sleep; after a successful write the next fetch
				// starts straight away.
				try 
				{
					Thread.sleep(50);
				} 
				catch (InterruptedException e) 
				{
				}
			}
		}

		clean();

		TiveLog.print("TiveBufferThreadLocalReplayAudio : " + "STOP !");
	}

	private boolean init()
	{
		boolean result = false;

		if(mTrack != null)
		{
			clean();
		}

		mBufferSize = AudioTrack.getMinBufferSize(
				8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT
				);

		// AudioTrack
		mTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				mBufferSize,
				AudioTrack.MODE_STREAM
				);

		if(mTrack.getState() != AudioTrack.STATE_INITIALIZED)
		{
			TiveLog.print("TiveBufferThreadAudio : " + "Not STATE_INITIALIZED !");
			TiveLog.print("TiveBufferThreadAudio : " + "Not STATE_INITIALIZED !");
			TiveLog.print("TiveBufferThreadAudio : " + "Not STATE_INITIALIZED !");
		}
		else
		{
			mTrack.play();

			result = true;
		}

		return result;
	}

	/**
	 * The null check lets run() call this at exit even if init() never produced a track.
	 */
	private void clean()
	{
		if(mTrack != null)
		{
			if(mTrack.getState() == AudioTrack.STATE_INITIALIZED)
				mTrack.stop();
			mTrack.release();
			mTrack = null;
		}
	}

	private void putTrack()
	{
		mTrack.write(mStrmBuff, 0, mStrmBuff.length);
	}

	/**
	 * Posts an empty end message and logs the final av_count; with no handler it does neither.
	 */
	private void sendMessageEnd()
	{
		if(mMessageHander != null)
		{
			mMessageHander.sendEmptyMessage(
					TiveMessage.LOCAL_REPLAY_END_AUDIO_STREAM
					);

			TiveLog.print("AudioThread", "av_count: " + mAviStrmInfo.av_count);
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
}
