/*
 * Plays live audio for one connection on its own thread. setAudioPlayAndPause only records a
 * requested state; each runSub pass compares it with the applied state. It either starts an 8 kHz
 * mono 16-bit PCM AudioTrack and turns live audio on in jniRTSP, or tears both down. While
 * playing, it polls CheckStatus and, on status 8, writes each buffer from GetStrm to the track.
 * requestStreamMessage arms a one-shot GET_STREAM_BUFFER_AUDIO message, sent after the next
 * written buffer.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRecorderViewThreadLiveAudio extends TiveRecorderViewThread
{
	public final boolean AUDIO_PLAY = true;
	public final boolean AUDIO_PAUSE = false;
	
	/**
	 * init overwrites this with the AudioTrack minimum buffer size for the format it uses.
	 */
	private  static int mBufferSize = 32 * 1024;
	/**
	 * mIsAudioPlay is the state this thread has applied; mIsAudioPlay_tmp is what callers asked
	 * for. runSub brings the two together.
	 */
	private boolean mIsAudioPlay = AUDIO_PAUSE;
	private boolean mIsAudioPlay_tmp = AUDIO_PAUSE;
	private byte[] mStreamBuffer = null;
	private boolean mIsRequestStreamMessage = false;
	private int mStreamtype = 3;
	private AudioTrack mTrack = null;

	
	
	public TiveRecorderViewThreadLiveAudio(Handler handler, InfoRecorder infoDVR, int connectIndex) 
	{
		super(handler, infoDVR, connectIndex);
	}

	
	
	@Override
	protected void runSub() 
	{
		if(mIsAudioPlay == AUDIO_PAUSE)
		{
			if(mIsAudioPlay_tmp == AUDIO_PLAY)
			{
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
				
				// If init fails, the applied state stays paused, so the next pass, after the 1 s
				// sleep, tries again.
				if (init())
				{
					mIsAudioPlay = mIsAudioPlay_tmp;
					
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
				}
			}
			
			try 
			{
				Thread.sleep(1000); // 1 sec
			} 
			catch (InterruptedException e) 
			{
				
				e.printStackTrace();
			}
		}
		else
		{
			if(mIsAudioPlay_tmp == AUDIO_PAUSE)
			{
				// Pausing releases the track and turns live audio off through clean before the
				// applied state changes.
				if(mTrack != null) 	clean();
				
				mIsAudioPlay = mIsAudioPlay_tmp;
				
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
				
				try 
				{
					Thread.sleep(1000);
				} 
				catch (InterruptedException e) 
				{
					
				}
			}
			else
			{
				int codecStatus = jniRTSP.getInstance().CheckStatus(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia);
				// Only status 8 reads the stream. Any other status waits 200 ms before the next
				// poll. With status 8, a written buffer is followed by a 10 ms wait, and a null
				// buffer by 30 ms plus 10 ms.
				if (codecStatus == 8)
				{
					mStreamBuffer = jniRTSP.getInstance().GetStrm(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia, mStreamtype);
					if(mStreamBuffer != null) 
					{
						// In stream mode a blocking write returns only once the data is queued,
						// which paces this loop.
						mTrack.write(mStreamBuffer, 0, mStreamBuffer.length);
						sendStream();
					}
					else
					{
						try 
						{
							if (codecStatus == 8)
							{
								Thread.sleep(30);
							}
							else	
							{
								Thread.sleep(50);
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
					if (codecStatus == 8)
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
		}
	}

	@Override
	protected void runRelease() 
	{
		if(mTrack != null) 	clean();
		 
		TiveLog.print("TiveBufferThreadAudio : STOP !");
	}
	
	
	
	/**
	 * Any previous track is cleaned up first. Live audio is turned on in jniRTSP only after the
	 * new track reaches STATE_INITIALIZED and starts playing.
	 */
	private boolean init() 
	{
		boolean isResult = true;
		
		if(mTrack != null) 	clean();
		
		mBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize, AudioTrack.MODE_STREAM);
	      
		if (mTrack.getState() != AudioTrack.STATE_INITIALIZED)
		{
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			
			isResult = false;
		}
		else
		{
			mTrack.play();
			jniRTSP.getInstance().SetLiveAudio(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia, 1);
		}
		
		return isResult;
	}
	
	private void clean() 
	{
		jniRTSP.getInstance().SetLiveAudio(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia, 0);
		
		// stop is called only on an initialized track, because AudioTrack.stop throws
		// IllegalStateException otherwise.
		if (mTrack.getState() == AudioTrack.STATE_INITIALIZED)
		{
			mTrack.stop();
		}
		
		mTrack.release(); 
		// Clearing the reference makes the mTrack != null checks skip clean afterwards.
		mTrack = null;
	}
	
	private void sendStream() 
	{
		// The flag is cleared after sending, so each requestStreamMessage call produces at most
		// one message.
		if(mIsRequestStreamMessage == true)	
		{
			mHandler.sendEmptyMessage(TiveMessage.GET_STREAM_BUFFER_AUDIO);
			mIsRequestStreamMessage = false;
		}
	}
	
	
	
	public void setAudioPlayAndPause(boolean isPlay)
	{
		mIsAudioPlay_tmp = isPlay;
	}
	
	/**
	 * This returns the applied state, which can lag a setAudioPlayAndPause call until the thread's
	 * next pass, up to about a second later.
	 */
	public boolean getAudioPlayAndPause()
	{
		return mIsAudioPlay;
	}
	
	public void requestStreamMessage() 
	{
		mIsRequestStreamMessage = true;
	}
}
