/*
 * Inflates a panel with a check button and a send-link button and forwards their clicks to an
 * OnTiveClickListener, which decides what they do. checkConnection stores a device record and a
 * result listener in fields, then starts a TiveTask with this view as its task listener.
 * doInBackground asks the native RTSP layer whether the device answers. onCompleted shows a
 * success or failure text, shows a snapshot on success, and passes the raw result on. sendData
 * hands a record to a data manager from TiveDataManagerFactory without touching the view.
 */
package com.sylelin.tive.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveDataManagerFactory;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

/* 
 ***************************************************************************************************************************************************
 Class Name        		: TiveDeviceFuncView.java
 Descriptions        	: Device view class for checking the connection of the camera
************************************************************************************************************************************************** */

public class TiveDeviceFuncView extends LinearLayout implements View.OnClickListener, OnTiveTaskListener {
	
	//----------------------------------------------------------
	// Global variables
	//----------------------------------------------------------	
	private Context mContext = null;
	/**
	 * Receives the clicks of both buttons; while it is null, clicks are dropped.
	 */
	private OnTiveClickListener mClickListener = null;
	
	protected OnTiveFuncListener mFuncListener = null;
	protected TextView mTextView = null;
	protected ImageView mImageView = null;
	/**
	 * Record of the device being checked, set by checkConnection and read by doInBackground and
	 * onCompleted, so a second check replaces it for both callbacks.
	 */
	protected TiveData mTiveData = null;	
	
	//----------------------------------------------------------
	// Constructor / Release / Initialization
	//----------------------------------------------------------
	public TiveDeviceFuncView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;	
		initialize();
	}
	
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view (third argument true) makes the layout's children its own, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.manage_device_function, this, true);
		
		mTextView = (TextView)findViewById(R.id.device_function_text_result);
		mImageView = (ImageView)findViewById(R.id.device_function_image_result);
				
		// Both buttons share onClick, which tells them apart only by view id.
		TiveUtil.setViewWithClickListener(this, this, R.id.device_function_btn_check);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_function_btn_sendlink);
	}
	
	//----------------------------------------------------------
	// Release
	//----------------------------------------------------------
	public void release() {
		// Only clears child views; the listeners and the device record stay referenced.
		this.removeAllViews();
	}
			
	//----------------------------------------------------------
	// Event: OnTiveClickListener
	//----------------------------------------------------------
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if(mClickListener != null) {		
			// Every click passes -1 as the second argument.
			mClickListener.onTiveClick(v.getId(), -1);
		}		
	}	
	
	//----------------------------------------------------------
	// Function: Send data
	//----------------------------------------------------------
	public void sendData(Activity activity, TiveData data) {
		// A null record is ignored: nothing is sent and no error is raised.
		if(data != null) {
			TiveDataManagerFactory dataFactory = new TiveDataManagerFactory();
			dataFactory.createDataManager(activity, 1).sendData(data, false);
		}
	}
	
	//----------------------------------------------------------
	// Function: Check if device connected
	//----------------------------------------------------------
	public void checkConnection(Context context, TiveData data, OnTiveFuncListener listener) {
		// With null data nothing changes: no task starts and the listener is never called.
		if(data != null) {
			mTiveData = data;
			mFuncListener = listener;
			
			// This view is the task's listener; doInBackground and onCompleted here do not read
			// taskAction.
			TiveTask task = new TiveTask(0, mContext, this);
			task.execute(new String[0]);
		}
	} 
	
	@Override
	public Integer doInBackground(int taskAction) {
		// All four connection values come from the record stored by checkConnection.
		String url = mTiveData.get("_url");
		String port = mTiveData.get("_port");
		String userid = mTiveData.get("_userid");
		String userpw = mTiveData.get("_userpw");
		// Sent to native code as an int flag: 1 when the marker below matches, else 0. setDDVRLS
		// in TiveDeviceInfoView tests the same 999 marker.
		int bDDVRLS = 0;
		
		// An fps value of 999 marks a device using the address-resolving service
		if(mTiveData.getInt("_fps") == 999)
			 bDDVRLS = 1;		
		// Native call whose integer code is returned unchanged and judged later by Tive.SUCCEEDED.
		int result = jniRTSP.getInstance().CheckConnect(url, port, userid, userpw, bDDVRLS);
		return result;
	}

	@Override
	public void onCompleted(int taskAction, Integer result) {
		// result is unboxed here, so it must not be null.
		if(Tive.SUCCEEDED(result.intValue())) {
			TiveLog.print("[TiveDeviceFuncView] (onCompleted) Connection succeeded.");	
			
			mTextView.setText(R.string.text_device_function_text_result_succeeded);
			// The snapshot comes from the same record; when it is null, the image keeps whatever
			// bitmap it showed before.
			Bitmap bitmap = TiveUtil.getSnapImage(mTiveData);
			if(bitmap!=null)
			{
				mImageView.setImageBitmap(bitmap);
				// A fetched snapshot is also saved to the thumbnail cache for this record; only a
				// log line tells success from failure.
				if(TiveThumbnailUtil.getInstance().SaveThumbBitmapCache(mContext, mTiveData, bitmap))
					TiveLog.print("[TiveDeviceFuncView] (onCompleted) save ThumbBitmap cache OK");
				else
					TiveLog.print("[TiveDeviceFuncView] (onCompleted) save ThumbBitmap cache failed");
			}			
		}
		else {
			mTextView.setText(R.string.text_device_function_text_result_failed);
			// Clearing the image on failure keeps an old snapshot from standing next to the failed
			// text.
			mImageView.setImageBitmap(null);
		}
				
		// The listener gets the raw result after the view has been updated, on success and failure
		// alike.
		if(mFuncListener != null)
			mFuncListener.onCompletedChecking(result);			
	} 	
}
