/*
 * Shows and saves the settings of one stream of a remote device, running each step as a TiveTask
 * whose doInBackground and onCompleted callbacks come back here keyed by a task constant. Loading
 * reads the stream number and device key from the launching intent, fills the connection fields
 * from the database, then builds the layout. Pausing after loading suspends the list view, and the
 * next resume rebuilds it. Saving reads nine values from the list view and sends them with the
 * stored device fields through jniRTSP, then shows a pass or fail toast.
 */
package com.sylelin.tive.activity.device.remotesetup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveViewLayoutStreamSetupList;

import exam.aview.jniRTSP;

public class RemoteSetupStreamTapActivity extends Activity implements OnTiveTaskListener
{
	/**
	 * Task identifiers passed to TiveTask and handed back unchanged to doInBackground and
	 * onCompleted, which branch on them, so they must stay distinct.
	 */
	private final int TASK_LOADING 		= 1;
	private final int TASK_RELEASE		= 2;
	private final int TASK_SUSPEND 		= 3;
	private final int TASK_RESTART 		= 4;
	private final int TASK_SAVE			= 5;
	/**
	 * Set once a release starts, so any later startReleaseTask call does nothing.
	 */
	private boolean mIsWorking 			= false;
	/**
	 * Set when a suspend task is launched; onResume restarts only while it is true and clears it
	 * first, so one pause leads to at most one restart.
	 */
	private boolean mIsSuspended 		= false;
	/**
	 * True from the end of loading until a release starts. Suspend and release run their tasks
	 * only while it is true, so a pause during loading is never followed by a restart.
	 */
	private boolean mIsLoadingCompleted = false;

	public Context mContext = null;
	private String mDeviceIndex = null;
	private int mNumStream = 0;
	private TiveViewLayoutStreamSetupList mViewLayoutStreamSetupList = null;

	private TiveData mTiveData = null;
	
	private int mIndex=0;
	private String mUrl;
	private String mPort;
	private String mId;
	private String mPw;
	private String mName;

	private String mSubURI;

	private int mBrand=1;
	private int mModelType=1;
	private int mModel=0;
	private int mMedia=1;
	private int mFPS=1;
	private int mDeviceChannel=1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiveLog.print("Activity::onCreate:" + mNumStream);		
		mContext = this;
		startLoadingTask();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		TiveLog.print("Activity::onResume" + mNumStream);	
		// On the first resume mIsSuspended is still false, so nothing runs here; loading was
		// already started from onCreate.
		startRestartTask();
	}
	
	@Override
    protected void onPause() 
	{
		super.onPause();
		TiveLog.print("Activity::onPause:" + mNumStream);
		startSuspendTask();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TiveLog.print("Activity::onDestroy:" + mNumStream);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Task
	private void startLoadingTask()
	{
		TiveLog.print("Activity::startLoadingTask:" + mNumStream);
		// loading task
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, (OnTiveTaskListener)this);
		task.execute();
	}
	
	private void startRestartTask()
	{
		TiveLog.print("Activity::startRestartTask");
		if(mIsSuspended == true)
		{
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, true, (OnTiveTaskListener)this);
			task.execute();
		}		
	}
	
	private void startReleaseTask()
	{
		TiveLog.print("Activity::startReleaseTask:" + mNumStream);
		// If loading never finished there is no layout to release, so the activity finishes at
		// once; otherwise finish waits for the release task's onCompleted.
		if(mIsWorking == false)
		{		
			mIsWorking = true;
			if(mIsLoadingCompleted == true)
			{
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, (OnTiveTaskListener)this);
				task.execute();
			}
			else
			{
				finish();
			}
			mIsLoadingCompleted = false;
		}
		
	}

	private void startSuspendTask()
	{
		TiveLog.print("Activity:: startSuspendTask");
		if(mIsLoadingCompleted == true)
		{
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, (OnTiveTaskListener)this);
			task.execute();
			
			mIsSuspended = true;
		}
	}

	private void startSaveTask()
	{
		TiveLog.print("Activity:: startSaveTask");
		TiveTask task = new TiveTask(TASK_SAVE, mContext, (OnTiveTaskListener)this);
		task.execute();
	}
	
	
	private void initLayout()
	{
		// Called after loading and after every restart, so each call replaces the content view and
		// initialises a fresh list view for stream mNumStream.
		setContentView(R.layout.tive_remote_setup_stream_tap);
		mViewLayoutStreamSetupList = (TiveViewLayoutStreamSetupList)findViewById(R.id.tive_view_layout_stream_setup_list);
		mViewLayoutStreamSetupList.init(mDeviceIndex, mNumStream, (TiveData)mTiveData);	
	}
	
	
	private boolean loadDeviceInfo() {
		// doInBackground ignores this result. On a missing row mTiveData stays null, the fields
		// keep their earlier values, and that null is what initLayout passes to the list view.
		mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		if(mTiveData == null)
		{
			TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
			return false;
		}
		mIndex = 0;
		mUrl = mTiveData.get("_url");
		mPort = mTiveData.get("_port");
		mId = mTiveData.get("_userid");
		mPw = mTiveData.get("_userpw");
		mName = mTiveData.get("_name");

		mBrand			= mTiveData.getInt("_brand");
		mModelType		= mTiveData.getInt("_model_type");
		mModel			= mTiveData.getInt("_model");
		mMedia			= mTiveData.getInt("_media");
		mFPS			= mTiveData.getInt("_fps");
		mDeviceChannel= mTiveData.getInt("_channel");
		mSubURI = mTiveData.get("_video_path");
		
		return true;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here and handed to the parent RemoteSetupStreamActivity; the cast
		// requires this activity to run inside that parent.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			((RemoteSetupStreamActivity)getParent()).setRelease();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	////////////////////////////////////////////////////////////////////////////
	// Interface
	@Override
	public Integer doInBackground(int taskIndex)
	{
		if(taskIndex == TASK_LOADING)
		{
			// get mDeviceIndex from tap
			boolean isValid = true;
			Intent intent = this.getIntent();
			// tap_index defaults to 0 when absent. It selects which stream this tab edits and is
			// passed to both the list view and SetSetupStream.
			mNumStream = intent.getIntExtra("tap_index", 0);
			mDeviceIndex = intent.getStringExtra("_index");

if(mDeviceIndex == null)
{
	isValid = false;	
}

TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) mCameraIndex = " + mDeviceIndex);

			if(isValid == true)
			{
				loadDeviceInfo();
			}
		}
		else if(taskIndex == TASK_RESTART)
		{
		}
		else if(taskIndex == TASK_RELEASE)
		{
		}
		else if(taskIndex == TASK_SUSPEND)
		{
		}
		else if(taskIndex == TASK_SAVE)
		{
			// 세팅 값 불러오기
			int in_codecIndex 		= mViewLayoutStreamSetupList.getSetupValue(0);
			// Slots 0 to 8 of the list view are read in the same order as the setting arguments of
			// SetSetupStream, so adding or moving a setting needs matching changes on both sides.
			int in_profileIndex 	= mViewLayoutStreamSetupList.getSetupValue(1);
			int in_resIndex 		= mViewLayoutStreamSetupList.getSetupValue(2);
			int in_bitCtrlIndex 	= mViewLayoutStreamSetupList.getSetupValue(3);
			int in_bitIndex 		= mViewLayoutStreamSetupList.getSetupValue(4);
			int in_qualityIndex 	= mViewLayoutStreamSetupList.getSetupValue(5);
			int in_fpsIndex 		= mViewLayoutStreamSetupList.getSetupValue(6);
			int in_gopStructIndex 	= mViewLayoutStreamSetupList.getSetupValue(7);
			int in_gopSizeIndex 	= mViewLayoutStreamSetupList.getSetupValue(8);
	
			// 값 체크
			TiveLog.print("in_codecIndex \t\t" + in_codecIndex);
			TiveLog.print("in_profileIndex\t\t" + in_profileIndex);
			TiveLog.print("in_resIndex\t\t\t" + in_resIndex);	
			TiveLog.print("in_bitCtrlIndex\t\t" + in_bitCtrlIndex);
			TiveLog.print("in_bitIndex\t\t\t" + in_bitIndex);
			TiveLog.print("in_qualityIndex\t\t" + in_qualityIndex);
			TiveLog.print("in_fpsIndex\t\t\t" + in_fpsIndex);		
			TiveLog.print("in_gopStructIndex\t" + in_gopStructIndex);			
			TiveLog.print("in_gopSizeIndex\t\t" + in_gopSizeIndex);		
	
			// 값 설정
			int ret = jniRTSP.getInstance().SetSetupStream(
					mIndex,
					mBrand,		
					mModelType,
					mModel,
					mMedia,
					mNumStream,
					
					in_codecIndex,
					in_profileIndex,
					in_resIndex,
					in_bitCtrlIndex,
					in_bitIndex,
					in_qualityIndex,
					in_fpsIndex,
					in_gopStructIndex,
					in_gopSizeIndex
					);	
			// ret is the native call's status; onCompleted treats exactly 1 as success and any
			// other value as failure.
			return ret;
		}
		
		// Every task except save returns null; onCompleted unboxes the result only in the save
		// branch, where it is never null.
		return null;
	}
	
	@Override
	public void onCompleted(int taskIndex, Integer result)
	{
		if(taskIndex == TASK_LOADING)
		{
			initLayout();
			TiveUtil.hideLoadingDialog();
			mIsLoadingCompleted = true;
		}
		
		else if(taskIndex == TASK_RESTART)
		{
			initLayout();
			TiveUtil.hideLoadingDialog();
		}
		else if(taskIndex == TASK_RELEASE)
		{
			finish();
		}
		else if(taskIndex == TASK_SUSPEND)
		{
			// The view is hidden and released here and rebuilt by initLayout when the restart task
			// completes on the next resume.
			mViewLayoutStreamSetupList.setVisibility(View.INVISIBLE);
			mViewLayoutStreamSetupList.release();
		}
		else if(taskIndex == TASK_SAVE)
		{
			// 결과에 따른 UI
			if(1 == result)
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_remote_setup_save_pass) , Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_remote_setup_save_fail) , Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Public entry for starting a save. It does not check the loading state, so it relies on the
	 * list view already being built.
	 */
	public void save()
	{
		TiveLog.print("SAVE ::::: Activity: " + mNumStream);
		startSaveTask();
	}
}
