/*
 * Shows a remote setup screen for one stored device. On create it runs a loading task that reads
 * the device record named by the "_index" intent extra, retries a connection check and opens a
 * native setup session through jniRTSP. doInBackground and onCompleted receive the task id given
 * to each TiveTask. onCompleted either shows an error dialog or builds the layout from native
 * basic info and sets mIsLoadingCompleted. Selector taps open image, stream or audio sub-screens,
 * restart asks for confirmation first, and back or any error dialog runs a release task that
 * destroys the session and finishes. mIndex, brand, model type, model and media are passed
 * together to every native call.
 */
package com.sylelin.tive.activity.device.remotesetup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.jniRTSP;

public class RemoteSetupActivity extends Activity implements OnTiveNaviListener, OnTiveTaskListener, OnTiveDialogListener, View.OnClickListener
{
	/**
	 * Task ids passed to TiveTask and matched in doInBackground and onCompleted; they only need to
	 * be distinct from each other.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SAVE = 5;
	private final int TASK_DEVICE_RESTART = 6;
	/**
	 * Set once a release starts, so repeated back taps or dialog buttons do not queue a second
	 * release or finish.
	 */
	private boolean mIsWorking = false;
	/**
	 * True only between a successful load and the release task's completion; startReleaseTask and
	 * onDestroy read it to decide whether the native session still needs destroying.
	 */
	private boolean mIsLoadingCompleted = false;
	
	/**
	 * Results returned by doInBackground and checked in onCompleted for TASK_LOADING only.
	 */
	private final int DOINBACKGROUND_RESULT_OK 						= 0;
    private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO 		= 1;
    private final int DOINBACKGROUND_RESULT_FAIL_CONNECTION 		= 2;
    private final int DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA 		= 3;
    
    /**
     * Dialog ids: showTiveDialog builds the dialog text from them, and onDialogButtonClick
     * receives them back to choose the follow-up action.
     */
    private final int DIALOG_INVALID_DATA 							= 1;
    private final int DIALOG_ERROR_NETWORK_CONNECTION 				= 2;
    private final int DIALOG_ERROR_NETWORK_RECV_DATA 				= 3;
    private final int DIALOG_RESTART 								= 4;
	private TiveDialog mTiveDialog = null;
	
	public Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private String mDeviceIndex = null;
	private TiveData mTiveData = null;
	
	private String mUrl;
	private String mPort;
	private String mId;
	private String mPw;
	private String mName;
	private String mSubURI;
	
	/**
	 * Always 0 here, and reset to 0 again in loadDeviceInfo; it is the first index argument of
	 * every native setup call.
	 */
	private int mIndex = 0; // fixed
	
	// Setup info...
	private int mBrand = 1;
	/**
	 * These defaults hold only until loadDeviceInfo replaces them from the device record.
	 * InitSetup, the getters, SetSetupSystemRestart and DestroySetup are all given these same
	 * values.
	 */
	private int mModelType = 1;
	private int mModel = 0;
	private int mMedia = 1;
	private int mFPS = 1;
	private int mDeviceChannel = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		// No content view is set here; it appears only in initLayout after loading succeeds, so
		// until then the activity has no layout of its own.
		startLoadingTask();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Destroys the native session only if loading opened it and the release task has not
		// already cleared the flag, so the session is not destroyed twice when finish follows
		// TASK_RELEASE.
		if(mIsLoadingCompleted == true)
		{
			releaseDoInBackground();
		}
		
		// mNavigationBar stays null when loading failed, because initLayout never ran.
		if(mNavigationBar != null)
		{
			mNavigationBar.release();
			mNavigationBar = null;
		}
	}
	
	private void startLoadingTask()
	{
		TiveLog.print("Activity::startLoadingTask");
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();
	}
	
	private void startReleaseTask()
	{
		TiveLog.print("Activity::startReleaseTask");
		if(mIsWorking == false)
		{
			mIsWorking = true;
			
			// Without a completed load there is no session to destroy, so the screen finishes at
			// once instead of running TASK_RELEASE.
			if(mIsLoadingCompleted == true)
			{
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
				task.execute();
			}
			else
			{
				mIsLoadingCompleted = false;
				finish();
			}
		}
	}
	
	private void startDeviceRestartTask()
	{
		TiveLog.print("Activity::startDeviceRestartTask");
		TiveTask task = new TiveTask(TASK_DEVICE_RESTART, mContext, this);
		task.execute();
	}
	
	private void initLayout()
	{
		setContentView(R.layout.tive_remote_setup);
		
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.remote_setup_title);
		// Button 1 is the back button that onNaviButtonClick handles.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, -1, 4);
		mNavigationBar.setClickListener(this);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_selector_image);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_selector_stream);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_selector_audio);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_btn_restart);
		
		TextView deviceInfo;
		
		// Basic info items: 0 = model name, 2 = firmware version, 3 = MAC, 4 = IPv4
		deviceInfo = (TextView) findViewById(R.id.remote_setup_device_info_model);
		// The native result comes back as bytes decoded with the platform default charset; the
		// last argument picks the item as listed above.
		byte[] getByte = jniRTSP.getInstance().GetSetupBasicInfo(mIndex, mBrand, mModelType, mModel, mMedia, 0);
		String modelInfoStr = new String(getByte);
		deviceInfo.setText(modelInfoStr);
		
		deviceInfo = (TextView) findViewById(R.id.remote_setup_device_info_firmware);
		getByte = jniRTSP.getInstance().GetSetupBasicInfo(mIndex, mBrand, mModelType, mModel, mMedia, 2);
		String firmwareStr = new String(getByte);
		deviceInfo.setText(firmwareStr);
		
		deviceInfo = (TextView) findViewById(R.id.remote_setup_device_info_mac);
		getByte = jniRTSP.getInstance().GetSetupBasicInfo(mIndex, mBrand, mModelType, mModel, mMedia, 3);
		String macInfoStr = new String(getByte);
		deviceInfo.setText(macInfoStr);
		
		deviceInfo = (TextView) findViewById(R.id.remote_setup_device_info_ipv4);
		getByte = jniRTSP.getInstance().GetSetupBasicInfo(mIndex, mBrand, mModelType, mModel, mMedia, 4);
		String ipv4Str = new String(getByte);
		deviceInfo.setText(ipv4Str);
	}
	
	private void releaseDoInBackground()
	{
		jniRTSP.getInstance().DestroySetup(mIndex, mBrand, mModelType, mModel, mMedia);
	}
	
	private boolean loadDeviceInfo()
	{
		// Returns false when no record matches mDeviceIndex, which doInBackground reports as
		// DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO.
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
		
		mBrand = mTiveData.getInt("_brand");
		mModelType = mTiveData.getInt("_model_type");
		mModel = mTiveData.getInt("_model");
		mMedia = mTiveData.getInt("_media");
		mFPS = mTiveData.getInt("_fps");
		mDeviceChannel = mTiveData.getInt("_channel");
		mSubURI = mTiveData.get("_video_path");
		
		return true;
	}
	
	private boolean tryingToConnect()
	{
		// Makes up to three CheckConnect attempts and returns true on the first non-zero result. A
		// failed attempt that took at least 3000 ms ends the loop at once; a quicker failure waits
		// 1000 ms and retries. Example: a failure after 400 ms sleeps and retries, then a second
		// failure after 3200 ms returns false without a third try. The network checks only log and
		// never change the outcome.
		final long connect_timeout_marginal_value = 3000;
		final int connect_retry_count = 3;
		long startTime = 0, endTime = 0;
		int connect_count = 0;
		boolean isConnectOK = false;
		
		for(connect_count = 0; connect_count < connect_retry_count; connect_count++)
		{
			startTime = System.currentTimeMillis();
    		TiveLog.print("CheckConnect Call !!, Count=" + connect_count + ", uri=" + mUrl + ", port=" + mPort);
    		if(jniRTSP.getInstance().CheckConnect(mUrl, mPort, mId, mPw, 0) != 0)
    		{
    			isConnectOK = true;
    			break;
    		}
    		else
    		{
    			TiveLog.print("CheckConnect Failed !!, Count=" + connect_count + ", uri=" + mUrl + ", port=" + mPort);
    			
    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) 1111");
    			if(TiveUtil.isNetworkAvailable(mContext) == false)
    			{
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
    			}
    			else
    			{
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
    			}
    			
    			endTime = System.currentTimeMillis();
    			if((endTime - startTime) >= connect_timeout_marginal_value)
    			{
    				isConnectOK = false;
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
    				break;
    			}
    			else
    			{
    				TiveLog.print("[TiveRemoteSetupActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
    				TiveLog.print("[TiveRemoteSetupActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
    				TiveLog.print("[TiveRemoteSetupActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
    				// An interrupted sleep only prints its stack trace, and the next attempt still
    				// runs.
    				try
					{
						Thread.sleep(1000);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
    			}
    			
    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) 2222");
    			if(TiveUtil.isNetworkAvailable(mContext) == false)
    			{
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
    			}
    			else
    			{
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
    				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
    			}
    		}
		}
		
		return isConnectOK;
	}
	
	private void showTiveDialog(int dialogId)
	{
		// An unknown id returns before the listener is set or the dialog is shown, leaving
		// mTiveDialog unchanged.
		TiveDialog dlg = new TiveDialog(this, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);
		if(dialogId == DIALOG_INVALID_DATA)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		}
		else if(dialogId == DIALOG_ERROR_NETWORK_CONNECTION)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		}
		else if(dialogId == DIALOG_ERROR_NETWORK_RECV_DATA)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		}
		else if(dialogId == DIALOG_RESTART)
		{
			dlg.setTitle(R.string.dialog_title_restart);
			dlg.setMessage(getResources().getString(R.string.dialog_message_restart));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
			// Button 0 confirms and -1 declines; onDialogButtonClick starts the restart task only
			// for 0.
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_no));
		}
		else
		{
			return;
		}
		dlg.setDialogListener(this);
		dlg.show();
		mTiveDialog = dlg;
	}
	
	
	
	@Override
	public Integer doInBackground(int taskId)
	{
		if(taskId == TASK_LOADING)
		{
			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TASK_LOADING");
			// Each step below must pass in order; the first failure returns its code, and the
			// later steps, including InitSetup, are skipped.
			mDeviceIndex = getIntent().getStringExtra("_index");
			if(mDeviceIndex == null)
			{
				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
			}
			
			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) mCameraIndex = " + mDeviceIndex);
			if(loadDeviceInfo() == false)
			{
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) mTiveData == null, return null");
	    		return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
			}
			
			// Only logs; the result does not stop loading, and tryingToConnect decides the
			// outcome.
			if(TiveUtil.isNetworkAvailable(mContext) == false)
			{
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
			}
			else
			{
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
			}
				
			if(tryingToConnect() == false)
    		{
    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
    			return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
    		}
    		
    		// A failed InitSetup returns the same code as a failed connection, so the user sees
    		// the same network dialog for both.
    		if(Tive.SUCCEEDED(jniRTSP.getInstance().InitSetup(mUrl, mPort, mId, mPw, mIndex, mBrand, mModelType, mModel, mMedia)) == false)
    		{
    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) Init Failed !!, uri=" + mUrl + ", port=" + mPort);
    			return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
    		}
		}
		else if(taskId == TASK_RELEASE)
		{
			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TASK_RELEASE");
			// Destroy SDK
			releaseDoInBackground();
		}
		else if(taskId == TASK_DEVICE_RESTART)
		{
			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TASK_DEVICE_RESTART");
			// The restart call's own result is not checked; this task returns OK regardless.
			jniRTSP.getInstance().SetSetupSystemRestart(mIndex, mBrand, mModelType, mModel, mMedia);
		}
		
		return DOINBACKGROUND_RESULT_OK;
	}
	
	@Override
	public void onCompleted(int taskId, Integer result)
	{
		if(taskId == TASK_LOADING)
		{
			TiveLog.print("[TiveRemoteSetupActivity] (onCompleted #) TASK_LOADING");
			// Each failure shows an error dialog whose button starts the release task. It then
			// returns before initLayout, so no native info is read without a session.
			if(result != DOINBACKGROUND_RESULT_OK)
			{
				if(result == DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO)
	    		{
	    			showTiveDialog(DIALOG_INVALID_DATA);
	    			TiveUtil.hideLoadingDialog();
	    			return;
	    		}
	    		else if(result == DOINBACKGROUND_RESULT_FAIL_CONNECTION)
	    		{
	    			showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
	    			TiveUtil.hideLoadingDialog();
	    			return;
	    		}
	    		else if(result == DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA)
	    		{
	    			showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
	    			TiveUtil.hideLoadingDialog();
	    			return;
	    		}
			}
			
			// initialize Layout...
			initLayout();
			
			TiveUtil.hideLoadingDialog();
			
			// Set last, after the layout exists, so a back tap before this point finishes without
			// running TASK_RELEASE.
			mIsLoadingCompleted = true;
		}
		else if(taskId == TASK_RELEASE)
		{
			TiveLog.print("[TiveRemoteSetupActivity] (onCompleted #) TASK_RELEASE");
			// Cleared before finish so onDestroy does not call DestroySetup a second time.
			mIsLoadingCompleted = false;
			finish();
		}
		else if(taskId == TASK_DEVICE_RESTART)
		{
			TiveLog.print("[TiveRemoteSetupActivity] (onCompleted #) TASK_DEVICE_RESTART");
		}
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		
		Intent intent = new Intent();
		
		switch(viewId)
		{
			case R.id.remote_setup_selector_image:
				TiveLog.print("RemoteSetupActivity::onClick::image");
				
				// A zero result keeps the user on this screen with a toast. Any other value opens
				// the sub-screen with the same "_index" extra this screen received.
				if(jniRTSP.getInstance().GetSetupAppearIsValidData(mIndex, mBrand, mModelType, mModel, mMedia) == 0)
				{
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup_appear), Toast.LENGTH_SHORT).show();
					break;
				}
				
				intent.setClass(this, RemoteSetupImageActivity.class);
				intent.putExtra("_index", mDeviceIndex);
				startActivity(intent);
				break;
			case R.id.remote_setup_selector_stream:
				TiveLog.print("RemoteSetupActivity::onClick::stream");
				
				if(jniRTSP.getInstance().GetSetupStreamIsValidData(mIndex, mBrand, mModelType, mModel, mMedia) == 0)
				{
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup_stream), Toast.LENGTH_SHORT).show();
					break;
				}
				
				intent.setClass(this, RemoteSetupStreamActivity.class);
				intent.putExtra("_index", mDeviceIndex);
				startActivity(intent);
				break;
			case R.id.remote_setup_selector_audio:
				TiveLog.print("RemoteSetupActivity::onClick::audio");
				
				if(jniRTSP.getInstance().GetSetupAudioIsValidData(mIndex, mBrand, mModelType, mModel, mMedia) == 0)
				{
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup_audio), Toast.LENGTH_SHORT).show();
					break;
				}
				
				intent.setClass(this, RemoteSetupAudioActivity.class);
				intent.putExtra("_index", mDeviceIndex);
				startActivity(intent);
				break;
			case R.id.remote_setup_btn_restart:
				TiveLog.print("RemoteSetupActivity::onClick::restart");
				
				showTiveDialog(DIALOG_RESTART);
				
				break;
			default:
				break;
		}
		
	}

	@Override
	public boolean onNaviButtonClick(int buttonType)
	{
		// Only button 1, the back button set in initLayout, is handled; every button returns
		// false.
		if(1 == buttonType)
		{
			startReleaseTask();
		}
		
		return false;
	}
	
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType)
	{
		// All three error dialogs lead to the release task, which ends in finish.
		if(dialogId == DIALOG_INVALID_DATA)
		{
			startReleaseTask();
		}
		else if(dialogId == DIALOG_ERROR_NETWORK_CONNECTION)
		{
			startReleaseTask();
		}
		else if(dialogId == DIALOG_ERROR_NETWORK_RECV_DATA)
		{
			startReleaseTask();
		}
		else if(dialogId == DIALOG_RESTART)
		{
			if(buttonType == 0)
			{
				startDeviceRestartTask();
			}
		}
		
		// Cleared for every dialog id, since each dialog is done once any button is pressed.
		mTiveDialog = null;
		
		return false;
	}
	
}
