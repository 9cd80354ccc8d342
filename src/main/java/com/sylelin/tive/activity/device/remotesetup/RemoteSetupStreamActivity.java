/*
 * Loads one saved device's connection record, checks that the RTSP device answers, asks the native
 * layer how many video streams it has, and builds one tab per stream, each hosting a
 * RemoteSetupStreamTapActivity. Every step runs through a TiveTask: it calls doInBackground with a
 * task type and then onCompleted with that call's result. onCreate starts loading, onPause
 * suspends, onResume restarts, and the back button or any error dialog starts a release, which
 * ends in finish(). The flags mIsLoadingCompleted, mIsSuspended and mIsWorking are shared by these
 * paths and decide which tasks may start.
 */
package com.sylelin.tive.activity.device.remotesetup;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.jniRTSP;

import java.util.ArrayList;

public class RemoteSetupStreamActivity extends ActivityGroup implements OnTiveTaskListener, OnTiveNaviListener, OnTiveDialogListener, TabHost.OnTabChangeListener
{
    /**
     * Task type ids. They are passed to TiveTask and come back to doInBackground and onCompleted
     * to pick the branch.
     */
    private final int TASK_LOADING					= 1;
    private final int TASK_RELEASE					= 2;
    private final int TASK_SUSPEND					= 3;
    private final int TASK_RESTART					= 4;
	
	/**
	 * Set by the first startReleaseTask call and never cleared, so a repeated back press or dialog
	 * click cannot start a second release on this instance.
	 */
	private boolean mIsWorking						= false;
	/**
	 * Set only when a suspend task is actually started and cleared by startRestartTask. The first
	 * onResume after onCreate, or a resume after a pause during loading, therefore starts no
	 * restart task.
	 */
	private boolean mIsSuspended					= false;
	/**
	 * True only after a successful load has built the tabs. It gates suspend and decides whether
	 * release runs a task or simply finishes.
	 */
	private boolean mIsLoadingCompleted 			= false;
	
	public Context mContext							= null;

	private TiveNavigationBar mNavigationBar		= null;
	private ArrayList<TabImageView> mArrayListTabImageView = null;
	private ArrayList<String> mArrayListTabString	= null;
	private String mDeviceIndex						= null;
	/**
	 * Stream count from GetSetupStreamCount. It stays 0 until loading succeeds and bounds every
	 * tab loop, so onTabChanged does nothing before that.
	 */
	private int mTapCount							= 0;
	
	private TiveData mTiveData 						= null;
	private int	mIndex  = 0; 			// tive-channel 은 항상 0
	/**
	 * Defaults only; loadDeviceInfo overwrites these from the device record before the native
	 * calls read them.
	 */
	private int mBrand		 		= 1;
	private int mModelType 			= 1;
	private int mModel     			= 0;
	private int mMedia    			= 1;
	private int mFPS    			= 1;
	private int mDeviceChannel    	= 1;
	private String mSubURI		  	= null;	


	private String mUrl = null;
	private String mPort = null;
	private String mId = null;
	private String mPw = null;
	private String mName = null;
	
	/**
	 * Results of the loading branch of doInBackground. onCompleted maps each failure code to one
	 * dialog type.
	 */
	private final int DOINBACKGROUND_RESULT_OK					= 0;
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO	= 1;
	private final int DOINBACKGROUND_RESULT_FAIL_CONNECTION		= 2;
	private final int DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA	= 3;
	
    /**
     * Dialog types. showTiveDialog also uses the type as the dialog id that comes back in
     * onDialogButtonClick.
     */
    private final int DIALOG_INVALID_DATA		= 1;
    private final int DIALOG_ERROR_NETWORK_CONNECTION		= 2;
    private final int DIALOG_ERROR_NETWORK_RECV_DATA		= 3;
    
    private TiveDialog mTiveDialog				= null;
    
	/*********************************************************************************************************
	 * Default Activity features...
	 *********************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// No content view is set here, because the tab count needed by initLayout is known only
		// after the loading task completes.
		super.onCreate(savedInstanceState);
		
		TiveLog.print("Activity::onCreate");
        mContext							= this;
        
        startLoadingTask();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
        
		TiveLog.print("Activity::onResume");
		
		// Starts a task only after a suspend; see startRestartTask.
		startRestartTask();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		
		TiveLog.print("Activity::onPause");

        // Starts a task only once loading has completed; see startSuspendTask.
        startSuspendTask();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		TiveLog.print("Activity::onDestroy");
        
        // The navigation bar and tab list are null if loading failed before initLayout ran, hence
        // the null checks.
        if(mNavigationBar!=null) {
        	mNavigationBar.release();
        }
        
        if(mArrayListTabImageView!=null) {
        	mArrayListTabImageView.clear();
        }
        
		mNavigationBar		= null;
		mArrayListTabImageView	= null;
	}
	
	/*********************************************************************************************************
	 * Task Event Handler
	 *********************************************************************************************************/
	private void startLoadingTask()
	{
		TiveLog.print("Activity::startLoadingTask");
        
		TiveTask tiveTask = new TiveTask(TASK_LOADING, mContext, true, this);
		tiveTask.execute();
	}
	
	private void startRestartTask()
	{
		TiveLog.print("Activity::startRestartTask");
		
		// Clearing the flag first makes the restart run once per suspend.
		if(mIsSuspended) {
			mIsSuspended = false;
			
			TiveTask tiveTask = new TiveTask(TASK_RESTART, mContext, true, this);
			tiveTask.execute();
		}
	}
	
	private void startReleaseTask()
	{
		TiveLog.print("Activity::startReleaseTask");
		
		// mIsWorking is never reset, so whichever caller arrives first wins and later calls do
		// nothing.
		if(!mIsWorking) {
			mIsWorking = true;
			
	        // After a failed load there is nothing to release, so the activity finishes at once.
	        // Otherwise finish() waits for the release task's onCompleted.
	        if(mIsLoadingCompleted) {
        		TiveTask tiveTask = new TiveTask(TASK_RELEASE, mContext, this);
				tiveTask.execute();
	        }
	        else {
	        	finish();
	        }
	        
	        // Cleared here so the onPause that follows finish() does not start a suspend task.
	        mIsLoadingCompleted = false;
		}
	}
	
	private void startSuspendTask()
	{
		TiveLog.print("Activity:: startSuspendTask");
		
		// Suspend is skipped while loading is still running or after it failed.
		if(mIsLoadingCompleted) {
			TiveTask tiveTask = new TiveTask(TASK_SUSPEND, mContext, this);
			tiveTask.execute();

			mIsSuspended = true;
		}
	}
	
	/**
	 * Must run only after a successful TASK_LOADING. It depends on mTapCount and on the two lists
	 * created in doInBackground.
	 */
	private void initLayout()
	{
		// set layout
		setContentView(R.layout.tive_remote_setup_stream);
		
		// set NavigationBar
		mNavigationBar		= (TiveNavigationBar)findViewById(R.id.navigationbar);
		
		mNavigationBar.setTitle(R.string.remote_setup_stream_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);

		// Tab 초기화
		TabHost host	= (TabHost)findViewById(R.id.tab_main); 
		// The TabHost needs this ActivityGroup's local activity manager so that intent-based tab
		// content can be started inside it.
		host.setup(getLocalActivityManager());
		
		host.setHorizontalFadingEdgeEnabled(false);
		host.setVerticalFadingEdgeEnabled(false);
		host.setOnTabChangedListener(this);
		
		// Tab Text 설정
		for(int mTabCount=0; mTabCount < mTapCount; mTabCount++)
		{
			Integer countInt = new Integer(mTabCount+1);		
			String str = getResources().getString(R.string.tab_stream_x);
			String countString = countInt.toString();
			
			mArrayListTabString.add(str + countString);
		}
		
		// Tab Image 설정
		for(int mTabCount=0; mTabCount < mTapCount; mTabCount++)
		{
			// Every tab starts with list_tap_1; onTabChanged switches the unselected ones to
			// selector_list_1.
			mArrayListTabImageView.add(new TabImageView(this, mArrayListTabString.get(mTabCount), R.drawable.list_tap_1));			
		}
		
		// Each tab's activity receives its 0-based stream index as tap_index and the same device
		// index as _index.
		for(int mTabCount=0; mTabCount < mTapCount; mTabCount++)
		{
			Intent tab_intent		= new Intent();
			TabHost.TabSpec tab_tabSpec = host.newTabSpec(mArrayListTabString.get(mTabCount));
			tab_tabSpec.setIndicator(mArrayListTabImageView.get(mTabCount));
			tab_intent.setClass(this, RemoteSetupStreamTapActivity.class);
			tab_intent.putExtra("tap_index",mTabCount);	
			tab_intent.putExtra("_index", mDeviceIndex);	
			tab_tabSpec.setContent(tab_intent);
			host.addTab(tab_tabSpec);
		}
	}
	
	/*********************************************************************************************************
	 * Tive User Interface Methods
	 *********************************************************************************************************/
	private void showTiveDialog(int type)
	{
		// Unknown types return below before anything is shown, and mTiveDialog keeps its previous
		// value.
		TiveDialog dlg = new TiveDialog(this, type);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);
		
		if(type == DIALOG_INVALID_DATA)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		}
		else if(type == DIALOG_ERROR_NETWORK_CONNECTION)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		}
		else if(type == DIALOG_ERROR_NETWORK_RECV_DATA)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		}
		else
		{
			return;
		}
		
		dlg.setDialogListener(this);
		dlg.show();
		mTiveDialog = dlg;
	}

	/*********************************************************************************************************
	 * Simple Methods
	 *********************************************************************************************************/
    private boolean loadDeviceInfo()
    {
       	// Looks up the record by the _index string that came from the launching intent.
       	mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
        
        if(mTiveData == null) {
            TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
            return false;
        }
        else {
    		// Always 0, whatever the record holds. It is the first argument of
    		// GetSetupStreamCount.
    		mIndex 		= 0;
        	mUrl        = mTiveData.get("_url");
        	mPort       = mTiveData.get("_port");
        	mId         = mTiveData.get("_userid");
        	mPw         = mTiveData.get("_userpw");
        	mName       = mTiveData.get("_name");
        	mBrand		= mTiveData.getInt("_brand");
    		mModelType  = mTiveData.getInt("_model_type");
        	mModel      = mTiveData.getInt("_model");
    		mMedia     	= mTiveData.getInt("_media");
    		mFPS     	= mTiveData.getInt("_fps");
    		mDeviceChannel = mTiveData.getInt("_channel");
        	mSubURI     = mTiveData.get("_video_path");
            return true;
        }
    }
    
    /**
     * Makes up to 3 CheckConnect attempts, where a non-zero return means success. A failed attempt
     * that took 3000 ms or more stops the loop at once. Quicker failures sleep 1000 ms and retry.
     * Example: three failures of about 200 ms each give about 3 × (200 + 1000) = 3.6 s before
     * false is returned. A first failure after 3500 ms returns false with no retry.
     */
    private boolean tryingToConnect()
	{
		final int connect_retry_count 	= 3;
		int connect_count 				= 0;
		boolean isConnectOK 			= false;
		
		for(connect_count=0;connect_count<connect_retry_count;connect_count++)
		{
			long startTime = System.currentTimeMillis();
			TiveLog.print("CheckConnect Call !!, Count=" + connect_count + ", uri="+mUrl + ", port="+mPort);

			if(0!=jniRTSP.getInstance().CheckConnect(mUrl, mPort, mId, mPw, 0)) {
			    isConnectOK = true;
			    break;
			} 
			else {
			    TiveLog.print("CheckConnect Failed !!, Count=" + connect_count + ", uri="+mUrl + ", port="+mPort);
			    
	    		TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) 1111");
	    		
	    		// The network checks here only log; they never change the result or the retry
	    		// count.
	    		if(!TiveUtil.isNetworkAvailable(mContext)) {
	    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");    			
	    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) NOT  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) NOT  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) NOT  NetworkAvailable !!");
	    		}    		
	    		else {
	    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");				    			
	    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) OK  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) OK  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) OK  NetworkAvailable !!");
	    		}
	    		
	    		// a failed attempt that took 3 sec or more ends the retries
	    		long endTime = System.currentTimeMillis();
	    		if(endTime - startTime >= 3000) 
	    		{
	    			isConnectOK = false;
	    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) isConnectOK Failed !!, uri="+mUrl + ", port="+mPort);
	    			break;
	    		}    
				else {
					TiveLog.print("[TiveRemoteSetupStreamActivity] Short connect timeout, endTime="+endTime+", startTime="+startTime);
					TiveLog.print("[TiveRemoteSetupStreamActivity] Short connect timeout, endTime="+endTime+", startTime="+startTime);
					TiveLog.print("[TiveRemoteSetupStreamActivity] Short connect timeout, endTime="+endTime+", startTime="+startTime);
					
					// An interrupt is only printed, and the loop goes on to the next attempt.
					try {
	    				Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
	    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) 2222");
	    			if(!TiveUtil.isNetworkAvailable(mContext)) {
	        			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");    			
	        			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) NOT  NetworkAvailable !!");
	        			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) NOT  NetworkAvailable !!");
	        			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) NOT  NetworkAvailable !!");
	        		}    		
	        		else {
	        			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");				    			
	        			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) OK  NetworkAvailable !!");
	        			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) OK  NetworkAvailable !!");
	        			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) OK  NetworkAvailable !!");
	        		}    					
				}
			}
		}

		
		return isConnectOK;
	}
	
	/*********************************************************************************************************
	 * Tive Action Methods
	 *********************************************************************************************************/
	public void setRelease() {
		startReleaseTask();
	}
	
	/*********************************************************************************************************
	 * OnListener
	 *********************************************************************************************************/
	@Override
	public Integer doInBackground(int type)
	{
		// For TASK_LOADING, the steps run in order and stop at the first failure: device index
		// from the intent, then the database record, then the connection, then the stream count.
		if(type == TASK_LOADING)	
		{
			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) TASK_LOADING");
            // The lists are created even if a later step fails. initLayout runs only on success,
            // but onDestroy clears the tab list if it exists.
            mArrayListTabImageView	= new ArrayList<TabImageView>();
            mArrayListTabString		= new ArrayList<String>();
			   
			mDeviceIndex = getIntent().getStringExtra("_index");
			if(mDeviceIndex != null)
			{
				TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) mCameraIndex = "+mDeviceIndex);
			}
			else
			{
				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
			}

			if(!loadDeviceInfo()) {
		        TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) mTiveData == null, return null");
				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
			}
			
    		// This network check only logs; the connection attempt below runs either way.
    		if(!TiveUtil.isNetworkAvailable(mContext)) {
    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");    			
    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) NOT  NetworkAvailable !!");
    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) NOT  NetworkAvailable !!");
    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) NOT  NetworkAvailable !!");
    		}    		
    		else {
    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");				    			
    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) OK  NetworkAvailable !!");
    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) OK  NetworkAvailable !!");
    			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) OK  NetworkAvailable !!");
    		}
    		
			if(!tryingToConnect()) {
				TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) isConnectOK Failed !!, uri="+mUrl + ", port="+mPort);
                TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) isConnectOK Failed !!, uri="+mUrl + ", port="+mPort);
				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
			}
			
			// tap 개수 가져오기
			mTapCount = jniRTSP.getInstance().GetSetupStreamCount(mIndex, mBrand, mModelType, mModel, mMedia);
			// Zero or a negative count is treated as a receive failure, so initLayout never builds
			// an empty tab host.
			if(mTapCount <= 0) {
				return DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA;
			}
		}
		
		else if(type == TASK_RESTART)	{
			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) TASK_RESTART");
		}
		else if(type == TASK_RELEASE){
			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) TASK_RELEASE");
		}
		else if(type == TASK_SUSPEND){
			TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) TASK_SUSPEND");
		}
		
		return DOINBACKGROUND_RESULT_OK;
	}
	
	@Override
	public void onCompleted(int type, Integer result)
	{
		// Each failure path hides the loading dialog and shows an error dialog whose button later
		// starts a release. Since mIsLoadingCompleted is still false, that release finishes the
		// activity directly.
		if(type == TASK_LOADING)	
		{
			TiveLog.print("[TiveRemoteSetupStreamActivity] (onCompleted #) TASK_LOADING");
			
			// mTapCount 사용 위해서 initLayout 이 loading task 다음으로 와야한다 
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
	        
			// initLayout must follow the loading task because it needs mTapCount.
			TiveUtil.hideLoadingDialog();
			initLayout();
			
            // From here on, pause and back run suspend and release tasks instead of finishing at
            // once.
            mIsLoadingCompleted = true;
		}
		
		else if(type == TASK_RESTART)
		{
			TiveLog.print("[TiveRemoteSetupStreamActivity] (onCompleted #) TASK_RESTART");

			TiveUtil.hideLoadingDialog();
		}
		else if(type == TASK_RELEASE)
		{
			TiveLog.print("[TiveRemoteSetupStreamActivity] (onCompleted #) TASK_RELEASE");
			
			// The activity ends only when the release task completes.
			finish();
		}
		else if(type == TASK_SUSPEND)
		{
			TiveLog.print("[TiveRemoteSetupStreamActivity] (onCompleted #) TASK_SUSPEND");
		}
	}
	
	@Override
	public boolean onNaviButtonClick(int type)
	{
		// Save casts the current activity, which is the selected tab's
		// RemoteSetupStreamTapActivity, and calls its save(). The method always returns false.
		if(1 == type)			// back button
		{
			startReleaseTask();
		}
		else if(2 == type)	// save button
		{
            ((RemoteSetupStreamTapActivity)this.getCurrentActivity()).save();
		}
		return false;
	}
	
	@Override
	public boolean onDialogButtonClick(int id, int type)
	{
		// All three error dialogs end the same way, through the guarded release.
		if(id == DIALOG_INVALID_DATA)
		{
			startReleaseTask();
		}
		else if(id == DIALOG_ERROR_NETWORK_CONNECTION)
		{
			startReleaseTask();
		}
		else if(id == DIALOG_ERROR_NETWORK_RECV_DATA)
		{
			startReleaseTask();
		}

		// Cleared for every id, including ids not matched above.
		mTiveDialog = null;
		
		return false;
	}
	
	@Override
	public void onTabChanged(String tabID)
	{
		TiveLog.print("tabID: " + tabID);

		// Tabs are matched by label, so the selected tab shows list_tap_1 and every other tab
		// selector_list_1.
		for(int mTabCount=0; mTabCount < mTapCount; mTabCount++)		
		{
			if( tabID.equals(mArrayListTabString.get(mTabCount))  )	{
				mArrayListTabImageView.get(mTabCount).setResource(R.drawable.list_tap_1);
			}
			else {
				mArrayListTabImageView.get(mTabCount).setResource(R.drawable.selector_list_1);
			}
		}
	}	

}
