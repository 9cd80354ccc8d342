/*
 * Fetches stream buffers for one camera from the native RTSP layer and posts each one to a Handler
 * as a GET_STREAM_BUFFER message. After posting a buffer it fetches no more until unlock() is
 * called, so the receiver holds at most one buffer at a time. While connected it polls CheckStatus
 * on each pass, fetches only on status 8, and stops after posting BUFFER_THREAD_EXIT on status 10
 * or 11. About once a second it posts BUFFER_THREAD_PING with the number of buffers sent since the
 * last ping. Other threads steer it through setConnectState, unlock and shutdown.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveBufferThread extends Thread {
	
	/**
	 * Loop flag, cleared either by shutdown() or by run() itself on status 10 or 11.
	 */
	private boolean mIsRunning = true;
	
	private boolean mIsConnected = false;
	/**
	 * True while a posted buffer is still with the receiver; only unlock() clears it.
	 */
	private boolean mIsLockBuffer = false;
	private byte []mStreamBuffer = null;
	private Handler mMessageHander = null;
	private int mCameraIndex = -1;
	private int mBrand = 0;
	private int mModelType = 0;
	private int mModel = 0;
	private int mMedia = 0;
	private int mDeviceChannel = 1;
	/**
	 * Passed as the last argument of GetStrm; neither constructor changes it.
	 */
	private int mStreamType = 2;
	private String mSubURI;
	
	/**
	 * Brand, model type, model and media keep their defaults of 0, and the device channel keeps 1.
	 */
	public TiveBufferThread(Handler handler, int index)
	{
		TiveLog.print("TiveBufferThread : CREATE !");
		mMessageHander = handler;
		mCameraIndex = index;
	}
	
	public TiveBufferThread(Handler handler, int index,
		int brand, int modelType, int model,
		int media, int device_channel)
	{
		TiveLog.print("TiveBufferThread : CREATE !");
		mMessageHander = handler;
		mCameraIndex = index;
		mBrand = brand;
		mModelType = modelType;
		mModel = model;
		mMedia = media;
		mDeviceChannel = device_channel;
	}
	
	@Override
	public void run() {
		TiveLog.print("TiveBufferThread : RUN !");
		int RcvCount = 0;
		long pTime = 0;
		long cTime = 0;
		int SendCount = 0;
		int EmptyCount = 0;
		
		while(mIsRunning)
		{
			int status = 0;
			if(mIsConnected)
			{
				status = jniRTSP.getInstance().CheckStatus(
					mCameraIndex, mBrand, mModelType, mModel, mMedia
					);
				// While the lock is held, this pass fetches nothing and falls through to the ping
				// check and the 10 ms sleep.
				if(status == 8 && mIsLockBuffer == false)
				{
					mStreamBuffer = jniRTSP.getInstance().GetStrm(
						mCameraIndex, mBrand, mModelType, mModel, mMedia, mStreamType
						);
					if(mStreamBuffer != null)
					{
						// The lock is set before posting, so an unlock() from the receiver cannot
						// land first and then be overwritten.
						mIsLockBuffer = true;
						if(mMessageHander != null)
						{
							Message msg = mMessageHander.obtainMessage();
							msg.what = TiveMessage.GET_STREAM_BUFFER;
							msg.obj = mStreamBuffer;
							mMessageHander.sendMessage(msg);
						}
						SendCount++;
					}
					else
					{
						// A null buffer backs off for 50 ms on top of the 10 ms sleep at the end
						// of the pass.
						EmptyCount++;
						try 
						{
							if(status == 8)
							{
								Thread.sleep(50);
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
				else if(status == 10
					|| status == 11)
				{
					// The loop ends after this pass, but the ping check and sleep below still run
					// once.
					mIsRunning = false;
					if(mMessageHander != null)
					{
						Message msg = mMessageHander.obtainMessage() ;
						msg.what = TiveMessage.BUFFER_THREAD_EXIT;
						mMessageHander.sendMessage(msg);
					}
				}
			}
			
			// report the number of frames sent roughly once per second
			cTime = System.currentTimeMillis();
			// pTime starts at 0, so the first pass always pings; for example, cTime minus 0 is far
			// above 1000.
			if((cTime - pTime) > 1000)
			{
				if(mMessageHander != null)
				{
					Message msg = mMessageHander.obtainMessage() ;
					msg.what = TiveMessage.BUFFER_THREAD_PING;
					msg.arg1 = SendCount;
					mMessageHander.sendMessage(msg);
				}
				pTime = cTime;
				SendCount = 0;
				RcvCount = 0;
				EmptyCount = 0;
			}
			else
			{
				RcvCount++;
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
		TiveLog.print("TiveBufferThread : STOP !");
	}
	
	/**
	 * While this is false, run() makes no native calls and sleeps 200 ms per pass, but pings still
	 * go out.
	 */
	public void setConnectState(boolean isConnect)
	{
		mIsConnected = isConnect;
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
	 * The receiver must call this after consuming each GET_STREAM_BUFFER buffer, or fetching stays
	 * stopped.
	 */
	public void unlock()
	{
		mIsLockBuffer = false;
	}
}
