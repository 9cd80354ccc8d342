/*
 * Plays one camera's live audio through an AudioTrack set to 8000 Hz, mono, 16-bit PCM.
 * setAudioPlayAndPause only records a requested state, and run() applies it. On a switch to play
 * it calls init(), which builds and starts the track and turns native live audio on. On a switch
 * to pause it calls clean(), which turns live audio off and releases the track. While playing,
 * every pass with status 8 fetches a buffer with stream type 3 and writes it to the track.
 * getAudioPlayAndPause reports the applied state, which can lag the request by about a second. On
 * shutdown the loop ends and any track is released.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveBufferThreadAudio extends Thread {

	/**
	 * A static field, so all instances share it; each init() overwrites it with the minimum buffer
	 * size for the track format.
	 */
	private static int mBufferSize = 32768;
	private boolean mIsRunning = true;

	/**
	 * The applied state, changed only by run(); mIsAudioPlay_tmp holds the state asked for through
	 * setAudioPlayAndPause.
	 */
	private boolean mIsAudioPlay = AUDIO_PAUSE;
	private boolean mIsAudioPlay_tmp = AUDIO_PAUSE;

	public static final boolean AUDIO_PAUSE = false;
	public static final boolean AUDIO_PLAY = true;

	private byte []mStreamBuffer = null;
	private Handler mMessageHander = null;

	private int mCameraIndex = -1;
	private int mBrand = 0;
	private int mModelType = 0;
	private int mModel = 0;
	private int mMedia = 1;
	private int mDeviceChannel = 0;
	private int mStreamtype = 3;

	private AudioTrack mTrack = null;

	public TiveBufferThreadAudio(Handler handler, int in_index,
			int in_brand, int in_modelType,
			int in_model, int in_mediaType, int in_DeviceChannel
			)
	{
		mMessageHander = handler;
		mCameraIndex = in_index;
		mBrand = in_brand;
		mModelType = in_modelType;
		mModel = in_model;
		mMedia = in_mediaType;
		mDeviceChannel = in_DeviceChannel;
	}

	@Override
	public void run() {
		TiveLog.print("TiveBufferThreadAudio : RUN !");

		while(mIsRunning)
		{
			// While paused, a play request triggers init(); if it fails, the state stays paused
			// and the attempt repeats every second.
			if(mIsAudioPlay == AUDIO_PAUSE)
			{
				if(mIsAudioPlay_tmp == AUDIO_PLAY)
				{
					TiveLog.print("TiveBufferThreadAudio : " + "AudioTrack  Playing !");
					TiveLog.print("TiveBufferThreadAudio : " + "AudioTrack  Playing !");
					TiveLog.print("TiveBufferThreadAudio : " + "AudioTrack  Playing !");

					// INIT..
					boolean init_result = init();
					if(init_result == true)
					{
						mIsAudioPlay = mIsAudioPlay_tmp;
						TiveLog.print("TiveBufferThreadAudio : " + "AudioTrack  Playing  OK OK !");
						TiveLog.print("TiveBufferThreadAudio : " + "AudioTrack  Playing  OK OK !");
						TiveLog.print("TiveBufferThreadAudio : " + "AudioTrack  Playing  OK OK !");
					}
				}
				
				try 
				{
					Thread.sleep(1000);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}

				// Both transition branches sleep 1 s and skip the streaming code, so a request
				// takes effect within about a second.
				continue;
			}
			else
			{
				if(mIsAudioPlay_tmp == AUDIO_PAUSE)
				{
					// clean() dereferences mTrack, so it runs only when a track exists.
					if(mTrack != null)
					{
						clean();			
					}
					mIsAudioPlay = mIsAudioPlay_tmp;
					TiveLog.print("TiveBufferThreadAudio : " + "AudioTrack  Stop  OK OK !");	
					TiveLog.print("TiveBufferThreadAudio : " + "AudioTrack  Stop  OK OK !");	
					TiveLog.print("TiveBufferThreadAudio : " + "AudioTrack  Stop  OK OK !");	
					
					try
					{
						Thread.sleep(1000);
					}
					catch(InterruptedException e)
					{
					}
					
					continue;
				}
			}


			// Reached only when play is both applied and still requested.
			int status = jniRTSP.getInstance().CheckStatus(
					mCameraIndex, mBrand, mModelType, mModel, mMedia
					);

			if(status == 8)
			{

				mStreamBuffer = jniRTSP.getInstance().GetStrm(
						mCameraIndex, mBrand, mModelType, mModel, mMedia, mStreamtype
						);

				if(mStreamBuffer != null)
				{
					// In MODE_STREAM this write normally blocks until the data is queued for
					// playback.
					mTrack.write(mStreamBuffer, 0, mStreamBuffer.length);
				}
				else
				{
					// A missing buffer costs 30 ms here plus the 10 ms sleep at the end of the
					// pass.
					try 
					{
						if(status == 8)
						{
							Thread.sleep(30);
						}
						else
						{
							Thread.sleep(100);
						}
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}

			try 
			{
				if(status == 8)
				{
					Thread.sleep(10);
				}
				else
				{
					Thread.sleep(200);
				}
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}

		// On exit this releases the track and, through clean(), turns native live audio off.
		if(mTrack != null)
		{
			clean();			
		}
		TiveLog.print("TiveBufferThreadAudio : " + "STOP !");
	}

	/**
	 * Frees any old track, sizes the new one to the minimum buffer for 8000 Hz mono 16-bit, and
	 * creates it in MODE_STREAM. Only an initialized track is started and has native live audio
	 * switched on (flag 1), and only then does the method return true. A track left in mTrack
	 * after a failure is released by the next init() call.
	 */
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
			jniRTSP.getInstance().SetLiveAudio(
					mCameraIndex, mBrand, mModelType, mModel, mMedia, 1);

			result = true;
		}

		return result;
	}

	/**
	 * Switches native live audio off (flag 0) before tearing down the track. stop() is skipped on
	 * an uninitialized track, because AudioTrack throws IllegalStateException there. The caller
	 * must ensure mTrack is non-null.
	 */
	private void clean()
	{
		jniRTSP.getInstance().SetLiveAudio(
				mCameraIndex, mBrand, mModelType, mModel, mMedia, 0);
		if(mTrack.getState() == AudioTrack.STATE_INITIALIZED)
		{
			mTrack.stop();
		}
		mTrack.release();
		mTrack = null;
	}

	public boolean isRunning()
	{
		return mIsRunning;
	}

	public void shutdown()
	{
		mIsRunning = false;
	}

	/**
	 * Only records the request; run() acts on it at its next paused or playing check.
	 */
	public void setAudioPlayAndPause(boolean play) {
		mIsAudioPlay_tmp = play;		
	}

	/**
	 * Returns the applied state, not the last request.
	 */
	public boolean getAudioPlayAndPause() {
		return mIsAudioPlay;		
	}

}
