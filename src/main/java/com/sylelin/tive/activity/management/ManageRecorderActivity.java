/*
 * Collects recorder settings from an info view and an option view, validates them, and builds them
 * into one TiveData. That data is saved through DatabaseHandler.insertDVRInfo in task TASK_SAVE,
 * or handed to the function view to check a connection or send a link. makeTiveData rebuilds
 * mTiveData before each use, so every action works on the current input. A spinner change in the
 * info view refreshes the option view. On resume the parent ManageActivity is told scene 3, and it
 * later receives the save result.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveRecorderFuncView;
import com.sylelin.tive.view.TiveRecorderInfoView;
import com.sylelin.tive.view.TiveRecorderOptionView;

public class ManageRecorderActivity extends Activity implements OnTiveTaskListener, OnTiveEventListener, OnTiveClickListener, OnTiveFuncListener
{
	/**
	 * Task id shared by save(), doInBackground and onCompleted.
	 */
	private final int 				TASK_SAVE = 1;
	
	private Context 				mContext = null;
	private TiveRecorderInfoView	mInfoView = null;
	private TiveRecorderOptionView	mOptionView = null;
	private TiveRecorderFuncView 	mFuncView = null;
	private TiveData				mTiveData = null;
	private OnTiveSceneListener		mSceneListener = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mContext = this;
	
		if(getParent() instanceof ManageActivity)
		{	
			ManageActivity managementActivity = (ManageActivity)getParent();
			mSceneListener = (OnTiveSceneListener)managementActivity;
		}
		
		initLayout();
	}
	

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		if(mInfoView != null)
			mInfoView.release();
		
		if(mOptionView != null)
			mOptionView.release();
		
		mContext = null;
		mInfoView = null;
		mOptionView = null;
		mTiveData = null;
		mSceneListener = null;
		System.gc();
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// notify parent of the current scene
		if(mSceneListener != null)
			mSceneListener.onChangeScene(3);
	}
	
	
	private void initLayout()
	{
		setContentView(R.layout.manage_recorder);
		
		mInfoView = (TiveRecorderInfoView)findViewById(R.id.manage_recorder_info);
		mOptionView = (TiveRecorderOptionView)findViewById(R.id.manage_recorder_option);
		mFuncView = (TiveRecorderFuncView)findViewById(R.id.manage_recorder_function_view);
		
		mInfoView.setOnTiveEventListener(this);
		mFuncView.setOnTiveClickListener(this);
		// The info view is initialised before its brand, model type, model and media are read to
		// configure the option view.
		mInfoView.init();
		mOptionView.init();
		mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), true);
	}
	
	
	private boolean isValidData()
	{
		if(mInfoView == null || mOptionView == null)
			return false;
		
		if(!mInfoView.isValidEditText())
			return false;
		
		// Option fields are checked against the address type chosen in the info view.
		return mOptionView.isValidEditText(mInfoView.getAddressType());
	}

	
	private void makeTiveData()
	{
		// One TiveData is reused and cleared on each call, so keys from an earlier build do not
		// remain.
		if(mTiveData == null)
			mTiveData = new TiveData();
		else
			mTiveData.clear();
		
		mTiveData.set("_brand", mInfoView.getBrand());
		mTiveData.set("_model_type", mInfoView.getModelType());
		mTiveData.set("_model", mInfoView.getModel());
		mTiveData.set("_media", mInfoView.getMedia());
		mTiveData.set("_address_type", mInfoView.getAddressType());
		mTiveData.set("_max_channel", mInfoView.getMaxChannel());
		mTiveData.set("_stream", mInfoView.getStream());
		mTiveData.set("_url", mInfoView.getUrl());
		mTiveData.set("_port", mInfoView.getPort());
		mTiveData.set("_name", mInfoView.getName());
		
		mTiveData.set("_userid", mOptionView.getUserId());
		mTiveData.set("_userpw", mOptionView.getUserPw());
		
		mTiveData.set("_fps", mOptionView.getFps());
		mTiveData.print();
	}
	
	
	public void save()
	{
		if(isValidData())
		{			
			makeTiveData();
				
			if(mTiveData != null)
			{
				TiveTask task = new TiveTask(TASK_SAVE, mContext, this);
				task.execute();
			}
		}
	}
	
	
	@Override
	public Integer doInBackground(int taskId) 
	{
		Integer result = null;
		
		if(taskId == TASK_SAVE)
		{
			TiveLog.print("[TiveManageDeviceActivity] (doInBackground) TASK_SAVE_DEVICE_DATA");
			boolean val = DatabaseHandler.getInstance().insertDVRInfo(mContext, mTiveData);
			TiveLog.print("result: " + val);
			
			// The result is null for other task ids, 0 when the insert fails and 1 when it
			// succeeds.
			result = 0;
			if(val)
				result = 1;
		}
		
		return result;
	}

	
	@Override
	public void onCompleted(int taskId, Integer result) 
	{	
		if(taskId == TASK_SAVE)
		{	
			if(mSceneListener != null)
				mSceneListener.onTiveActivityResult(result, null);
		}
	}

	
	@Override
	public void onCompletedChecking(int result) 
	{
	}
	
	
	@Override
	public void onTiveEvent(int event)
	{	
		if(event == TiveConstant.EVENT_CHANGE_SPINNER)
		{	
			// Repeats the setup from initLayout so the option view follows the spinner choices.
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), true);
		}
	}

	
	@Override
	public boolean onTiveClick(int resId, int arg1) 
	{
		boolean result = false;
		
		switch(resId)
		{
			case R.id.device_function_btn_check:
				
				if(mFuncView != null)
				{
					// validate input before checking
					if(!isValidData())
						return true;
					
					makeTiveData(); 
					
					mFuncView.checkConnection(mContext, mTiveData, this);
					result = true;
				}
				break;
			case R.id.device_function_btn_sendlink:
				
				if(mFuncView != null)
				{
					// validate input before sending
					if(!isValidData())
						return true;
					
					makeTiveData(); 
					
					mFuncView.sendData(this, mTiveData);
					result = true;
				}
				break;
				
		}
		
		// Ids other than the check and send-link buttons return false.
		return result;
	}
	
}
