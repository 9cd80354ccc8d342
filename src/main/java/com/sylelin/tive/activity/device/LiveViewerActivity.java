/*
 * Shows the live stream of one stored camera and adds snapshot, recording, speaker, mic and PTZ
 * menu controls around it. The device key comes from the launch intent. A TiveTask is then run
 * with a task id: doInBackground loads the device row, probes the connection and calls jniRTSP
 * Init, and onCompleted turns the returned code into worker threads and views, or into an error
 * dialog. Frames arrive on mMessageHandler as GET_STREAM_BUFFER messages and are drawn into the
 * zoom view. Pause, resume, device change and exit each stop and destroy the native session
 * through releaseDevice, while mIsSuspended, mIsLoadingCompleted and mIsWorking decide which of
 * those tasks may start.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.SpeedDialog;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.dialog.WheelDialog;
import com.sylelin.tive.listener.OnTiveChangeSpeedListener;
import com.sylelin.tive.listener.OnTiveCircleMenuListener;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveTimerListener;
import com.sylelin.tive.listener.OnTiveWheelDialogListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveTimer;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveBufferThread;
import com.sylelin.tive.view.TiveBufferThreadAudio;
import com.sylelin.tive.view.TiveBufferThreadMic;
import com.sylelin.tive.view.TiveCircleMenu;
import com.sylelin.tive.view.TiveControlView;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements every listener it hands out, so the tasks, timer, dialogs, menu and snapshot bar all
 * call back into this one instance and share its fields.
 */
public class LiveViewerActivity extends Activity implements OnTiveClickListener, OnTiveCircleMenuListener, OnTiveTaskListener, OnTiveTimerListener, OnTiveSpinnerListener, OnTiveDialogListener,
		OnTiveChangeSpeedListener, OnTiveWheelDialogListener, OnTiveGalleryListener, OnTiveSnapshotBarListener
{
	/**
	 * Milliseconds after the threads start within which a first decodable frame must arrive; if
	 * mIsGotFirstStream is still false by then, the receive-data error dialog is shown unless an
	 * exit has begun.
	 */
	private final int LIVE_WAITING_TIME = 8000;

	/**
	 * Task ids given to TiveTask; doInBackground and onCompleted compare against them to pick the
	 * branch that runs.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_CHANGE_DEVICE = 3;
	private final int TASK_SUSPEND = 4;
	private final int TASK_RESTART = 5;
	
	/**
	 * Codes returned by doInBackground; onCompleted maps each failure code to the dialog with the
	 * matching message.
	 */
	private final int DOINBACKGROUND_RESULT_OK = 0;
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO = 1;
	private final int DOINBACKGROUND_RESULT_FAIL_CONNECTION = 2;
	private final int DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA = 3;

	/**
	 * Dialog ids for showTiveDialog; onDialogButtonClick starts the release task for each of them.
	 */
	private final int DIALOG_INVALID_DATA = 1;
	private final int DIALOG_ERROR_NETWORK_CONNECTION = 2;
	private final int DIALOG_ERROR_NETWORK_RECV_DATA = 3;

	/**
	 * Tells the VIEWER_MEDIA_SCANNER_FINISHED handler what to open once a scan ends: nothing, the
	 * one tapped snapshot, or the snapshot folder.
	 */
	private final int AFTER_MEDIA_SACN_DEFAULT = 0;
	private final int AFTER_MEDIA_SACN_SANSHOT_ONE = 1;
	private final int AFTER_MEDIA_SACN_SANSHOT_FOLDER = 2;

	/**
	 * Id of the TiveTimer created in allThreadCreate; each tick calls OnTiveTimer, which polls the
	 * native record status.
	 */
	private final int TIMER_ID_TEST = 1;

	public Context mContext = null;
	private TiveCircleMenu mCircleMenu = null;
	private TiveControlView mTiveControl = null;
	private TiveSnapshotBar mSnapshotBarView = null;
	/**
	 * Built in createHandler; frames, ping values, thread exit, taps and scan completion all
	 * arrive here as messages.
	 */
	private Handler mMessageHandler = null;
	private TiveTimer mTiveTimer = null;
	/**
	 * Video worker. The frame handler unlocks it after every GET_STREAM_BUFFER message.
	 */
	private TiveBufferThread mTiveThread = null;
	/**
	 * The audio and mic workers are created only when jniRTSP reports that capability for the
	 * current device, so every use checks them for null.
	 */
	private TiveBufferThreadAudio mTiveThreadAudio = null;
	private TiveBufferThreadMic mTiveThreadMic = null;
	/**
	 * Database row of the device on screen, set by loadDeviceInfo; it is also handed to the
	 * control view and to the thumbnail cache on exit.
	 */
	private TiveData mTiveData = null;
	private TiveDataSet mTiveDataSet = null;
	/**
	 * Descriptor values copied from the device row and passed to every jniRTSP call to address the
	 * session; loadDeviceInfo always resets mIndex to 0.
	 */
	private int mBrand = 1;
	private int mModelType = 1;
	private int mModel = 0;
	private int mMedia = 1;
	private int mFPS = 1;
	private int mDeviceChannel = 1;
	/**
	 * Passed to CheckConnect and Init; it is 1 only when the stored fps is exactly 999.
	 */
	private int mDDVRLS = 0;
	private int mP2P = 0;
	private int mIndex = 0;
	/**
	 * Bytes of the latest frame. Snapshots and the exit thumbnail are taken from it, and it stays
	 * null until the first frame message.
	 */
	private byte[] mStreamBuffer = null;
	/**
	 * Stays false until a frame decodes; the first decoded frame hides the loading dialog and any
	 * open error dialog, and the delayed start check reads this flag.
	 */
	private boolean mIsGotFirstStream = false;
	/**
	 * True between a successful record-on and the next record-off; the mic button is refused while
	 * it is set.
	 */
	private boolean mIsRecord = false;
	/**
	 * Set by the release task when the thumbnail cache write succeeds, so that onCompleted returns
	 * RESULT_CODE_UPDATE to the caller.
	 */
	private boolean mIsThumbSave = false;
	/**
	 * Set when a suspend task starts, so that onResume knows a restart is needed; it is cleared
	 * before the restart, so a resume without an earlier suspend does nothing.
	 */
	private boolean mIsSuspended = false;
	/**
	 * Set once an exit begins. It stops a second release, makes the back key return false, and
	 * keeps error dialogs from appearing during shutdown.
	 */
	private boolean mIsWorking = false;
	/**
	 * True once initLayout has built the views. Pause and exit only tear down the session when it
	 * is set, and starting an exit clears it.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * The error dialog on screen, kept so that the first frame can dismiss it; cleared when its
	 * button is clicked.
	 */
	private TiveDialog mTiveDialog = null;

//	function for zoom, move
	private String mUrl;
	/**
	 * Connection values copied from the device row and used by CheckConnect, Init and the record
	 * file name.
	 */
	private String mPort;
	private String mId;
	private String mPw;
	private String mName;
	private String mSubURI;
	/**
	 * The zoom view shows the frames; the pinch listener shares the zoom control's state and is
	 * given mMessageHandler, whose TOUCH_ACTION messages carry the tap position in arg1 and arg2.
	 */
	private TiveZoomView mZoomView;
	private DynamicZoomControl mZoomControl;
	private PinchZoomListener mZoomListener;

//	function for gallery
	private int mAfterMediaSacn = AFTER_MEDIA_SACN_DEFAULT;
	/**
	 * The snapshot and its path, remembered from a gallery tap until the media scan finishes and
	 * the viewer screen opens.
	 */
	private Bitmap mSnapshotBitamp = null;
	private String mSnapshotFileNameNPath = null;
	/**
	 * Set when a recording closes with a positive result or a snapshot is saved; on exit it
	 * triggers a media-mounted broadcast, and a finished scan clears it.
	 */
	private boolean mIsNewGallery = false;
	/**
	 * Passed to the snapshot file-name builder and increased only after a snapshot has been
	 * written.
	 */
	private int mCountSnapSave = 0;

//	function for control device(ptz)
	private String mDeviceIndex = null;
	/**
	 * Menu ids that onCircleMenuSelected switches on to choose which dialog to open.
	 */
	private final int ADVANCED_MENU_ALARM = 0;
	private final int ADVANCED_MENU_PRESET = 1;
	private final int ADVANCED_MENU_AUTOSCAN = 2;
	private final int ADVANCED_MENU_TOUR = 3;
	private final int ADVANCED_MENU_PATTERN = 4;
	private final int ADVANCED_MENU_SPEED = 5;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		TiveLog.print("Activity:: onCreate");
		super.onCreate(savedInstanceState);
		mContext = this;

//		getIntent
		boolean isValid = true;
		// With no intent or no _index extra there is no device to load, so only the invalid-data
		// dialog is shown, and its button leads to the release path.
		Intent intent = getIntent();
		if(intent == null)
			isValid = false;
		else
		{
			mDeviceIndex = intent.getStringExtra("_index");
			if(mDeviceIndex == null)
				isValid = false;
			
			TiveLog.print("[TiveLiveViewerActivity] (onCreate #) mCameraIndex = " + mDeviceIndex);
		}
		
//		showDialog
		if(isValid)
		{
			// A missing network is only logged; the loading task still runs and reports a failure
			// at the connection probe if the device can't be reached.
			if(TiveUtil.isNetworkAvailable(mContext) == false)
			{
				TiveLog.print("TiveUtil.isNetworkAvailable failed!");
				TiveLog.print("[TiveLiveViewerActivity] NOT  NetworkAvailable !!");
				TiveLog.print("[TiveLiveViewerActivity] NOT  NetworkAvailable !!");
				TiveLog.print("[TiveLiveViewerActivity] NOT  NetworkAvailable !!");
			}
			
			
			// The handler has to exist before loading completes, because the threads and the zoom
			// listener created in onCompleted are given it.
			createHandler();
			startLoadingTask();
		}
		else
		{
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}


	@Override
	protected void onResume()
	{
		// On first start mIsSuspended is false, so this call does nothing; only a resume after a
		// suspend rebuilds the session.
		TiveLog.print("Activity:: onResume");
		super.onResume();
		startRestartViewerTask();
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		TiveLog.print("Activity:: onPause");
		// Tears down the stream while the activity is hidden; before the layout exists this is
		// skipped, so a pause during the first load leaves the loading task alone.
		startSuspendViewerTask();
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TiveLog.print("Activity:: onDestroy");
		// Shuts down any worker threads and the timer that are still alive, including when the
		// activity ends without going through the release task.
		allThreadRelease();
	}


	@Override
	public void finish()
	{
		TiveLog.print("Activity:: finish");
		super.finish();
		// The exit animation pair is applied after every finish, including the one at the end of
		// the release task.
		overridePendingTransition(R.anim.exit_hold, R.anim.zoom_exit);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if(mTiveControl != null)
			mTiveControl.setParentOrientation(newConfig.orientation);
		
		// Landscape always goes fullscreen; portrait leaves fullscreen only while the controls are
		// visible, the same rule toggleControlView follows.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if(mTiveControl != null)
			{
				int visibility = mTiveControl.getVisibility();
	
				if(visibility == View.VISIBLE)
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back first closes the advanced menu if it is showing and consumes the key. Otherwise it
    	// starts the release task and still passes the key to the superclass. Once an exit is
    	// under way it returns false.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		if(mCircleMenu != null && mCircleMenu.isShown())
    		{
    			closeAdvancedMenu();
    			 
    			return true;
    		}
    		else
    		{
    			if(mIsWorking)
    				return false;
    			
    			startReleaseTask();
    		}
    	}

    	return super.onKeyDown(keyCode, event);
    }
	
	
	private void startLoadingTask()
	{
		TiveLog.print("Activity:: startLoadingTask");
		// doInBackground and onCompleted will both receive TASK_LOADING as their id.
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();
	}


	private void startRestartViewerTask()
	{
		TiveLog.print("Activity:: startRestartViewerTask");
		// Only a viewer that was suspended is restarted; the flag is cleared first so a second
		// resume can't start another restart.
		if(mIsSuspended)
		{
			mIsSuspended = false;
			// Stops and destroys the session before the restart task, so that its Init starts from
			// a released state.
			releaseDevice();
			TiveTask task = new TiveTask(TASK_RESTART, mContext, true, this);
			task.execute();
		}
	}


	private void startChangDeviceTask()
	{
		TiveLog.print("Activity:: startChangDeviceTask");
		// The native session is stopped here first; doInBackground then shuts down recording and
		// threads, releases again, and loads the row for the new mDeviceIndex.
		releaseDevice();
		TiveTask task = new TiveTask(TASK_CHANGE_DEVICE, mContext, true, this);
		task.execute();
	}
	
	
	private void startReleaseTask()
	{
		TiveLog.print("[TiveLiveViewerActivity] (startReleaseTask)");
		// Guarded by mIsWorking, so back presses, dialog buttons and finish messages together
		// start at most one exit. Before the layout exists there is no live session, so the
		// activity just finishes.
		if(!mIsWorking)
		{
			mIsWorking = true;
			if(mIsLoadingCompleted)
			{
				releaseDevice();
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
				task.execute();
			}
			else
				finish();
			
			// Clearing this keeps a pause during the exit from starting a suspend task, because
			// startSuspendViewerTask checks it.
			mIsLoadingCompleted = false;
		}
	}


	private void startSuspendViewerTask()
	{
		TiveLog.print("Activity:: startSuspendViewerTask");
		// Only a fully loaded viewer is suspended, and mIsSuspended is what later makes onResume
		// restart it.
		if(mIsLoadingCompleted)
		{
			releaseDevice();
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, this);
			task.execute();
			mIsSuspended = true;
		}
	}


	private void allThreadCreate()
	{

		// Must follow a successful Init, because the capability queries and the threads address
		// the session through the current descriptor values.
		mTiveThread = new TiveBufferThread(mMessageHandler, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel);
		mTiveThread.start();
		mTiveThread.setConnectState(true);

		if(jniRTSP.getInstance().GetEnableAudio(mIndex, mBrand, mModelType, mModel, mMedia) == 1)
		{
			mTiveThreadAudio = new TiveBufferThreadAudio(mMessageHandler, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel);
			mTiveThreadAudio.start();
			// The audio and mic threads start paused, so sound stays off until the user toggles
			// it.
			mTiveThreadAudio.setAudioPlayAndPause(false);
		}

		if(jniRTSP.getInstance().GetEnableMic(mIndex, mBrand, mModelType, mModel, mMedia) == 1)
		{
			mTiveThreadMic = new TiveBufferThreadMic(mMessageHandler, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel);
			mTiveThreadMic.start();
			mTiveThreadMic.setMicPlayAndPause(false);
		}

		// The timer is only created here; changeRecord_On starts it and changeRecord_Off stops it.
		mTiveTimer = new TiveTimer(TIMER_ID_TEST, 1000, this);

	}


	private void allThreadRelease()
	{
		// Each worker is null-checked, shut down and then set to null, so a second call does
		// nothing and later null checks see that the threads are gone.
		if(mTiveThread != null)
			mTiveThread.shutdown();

		if(mTiveThreadAudio != null)
			mTiveThreadAudio.shutdown();

		if(mTiveThreadMic != null)
			mTiveThreadMic.shutdown();

		if(mTiveTimer != null)
			mTiveTimer.stop();

		mTiveThread = null;
		mTiveThreadAudio = null;
		mTiveThreadMic = null;
		mTiveTimer = null;
	}


	private boolean loadDeviceInfo()
	{
		boolean ret = true;

		// Returns false when no row matches mDeviceIndex, and the descriptor fields from the
		// earlier device are then left as they were.
		mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		if(mTiveData == null)
		{
			TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
			ret = false;
		}
		else
		{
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

			// A stored fps of exactly 999 turns mDDVRLS on; any other value turns it off.
			if(mFPS == 999)
				mDDVRLS = 1;
			else
				mDDVRLS = 0;
		}

		return ret;
	}


	private void loadGalleryListInfo()
	{
		// Fetches the list that initLayout hands to the control view together with the device row.
		mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, 1);
	}


	private boolean tryingToConnect()
	{
		// Makes up to three CheckConnect probes. A nonzero result succeeds at once. A failed probe
		// that took 3000 ms or more ends the loop with false, and a quicker failure waits one
		// second and tries again. Example: three failures of about 200 ms each mean three probes
		// and three one-second waits, and the result is false.
		boolean isConnectOK = false;
		int connect_retry_count = 3;
		boolean Interim = false;
		long startTime = 0;
		long endTime = 0;

		// For brand index 2 with model type 5 the probe is skipped and the connection counts as
		// good; Init afterwards still has to succeed.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2 && mModelType == 5)
		{
			isConnectOK = true;
		}
		else
		{
			for(int connect_count = 0; connect_count < connect_retry_count; connect_count++)
			{
				startTime = System.currentTimeMillis();

				TiveLog.print("CheckConnect Call !!, Count=" + connect_count + ", uri=" + mUrl + ", port=" + mPort);
				Interim = jniRTSP.getInstance().CheckConnect(mUrl, mPort, mId, mPw, mDDVRLS) != 0;
				if(Interim == true)
				{
					isConnectOK = true;
					break;
				}

				TiveLog.print("CheckConnect Failed !!, Count=" + connect_count + ", uri=" + mUrl + ", port=" + mPort);

				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) 1111");
				// The network state is only logged and does not change the retry decision.
				if(TiveUtil.isNetworkAvailable(mContext) == false)
				{
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
				}
				else
				{
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
				}
				
				
				// a failure that took 3 sec or more ends the retries, a quick one is retried after a short wait
				endTime = System.currentTimeMillis();
				if((endTime - startTime) >= 3000)
				{
					isConnectOK = false;
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
					break;
				}

				TiveLog.print("[TiveLiveViewerActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
				TiveLog.print("[TiveLiveViewerActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
				TiveLog.print("[TiveLiveViewerActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);

				// An interrupt only cuts the wait short; the loop goes on to the next probe.
				try 
				{
					Thread.sleep(1000);
				} 
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) 2222");
				if(TiveUtil.isNetworkAvailable(mContext) == false)
				{
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
				}
				else
				{
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
					TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
				}
			}
		}

		return isConnectOK;
	}


	private void releaseActionBackground()
	{
		// Recording is turned off without checking mIsRecord; a positive SetRecord result counts
		// as a finished file and flags the gallery for a rescan.
		mIsRecord = false;
		if(jniRTSP.getInstance().SetRecord(mIndex, mBrand, mModelType, mModel, mMedia, 0, TiveUtil.getRecordFileName(mUrl, mPort, mDeviceChannel)) > 0)
			mIsNewGallery = true;

		// Sound that is playing is paused while the threads still exist, before
		// commonReleaseNSuspendBackground shuts them down.
		if(mTiveThreadAudio != null)
		{
			boolean isPlay = mTiveThreadAudio.getAudioPlayAndPause();
			if(isPlay)
				mTiveThreadAudio.setAudioPlayAndPause(false);
		}

		if(mTiveThreadMic != null)
		{
			boolean isPlay = mTiveThreadMic.getMicPlayAndPause();
			if(isPlay)
				mTiveThreadMic.setMicPlayAndPause(false);
		}
	}


	private void releaseActionCompleted()
	{
		// The view half of the teardown: it sets the record, speaker and mic buttons back to off,
		// matching what releaseActionBackground did to the session.
		mTiveControl.setRecordBlinking(false);
		mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_RECORD, false);
		mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, false);
		mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_MIC, false);
	}


	private void commonReleaseNSuspendBackground()
	{
		// The order matters: releaseActionBackground reads the audio and mic threads, so it has to
		// run before allThreadRelease sets them to null; the session is destroyed last.
		releaseActionBackground();
		allThreadRelease();
		releaseDevice();
	}


	private void commonReleaseNSuspendOnCompleted()
	{
		releaseActionCompleted();
	}


	private void releaseDevice()
	{
		// Stop comes before Destroy, and both address the session by the current descriptor, so
		// this has to run before a new device row overwrites those fields.
		jniRTSP.getInstance().Stop(mIndex, mBrand, mModelType, mModel, mMedia);
		jniRTSP.getInstance().Destroy(mIndex, mBrand, mModelType, mModel, mMedia);
	}


	private void initLayout()
	{
		// Sets the whole content view again, so each call on load or device change creates new
		// views and zoom objects.
		setContentView(R.layout.live_viewer);

		// Setup the ZoomControl and listener
		mZoomControl = new DynamicZoomControl();
		mZoomListener = new PinchZoomListener(mContext,mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);

		// Set the zoom view
		mZoomView = (TiveZoomView) findViewById(R.id.tiveviewer_zoomview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);
		// The zoom control takes its aspect quotient from the view so its zoom math matches the
		// view's shape.
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);


		// A pan of 0.5, 0.5 with zoom 1 shows the image centred and unzoomed.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();


		mTiveControl = (TiveControlView)findViewById(R.id.tiveviewer_control);
		mTiveControl.setHandler(mMessageHandler);
		mTiveControl.setOnTiveClickListener(this);
		// The control view needs the device row and list, so this has to follow a successful
		// loadDeviceInfo.
		mTiveControl.initWithSet(mTiveData, mTiveDataSet, this);
		mTiveControl.setParentOrientation(getResources().getConfiguration().orientation);

		mCircleMenu = (TiveCircleMenu)findViewById(R.id.tiveviewer_advanced_menu);
		mCircleMenu.setOnCircleMenuListener(this);
		mCircleMenu.createMenu(getResources().getStringArray(R.array.advanced_menu));

		mSnapshotBarView = (TiveSnapshotBar) findViewById(R.id.tiveviewer_snapshot_bar);
		mSnapshotBarView.initSnapshotBar(this);

		// From here on, pause and exit tear down the session instead of only finishing.
		mIsLoadingCompleted = true;
	}


	private void toggleControlView()
	{
		int visibility = mTiveControl.getVisibility();

		// Hiding the controls also hides the snapshot bar and goes fullscreen; showing them leaves
		// fullscreen only in portrait.
		if(visibility == View.VISIBLE)
		{
			mTiveControl.setVisibility(View.INVISIBLE);
			mTiveControl.setOnStatusBtnAndView(false);
			
			mSnapshotBarView.goneSnapshotBar(true);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			mTiveControl.setVisibility(View.VISIBLE);

			int orientation = getResources().getConfiguration().orientation;
			if(orientation == Configuration.ORIENTATION_PORTRAIT)
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private void changeDisplayMode()
	{
		if(mZoomView != null)
		{
			// Moves to the next scale mode; center and original modes also reset the zoom to 1
			// about the middle.
			mZoomView.setNextScaleMode();

			if(mZoomView.IsCenterScaleMode() || mZoomView.IsOriginalScaleMode())
			{
				
				mZoomControl.getZoomState().setPanX(0.5f);
				mZoomControl.getZoomState().setPanY(0.5f);
				mZoomControl.getZoomState().setZoom(1f);
				mZoomControl.getZoomState().notifyObservers();
				// The focus is (width/2) computed in integers and then divided by the width as a
				// float; for a 1081-pixel width that gives 540/1081, about 0.4995, so close to the
				// centre.
				mZoomControl.zoom(1, (float) (mZoomView.getWidth() / 2) / mZoomView.getWidth(), (float) (mZoomView.getHeight() / 2) / mZoomView.getHeight());	
			}
		}
	}

	private void changeControlView(int viewer_control_id)
	{
	}


	private void changeAudio()
	{
		// Flips the speaker between play and pause and shows the new state on its button; with no
		// audio thread the press does nothing.
		if(mTiveThreadAudio != null)
		{
			boolean isPlay = mTiveThreadAudio.getAudioPlayAndPause();

			mTiveThreadAudio.setAudioPlayAndPause(!isPlay);
			mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, !isPlay);
		}
	}


	private void changeMic()
	{
		// Flips the mic between play and pause in the same way; with no mic thread the press does
		// nothing.
		if(mTiveThreadMic != null)
		{
			boolean isPlay = mTiveThreadMic.getMicPlayAndPause();

			mTiveThreadMic.setMicPlayAndPause(!isPlay);
			mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_MIC, !isPlay);
		}
	}


	private void changeRecord()
	{
		boolean ret;

		// Chooses on or off from mIsRecord and shows the matching pass or error toast.
		if(mIsRecord)
		{
			ret = changeRecord_Off();
			if(ret)
				Toast.makeText(mTiveControl.getContext(), R.string.toast_message_record_off_pass, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mTiveControl.getContext(), R.string.toast_message_record_off_error, Toast.LENGTH_SHORT).show();
		}
		else
		{
			ret = changeRecord_On();
			if(ret)
				Toast.makeText(mTiveControl.getContext(), R.string.toast_message_record_on_pass, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mTiveControl.getContext(), R.string.toast_message_record_on_error, Toast.LENGTH_SHORT).show();
		}
	}


	private boolean changeRecord_On()
	{
		boolean re = false;

		// The mic is switched off before recording starts, and the mic button is refused while
		// recording, so the two never run at once.
		if(mTiveThreadMic != null)
		{
			boolean isPlay = mTiveThreadMic.getMicPlayAndPause();
			if(isPlay)
				changeMic();
		}

		// Only a positive SetRecord result sets mIsRecord, starts the status timer and lights the
		// record button.
		if(jniRTSP.getInstance().SetRecord(mIndex, mBrand, mModelType, mModel, mMedia, 1, TiveUtil.getRecordFileName(mUrl, mPort, mDeviceChannel)) > 0)
		{
			mTiveControl.setRecordBlinking(true);
			mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_RECORD, true);
			mTiveTimer.run();
			mTiveControl.setOnStatusBtnAndView(true);
			mIsRecord = true;
			re = true;
		}

		return re;
	}


	private boolean changeRecord_Off()
	{
		boolean re = false;

		// mIsRecord is cleared, the timer stopped and the button reset even when SetRecord fails;
		// only a positive result counts as a finished file and flags the gallery.
		mIsRecord = false;
		if(jniRTSP.getInstance().SetRecord(mIndex, mBrand, mModelType, mModel, mMedia, 0, TiveUtil.getRecordFileName(mUrl, mPort, mDeviceChannel)) > 0)
		{
			mIsNewGallery = true;
			re = true;
		}

		mTiveTimer.stop();
		mTiveControl.setRecordBlinking(false);
		mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_RECORD, false);

		return re;
	}


	public boolean getRecording()
	{
		return mIsRecord;
	}


	private boolean saveSnap()
	{
		// no frame received yet
		if(mStreamBuffer == null)
			return false;

		// Works on a copy of the latest frame. It returns false when no frame has arrived, when
		// the bytes don't decode, or when the write throws; only full success adds the gallery
		// thumbnail, advances the counter and flags the gallery.
		byte[] bufStream = new byte[mStreamBuffer.length];

		System.arraycopy(mStreamBuffer, 0, bufStream, 0, mStreamBuffer.length);

		StringBuffer getStringFileName = new StringBuffer();
		StringBuffer getStringGalleryTime = new StringBuffer();
		// Fills both buffers: the file path and the time text shown with the gallery entry.
		TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);

		Bitmap bitmap = BitmapFactory.decodeByteArray(bufStream, 0, bufStream.length);
		if(bitmap == null)
			return false;

		File file = new File(getStringFileName.toString());

		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			// Always written as JPEG at quality 70, whatever format the frame bytes came in.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);

			fos.flush();
			fos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

		mSnapshotBarView.addGalleryImage(bitmap, getStringGalleryTime.toString(), getStringFileName.toString());
		mCountSnapSave++;
		mIsNewGallery = true;
		
		return true;
	}


	private void showTiveDialog(int dialogId)
	{
		// An unknown id returns before the dialog is shown and leaves mTiveDialog as it was; the
		// known ids get a title, a message and one OK button whose click goes to
		// onDialogButtonClick.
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
		else
		{
			return;
		}

		dlg .setDialogListener(this);
		dlg.show();

		mTiveDialog = dlg;
	}

	private void closeAdvancedMenu()
	{
		// Hides the menu together with its close button, so the menu and the button always appear
		// and disappear together.
		mCircleMenu.setVisibility(View.GONE);
		findViewById(R.id.tiveviewer_btn_close_advanced).setVisibility(View.INVISIBLE);
	}

	private void startMediaScanner(int afterMediaSacn)
	{
		// The receiver is registered before the broadcast, so the scanner's finish event can't
		// arrive unheard. That event calls finishMediaScanner, which posts
		// VIEWER_MEDIA_SCANNER_FINISHED to open the chosen screen.
		mAfterMediaSacn = afterMediaSacn;
		TiveUtil.showLoadingDialog(mContext);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addDataScheme("file");

		registerReceiver(mReceiver, intentFilter);

		sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	private void finishMediaScanner()
	{
		// Unregisters the receiver once its finish event has arrived, so each scan registers it
		// once and removes it once.
		unregisterReceiver(mReceiver);

		TiveUtil.hideLoadingDialog();

		mMessageHandler.sendEmptyMessage(TiveMessage.VIEWER_MEDIA_SCANNER_FINISHED);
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
				case TiveMessage.ACTIVITY_FINISH: // exit completed
					startReleaseTask();
					break;

				case TiveMessage.GET_STREAM_BUFFER: // received a frame
					if(msg.obj != null)
					{
						mStreamBuffer = (byte[]) msg.obj;
						// Payloads of four bytes or fewer are skipped, and a frame that doesn't
						// decode leaves the picture unchanged; both still count as handled.
						if(mStreamBuffer != null && mStreamBuffer.length > 4)
						{
							BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
							Bitmap mBitmap = bd.getBitmap();
	
							if(mBitmap != null)
							{
								// While the control view reports freezing, frames still update
								// mStreamBuffer but the picture stays still.
								if(mTiveControl.isFreezing() == false)
									mZoomView.setImage(mBitmap);
	
								// Only the first decoded frame of a session hides the loading
								// dialog and closes any error dialog that the delayed check
								// raised.
								if(mIsGotFirstStream == false)
								{
									mIsGotFirstStream = true;
									TiveUtil.hideLoadingDialog();

									if(mTiveDialog != null)
									{
										TiveLog.print("TiveLiveViewerActivity:: Dialog dismiss");
										mTiveDialog.dismiss();
										mTiveDialog = null;
									}
								}
							}
						}
					}
					
					// The video thread is unlocked after every frame message, whether or not the
					// frame decoded.
					if(mTiveThread != null && mTiveThread.isRunning())
						mTiveThread.unlock();
					break;

				case TiveMessage.BUFFER_THREAD_PING: // ping delay
					if(mTiveControl != null)
					{
						mTiveControl.ping(msg.arg1);
					}
					break;

				case TiveMessage.BUFFER_THREAD_EXIT: // retry to connect
					// Shown only while no exit is in progress; its button starts the release task.
					if(!mIsWorking)
						showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
					break;

				case TiveMessage.VIEWER_MEDIA_SCANNER_FINISHED:
					switch(mAfterMediaSacn)
					{
					// The gallery tap stored mSnapshotBitamp before the scan started, so here it
					// is packed as PNG (which ignores the quality value) into the viewer intent.
					case AFTER_MEDIA_SACN_SANSHOT_ONE:
						Intent intent = new Intent();
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						mSnapshotBitamp.compress(Bitmap.CompressFormat.PNG, 100, stream);
						byte[] byteArray = stream.toByteArray();

						intent.setClass(mContext, TiveSnapshotViewerActivity.class);
						intent.putExtra("bitmap", byteArray);
						intent.putExtra("fileNameNPath", mSnapshotFileNameNPath);
						startActivity(intent);
						break;

					case AFTER_MEDIA_SACN_SANSHOT_FOLDER:
						Uri targetUri;
						// Chooses the external or internal image collection depending on where
						// snapshots are stored.
						if(TiveUtil.isExternalStorage())
							targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						else
							targetUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

						String targetDir = TiveUtil.getStorageDirectory().getAbsolutePath();

						// The bucketId parameter is the hash of the storage directory path in
						// lower case.
						Uri pathTargetUri = targetUri.buildUpon().appendQueryParameter("bucketId", String.valueOf(targetDir.toLowerCase().hashCode())).build();
						
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setData(pathTargetUri);
						TiveLog.print("TiveLiveViewerActivity::onTiveSnapshotBarImageOnClick: pathTargetUri: " + pathTargetUri.toString());
						startActivity(intent1);
						break;
					}
					
					break;

				case TiveMessage.TOUCH_ACTION_SINGLE_TAP:
					// Single taps toggle the controls only while the circle menu is closed.
					if(!mCircleMenu.isShown())
						toggleControlView();
					break;

				case TiveMessage.TOUCH_ACTION_DOUBLE_TAP:
					// A double tap forces center scale mode and then toggles between zoom 1 and 2
					// about the tapped point, given as fractions of the view size; for example, a
					// tap at (300, 200) on a 600x400 view zooms to 2 about (0.5, 0.5).
					if(!mCircleMenu.isShown())
					{
						if(!mZoomView.IsCenterScaleMode())
						{
							mZoomView.setCenterScaleMode();
						}
				
						if (mZoomControl.getZoomState().getZoom() > 1f)
						{
							mZoomControl.zoom(1f, (float) msg.arg1 / mZoomView.getWidth(), (float) msg.arg2 / mZoomView.getHeight());
						}
						else
						{
							mZoomControl.zoom(2f, (float) msg.arg1 / mZoomView.getWidth(), (float) msg.arg2 / mZoomView.getHeight());
						}
					}
					break;

				default:
					break;
				}
			}
		};
	}


	@Override
	public boolean onTiveClick(int resId, int pos)
	{
		// Each button id runs its action, and the method always returns false afterwards.
		switch(resId)
		{
		case R.id.tiveviewer_btn_screen:
			changeDisplayMode();
			break;

		case R.id.tiveviewer_btn_snap:
			// A snapshot fails when there is no frame yet, when the frame doesn't decode, or when
			// the file write fails.
			if(!saveSnap())
				Toast.makeText(mContext, R.string.toast_message_snap_error, Toast.LENGTH_SHORT).show();
		
			break;

		case R.id.tiveviewer_btn_mic:
			// The mic is refused while recording, because changeRecord_On turned it off.
			if(getRecording())
				Toast.makeText(mContext, R.string.toast_message_record_recording, Toast.LENGTH_SHORT).show();
			else
				changeMic();
			break;

		case R.id.tiveviewer_btn_speaker:
			changeAudio();
			break;

		case R.id.tiveviewer_btn_back:
			startReleaseTask();
			break;

		case R.id.tiveviewer_btn_close_advanced:
			closeAdvancedMenu();
			break;

		case R.id.tiveviewer_btn_record:
			changeRecord();
			break;

		case R.id.tiveviewer_btn_advanced:
			// Opening the menu also hides the controls if they are up, which hides the snapshot
			// bar and goes fullscreen.
			mCircleMenu.setVisibility(View.VISIBLE);
			findViewById(R.id.tiveviewer_btn_close_advanced).setVisibility(View.VISIBLE);
			if(mTiveControl.isShown())
			{
				toggleControlView();
			}
			break;

		default :
			break;
		}

		return false;
	}


	@Override
	public void onCircleMenuSelected(int menuId)
	{
		TiveLog.print("Menu ID: " + String.valueOf(menuId));

		// Alarm opens a list answered through onSelectedItem with spinner id 0. Preset, auto scan,
		// tour and pattern open wheel dialogs whose type numbers 1 to 4 come back as dialogId in
		// onTiveSelectedWheel. Speed opens a SpeedDialog answered in onTiveChangeSpeed.
		switch(menuId)
		{
		case ADVANCED_MENU_ALARM:
		{
			TiveSpinner spinner = new TiveSpinner(mContext, this, 0);
			spinner.setTitle(getResources().getString(R.string.dialog_spinner_title_alarm));
			spinner.setItems(getResources().getStringArray(R.array.advanced_trigger_alarm), 0);
			spinner.show();
		}
			break;

		case ADVANCED_MENU_PRESET:
		{
			WheelDialog dlg = new WheelDialog(this);
			dlg.setTitle(getResources().getString(R.string.dialog_spinner_title_preset));
			// The preset dialog's confirm label is the string id chosen by branding, unlike the
			// fixed go label on the other wheels.
			dlg.setButton(0, getResources().getString(TiveBranding.getInstance().GetLiveAdvacedPresetID()));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_negative_cancel));
			dlg.setWheelType(1, null, "%03d", 1, 256);
			dlg.setOnTiveWheelDialogListener(this);
			dlg.show();
		}
			break;

		case ADVANCED_MENU_AUTOSCAN:
		{
			WheelDialog dlg = new WheelDialog(this);
			dlg.setTitle(getResources().getString(R.string.dialog_spinner_title_auto_scan));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_positive_go));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_negative_cancel));
			dlg.setWheelType(2, null, "%03d", 1, 256);
			dlg.setOnTiveWheelDialogListener(this);
			dlg.show();
		}
			break;

		case ADVANCED_MENU_TOUR:
		{
			WheelDialog dlg = new WheelDialog(this);
			dlg.setTitle(getResources().getString(R.string.dialog_spinner_title_tour));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_positive_go));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_negative_cancel));
			dlg.setWheelType(3, null, "%03d", 1, 256);
			dlg.setOnTiveWheelDialogListener(this);
			dlg.show();
		}
			break;

		case ADVANCED_MENU_PATTERN:
		{
			WheelDialog dlg = new WheelDialog(this);
			dlg.setTitle(getResources().getString(R.string.dialog_spinner_title_pattern));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_positive_go));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_negative_cancel));
			dlg.setWheelType(4, null, "%03d", 1, 256);
			dlg.setOnTiveWheelDialogListener(this);
			dlg.show();
		}
			break;

		case ADVANCED_MENU_SPEED:
		{
			SpeedDialog dlg = new SpeedDialog(this);
			dlg.setTitle(getResources().getString(R.string.dialog_spinner_title_speed));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_positive_go));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_negative_cancel));
			dlg.setOnTiveChangeSpeedListener(this);
			dlg.show();
		}
			break;

		default:
			break;
		}
	}


	@Override
	public void OnTiveTimer(int timerID)
	{
		TiveLog.print("[OnTiveTimer] getRecordStatus ID: " + timerID);
		int recording_size = 0;
		// Polls the native record status on each tick. Status 1 reads the recorded size; 0, 2 and
		// 4 close the recording, with a toast for 2 and 4; 3 closes it and opens it again. Every
		// status other than 1 shows a size of 0.
		switch ( jniRTSP.getInstance().GetRecordStatus(mIndex, mBrand, mModelType, mModel, mMedia))
		{
			case 0: //STOP
				changeRecord_Off();
				break;
			case 1: //PLAY
				recording_size = jniRTSP.getInstance().GetRecordSize(mIndex, mBrand, mModelType, mModel, mMedia);
				break;
			case 2: //ENDOFSTREAM
				changeRecord_Off();	
				Toast.makeText(mContext, R.string.toast_message_record_stop, Toast.LENGTH_SHORT).show();
				break;
			case 3: //REDO
				// Off and then on starts a fresh recording; if the restart fails, mIsRecord stays
				// false and the timer stays stopped.
				changeRecord_Off();	
				changeRecord_On();	
				Toast.makeText(mContext, R.string.toast_message_record_redo, Toast.LENGTH_SHORT).show();
				break;
			case 4: //NOSPACE
				changeRecord_Off();	
				Toast.makeText(mContext, R.string.toast_message_record_storage_full, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		mTiveControl.setTextRecordSize(recording_size);
	}


	@Override
	public Integer doInBackground(int taskId)
	{
		TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) \ubb50\uac00\uc624\uc9c0.., taskId = " + taskId);
		// Loading and device change both load the row, probe with tryingToConnect, release and
		// Init. Restart reuses the row already loaded. Release and suspend share one teardown, and
		// release also writes the thumbnail cache from the last frame. The returned codes are what
		// onCompleted checks.
		if(taskId == TASK_LOADING)
		{
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_LOADING, mCameraIndex=" + mDeviceIndex);

			// The list is read before the device row, and it is read even when the row then turns
			// out to be missing.
			loadGalleryListInfo();
			
			if(loadDeviceInfo() == false)
			{
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) mTiveData == null, return null");
				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;	// 지정한 카메라 데이터를 가져오지 못함
			}
			
			//check network connected or not
			if(TiveUtil.isNetworkAvailable(mContext) == false)
			{
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
			}
			else
			{
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
			}
			
			if(tryingToConnect() == false)
			{
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);			
				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;	// 1.연결이 잘 되었는지 2. CheckConnect 실패
			}

			// Any leftover session is stopped and destroyed before Init, so Init runs on a
			// released session for this descriptor.
			releaseDevice();
			int ideviceInit = jniRTSP.getInstance().Init(mUrl, mPort, mId, mPw, mIndex, mBrand, mModelType, mModel, mMedia, mSubURI, mDeviceChannel, 0, mDDVRLS, mP2P);
			// Init's status is tested with Tive.SUCCEEDED, and a failure is reported with the same
			// connection-failure code as a failed probe.
			if(!Tive.SUCCEEDED(ideviceInit))
			{
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) Init Failed !!, uri=" + mUrl + ", port=" + mPort);
				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
			}
		}
		else if(taskId == TASK_CHANGE_DEVICE)
		{
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_CHANGE_DEVICE");
			// The old device is torn down completely (recording, sound, threads and session)
			// before its descriptor fields are replaced.
			releaseActionBackground();
			allThreadRelease();
			releaseDevice();

			if(loadDeviceInfo() == false)
			{
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) mTiveData == null, return null");
				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;	// 지정한 카메라 데이터를 가져오지 못함
			}
			if(tryingToConnect() == false)
			{
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;	// 1.연결이 잘 되었는지 2. CheckConnect 실패
			}

			releaseDevice();
			int ideviceInit = jniRTSP.getInstance().Init(mUrl, mPort, mId, mPw, mIndex, mBrand, mModelType, mModel, mMedia, mSubURI, mDeviceChannel, 0, mDDVRLS, mP2P);
			if(!Tive.SUCCEEDED(ideviceInit))
			{
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) Init Failed !!, uri=" + mUrl + ", port=" + mPort);
				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
			}				
		}
		else if(taskId == TASK_RESTART)
		{
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_RESTART");
			// Restart skips loadDeviceInfo and reconnects with the fields kept from the last load.
			if(tryingToConnect() == false)
			{
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;	// 1.연결이 잘 되었는지 2. CheckConnect 실패
			}

			releaseDevice();
			int ideviceInit = jniRTSP.getInstance().Init(mUrl, mPort, mId, mPw, mIndex, mBrand, mModelType, mModel, mMedia, mSubURI, mDeviceChannel, 0, mDDVRLS, mP2P);
			if(!Tive.SUCCEEDED(ideviceInit))
			{
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) Init Failed !!, uri=" + mUrl + ", port=" + mPort);
				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
			}
		}
		else if(taskId == TASK_RELEASE)
		{
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_RELEASE");
			commonReleaseNSuspendBackground();
			// The thumbnail is built from the frame bytes the last frame message left in
			// mStreamBuffer.
			if(TiveThumbnailUtil.getInstance().SaveThumbImageCache(mContext, mTiveData, mStreamBuffer))
			{
				mIsThumbSave = true;
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground) saveThumbImage OK");
			}
			else
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground) saveThumbImage failed");
		}
		else if(taskId == TASK_SUSPEND)
		{
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_SUSPEND");
			commonReleaseNSuspendBackground();
		}

		return DOINBACKGROUND_RESULT_OK;
	}


	@Override
	public void onCompleted(int taskId, Integer result)
	{
		TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) result: " + result);
		// Load, device change and restart share one pattern. A failure code shows the matching
		// dialog and hides the loading dialog. Success creates the threads, rebuilds the layout
		// (not on restart, whose views still exist) and schedules the LIVE_WAITING_TIME check for
		// a first frame.
		if(taskId == TASK_LOADING)
		{
			TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_LOADING");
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

			TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) Connect Success !!, uri=" + mUrl + ", port=" + mPort);
			// Reset before the threads start, so the delayed check below only looks at this
			// session's first frame.
			mIsGotFirstStream = false;
			allThreadCreate();
			initLayout();

			// If no frame has decoded 8000 ms later, the loading dialog is hidden and, unless an
			// exit has begun, the receive-data error is shown.
			mMessageHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run()
				{
					if(mIsGotFirstStream == false)
					{
						TiveLog.print("[TiveLiveViewerActivity] (mMessageHandler.postDelayed #) mIsGotFirstStream = " + mIsGotFirstStream);
						TiveUtil.hideLoadingDialog();
						if(!mIsWorking)
							showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
					}
				}
			}, LIVE_WAITING_TIME);

		}else if(taskId == TASK_CHANGE_DEVICE){
			TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_CHANGE_DEVICE");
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

			// The buttons are reset here because the background half already turned off recording
			// and sound for the old device.
			releaseActionCompleted();
			mIsGotFirstStream = false;
			allThreadCreate();
			initLayout();

			mMessageHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run()
				{
					if(mIsGotFirstStream == false)
					{
						TiveLog.print("[TiveLiveViewerActivity] (mMessageHandler.postDelayed #) mIsGotFirstStream = " + mIsGotFirstStream);
						TiveUtil.hideLoadingDialog();
						if(!mIsWorking)
							showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
					}
				}
			}, LIVE_WAITING_TIME);

		}
		else if(taskId == TASK_RESTART)
		{
			TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_RESTART");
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

			// The views from the first load still exist, so only the threads and the first-frame
			// check are set up again.
			mIsGotFirstStream = false;
			allThreadCreate();

			mMessageHandler.postDelayed(new Runnable() {
				  @Override
				  public void run()
				  {
					  if(mIsGotFirstStream == false)
					  {
						  TiveLog.print("[TiveLiveViewerActivity] (mMessageHandler.postDelayed #) mIsGotFirstStream = " + mIsGotFirstStream);
						  TiveUtil.hideLoadingDialog();
						  if(!mIsWorking)
							  showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
					  }
				  }
				 }, LIVE_WAITING_TIME);

		}
		else if(taskId == TASK_RELEASE)
		{
            TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_RELEASE");
			// Resets the record, speaker and mic buttons before the activity finishes.
			commonReleaseNSuspendOnCompleted();

			if(mIsNewGallery)
			{
				// Sent only when this session closed a recording or saved a snapshot that no
				// finished scan has cleared since.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}

			// The update result is set only when the thumbnail cache was written.
			if(mIsThumbSave)
				setResult(TiveConstant.RESULT_CODE_UPDATE);

			// The finish ends the release path that startReleaseTask began.
			finish();
		}
		else if(taskId == TASK_SUSPEND)
		{
			TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_SUSPEND");
			// Suspend only resets the buttons; the views stay, so onResume can restart into them.
			commonReleaseNSuspendOnCompleted();
		}
	}


	@Override
	public boolean onSelectedItem(int spinnerId, int position)
	{
		// Spinner 0 is the alarm list; the zero-based position is sent as a one-based trigger id,
		// so position 2 triggers 3.
		if(spinnerId == 0)
		{
			int request_id = position + 1;

			Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_trigger_event) + ": " + request_id, Toast.LENGTH_SHORT).show();
			closeAdvancedMenu();
			jniRTSP.getInstance().SetControlManualTrigger(mIndex, mBrand, mModelType, mModel, mMedia, request_id);
		}
		return false;
	}


	@Override
	public void onTiveChangeSpeed(int pan, int tilt)
	{
		// Reports the chosen pan and tilt speeds in one toast and closes the menu.
		Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_set_speed) + ": " + getResources().getString(R.string.toast_advanced_menu_set_speed_pan) + "(" + pan + ")" + ", " + getResources().getString(R.string.toast_advanced_menu_set_speed_tilt) + "(" + tilt + ")", Toast.LENGTH_SHORT).show();
		closeAdvancedMenu();
	}


	@Override
	public void onTiveSelectedWheel(int dialogId, int value)
	{
		// The wheel value is zero-based and is sent one-based, so value 0 requests number 1. Each
		// dialog type has its own SetControlPTZ command code: 18 preset, 19 auto scan, 20 tour, 21
		// pattern.
		int request_id = value + 1;

		switch(dialogId)
		{
		case 1: // preset
			Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_set_preset) + ": " + request_id, Toast.LENGTH_SHORT).show();
			closeAdvancedMenu();
			jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 18, 0, request_id, mDeviceChannel);
			break;

		case 2: // auto scan
			Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_set_auto_scan) + ": " + request_id, Toast.LENGTH_SHORT).show();
			closeAdvancedMenu();
			jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 19, 0, request_id, mDeviceChannel);
			break;

		case 3: // tour
			Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_set_tour) + ": " + request_id, Toast.LENGTH_SHORT).show();
			closeAdvancedMenu();
			jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 20, 0, request_id, mDeviceChannel);
			break;

		case 4: // pattern
			Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_set_Pattern) + ": " + request_id, Toast.LENGTH_SHORT).show();
			closeAdvancedMenu();
			jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 21, 0, request_id, mDeviceChannel);
			break;
		}
	}


	@Override
	public void onTiveChangeDevice(String index)
	{
		// The new key is stored before the task starts, because loadDeviceInfo in doInBackground
		// reads mDeviceIndex.
		mDeviceIndex = index;
		startChangDeviceTask();
	}


	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType)
	{
		// The button of each known dialog starts the release, which mIsWorking guards against
		// repeats; any id clears the stored dialog.
		if(dialogId == DIALOG_INVALID_DATA)
			startReleaseTask();
		else if(dialogId == DIALOG_ERROR_NETWORK_CONNECTION)
			startReleaseTask();
		else if(dialogId == DIALOG_ERROR_NETWORK_RECV_DATA)
			startReleaseTask();
		
		mTiveDialog = null;

		return false;
	}


	@Override
	public void onTiveSnapshotBarImageOnClick(int viewId)
	{
		TiveLog.print("TiveLiveViewerActivity::onTiveSnapshotBarImageOnClick: viewId: " + viewId);

		// Opening the folder first stops the worker threads and the timer; the end of the scan
		// then opens the gallery view for the snapshot directory.
		switch (viewId)
		{
			case R.id.tive_snapshot_bar_image_folder:
				allThreadRelease();
				startMediaScanner(AFTER_MEDIA_SACN_SANSHOT_FOLDER);
				break;

			case R.id.tive_snapshot_bar_image_close:
				// Only hides the bar; the saved snapshots and their files are left alone.
				mSnapshotBarView.goneSnapshotBar(true);
				break;

			default :
				break;
		}
	}


	@Override
	public void onTiveSnapshotBarGalleryOnItemClick(Bitmap bitmap, String fileNameNPath)
	{
		TiveLog.print("SnapshotBar::onTiveSnapshotBarGalleryOnItemClick: bitmap: " + bitmap);
		// Stored before the scan because the finish message reads them to build the viewer intent.
		mSnapshotBitamp = bitmap;
		mSnapshotFileNameNPath = fileNameNPath;
		allThreadRelease();
		startMediaScanner(AFTER_MEDIA_SACN_SANSHOT_ONE);
	}


	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The scanner-started action is ignored; the finish clears the new-gallery flag and
			// then unregisters this receiver through finishMediaScanner.
			if(intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED))
			{
				mIsNewGallery = false;
				finishMediaScanner();
			}
		}
	};
}
