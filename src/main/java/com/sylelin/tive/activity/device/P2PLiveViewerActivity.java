/*
 * Shows a live video stream from a device reached over a peer-to-peer link, with pinch zoom,
 * speaker and mic toggles. onCreate reads the ID, password and MAC from the intent, builds a
 * TiveData record, creates the message handler and layout, and starts a background loading task
 * that calls P2PInit on jniRTSP. When loading succeeds, video, audio and mic buffer threads are
 * started; they post frames and pings to mMessageHandler, which decodes each frame into the zoom
 * view. The back key, the back button, the ACTIVITY_FINISH message and both error dialogs all lead
 * to startReleaseTask, which stops the threads, calls P2PDestroy and then finishes.
 * mIsLoadingCompleted, mIsWorking and mIsSuspended decide which of the suspend, restart and
 * release tasks may start.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveBufferThread;
import com.sylelin.tive.view.TiveBufferThreadAudio;
import com.sylelin.tive.view.TiveBufferThreadMic;
import com.sylelin.tive.view.TiveControlView;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;

public class P2PLiveViewerActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveClickListener, OnTiveGalleryListener
{
	public static final String INTENT_KEY_P2P_ID_VAL_STR					= "p2p_id";
	public static final String INTENT_KEY_P2P_MAC_VAL_STR					= "p2p_mac";
	public static final String INTENT_KEY_P2P_PW_VAL_STR					= "p2p_pw";
		
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Task Index
	//
	private final int TASK_LOADING											= 1;
	/**
	 * Task IDs are given to TiveTask, which hands them back to doInBackground and onCompleted to
	 * choose the branch that runs.
	 */
	private final int TASK_RELEASE											= 2;
	private final int TASK_SUSPEND											= 3;
	private final int TASK_RESTART											= 4;
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Basic Variables
	//
	private Context mContext												= null;
	private TiveControlView mTiveControl									= null;
	/**
	 * One handler is shared by the zoom listener, the control view and all three buffer threads.
	 * It must be created before initLayout, which passes it on.
	 */
	private Handler mMessageHandler											= null;
	private TiveBufferThread mTiveThread									= null;
	private TiveBufferThreadAudio mTiveThreadAudio							= null;
	private TiveBufferThreadMic mTiveThreadMic								= null;
		
	/**
	 * Set only after P2PInit succeeded and the threads were started. It decides whether onPause
	 * starts a suspend, and whether release needs the background task or can finish at once.
	 */
	private boolean mIsLoadingCompleted										= false;
	/**
	 * Set once release has started and never cleared, so release runs at most once even if the
	 * back key, the back button and ACTIVITY_FINISH all arrive.
	 */
	private boolean mIsWorking												= false;
	/**
	 * Set when a suspend task is launched. onResume restarts only when it is set, so the first
	 * onResume after onCreate does nothing.
	 */
	private boolean mIsSuspended											= false;

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Intent Variable
	private String	mP2PID													= null;
	private String	mP2PPW													= null;
	private String	mP2PMAC													= null;
		
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Tive Data Variables
	//
	private TiveData mTiveData												= null;
	
	/**
	 * These device parameters are passed unchanged to P2PInit, to each buffer thread and to
	 * P2PDestroy, and this class never reassigns them.
	 */
	private int mBrand														= 1;
	private int mModelType													= 1;
	private int mModel														= 0;
	private int mMedia														= 1;
	private int mFPS														= 15;
	private int mDeviceChannel												= 0;
	private int mGroupView													= 0;
	private int mDDVRLS														= 0;
	private int mP2P														= 0; 
	private int mP2PServiceType												= 1;
	private int mIndex														= 0;
	
	/**
	 * Rendezvous server address and port, filled by loadPrefRendezvousServer at the start of the
	 * loading task.
	 */
	private String mPrefp2pStrRSIP											= null;
	private String mPrefp2pStrRSPort										= null;
	
	private String mName;
	private String mUrl;
	private String mPort;
	private String mPw;
	private String mSubURI;
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Stream Buffer
	//
	private byte [] mStreamBuffer											= null;
		
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Zoom
	private TiveZoomView mZoomView;
	/**
	 * The zoom control holds the zoom state, the pinch listener changes it from touch events, and
	 * the zoom view draws the current frame by that state.
	 */
	private DynamicZoomControl mZoomControl;
	private PinchZoomListener mZoomListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiveLog.print("P2PLiveViewerActivity::onCreate");

		/////////////////////////////////////////////////////////////////////////////////////////////////
		// Intent Variable
		//
		boolean isValid = true;
		
		mContext = this;
		
		Intent intentMain = getIntent();
		if(intentMain == null)
		{
			isValid = false;
		}
		else
		{
			mP2PID = intentMain.getStringExtra(INTENT_KEY_P2P_ID_VAL_STR);
			mP2PPW = intentMain.getStringExtra(INTENT_KEY_P2P_PW_VAL_STR);
			mP2PMAC = intentMain.getStringExtra(INTENT_KEY_P2P_MAC_VAL_STR);
			
			// All three extras are required. If any one is missing, the invalid-data dialog is
			// shown and no connection is tried.
			if(mP2PID == null || mP2PPW == null || mP2PMAC == null)
				isValid = false;
			
			TiveLog.print("mP2PID : " + mP2PID);
			TiveLog.print("mP2PPW : " + (mP2PPW == null ? "null" : "****"));
			TiveLog.print("mP2PMAC: " + mP2PMAC);
			
			// This runs even when extras are missing, so TiveData may hold a null ID or password.
			// It is only handed to the control view when isValid stays true.
			initDeviceInfo();
		}
		
		if(isValid == true)
		{
			// The order matters: the handler must exist before initLayout gives it to the zoom
			// listener and control view, and the layout must exist before loading ends and frames
			// reach mZoomView.
			createHandler();
			initLayout();
			startLoadingTask();
		} else {
			// Button 0 of this dialog calls startReleaseTask. Because loading never ran, that call
			// simply finishes the activity.
			TiveDialogShow.showTiveDialog(TiveDialogShow.DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TiveLog.print("P2PLiveViewerActivity::onDestroy");
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		TiveLog.print("P2PLiveViewerActivity::onPause");
		// Works with onResume: a suspend started here sets mIsSuspended, which lets the next
		// onResume start a restart task.
		startSuspendViewerTask();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		TiveLog.print("P2PLiveViewerActivity::onResume");
		startRestartViewerTask();
	}
		
	private void activityResult_REQUEST_XXXX_RESULT_CODE_XXXX(Intent intent)
	{
		
	}
	
	private void activityResult_REQUEST_XXXX(int resultCode, Intent intent)
	{
		TiveLog.print("REQUEST_XXXX:");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);
	}
	
	private void startLoadingTask()
	{
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	private void startRestartViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
		if(mIsSuspended == true)
		{
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}
	
	private void startSuspendViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
		if(mIsLoadingCompleted == true)
		{
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();
			// The flag is set only when a suspend was actually launched, so a pause before loading
			// completes leaves resume with nothing to restart.
			mIsSuspended = true;
		}
	}
	
	private void startReleaseTask()
	{
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());
		if(mIsWorking == false)
		{	
			mIsWorking = true;
			// If the P2P session was never set up, there is nothing to tear down, so the activity
			// finishes at once. Otherwise the release task stops the threads and destroys the
			// session before finishing.
			if(mIsLoadingCompleted == true)
			{
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			}
			else
				finish();// activity finished
			
			// Cleared at once, so the onPause caused by finishing does not start a suspend on a
			// session that is being torn down.
			mIsLoadingCompleted = false;
		}
	}
	
	private void activityXXActivity()
	{
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Initialize Layout
	//
	private void initLayout()
	{
		setContentView(R.layout.p2p_live_viewer);

		// Layout Frame
		
		mZoomControl = new DynamicZoomControl();
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);
		
		mZoomView = (TiveZoomView)findViewById(R.id.tiveviewer_zoomview);
		// The view and the control share one zoom state object, so changes from the pinch listener
		// show up in the view.
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);	
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);
        // The view starts centred, with pan 0.5 on both axes and zoom 1. notifyObservers makes the
        // view pick up this first state.
        mZoomControl.getZoomState().setPanX(0.5f);
        mZoomControl.getZoomState().setPanY(0.5f);        
        mZoomControl.getZoomState().setZoom(1f);
        mZoomControl.getZoomState().notifyObservers();
		
		mTiveControl = (TiveControlView)findViewById(R.id.tiveviewer_control);
		mTiveControl.setHandler(mMessageHandler);
		mTiveControl.setOnTiveClickListener(this);
		// Hands the device record and this activity as listener to the control bar. Button presses
		// come back through onTiveClick.
		mTiveControl.initWithSet(mTiveData, null, this);
		mTiveControl.setParentOrientation(getResources().getConfiguration().orientation);
	}

	private void initDeviceInfo()
	{
		TiveLog.print("P2P", "initDeviceInfo start");
		mTiveData = new TiveData();
		mTiveData.set("_index",	  mIndex);
		mTiveData.set("_brand",      mBrand);
		mTiveData.set("_model_type", mModelType);
		mTiveData.set("_model",      mModel);
		mTiveData.set("_media",      mMedia);
		mTiveData.set("_name",	  mName);
		mTiveData.set("_url", 	  mUrl);
		mTiveData.set("_port", 	  mPort);
		// The P2P ID and password are stored as the user credentials, and _is_p2p set to 1 marks
		// the record as a P2P device.
		mTiveData.set("_userid",      mP2PID);
		mTiveData.set("_userpw",      mP2PPW);
		mTiveData.set("_fps", mFPS);
		mTiveData.set("_channel", mDeviceChannel);
		mTiveData.set("_is_p2p",   1);		
		TiveLog.print("P2P", "initDeviceInfo end");
	}
	
	private void loadPrefRendezvousServer()
	{
		// Reads from the private "prefTive" preferences. When no value is saved, the built-in
		// default address and port are used.
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", Activity.MODE_PRIVATE);
		String p2pStrRSIP = pref.getString("P2P_STR_R_SERVER_IP", "203.0.113.10");
		String p2pStrRSPort = pref.getString("P2P_STR_R_SERVER_PORT", "5555");
		
		mPrefp2pStrRSIP = p2pStrRSIP;
		mPrefp2pStrRSPort = p2pStrRSPort;
	}

	private void allThreadCreate()
	{
		// All three threads get the same handler and device parameters. Video is marked connected
		// at once.
		mTiveThread = new TiveBufferThread(mMessageHandler, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel);
		mTiveThread.start();
		mTiveThread.setConnectState(true);
		
		mTiveThreadAudio = new TiveBufferThreadAudio(mMessageHandler, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel);
		mTiveThreadAudio.start();
		// Audio and mic start paused. changeAudio and changeMic later toggle them.
		mTiveThreadAudio.setAudioPlayAndPause(false);
		
		mTiveThreadMic = new TiveBufferThreadMic(mMessageHandler, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel);		
		mTiveThreadMic.start();
		mTiveThreadMic.setMicPlayAndPause(false);
	}
	
	private void allThreadRelease()
	{
		// The null checks let release run even if loading never created the threads.
		if(mTiveThread != null)
			mTiveThread.shutdown();
		if(mTiveThreadAudio != null)
			mTiveThreadAudio.shutdown();
		if(mTiveThreadMic != null)
			mTiveThreadMic.shutdown();
		// Nulling the fields turns changeAudio and changeMic into no-ops, and stops the handler
		// from unlocking the video thread.
		mTiveThread = null;
		mTiveThreadAudio = null;
		mTiveThreadMic = null;
	}
		
	private void changeAudio()
	{
		if(mTiveThreadAudio != null)
		{
			// Flips the current state and shows the new state on the speaker control. For example,
			// paused (false) becomes playing (true), and the control is set to true.
			boolean isPlay = mTiveThreadAudio.getAudioPlayAndPause();
			mTiveThreadAudio.setAudioPlayAndPause(!isPlay);
			mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, !isPlay);
		}
	}
	
	private void changeMic()
	{
		if(mTiveThreadMic != null)
		{
			boolean isPlay = mTiveThreadMic.getMicPlayAndPause();
			// Same toggle as changeAudio, applied to the mic thread and the mic control.
			mTiveThreadMic.setMicPlayAndPause(!isPlay);
			mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_MIC, !isPlay);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Hardware key listener
	//
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		TiveLog.print("P2PLiveViewerActivity::onKeyDown");
		boolean result = true;
		
		// For back, super.onKeyDown is skipped, so closing goes only through the release path.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			startReleaseTask();
			result = false;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// orientation
		if(mTiveControl != null)
			mTiveControl.setParentOrientation(newConfig.orientation);
		
		// In portrait, fullscreen is cleared whatever the control view's visibility is. Any other
		// orientation turns fullscreen on.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if(mTiveControl != null)
			{
				int visible = mTiveControl.getVisibility();
				switch(visible)
				{
				case View.VISIBLE:
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					break;
				case View.GONE:
					break;
				}
			}
			
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public void onClick(View v)
	{
		TiveLog.print("P2PLiveViewerActivity::onClick");
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Listener implement
	//
	// Dialog	
	private void dialogButtonClick_COMMON_INVALID_DATA(int clickID)
	{
		switch(clickID)
		{
		// Button 0 closes the activity through the release path.
		case 0:
			startReleaseTask();
			break;
		}
	}
	
	private void dialogButtonClick_DOINBACKGROUND_RESULT_FAIL_P2P_INIT(int clickID)
	{
		switch(clickID)
		{
		case 0:
			startReleaseTask();
			break;
		}
	}
	
	@Override
	public boolean onDialogButtonClick(int dialogkey, int clickID)
	{
		// Dialog keys are hashCodes of DialogID values, so they are mapped back to the enum before
		// dispatch. This always returns false.
		TiveDialogShow.DialogID dialogID = TiveDialogShow.getDialogIDwithHashCode(dialogkey);		
		
		switch(dialogID)
		{
		case COMMON_INVALID_DATA:
			dialogButtonClick_COMMON_INVALID_DATA(clickID);
			break;
		case P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT:
			dialogButtonClick_DOINBACKGROUND_RESULT_FAIL_P2P_INIT(clickID);
			break;
			
			
		default:
			TiveLog.print("onDialogButtonClick:: Default::" + dialogID);
			break;
		}
		
		return false;
	}
		
	// Task
	private Integer doInBackgroundTASK_LOADING()
	{	
		Integer result;
		
		loadPrefRendezvousServer();
		
		// Success gives the OK code. Failure gives the P2P-init failure dialog key, which
		// onCompletedTASK_LOADING shows; its button 0 then releases.
		if(Tive.SUCCEEDED(jniRTSP.getInstance().P2PInit(mPrefp2pStrRSIP, mPrefp2pStrRSPort, mP2PID, mP2PPW, mP2PMAC, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel, mGroupView, mP2PServiceType)) == false)
		{
			TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
			result = TiveDialogShow.DialogID.P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT.hashCode();
		}
		else
		{
			result = TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		}

		return result;
	}
	
	private Integer doInBackgroundTASK_RELEASE()
	{	
		Integer result;
		
		// The threads are shut down before the P2P session is destroyed.
		allThreadRelease();
		
		// Both branches return OK, so onCompletedTASK_RELEASE always finishes the activity, even
		// when P2PDestroy fails.
		if(Tive.SUCCEEDED(jniRTSP.getInstance().P2PDestroy(mIndex, mBrand, mModelType, mModel, mMedia)) == false)
		{
			TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
			result = TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		}
		else
		{
			result = TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		}
		
		return result;
	}
	
	@Override
	public Integer doInBackground(int taskID)
	{
		// Only loading and release have work here. Any other ID, such as suspend or restart,
		// returns null.
		Integer result = null;
		
		if(taskID == TASK_LOADING)
		{
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
			result = doInBackgroundTASK_LOADING();
		}
		else if(taskID == TASK_RELEASE)
		{
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
			result = doInBackgroundTASK_RELEASE();
		}
		
		return result;
	}
	
	private void onCompletedTASK_LOADING(int taskID, Integer result)
	{
		// Any code other than OK is a dialog key and is shown as a dialog. OK starts the buffer
		// threads and marks loading complete, which allows suspend and a full release.
		if(result != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())
		{
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
		else
		{
			allThreadCreate();
			mIsLoadingCompleted = true;
		}
	}
	
	private void onCompletedTASK_RELEASE(int taskID, Integer result)
	{
		// Release always returns OK, so this goes straight to finish().
		if(result != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())
		{
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
		else
		{
			finish();
		}	
	}
	
	@Override
	public void onCompleted(int taskID, Integer result)
	{
		// As in doInBackground, only loading and release completions are acted on.
		if(taskID == TASK_LOADING)
		{
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
			onCompletedTASK_LOADING(taskID, result);
		}
		else if(taskID == TASK_RELEASE)
		{
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
			onCompletedTASK_RELEASE(taskID, result);
		}
	}
	
	private void createHandler()
	{
		mMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				
				// new frame to show
				case TiveMessage.GET_STREAM_BUFFER:
				{
					if(msg.obj != null)
					{
						mStreamBuffer = (byte [])msg.obj;
						// The bytes are decoded as an image through BitmapDrawable. Buffers of 4
						// bytes or fewer are skipped, and a failed decode leaves the last image on
						// screen.
						if(mStreamBuffer != null && mStreamBuffer.length > 4)
						{
							BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
							Bitmap mBitmap = bd.getBitmap();
							if(mBitmap != null)
							{
								mZoomView.setImage(mBitmap);
							}
						}
					}
					
					// Runs after every GET_STREAM_BUFFER message, even when the buffer was empty
					// or did not decode, as long as the video thread exists and is running.
					if(mTiveThread != null && mTiveThread.isRunning() == true)
						mTiveThread.unlock();
				}
				break;
				// control ping
				case TiveMessage.BUFFER_THREAD_PING:
				{
					if(mTiveControl != null)
						mTiveControl.ping(msg.arg1);
				}
				break;
				
				// close request
				case TiveMessage.ACTIVITY_FINISH:
				{
					// A close request from a thread or view goes through the same single-run
					// release as the back key.
					startReleaseTask();
				}
				break;
				}
			}
		};
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Tive control listener
	//
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Group :: Click
	//
	
	
	private void click_tiveviewer_btn_back()
	{
		startReleaseTask();
	}
	private void click_tiveviewer_btn_speaker()
	{
		changeAudio();
	}
	private void click_tiveviewer_btn_mic()
	{
		changeMic();
	}
	
	public void onTiveChangeDevice(String idx)
	{
		
	}

	@Override
	public boolean onTiveClick(int id, int arg1)
	{
		switch(id)
		{
				
		// Mic and speaker toggle their threads, and back releases. Other IDs are ignored, and the
		// method always returns false.
		case R.id.tiveviewer_btn_mic:
			click_tiveviewer_btn_mic();
			break;
		case R.id.tiveviewer_btn_speaker:
			click_tiveviewer_btn_speaker();
			break;
		case R.id.tiveviewer_btn_back:	
			click_tiveviewer_btn_back();
			break;		
		}
		return false;
	}

}
