/*
 * A worker thread that calls the subclass's runSub over and over until shutdown clears the running
 * flag, then calls runRelease. Unless shutdown(false) was used, it finally sends
 * DVR_VIEW_THREAD_STOP to the handler. A runSub call that is already running finishes before the
 * loop sees the flag.
 */
package com.sylelin.tive.view;

import android.os.Handler;

import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.util.TiveUtil;

public abstract class TiveRecorderViewThread extends Thread
{
	protected Handler mHandler = null;
	protected int mConnectIndex = 0;
	protected InfoRecorder mInfoDVR = null;
	private boolean mIsRunning = true;
	private boolean mIsCallback = true;

	
	
	public TiveRecorderViewThread(Handler handler, InfoRecorder infoDVR, int connectIndex) 
	{
		mHandler = handler;
		mInfoDVR = infoDVR;
		mConnectIndex = connectIndex;
	}
	
	
	
	@Override
	public void run() 
	{
		while (mIsRunning) 
		{
			runSub();
		}
		
		runRelease();
		
		if(mIsCallback)	TiveUtil.sendMessage(mHandler, TiveMessage.DVR_VIEW_THREAD_STOP);
	}
	
	public void shutdown(boolean isCallback) 
	{
		mIsRunning = false;
		mIsCallback = isCallback;
	}
	
	public boolean isRunning()	{	return mIsRunning;		}
	
	protected abstract void runSub();
	protected abstract void runRelease();
}
