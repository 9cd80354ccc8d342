/*
 * Stores the context, view and TiveData it is given; start creates a TiveBufferThread with
 * mHandler and 0 and starts it.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.os.Handler;

import com.sylelin.tive.database.TiveData;

public class TiveViewer
{
	private Context mContext = null;
	private TiveView mTiveView = null;
	private byte[] mStreamBuffer = null;
	private TiveBufferThread mThread = null;
	private TiveData mTiveData = null;
	private Handler mHandler = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public TiveViewer(Context context, TiveView tiveView, TiveData in_data)
	{
		mContext = context;
		mTiveView = tiveView;
		mTiveData = in_data;
	}

	private void initialize()
	{
		
	}

	public void start()
	{
		// Each call builds a new thread object and replaces the stored reference. An exception
		// thrown while starting is printed and not passed on.
		mThread = new TiveBufferThread(mHandler, 0);
		try
		{
			// thread start
			
			mThread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
