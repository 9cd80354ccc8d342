/*
 * Screen that adds a P2P camera or edits an existing one. The intent's mode extra picks add or
 * edit, and in edit mode the name and key extras prefill the form with the key field locked. Work
 * runs as numbered TiveTask jobs: loading reads account and management-server settings from the
 * prefTive preferences, save sends the form's name and key with those settings to the native
 * jniRTSP add or update call, and release finishes the activity. Each job returns a DialogID hash
 * code; the OK code moves the flow on, and any other code is shown as a dialog. The flags
 * mIsLoadingCompleted, mIsWorking and mIsSuspended keep these steps in order across the lifecycle.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.dialog.TiveDialogShow.DialogID;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.P2PManageDeviceDeviceInfoView;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

/**
 * The activity is its own listener for navigation buttons, dialogs, task callbacks and clicks, so
 * every callback funnels into the dispatch methods below, keyed by button kind, DialogID or task
 * number.
 */
public class P2PManageDeviceActivity
	extends				Activity
	implements			View.OnClickListener,
						OnTiveDialogListener,
						OnTiveTaskListener,
						OnTiveNaviListener,
						OnTiveClickListener
{
	/**
	 * Intent extra holding INTENT_MODE_ADD or INTENT_MODE_EDIT; when it is absent, onCreate falls
	 * back to add mode.
	 */
	public static final String				INTENT_KEY_MODE						= "mode";
	public static final int					INTENT_MODE_ADD						= 0;
	public static final int					INTENT_MODE_EDIT					= 1;
	/**
	 * Extras read only in edit mode; they prefill the name and key fields after loading completes.
	 */
	public static final String				INTENT_KEY_NAME						= "name";
	public static final String				INTENT_KEY_KEY						= "key";
	
	// Task Constants
	private final int						TASK_LOADING						= 1;
	/**
	 * Task numbers (with TASK_LOADING above) are passed to TiveTask and come back as taskNumber in
	 * doInBackground and onCompleted; only loading, release, add and edit have branches there, so
	 * suspend and restart yield a null result and no completion step.
	 */
	private final int						TASK_RELEASE						= 2;
	private final int						TASK_SUSPEND						= 3;
	private final int						TASK_RESTART						= 4;
	private final int						TASK_ADD							= 5;
	private final int						TASK_EDIT							= 6;
	
	// View Objects
	private Context							mContext							= null;
	private TiveNavigationBar				mNavigationBar						= null;
	/**
	 * Form holding the device name and key; its isValidEditText check decides whether the add or
	 * edit task starts, and its getters feed the native call.
	 */
	private P2PManageDeviceDeviceInfoView	mP2PManageDeviceDeviceInfoView		= null;
	
	// Values
	private boolean							mIsLoadingCompleted					= false;
	/**
	 * Set by the first startReleaseTask call and never cleared in this class, so later back
	 * presses, navigation clicks or task results cannot start a second release.
	 */
	private boolean							mIsWorking							= false;
	/**
	 * True between a suspend issued in onPause and the restart in the next onResume. Suspend
	 * requires mIsLoadingCompleted, which is set when the loading task returns OK, so the first
	 * onResume after onCreate starts no restart.
	 */
	private boolean							mIsSuspended						= false;
	/**
	 * Defaults to add mode; onCreate overwrites it from the intent before any mode-dependent
	 * method runs.
	 */
	private int								mIntentMode							= P2PManageDeviceActivity.INTENT_MODE_ADD;
	private String							mIntentName							= null;
	private String							mIntentKey							= null;
	/**
	 * Account credentials copied from preferences by loadPref and passed as the user ID and
	 * password to the native add and update calls.
	 */
	private String							mPrefp2pStrID						= null;
	private String							mPrefp2pStrPW						= null;
	private boolean							mPrefp2pBooleanLoggedIn				= false;
	private boolean							mPrefp2pBooleanKeepMeLoggedIn		= true;
	/**
	 * Management server address and port, both kept as strings; loadPrefManageServer supplies
	 * built-in defaults when the preferences lack them.
	 */
	private String							mPrefp2pStrMSIP						= null;
	private String							mPrefp2pStrMSPort					= null;
	
	
	/*************************************************************************************************
	 ****************									onXXX
	 *************************************************************************************************/
	@ Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		TiveLog.print( "P2PManageDeviceActivity::onCreate"  );

		// mContext is this activity; it is used for preferences, dialogs and tasks.
		mContext = this;
		
		// Check for valid intent data
		boolean isValidIntent = true;
		Intent intent = getIntent();
		// Only a missing intent counts as invalid. Extras are not checked, so an intent without
		// the mode extra opens in add mode.
		if ( null == intent ) {
			isValidIntent = false;
		} else {
			// An unknown mode value falls through the empty else branch of every mode method, so
			// nothing is prefilled, the key field is left as the layout made it, and save starts
			// no task.
			mIntentMode = getIntent().getIntExtra(INTENT_KEY_MODE, INTENT_MODE_ADD);
			// Must run after mIntentMode is set, because it reads the edit extras only in edit
			// mode.
			modeSetValueMember( intent );
		}
		
		// If a valid intent, display layout for this activity
		// Else alert the invalid intent and then release(finish) this activity
		if ( true == isValidIntent ) {
			// The layout comes first, so the form exists when the loading task's completion
			// prefills it.
			initLayout();

			startLoadingTask();
		} else {
			// Without an intent, no layout is set and no loading starts; button 0 of this dialog
			// calls startReleaseTask, which finishes at once because loading never completed.
			TiveDialogShow.showTiveDialog( TiveDialogShow.DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext );
		}
	}	
	
	@ Override
	protected void onDestroy()
	{
		super.onDestroy();
		TiveLog.print(  "P2PManageDeviceActivity::onDestroy"  );
	}
	
	@ Override
	protected void onPause()
	{
		super.onPause();
		TiveLog.print(  "P2PManageDeviceActivity::onPause"  );
		
		// Pauses the viewer only after loading has finished; see mIsSuspended.
		startSuspendViewerTask();
	}	
	
	@ Override
	protected void onResume()
	{
		super.onResume();
		TiveLog.print(  "P2PManageDeviceActivity::onResume"  );
		
		startRestartViewerTask();
	}	
	
	
	/*************************************************************************************************
	 ****************									startXXXTask
	 *************************************************************************************************/
	private void startLoadingTask()
	{
		TiveLog.print( "ACT", "  TASK:: Loading:: " + this.getClass(). getName() );

		// If its completion is OK, edit-mode fields are prefilled and mIsLoadingCompleted is set,
		// which enables suspend and the release task.
		TiveTask newTask = new TiveTask( TASK_LOADING, this.mContext, 0, this );
		newTask.execute();
	}
	
	private void startRestartViewerTask()
	{
		TiveLog.print( "ACT", "  TASK:: Restart:: " + this.getClass(). getName() );
		// Restarts only what an earlier suspend stopped, so an onResume with no suspend before it
		// does nothing.
		if ( true == mIsSuspended ) {
			mIsSuspended = false;
			
			TiveTask newTask = new TiveTask( TASK_RESTART, this.mContext, 0, this );
			newTask.execute();
		}
	}
	
	private void startSuspendViewerTask()
	{
		TiveLog.print( "ACT", "  TASK:: Suspend:: " + this.getClass(). getName() );
		if ( true == mIsLoadingCompleted ) {
			TiveTask newTask = new TiveTask( TASK_SUSPEND, this.mContext, 0, this );
			newTask.execute();
			
			// The flag is set right after the task starts, not when it completes.
			mIsSuspended = true;
		}
	}
	
	private void startReleaseTask()
	{
		TiveLog.print( "ACT", "  TASK:: Release:: " + this.getClass(). getName() );
		// Once mIsWorking is true, every later call returns here without action.
		if ( false == mIsWorking) {
			mIsWorking = true;
			
			// Before loading completes there is nothing to release, so the activity finishes at
			// once; otherwise it finishes when the release task returns OK.
			if ( true == mIsLoadingCompleted ) {
				TiveTask newTask = new TiveTask( TASK_RELEASE, this.mContext, 0, this );
				newTask.execute();
			} else {
				finish();
			}
			
			// Cleared immediately, so an onPause during release starts no suspend task.
			mIsLoadingCompleted = false;
		}		
	}
	
	private void startTASK_ADD()
	{
		TiveLog.print(mP2PManageDeviceDeviceInfoView.getEditTextName());
		TiveLog.print(mP2PManageDeviceDeviceInfoView.getEditTextKey());
		
		boolean bCheck = false; 
		// An invalid name or key leaves the screen as it is with only a log line; no dialog is
		// shown and no task starts.
		bCheck = mP2PManageDeviceDeviceInfoView.isValidEditText();
		
		if(false == bCheck)
		{
			TiveLog.print("not Valid Text");
			return;
		}
		else
		{
			TiveLog.print( "ACT", "  TASK:: TASK_ADD:: " + this.getClass(). getName() );

			TiveTask newTask = new TiveTask( TASK_ADD, this.mContext, 0, this );
			newTask.execute();			
		}
	}
		
	/**
	 * Same validation check as startTASK_ADD; only the task number differs, and that routes the
	 * background step to the update call.
	 */
	private void startTASK_EDIT()
	{
		TiveLog.print(mP2PManageDeviceDeviceInfoView.getEditTextName());
		TiveLog.print(mP2PManageDeviceDeviceInfoView.getEditTextKey());
		
		boolean bCheck = false; 
		bCheck = mP2PManageDeviceDeviceInfoView.isValidEditText();
		
		if(false == bCheck)
		{
			TiveLog.print("not Valid Text");
			return;
		}
		else
		{
			TiveLog.print( "ACT", "  TASK:: TASK_EDIT:: " + this.getClass(). getName() );

			TiveTask newTask = new TiveTask( TASK_EDIT, this.mContext, 0, this );
			newTask.execute();	
		}
	}	
	
	
	/*************************************************************************************************
	 ****************									initXXX
	 *************************************************************************************************/
	private void initLayout()
	{
		setContentView( R.layout.p2p_manage_device );

		mNavigationBar = (TiveNavigationBar)findViewById( R.id.navigationbar );
		mNavigationBar.setTitle( R.string.main_title );
		// Indexes 1 and 2 match the buttonKind values handled in onNaviButtonClick: 1 for back and
		// 2 for save.
		mNavigationBar.setButton( 1, R.string.btn_back, 0 );
		mNavigationBar.setButton( 2, R.string.btn_save, 0 );
		mNavigationBar.setClickListener( this );
		
		mP2PManageDeviceDeviceInfoView = (P2PManageDeviceDeviceInfoView)findViewById(R.id.p2p_manage_device_device_info_view);
		mP2PManageDeviceDeviceInfoView.setOnTiveClickListener(this);
		
		// must choose to edit or cannot  
		modeSetEnableEditTextKey();
	}
	
	/*************************************************************************************************
	 ****************									loadXXX
	 *************************************************************************************************/
	private void loadPref()
	{
		SharedPreferences pref;
		String p2pStrID;
		String p2pStrPW;
		boolean p2pBooleanLoggedIn;
		boolean p2pBooleanKeepMeLoggedIn;
		
		// Mode 0 is Context.MODE_PRIVATE; both load methods read the same prefTive file.
		pref = mContext.getSharedPreferences("prefTive", 0);
  
		// ID and password default to null when they were never stored, and are passed to the
		// native call as they are.
		p2pStrID 				= pref.getString("P2P_STR_ID", null);
		p2pStrPW 				= pref.getString("P2P_STR_PW", null);
		p2pBooleanLoggedIn 		= pref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		p2pBooleanKeepMeLoggedIn = pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);

		// Update local value
		mPrefp2pStrID 				= p2pStrID;
		mPrefp2pStrPW 				= p2pStrPW;
		mPrefp2pBooleanLoggedIn 	= p2pBooleanLoggedIn;
		mPrefp2pBooleanKeepMeLoggedIn = p2pBooleanKeepMeLoggedIn;
		
		
		loadPrefManageServer();
	}
		
	private void loadPrefManageServer()
	{
		SharedPreferences pref;
		
		// For system Manage IP/Port for Login and Camera manage
		String p2pStrMSIP;
		String p2pStrMSPort;

		
		pref = mContext.getSharedPreferences("prefTive", 0);
		
		// Defaults used when the keys are missing; both values stay strings and are handed to the
		// native calls unparsed.
		p2pStrMSIP 				= pref.getString("P2P_STR_M_SERVER_IP", "203.0.113.10");
		p2pStrMSPort 			= pref.getString("P2P_STR_M_SERVER_PORT", "6666");
		
		// Update Data
		mPrefp2pStrMSIP 			= p2pStrMSIP;
		mPrefp2pStrMSPort 			= p2pStrMSPort;
		TiveLog.print("mPrefp2pStrMSIP"+"\t\t:"+mPrefp2pStrMSIP);
		TiveLog.print("mPrefp2pStrMSPort"+"\t:"+mPrefp2pStrMSPort);
	}
	
	/*************************************************************************************************
	 ****************									modeXXX
	 *************************************************************************************************/
	
	// for dispatch by mode which 2 mode for ADD / EDIT device 
	private void modeSetValueMember( Intent intent )
	{
		// Add mode reads no extras, so mIntentName and mIntentKey stay null.
		if(INTENT_MODE_ADD == mIntentMode)
		{
			// ADD Device case
			;			
		}
		else if(INTENT_MODE_EDIT == mIntentMode)
		{
			// EDIT Device case
			mIntentName = intent.getStringExtra(INTENT_KEY_NAME);
			mIntentKey = intent.getStringExtra(INTENT_KEY_KEY);
		}
		else
		{
			// default case not defined
		}
	}

	// disable or enable modify(check) Key 
	private void modeSetEnableEditTextKey()
	{
		// In edit mode the key field is disabled, so an update sends the key the screen was opened
		// with and only the name can be changed.
		if(INTENT_MODE_ADD == mIntentMode)
		{
			// ADD Device case
			mP2PManageDeviceDeviceInfoView.setEnableEditTextKey(true);
		}
		else if(INTENT_MODE_EDIT == mIntentMode){
			
			// EDIT Device case
			mP2PManageDeviceDeviceInfoView.setEnableEditTextKey(false);
		}
		else
		{
			// default
		}
	}
	
	private void modeInitValue()
	{
		// Called only after the loading task returns OK, so the values are filled in once the
		// layout and preferences are ready.
		if(INTENT_MODE_ADD == mIntentMode)
		{
			// ADD Device case
		}
		else if(INTENT_MODE_EDIT == mIntentMode)
		{
			// EDIT Device case
			mP2PManageDeviceDeviceInfoView.setEditTextName(mIntentName);
			mP2PManageDeviceDeviceInfoView.setEditTextKey(mIntentKey);
		}
		else
		{
			// default case not defined
		}
	}
	
	private void modeNaviButtonClick_RIGHT()
	{
		// Save dispatch: add mode starts the add task and edit mode the update task; any other
		// mode ignores the save button.
		if(INTENT_MODE_ADD == mIntentMode)
		{
			// ADD Device case
			startTASK_ADD();
		}
		else if(INTENT_MODE_EDIT == mIntentMode)
		{
			// EDIT Device case
			startTASK_EDIT();
		}
		else
		{
			// default case not defined
		}
	}
	
	/*************************************************************************************************
	 ****************									Flows of XXX
	 *************************************************************************************************/
	private boolean Flow_P2PCameraAdd()
	{
		// Returns true unless the native result fails Tive.SUCCEEDED. On failure, the errorInfo
		// the native call filled in is stored through TiveDialogShow.setJNIErrorInfo before the
		// caller returns the failure dialog ID.
		boolean bRet = true;
		JNIErrorInfo errorInfo = new JNIErrorInfo();
		
		if ( false == Tive.SUCCEEDED( jniRTSP.getInstance().P2PCameraAdd(
																	mPrefp2pStrMSIP, 
																	mPrefp2pStrMSPort, 
																	mPrefp2pStrID, 
																	mPrefp2pStrPW,
																	mP2PManageDeviceDeviceInfoView.getEditTextName(),
																	mP2PManageDeviceDeviceInfoView.getEditTextKey(),
																	errorInfo) ) ) {
			TiveLog.print( "(doInBackground #) Flow_P2PCameraAdd Failed !!" );
			TiveDialogShow.setJNIErrorInfo(errorInfo);
			bRet =  false;
		}	

		return bRet;
	}
	
	private boolean Flow_P2PCameraEdit()
	{
		boolean bRet = true;
		JNIErrorInfo errorInfo = new JNIErrorInfo();
		
		// Same arguments as the add flow, but calls P2PCameraUpdate; the name and key are read
		// from the form at call time.
		if ( false == Tive.SUCCEEDED( jniRTSP.getInstance().P2PCameraUpdate(
																	mPrefp2pStrMSIP, 
																	mPrefp2pStrMSPort, 
																	mPrefp2pStrID, 
																	mPrefp2pStrPW,
																	mP2PManageDeviceDeviceInfoView.getEditTextName(),
																	mP2PManageDeviceDeviceInfoView.getEditTextKey(),
																	errorInfo) ) ) {
			TiveLog.print( "(doInBackground #) Flow_P2PCameraEdit Failed !!" );
			TiveDialogShow.setJNIErrorInfo(errorInfo);
			bRet =  false;
		}

		return bRet;
	}
	
	/*************************************************************************************************
	 ****************									onXXX by Interface
	 *****************  View.OnClickListener
	 *************************************************************************************************/
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		TiveLog.print( "P2PManageDeviceActivity::onKeyDown" );
		boolean ret = false;

		switch ( keyCode ) {
			// Back is handled without calling super, so the default back action does not run and
			// startReleaseTask decides when the screen finishes.
			case KeyEvent.KEYCODE_BACK:
				startReleaseTask();
				break;
			default:
				ret = super.onKeyDown( keyCode, event );
				break;
		}

		return ret;
	}

	@ Override
	public void onClick( View view )
	{
		TiveLog.print(  "Activity::onClick"   );
	}


	/*************************************************************************************************
	 ****************									dialogXXX
	 *************************************************************************************************/
	private void dialogButtonClick_COMMON_INVALID_DATA( int buttonKind )
	{
		// Button 0 closes the screen through the release path.
		if ( 0 == buttonKind ) {	
			startReleaseTask();
		}
	}
	
	private void dialogButtonClick_P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD( int buttonKind )
	{
		// Button 0 of the add and edit failure dialogs does nothing, leaving the form open so the
		// user can correct it and save again.
		if ( 0 == buttonKind ) {	
			;
		}
	}	
	
	private void dialogButtonClick_P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT( int buttonKind )
	{
		if ( 0 == buttonKind ) {	
			;
		}
	}		
	
	@Override
	public boolean onDialogButtonClick( int hashDialogID, int buttonKind )
	{
		// Dialog IDs travel as enum hash codes, so they are mapped back to the DialogID constant
		// before the switch.
		DialogID dialogID = TiveDialogShow.getDialogIDwithHashCode( hashDialogID );

		switch ( dialogID ) {
			case COMMON_INVALID_DATA:
				dialogButtonClick_COMMON_INVALID_DATA( buttonKind );
				break;
				
			case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD:
				dialogButtonClick_P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD( buttonKind );
				break;
				
			case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT:
				dialogButtonClick_P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT( buttonKind );
				break;
				
			default:
				TiveLog.print( "onDialogButtonClick:: Default::" + dialogID  );
				break;
		}
		return false;
	}
	
	
	/*************************************************************************************************
	 ****************									naviButtonClick_X
	 *************************************************************************************************/
	private void naviButtonClick_LEFT() 
	{
		startReleaseTask();
	}
	
	private void naviButtonClick_RIGHT() 
	{
		modeNaviButtonClick_RIGHT();
	}
	
	
	/*************************************************************************************************
	 ****************									onXXX by Interface
	 *****************  OnTiveNaviListener, OnTiveClickListener
	 *************************************************************************************************/
	@Override
	public boolean onNaviButtonClick( int buttonKind )
	{
		if ( 1 == buttonKind) {
			naviButtonClick_LEFT();
		}else if ( 2 == buttonKind ) {
			naviButtonClick_RIGHT();
		}
		return false;
	}
	
	@Override
	public boolean onTiveClick( int resourceId, int arg )
	{
		TiveLog.print(  "onTiveClick:: default"  );
		return false;
	}	
	
	
	/*************************************************************************************************
	 ****************									doInBackgroundXXX
	 *************************************************************************************************/
	private Integer doInBackgroundTASK_LOADING()
	{
		// Background step of the loading task. It reads only preference values and makes no native
		// call, so it always returns the OK code.
		loadPref();
		
		// dialog result with direct setting
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}
	
	private Integer doInBackgroundTASK_RELEASE()
	{
		// dialog result with direct setting
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}
	
	private Integer doInBackgroundTASK_ADD()
	{
		// Maps the flow's boolean to a DialogID hash: the add-failure ID on false, the common OK
		// ID otherwise.
		boolean re = Flow_P2PCameraAdd();	
		if ( false == re ) {
			return DialogID.P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD.hashCode();
		} 
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}
	
	private Integer doInBackgroundTASK_EDIT()
	{
		boolean re = Flow_P2PCameraEdit();	
		if ( false == re ) {
			return DialogID.P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT.hashCode();
		} 
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}
	

	
	/*************************************************************************************************
	 ****************									onXXX by Interface
	 *****************  OnTiveTaskListener
	 *************************************************************************************************/
	@Override
	public Integer doInBackground( int taskNumber )
	{
		// Stays null for task numbers without a branch, such as suspend and restart.
		Integer dialogResult = null;
		
		if ( TASK_LOADING == taskNumber ) {
			TiveLog.print( "ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName() );
			dialogResult = doInBackgroundTASK_LOADING();
		} else if ( TASK_RELEASE == taskNumber ) {
			TiveLog.print( "ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName() );
			dialogResult = doInBackgroundTASK_RELEASE();
		} else if ( TASK_ADD == taskNumber ) {
			TiveLog.print( "ACT", "    BACK:: TASK_ADD:: " + this.getClass().getName() );
			dialogResult = doInBackgroundTASK_ADD();
		} else if ( TASK_EDIT == taskNumber ) {
			TiveLog.print( "ACT", "    BACK:: TASK_EDIT:: " + this.getClass().getName() );
			dialogResult = doInBackgroundTASK_EDIT();
		} 

		return dialogResult;
	}

	private void onCompletedTASK_LOADING( int taskNumber, Integer dialogResult )
	{
		// dialogResult is unboxed for this comparison against the OK hash code; any other value is
		// shown as a dialog with that ID.
		if ( dialogResult != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {
			TiveDialogShow.showTiveDialog( dialogResult, this, mContext );
		} else {
			modeInitValue();
			// Enables suspend on pause and lets startReleaseTask run the release task instead of
			// finishing directly.
			mIsLoadingCompleted = true;
		}
	}
	
	private void onCompletedTASK_RELEASE( int taskNumber, Integer dialogResult )
	{
		if ( dialogResult != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {
			TiveDialogShow.showTiveDialog( dialogResult, this, mContext );
		} else {
			// Only an OK release result finishes the activity.
			finish();
		}
	}
	
	private void onCompletedTASK_ADD( int taskNumber, Integer dialogResult )
	{
		if ( dialogResult != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {
			TiveDialogShow.showTiveDialog( dialogResult, this, mContext );
		} else {
			// Example: saving in add mode with a valid form goes button 2, startTASK_ADD,
			// TASK_ADD, Flow_P2PCameraAdd. On success this sets RESULT_CODE_INSERT, then
			// startReleaseTask runs TASK_RELEASE because loading completed, and its OK result
			// calls finish.
			setResult(TiveConstant.RESULT_CODE_INSERT);
			startReleaseTask();
		}
	}

	
	private void onCompletedTASK_EDIT( int taskNumber, Integer dialogResult )
	{
		if ( dialogResult != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {
			TiveDialogShow.showTiveDialog( dialogResult, this, mContext );
		} else {
			// A successful edit reports RESULT_CODE_UPDATE to the caller before release closes the
			// screen.
			setResult(TiveConstant.RESULT_CODE_UPDATE);
			startReleaseTask();
		}
	}	
	
	@ Override
	public void onCompleted( int taskNumber, Integer dialogResult )
	{
		// Suspend and restart have no completion branch, so nothing happens when they finish.
		if ( TASK_LOADING == taskNumber ) {
			TiveLog.print( "ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName() );
			onCompletedTASK_LOADING( taskNumber, dialogResult );
		} else if ( TASK_RELEASE == taskNumber ) {
			TiveLog.print( "ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName() );
			onCompletedTASK_RELEASE( taskNumber, dialogResult );
		} else if ( TASK_ADD == taskNumber ) {
			TiveLog.print( "ACT", "    COMP:: TASK_ADD:: " + this.getClass().getName() );
			onCompletedTASK_ADD( taskNumber, dialogResult );
		} else if ( TASK_EDIT == taskNumber ) {
			TiveLog.print( "ACT", "    COMP:: TASK_EDIT:: " + this.getClass().getName() );
			onCompletedTASK_EDIT( taskNumber, dialogResult );
		} 		
	}

	

	
}
