/*
 * Shows and edits the image-appearance settings of one stored device. onCreate starts a loading
 * task, and its doInBackground branch does the work in order: it reads the "_index" extra, loads
 * the device record into fields, probes the connection through jniRTSP and loads the enabled item
 * list. onCompleted then either shows an error dialog or builds one row per item in initLayout and
 * sets mIsLoadingCompleted. Save reads each row's value back through getItemValue and sends all
 * twelve through SetSetupImageAppear. Back, and the OK button of any error dialog, go through
 * startReleaseTask, which ends the activity.
 */
package com.sylelin.tive.activity.device.remotesetup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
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
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveRemoteSetupItemLayoutView;
import com.sylelin.tive.view.TiveRemoteSetupItemLayoutViewFactory;
import com.sylelin.tive.view.object.TiveRemoteSetupItemList;
import com.sylelin.tive.view.object.TiveRemoteSetupItemListImageAppearance;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderImageAppearance;

import exam.aview.jniRTSP;

public class RemoteSetupImageActivity extends Activity implements OnTiveNaviListener, OnTiveTaskListener, OnTiveDialogListener {
	/**
	 * Task ids are passed to TiveTask and handed back to doInBackground and onCompleted, where
	 * they pick the branch to run.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SAVE = 5;
	
	/**
	 * Set in startReleaseTask and never cleared, so only the first back or dialog request acts and
	 * repeated taps start no second release.
	 */
	private boolean mIsWorking = false;
	/**
	 * True only after initLayout has run. It decides whether release goes through TASK_RELEASE or
	 * finishes at once, and whether onDestroy calls releaseDoInBackground.
	 */
	private boolean mIsLoadingCompleted = false;
	
	/* for DoInBackground result */	
	private final int DOINBACKGROUND_RESULT_OK = 0;
	/**
	 * Codes returned by the loading branch; onCompleted maps each of them to one dialog type.
	 */
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO = 1;
	private final int DOINBACKGROUND_RESULT_FAIL_CONNECTION = 2;
	private final int DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA = 3;
	
	/**
	 * Each type selects a message in showTiveDialog, and pressing the button of any of them leads
	 * to startReleaseTask.
	 */
	private final int DIALOG_INVALID_DATA = 1;
	private final int DIALOG_ERROR_NETWORK_CONNECTION = 2;
	private final int DIALOG_ERROR_NETWORK_RECV_DATA = 3;
	/**
	 * Holds the dialog last shown until onDialogButtonClick clears it.
	 */
	private TiveDialog mTiveDialog = null;
	
	public Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private LinearLayout mListLayout1 = null;
	
	private String mDeviceIndex = null;
	private TiveData mTiveData = null;
	
	/**
	 * loadDeviceInfo resets this to 0, and it is passed as the first argument of
	 * SetSetupImageAppear.
	 */
	private int mIndex = 0;
	private String mUrl;
	private String mPort;
	private String mId;
	private String mPw;
	private String mName;

	/**
	 * Defaults that loadDeviceInfo overwrites from the record once one is found.
	 */
	private int mBrand = 1;
	private int mModelType = 1;
	private int mModel = 0;
	private int mMedia = 1;	
	private int mFPS = 1;
	private int mDeviceChannel = 1;
	private String mSubURI;
	
	/* Item list */
	private TiveRemoteSetupItemList mItemList = null;
	/**
	 * Set by the loading branch. It bounds both the rows built in initLayout and the rows searched
	 * in getItemValue; with 0, no rows exist and every lookup yields -1.
	 */
	private int mItemListCount = 0;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// No content view is set here; the layout appears only once loading succeeds and
		// initLayout runs.
		startLoadingTask();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Release work is tied to a finished load, so a failed or unfinished load skips it.
		if (mIsLoadingCompleted) {
			releaseDoInBackground();			
		}

		if (mNavigationBar != null) {
			mNavigationBar.release();
			mNavigationBar = null;
		}	
	}
	
	private void startLoadingTask() {
		TiveLog.print("Activity::startLoadingTask");
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();
	}
	
	private void startReleaseTask() {
		TiveLog.print("Activity::startReleaseTask");		
		
		// Guard so a second back press or dialog click cannot start another release.
		if (!mIsWorking) {			
			mIsWorking = true;
			
			if (mIsLoadingCompleted) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
				task.execute();
			} else {
				// Reached when loading never completed, for example after an error dialog, so the
				// activity closes without running a release task.
				mIsLoadingCompleted = false;
				finish();			
			}
		}
	}
	
	private void startSaveTask() {
		TiveLog.print("Activity:: startSaveTask");
		TiveTask task = new TiveTask(TASK_SAVE, mContext, this);
		task.execute();
	}

	/* initial layout */
	private void initLayout() {
		setContentView(R.layout.tive_remote_setup_image);

		// The click listener is attached only here, so Back and Save cannot fire before loading
		// succeeds and the rows exist.
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.remote_setup_image_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);
		
		mListLayout1 = (LinearLayout) findViewById(R.id.remote_setup_list_layout_1);
		
		TextView headLabel1 = (TextView)findViewById(R.id.remote_setup_list_layout_1_info_head);
		headLabel1.setText(R.string.remote_setup_image_appearance);

		TiveRemoteSetupItemLayoutView itemLayout = null;
		TiveRemoteSetupItemValueProvider itemProvider = null;		
		
		TiveRemoteSetupItemLayoutViewFactory itemFactory = new TiveRemoteSetupItemLayoutViewFactory(mContext, 1);
		
		for (int i = 0; i < mItemListCount; ++i) {
			// Each row gets its own value provider, keyed by the item's index, and that provider
			// loads its data before the view is built from it.
			itemProvider = new TiveRemoteSetupItemValueProviderImageAppearance(mContext, mDeviceIndex, mItemList.getIndex(i), mTiveData);
			itemProvider.loadData();
			
			itemLayout = itemFactory.createItemLayoutView(mItemList.getIndex(i), mItemList.getString(i), itemProvider);
			mListLayout1.addView(itemLayout);			
		}
		
		// itemLayout is the last row built, or null when there are no items; only that last row is
		// marked with setTail.
		if (itemLayout != null) {
			itemLayout.setTail();
		}
	}
	
	private void releaseDoInBackground() {
		
	}
	
	/**
	 * Needs mDeviceIndex to be set first. It returns false when no record exists; otherwise it
	 * copies the connection and model fields into this activity and returns true.
	 */
	private boolean loadDeviceInfo() {
		
		boolean ret = false;
		
		/* get DB instance */	
		mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		
		if (mTiveData == null) {
			TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
			ret = false;
		} else {
			mIndex =0; 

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
						
			ret = true;
		}
		
		return ret;
	}	
	
	private boolean tryingToConnect() {
		
		// CheckConnect returning nonzero counts as success and ends the loop at once. On a
		// failure, an attempt lasting 3000 ms or more stops the retries with false, while a
		// quicker one sleeps 1 s and tries again. For example, three failures of 500 ms each
		// return false after about 4.5 s, because the sleep also follows the last attempt.
		int connect_retry_count = 3;
		boolean isConnectOK = false;
		
		for (int i = 0; i < connect_retry_count; i++) {
			
			long startTime = System.currentTimeMillis();
			
			TiveLog.print("CheckConnect Call !!, Count=" + i + ", uri=" + mUrl + ", port=" + mPort);
			
			/* Connection Check */
			if (jniRTSP.getInstance().CheckConnect(mUrl, mPort, mId, mPw, 0) != 0) {
				isConnectOK = true;
				break;
				
			} else {
				TiveLog.print("CheckConnect Failed !!, Count=" + i + ", uri=" + mUrl + ", port=" + mPort);
				
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) 1111");
				
				// The network check here only writes to the log and does not change the outcome.
				if (TiveUtil.isNetworkAvailable(mContext) == false) {
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!");
				} else {
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!");
				}							
			}
			
			long endTime = System.currentTimeMillis();
			
			/* 
			 * A failed attempt that took 3 seconds or longer gives up;
			 * a shorter failed attempt is retried after a pause.
			 */
			if ((endTime - startTime) >= 3000) {
				isConnectOK = false;
				
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);				
				
				break;
				
			} else {
				TiveLog.print("[TiveRemoteSetupImageActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
				TiveLog.print("[TiveRemoteSetupImageActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
				TiveLog.print("[TiveRemoteSetupImageActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
				
				try {
					// An interrupt only prints the stack trace; the loop still continues.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) 2222");
				
				if (TiveUtil.isNetworkAvailable(mContext) == false) {
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!");
				} else {
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!");
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!");
				}
			}
		}
		
		return isConnectOK;
	}
	
	private void showTiveDialog(int type) {
		// The type passed here is the value later given back as dialogType to onDialogButtonClick.
		TiveDialog dlg = new TiveDialog(this, type);

		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		// A non-cancelable dialog can only be closed with its button, so every error path ends in
		// onDialogButtonClick.
		dlg.setCancelable(false);

		if (type == DIALOG_INVALID_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));	

		} else if (type == DIALOG_ERROR_NETWORK_CONNECTION) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
			
		} else if (type == DIALOG_ERROR_NETWORK_RECV_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
			
		} else {
			// An unknown type returns before show, so no dialog appears and mTiveDialog keeps its
			// old value.
			return;
		}

		dlg.setDialogListener(this);
		dlg.show();

		mTiveDialog = dlg;	/* dialog keep */
	}

	/**
	 * Asks each row in turn for the value of the given item index, reading row i from child i+1
	 * and so skipping child 0. The first answer other than -1 wins, and -1 comes back when no row
	 * knows the index. It depends on initLayout having filled mListLayout1.
	 */
	private int getItemValue(int index) {
		int value = -1;
		
		for (int i = 0; i < mItemListCount; i++) {
			TiveRemoteSetupItemLayoutView itemLayout = null;
			itemLayout = (TiveRemoteSetupItemLayoutView) mListLayout1.getChildAt(i + 1);
			value = itemLayout.getItemValue(index);
			
			if (-1 != value) {
				break;
			}
		}
		return value;
	}
	
	@Override
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_LOADING) {
			TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TASK_LOADING");
			
			/* getting data from Previous Activity */
			Intent intent = getIntent();
		
			/* current "camera index" in list of camera */
			mDeviceIndex = intent.getStringExtra("_index");
			
			// A missing extra is reported with the same code as a missing database record, so both
			// show the invalid-data dialog.
			if (mDeviceIndex == null) {
				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;				
			} else {
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) mCameraIndex = " + mDeviceIndex);
			}
			
			/* Get Device Info from DB */
			if (loadDeviceInfo() == false) {
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) mTiveData == null, return null");
				
				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
			}
			
			// This check only logs; whether loading goes on depends only on tryingToConnect.
			if (TiveUtil.isNetworkAvailable(mContext) == false) {
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!");
			} else {
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!");
			}
			
			if (tryingToConnect() == false) {
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);				
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				
				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
			}
			
			// The item list is requested only after the connection probe succeeds. A load failure
			// is reported as a receive-data error, not as a connection error.
			mItemList = new TiveRemoteSetupItemListImageAppearance(mContext, mDeviceIndex, mTiveData);
			if (mItemList.loadData() == false) {
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) ItemList fail");
					
				return DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA;
			}
		
			/* number of items */
			mItemListCount = mItemList.getCountEnableList();

		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TASK_RELEASE");
			
			releaseDoInBackground();
		} else if (taskId == TASK_SAVE) {
			
			// Items 1 to 12 are looked up one by one. An item with no row gives -1, and that -1 is
			// still passed to the native call.
			int in_brightIndex = getItemValue(1);
			int in_gammaIndex = getItemValue(2);
			int in_contIndex = getItemValue(3);
			int in_satIndex = getItemValue(4);
			int in_shaIndex = getItemValue(5);
			int in_hueIndex = getItemValue(6);
			int in_flipIndex = getItemValue(7);
			int in_mirrorIndex = getItemValue(8);
			int in_staIndex = getItemValue(9);
			int in_deffectIndex = getItemValue(10);
			int in_colorIndex = getItemValue(11);
			int in_dzoomIndex = getItemValue(12);
			
			TiveLog.print("in_brightIndex\t\t" + in_brightIndex);
			TiveLog.print("in_gammaIndex\t\t" + in_gammaIndex);
			TiveLog.print("in_contIndex\t    \t" + in_contIndex);
			TiveLog.print("in_satIndex\t\t\t" + in_satIndex);
			TiveLog.print("in_shaIndex\t\t\t" + in_shaIndex);
			TiveLog.print("in_hueIndex\t\t\t" + in_hueIndex);
			TiveLog.print("in_flipIndex\t    \t" + in_flipIndex);
			TiveLog.print("in_mirrorIndex\t\t" + in_mirrorIndex);
			TiveLog.print("in_staIndex\t\t\t" + in_staIndex);
			TiveLog.print("in_deffectIndex\t\t" + in_deffectIndex);
			TiveLog.print("in_colorIndex\t\t" + in_colorIndex);
			TiveLog.print("in_dzoomIndex\t\t" + in_dzoomIndex);
			
			
			
			// The native result is returned as is, and onCompleted treats only 1 as a successful
			// save.
			int re = jniRTSP.getInstance().SetSetupImageAppear(mIndex, mBrand, mModelType, mModel, mMedia,
					in_brightIndex, in_gammaIndex, in_contIndex, in_satIndex, in_shaIndex, in_hueIndex, in_flipIndex, in_mirrorIndex, in_staIndex, in_deffectIndex, in_colorIndex, in_dzoomIndex);
			
			return re;
		}
		
		// 0 equals DOINBACKGROUND_RESULT_OK, so a loading run that gets this far goes on to build
		// the layout.
		return 0;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			TiveLog.print("[TiveRemoteSetupImageActivity] (onCompleted #) TASK_LOADING");
			
			// Each of the three failure codes shows its dialog and returns early, so
			// mIsLoadingCompleted stays false and the later release finishes directly.
			if (result != DOINBACKGROUND_RESULT_OK) {
				if (result == DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO) {
					/* shows dialog and finish the activity */
					showTiveDialog(DIALOG_INVALID_DATA);
					TiveUtil.hideLoadingDialog();			
					return;
					
				} else if (result == DOINBACKGROUND_RESULT_FAIL_CONNECTION) {
					/* shows dialog and finish the activity */
					showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
					TiveUtil.hideLoadingDialog();				
					return;
					
				} else if (result == DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA) {
					/* shows dialog and finish the activity */
					showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
					TiveUtil.hideLoadingDialog();				
					return;
				}				
			}
				
			initLayout();
			
			TiveUtil.hideLoadingDialog();
			
			// Set only after the rows exist, so release and onDestroy treat the screen as fully
			// loaded.
			mIsLoadingCompleted = true;
							
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("[TiveRemoteSetupImageActivity] (onCompleted #) TASK_RELEASE");
			mIsLoadingCompleted = false;
			finish();
			
		} else if (taskId == TASK_SAVE) {
			// A native result of 1 shows the pass toast; any other value, including failures
			// reported by the native call, shows the fail toast.
			if (1 == result) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_remote_setup_save_pass), Toast.LENGTH_SHORT).show();	
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_remote_setup_save_fail), Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		
		// Button 1 is Back and button 2 is Save, matching the setButton calls in initLayout.
		if (1 == buttonType) {
			startReleaseTask();
		} else if (2 == buttonType) {
			startSaveTask();
		}
		
		return false;
	}

	@Override
	public boolean onDialogButtonClick(int dialogType, int buttonType) {
		
		// All three error dialogs come from a failed load, so startReleaseTask takes its
		// finish-directly path here.
		if (dialogType == DIALOG_INVALID_DATA) {
			startReleaseTask();
			
		} else if (dialogType == DIALOG_ERROR_NETWORK_CONNECTION) {
			startReleaseTask();
			
		} else if (dialogType == DIALOG_ERROR_NETWORK_RECV_DATA) {
			startReleaseTask();
		} 
		
		// Cleared on any button click, whatever the dialog type.
		mTiveDialog = null;
		
		return false;
	}
}
