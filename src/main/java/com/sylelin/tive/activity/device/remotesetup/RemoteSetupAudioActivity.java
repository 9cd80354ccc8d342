/*
 * Loads, shows and saves a device's audio settings. onCreate starts a loading task that reads the
 * device record by the "_index" intent extra, checks through the native RTSP layer that the device
 * answers, and loads the list of enabled audio items. onCompleted then either shows an error
 * dialog or builds one row per enabled item. The save button runs a task that reads the row values
 * and sends them to the device. The back button, or any error dialog's button, runs a release path
 * that finishes the activity; shared task ids tie each doInBackground branch to its matching
 * onCompleted branch.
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
import com.sylelin.tive.view.object.TiveRemoteSetupItemListAudioSetting;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderAudioSetting;

import exam.aview.jniRTSP;

/**
 * Serves as its own task, navigation and dialog listener, so every callback is dispatched by
 * comparing the ids it receives against the constants below.
 */
public class RemoteSetupAudioActivity extends Activity implements 
																	OnTiveNaviListener,
																	OnTiveTaskListener,
																	OnTiveDialogListener
{
	/**
	 * Task ids passed to TiveTask and handed back to doInBackground and onCompleted; they must
	 * stay distinct so the branches there never overlap.
	 */
	private final int TASK_LOADING					= 1;

	private final int TASK_RELEASE					= 2;

	private final int TASK_SAVE									= 5;	// 세이브 하는 명령

	/**
	 * Set on the first release request and never cleared, so later back presses or dialog clicks
	 * start no second release.
	 */
	private boolean mIsWorking					= false;
	/**
	 * True only from a successful load until the release task completes; it decides whether a
	 * release needs a background task or can finish at once.
	 */
	private boolean mIsLoadingCompleted = false;

	/**
	 * onCompleted 호출 결과값
	 */
	private final int DOINBACKGROUND_RESULT_OK						= 0;
	/**
	 * Codes returned by the loading branch of doInBackground; onCompleted maps each failure to one
	 * of the dialog types below.
	 */
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO		= 1;
	private final int DOINBACKGROUND_RESULT_FAIL_CONNECTION			= 2;
	private final int DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA		= 3;

	/**
	 * 다이얼로그 타입
	 */
	private final int DIALOG_INVALID_DATA 				= 1;
	private final int DIALOG_ERROR_NETWORK_CONNECTION   = 2;
	private final int DIALOG_ERROR_NETWORK_RECV_DATA 	= 3;

	private TiveDialog mTiveDialog						= null;
	public Context mContext								= null;
	private TiveNavigationBar mNavigationBar			= null;
	private LinearLayout mListLayout1 					= null;

	/**
	 * Device key read from the "_index" extra; a null value fails loading before any database
	 * access.
	 */
	private String mDeviceIndex							= null;

	private TiveData mTiveData							= null;

	/**
	 * Connection and model values copied from the device record by loadDeviceInfo; the initial
	 * values here matter only until loading runs, and mIndex is reset to 0 there.
	 */
	private String mUrl;
	private String mPort;
	private String mPw;
	private String mName;
	private String mId;
	private String mSubURI;
	private int mIndex					= 0;
	private int mBrand					= 1;
	private int mModelType				= 1;
	private int mModel					= 0;
	private int mMedia					= 1;
	private int mFPS					= 1;
	private int mDeviceChannel			= 1;

	private TiveRemoteSetupItemList mItemList	= null;

	/**
	 * Number of enabled items reported by the item list; initLayout and getItemValue both loop
	 * over exactly this many rows, so it must match the rows added.
	 */
	private int mItemListCount			= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// No content view is set yet; setContentView waits until loading succeeds, so a failure
		// shows its dialog over an empty screen.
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

		// Only a completed load leaves state to release here.
		if (mIsLoadingCompleted) {
			releaseDoInBackground();
		}

		if (mNavigationBar != null) {
			mNavigationBar.release();
			mNavigationBar 			= null;
		}
	}

	private void startLoadingTask() {
		TiveLog.print("Activity::startLoadingTask");
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();
	}

	private void startReleaseTask() {
		TiveLog.print("Activity::startReleaseTask");

		// Runs at most once; when loading never finished, the activity closes directly without a
		// background task.
		if (mIsWorking == false) {
			mIsWorking = true;
			if (mIsLoadingCompleted) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
				task.execute();
			} else {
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


	private void initLayout() {
		setContentView(R.layout.tive_remote_setup_audio);

		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.remote_setup_audio_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);

		mListLayout1 = (LinearLayout)findViewById(R.id.remote_setup_list_layout_1);

		TextView list1Title = (TextView)findViewById(R.id.remote_setup_list_layout_1_info_head);
		list1Title.setText(R.string.remote_setup_audio_setting);

		TiveRemoteSetupItemLayoutView itemLayoutView = null;
		TiveRemoteSetupItemLayoutViewFactory itemLayoutViewFactory = new TiveRemoteSetupItemLayoutViewFactory(mContext, 3);


		// One row per enabled item: each provider loads the item's current value before the
		// factory builds the row from the item's index, label and provider.
		for (int i = 0; i < mItemListCount; i++) {
			TiveRemoteSetupItemValueProvider provider = new TiveRemoteSetupItemValueProviderAudioSetting(mContext, mDeviceIndex, mItemList.getIndex(i), mTiveData);
			provider.loadData();

			itemLayoutView = itemLayoutViewFactory.createItemLayoutView(mItemList.getIndex(i), mItemList.getString(i), provider);
			mListLayout1.addView(itemLayoutView);
		}

		// Marks the last row built; with zero enabled items no row exists and this step is
		// skipped.
		if (itemLayoutView != null) {
			itemLayoutView.setTail();
		}
	}

	private void releaseDoInBackground() {
	}

	/***** Start : doInBackground's internal functions *****/

	private boolean loadDeviceInfo() {
		boolean result = true;
		// A null record means the device index is unknown, which the loading branch reports as
		// invalid data.
		mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		if (mTiveData == null)
		{
			TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
			result = false;
		}
		else
		{
			mIndex = 0;

			mUrl		= mTiveData.get("_url");
			mPort		= mTiveData.get("_port");
			mId			= mTiveData.get("_userid");
			mPw			= mTiveData.get("_userpw");
			mName		= mTiveData.get("_name");
			mBrand		= mTiveData.getInt("_brand");
			mModelType	= mTiveData.getInt("_model_type");
			mModel		= mTiveData.getInt("_model");
			mMedia		= mTiveData.getInt("_media");
			mFPS		= mTiveData.getInt("_fps");
			mDeviceChannel	= mTiveData.getInt("_channel");
			mSubURI		= mTiveData.get("_video_path");

		}

		return result;
	}


	/**
	 * Asks the native layer up to three times whether the device accepts the stored address, port
	 * and credentials; any non-zero CheckConnect result counts as connected and ends the loop.
	 */
	private boolean tryingToConnect()
	{
		final int connect_retry_count = 3;

		long startTime = 0;
		long endTime   = 0;
		boolean isConnectOK = false;
		int connect_count = 0;

		while( (connect_count < connect_retry_count  ) )
		{
			startTime = System.currentTimeMillis();
			TiveLog.print("CheckConnect Call !!, Count=" + connect_count + ", uri=" + mUrl + ", port=" + mPort);

			if (jniRTSP.getInstance().CheckConnect(mUrl, mPort, mId, mPw, 0) != 0)

			{
				// Connection Success
				isConnectOK = true;
				break;
			} else
			{

				TiveLog.print("CheckConnect Failed !!, Count=" + connect_count + ", uri=" + mUrl + ", port=" + mPort);

				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) 1111" );
				if(!TiveUtil.isNetworkAvailable( this.mContext  )  )
				{
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!" );
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!" );
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!" );
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!" );
				}
				else
				{
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !" );
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!" );
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!" );
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!" );
				}


				endTime = System.currentTimeMillis();

				// A failure that returned in under 3000 ms is retried after a 1000 ms pause, while
				// a slower one ends the loop at once. For example, three quick failures make three
				// attempts, each followed by a pause, and one 4000 ms failure stops after the
				// first attempt.
				if (endTime - startTime < 3000) {  // this is for short waiting

					TiveLog.print("[TiveRemoteSetupImageActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
					TiveLog.print("[TiveRemoteSetupImageActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
					TiveLog.print("[TiveRemoteSetupImageActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);

					try {
						Thread.sleep(1000);  //here is a briefly sleep 1000
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else
				{
					isConnectOK = false;
					TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
					break;
				}

				// Counted only after quick failures; success and slow failures leave the loop
				// through break instead.
				connect_count++;
			}

			TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) 2222" );
			// The network state is only logged; it changes neither the retry count nor the result.
			if(!TiveUtil.isNetworkAvailable( this.mContext  )  )
			{
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!" );
			}
			else
			{
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!" );
			}

		}


		return isConnectOK;
	}

	/**
	 * 다이얼로그 형태
	 * dialogType은 DIALOG_xxx 값이다.
	 */
	private void showTiveDialog(int dialogType) {
		// Builds a dialog that cannot be cancelled, so its button, and through it
		// onDialogButtonClick, is the only way out. Unknown types return before anything is shown
		// and leave mTiveDialog unchanged.
		TiveDialog dlg = new TiveDialog(this, dialogType);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);

		if (dialogType == DIALOG_INVALID_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		}
		else if (dialogType == DIALOG_ERROR_NETWORK_CONNECTION)	{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));	
		}
		else if (dialogType == DIALOG_ERROR_NETWORK_RECV_DATA){
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));	
		} else {
			return;
		}

		dlg.setDialogListener(this);
		dlg.show();

		mTiveDialog = dlg;
	}

	/**
	 * Asks each row in turn for the value of itemIndex and returns the first answer that is not
	 * -1, or -1 if no row holds that item. Children are read from position 1, so this relies on
	 * the layout holding one view ahead of the rows that initLayout added.
	 */
	private int getItemValue(int itemIndex) {
		for (int i = 0; i < mItemListCount; i++) {
			TiveRemoteSetupItemLayoutView itemView = (TiveRemoteSetupItemLayoutView)mListLayout1.getChildAt(i+1);

			int itemValue = itemView.getItemValue(itemIndex);

			if (-1 != itemValue) {
				return itemValue;
			}
		}

		return -1;
	}



	////////////////////////////////////////////////////////////////////////////////////////////////////
	// override : OnTiveTaskListener
	////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Integer doInBackground(int taskId) {
		// Returns a code that onCompleted receives with the same taskId; the loading branch only
		// fills fields and builds no views, leaving that to onCompleted.
		int result = DOINBACKGROUND_RESULT_OK;

		if (taskId == TASK_LOADING) {
			TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TASK_LOADING");

			Intent intent	= getIntent();
			// The device index must be present before the record can be looked up; without it,
			// loading stops with the device-info failure.
			mDeviceIndex	= intent.getStringExtra("_index");

			if (mDeviceIndex == null) {
				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
			}

			TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) mCameraIndex = " + mDeviceIndex);

			if(!loadDeviceInfo())
			{
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) mTiveData == null, return null");

				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
			}


			// This network check only logs; the connection attempt below runs regardless of its
			// outcome.
			if(!TiveUtil.isNetworkAvailable( this.mContext  )  )
			{
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) NOT  NetworkAvailable !!" );
			}
			else
			{
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!" );
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) OK  NetworkAvailable !!" );
			}



			// Connection is checked before the item list is loaded, so a device that does not
			// answer yields the connection dialog rather than the receive-data one.
			if(!tryingToConnect() )
			{
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);

				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
			}






			mItemList = new TiveRemoteSetupItemListAudioSetting(this.mContext, mDeviceIndex, mTiveData);
			// A failed item load is reported as a receive-data failure, which shows its own
			// dialog.
			if (!mItemList.loadData()) {
				TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) ItemList fail");


				return DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA;
			}

			// Only enabled items count; initLayout builds exactly this many rows from the same
			// list.
			mItemListCount = mItemList.getCountEnableList();
		}
		else if (taskId == TASK_RELEASE) {
			TiveLog.print("[TiveRemoteSetupImageActivity] (doInBackground #) TASK_RELEASE");
			// Shares the same release routine that onDestroy calls after a completed load.
			releaseDoInBackground();
		} else if (taskId == TASK_SAVE)
		{
			////////////////////////////////////////////////////////////////// SAVE /////////////////////////////////////////////////////////////////////////////

			int in_enableIndex      =       getItemValue(0);
			int in_codecIndex       =       getItemValue(1);
			int in_bitrateIndex     =       getItemValue(2);
			int in_samplerateIndex  =       getItemValue(3);
			int in_extampIndex      =       getItemValue(4);
			int in_ingainIndex      =       getItemValue(5);
			int in_inmuteIndex      =       getItemValue(6);
			int in_2wayIndex        =       getItemValue(7);
			int in_outgainIndex     =       getItemValue(8);
			int in_outmuteIndex     =       getItemValue(9);


			TiveLog.print("in_enableIndex       \t\t" + in_enableIndex);
			TiveLog.print("in_codecIndex        \t\t" + in_codecIndex);
			TiveLog.print("in_bitrateIndex      \t\t" + in_bitrateIndex);
			TiveLog.print("in_samplerateIndex   \t\t" + in_samplerateIndex);
			TiveLog.print("in_extampIndex       \t\t" + in_extampIndex);
			TiveLog.print("in_ingainIndex       \t\t" + in_ingainIndex);
			TiveLog.print("in_inmuteIndex       \t\t" + in_inmuteIndex);
			TiveLog.print("in_2wayIndex         \t\t" + in_2wayIndex);
			TiveLog.print("in_outgainIndex      \t\t" + in_outgainIndex);
			TiveLog.print("in_outmuteIndex      \t\t" + in_outmuteIndex);
			
			// Item indexes 0 to 9 are read in the same order as the native parameters; an item
			// with no row passes -1 through unchanged. The native result is returned as is, not
			// mapped to a DOINBACKGROUND code.
			int re = jniRTSP.getInstance().SetSetupAudio(mIndex, mBrand, mModelType, mModel, mMedia,
                    in_enableIndex, in_codecIndex, in_bitrateIndex, in_samplerateIndex, in_extampIndex, 
                    in_ingainIndex, in_inmuteIndex, in_2wayIndex, in_outgainIndex, in_outmuteIndex);
			
			return re;
		}


		return result;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {

		if (taskId == TASK_LOADING) 
		{
			TiveLog.print("[TiveRemoteSetupImageActivity] (onCompleted #) TASK_LOADING");
			// Each failure shows its dialog and returns early, so no layout is built and
			// mIsLoadingCompleted stays false; the later release then finishes without a task.
			if (result != DOINBACKGROUND_RESULT_OK)
			{
				if (result == DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO) {
					showTiveDialog(DIALOG_INVALID_DATA);
					TiveUtil.hideLoadingDialog();
					return;
				} else if (result == DOINBACKGROUND_RESULT_FAIL_CONNECTION)	{
					showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
					TiveUtil.hideLoadingDialog();
					return;
				}else if (result == DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA) {

					showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
					TiveUtil.hideLoadingDialog();
					return;

				}
			}


			initLayout();
			TiveUtil.hideLoadingDialog();

			// Set only after the rows exist, so a later release or onDestroy knows there is loaded
			// state.
			mIsLoadingCompleted = true;
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("[TiveRemoteSetupImageActivity] (onCompleted #) TASK_RELEASE");
			// Cleared before finish so that onDestroy does not release a second time.
			mIsLoadingCompleted = false;
			finish();

		} else if(taskId == TASK_SAVE) {
			// The value is the native save result; only 1 counts as success, and any other value,
			// including -1, shows the failure toast.
			if (1 == result.intValue())
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_remote_setup_save_pass), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_remote_setup_save_fail), Toast.LENGTH_SHORT).show();
			}
		}


	}


	////////////////////////////////////////////////////////////////////////////////////////////////////
	// override : OnTiveNaviListener
	////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// Button ids match those set in initLayout: 1 is back and 2 is save; any other id is
		// ignored.
		if (1 == buttonType) 
		{
			startReleaseTask();
		} 
		else if (2 == buttonType) 
		{
			startSaveTask();
		}

		return false;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// override : OnTiveDialogListener
	////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onDialogButtonClick(int dialogType, int buttonType) {
		// Every known dialog type leads to release, and since these dialogs appear only after
		// failed loads, release simply calls finish.
		if (dialogType == DIALOG_INVALID_DATA) {
			startReleaseTask();
		}
		else if (dialogType == DIALOG_ERROR_NETWORK_CONNECTION)	{
			startReleaseTask();	
		}
		else if (dialogType == DIALOG_ERROR_NETWORK_RECV_DATA)	{
			startReleaseTask();	
		}


		// The reference is dropped once the button is handled, whatever the dialog type.
		mTiveDialog = null;

		return false;
	}
}
