/*
 * Captures microphone PCM at 8000 Hz, mono, 16-bit with an AudioRecord and passes each read to the
 * native SendMicPCM for one camera. setMicPlayAndPause only records a requested state, and run()
 * applies it. On a switch to capture, newMic() builds the recorder and run() starts it. On a
 * switch to pause, clean() stops and releases the recorder. While capturing, each pass reads 1024
 * bytes, sends them if the read returned data, and sleeps 5 ms. getMicPlayAndPause reports the
 * applied state, and on exit the recorder is released if capture was active.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import exam.aview.jniRTSP;

public class TiveBufferThreadMic extends Thread {

	boolean mIsRunning = true;

	/**
	 * The applied state, changed only by run(); mIsMicPlay_tmp holds the state asked for through
	 * setMicPlayAndPause.
	 */
	boolean mIsMicPlay = MIC_PAUSE;
	boolean mIsMicPlay_tmp = MIC_PAUSE;

	public static final boolean MIC_PAUSE = false;
	public static final boolean MIC_PLAY = true;

	private byte []mStreamBuffer = null;
	private Handler mMessageHander = null;
	private int mCameraIndex = -1;
	private int mBrand = 0;
	private int mModelType = 0;
	private int mModel = 0;
	private int mMedia = 1;
	private int mDeviceChannel = 0;

	AudioRecord mAudioRecoder = null;
	/**
	 * Set to 1024 bytes by newMic; that is 512 16-bit samples, or 64 ms of audio at 8000 Hz.
	 */
	int mMicBuffSize = 0;
	byte []mMicBuff = null;

	public TiveBufferThreadMic(Handler handler, int in_index,
			int in_brand, int in_modelType, int in_model,
			int in_mediaType, int in_DeviceChannel)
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
		Log.d("MicThread", "Thread START !!");
		Log.d("MicThread", "Thread START !!");
		Log.d("MicThread", "Thread START !!");

		while(mIsRunning)
		{
			if(mIsMicPlay == MIC_PAUSE)
			{				
				if(mIsMicPlay_tmp == MIC_PLAY)
				{
					Log.d("MicThread", "AudioRecord Starting !!");
					Log.d("MicThread", "AudioRecord Starting !!");
					Log.d("MicThread", "AudioRecord Starting !!");
					// If the recorder fails to initialize, capture stays paused and is retried
					// every second.
					boolean init_result = newMic();
					if(init_result == true)
					{
						mAudioRecoder.startRecording();
						mIsMicPlay = mIsMicPlay_tmp;
						Log.d("MicThread", "AudioRecord Starting  OK OK !!");
						Log.d("MicThread", "AudioRecord Starting  OK OK !!");
						Log.d("MicThread", "AudioRecord Starting  OK OK !!");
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

				continue;
			}
			else
			{
				if(mIsMicPlay_tmp == MIC_PAUSE)
				{
					// clean() checks for a null recorder itself, so it is called here without a
					// guard.
					clean();					
					mIsMicPlay = mIsMicPlay_tmp;
					Log.d("MicThread", "AudioRecord Stop  OK OK !!");
					Log.d("MicThread", "AudioRecord Stop  OK OK !!");
					Log.d("MicThread", "AudioRecord Stop  OK OK !!");
					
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

			// Returns the number of bytes read, or a negative AudioRecord error code.
			int read_size = mAudioRecoder.read(mMicBuff, 0, mMicBuffSize);
			if(read_size > 0)
			{
                // read_size only decides whether to send; the whole mMicBuff array is passed.
                jniRTSP.getInstance().SendMicPCM(
                		mCameraIndex, mBrand, mModelType, mModel, mMedia, mMicBuff);
			}
			else
			{
				Log.d("MicThread", "AudioRecoder read ERROR");
				try
				{
					// A failed read backs off 100 ms before the usual 5 ms sleep.
					Thread.sleep(100);
				}
				catch(InterruptedException e)
				{}
			}

			try 
			{
				Thread.sleep(5);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}

		// Releases the recorder only if capture was applied when the loop ended.
		if(mIsMicPlay == MIC_PLAY)
		{
			clean();			
		}
		Log.d("MicThread", "Thread EXIT !!");
	}

	/**
	 * Releases any old recorder, then builds a new one from the microphone with the platform
	 * minimum buffer size. It reports success, and allocates the read buffer, only when the
	 * recorder reaches STATE_INITIALIZED.
	 */
	private boolean newMic()
	{
		boolean result = false;
		if(mAudioRecoder != null)
		{
			clean();
		}

		// mic
		int tmpBufferSize = AudioRecord.getMinBufferSize(
				8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		Log.d("MicThread", "tmpBufferSize: " + tmpBufferSize);

		mAudioRecoder = new AudioRecord(
				MediaRecorder.AudioSource.MIC, 
				8000, 
				AudioFormat.CHANNEL_IN_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, 
				tmpBufferSize);

		// The read size is fixed here and does not depend on tmpBufferSize.
		mMicBuffSize = 1024;

		if(mAudioRecoder == null)
		{
			Log.d("MicThread", "new AudioRecord  fail fail");
		}
		else
		{
			Log.d("MicThread", "new AudioRecord  OK OK");

			if(mAudioRecoder.getState() == AudioRecord.STATE_INITIALIZED)
			{
				mMicBuff = new byte[mMicBuffSize];
				result = true;
			}
		}

		return result;
	}	

	/**
	 * stop() runs only on an initialized recorder. Both references are nulled so the next newMic()
	 * builds everything fresh.
	 */
	private void clean()
	{
		if(mAudioRecoder != null)
		{
			if(mAudioRecoder.getState() == AudioRecord.STATE_INITIALIZED)
			{
				mAudioRecoder.stop();
			}
			mAudioRecoder.release();
		}

		if(mMicBuff != null)
		{
			mMicBuff = null;			
		}

		mAudioRecoder = null;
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
	 * Only records the request; run() applies it within about a second.
	 */
	public void setMicPlayAndPause(boolean play) {
		mIsMicPlay_tmp = play;		
	}

	public boolean getMicPlayAndPause() {
		return mIsMicPlay;		
	}
}
