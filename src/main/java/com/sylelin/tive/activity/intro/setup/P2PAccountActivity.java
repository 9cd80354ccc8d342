/*
 * Lets the user change the password of a stored P2P account. On creation it reads the saved login
 * ID, password and management-server address and port from the "prefTive" preferences, then fills
 * the ID and password into the account view. Each piece of work is a TiveTask tagged with a task
 * ID; this activity is its listener and, in doInBackground and again in onCompleted, sends that ID
 * to the matching per-task method. Save checks the fields, then passes the current and new
 * passwords to jniRTSP.P2PUserUpdate. Back key, Back button and dialog buttons all leave through
 * startReleaseTask, and the flags mIsLoadingCompleted, mIsWorking and mIsSuspended gate suspend,
 * restart and release.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.dialog.TiveDialogShow.DialogID;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.P2PAccountAccountView;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

public class P2PAccountActivity extends Activity 
	implements View.OnClickListener, OnTiveDialogListener, 
		OnTiveTaskListener, OnTiveNaviListener, OnTiveClickListener  {
	
	/**
	 * Task IDs passed to TiveTask and compared in doInBackground and onCompleted to pick the
	 * per-task method.
	 */
	private final int TASK_LOADING			= 1;
	private final int TASK_RELEASE			= 2;
	private final int TASK_SUSPEND			= 3;
	private final int TASK_RESTART			= 4;
	private final int TASK_SAVE			    = 5;
	
	private Context 					mContext 				= null;
	private TiveNavigationBar 			mNavigationBar 			= null;
	private P2PAccountAccountView 		mP2PAccountAccountView 	= null;
	
	/**
	 * Set only after the loading task returns OK. Until then onPause starts no suspend task, and
	 * release finishes at once instead of running TASK_RELEASE.
	 */
	private boolean						mIsLoadingCompleted		= false;
	/**
	 * Set when release starts and never cleared, so repeated back presses or dialog clicks start
	 * at most one release.
	 */
	private boolean						mIsWorking				= false;
	/**
	 * Set when onPause starts a suspend task; onResume starts a restart task only while this is
	 * set.
	 */
	private boolean						mIsSuspended			= false;

	
	/**
	 * Read by loadPref. The ID is sent to the server on save, and the ID and password fill the
	 * account view once loading completes.
	 */
	private String mPrefp2pStrID 				= null;
	private String mPrefp2pStrPW 				= null;
	private boolean mPrefp2pBooleanLoggedIn 	= false;
	private boolean mPrefp2pBooleanKeepMeLoggedIn = true;
	
	/**
	 * Management-server address and port, kept as strings and passed unparsed to the native update
	 * call.
	 */
	private String mPrefp2pStrMSIP 	  			= null;
	private String mPrefp2pStrMSPort 			= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("IntroActivity::onCreate");
		
		boolean re = true;
		mContext = this;
		Intent intent = getIntent();
		
		// A missing launch intent counts as invalid data. The layout is never built, and button
		// type 0 of that dialog reaches startReleaseTask, which finishes at once because loading
		// never completed.
		if(intent == null) re = false;
		
		if (re) {
			initLayout();
			startLoadingTask();
		} else {
			TiveDialogShow.showTiveDialog(DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
	} // END onCreate()
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("IntroActivity::onDestroy");
	} // END onDestroy()
	
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("IntroActivity::onPause");
		
		// Runs on every pause, but startSuspendViewerTask does nothing until loading has
		// completed.
		startSuspendViewerTask();
	} // END onPause()
	
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("IntroActivity::onResume");
		
		// Also runs right after onCreate, when mIsSuspended is still false, so no restart task
		// starts then.
		startRestartViewerTask();
	} // END onResume()

	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
		TiveTask tiveBackTask = new TiveTask(TASK_LOADING, mContext, 0, this);
		tiveBackTask.execute();
	} // END startLoadingTask()
	
	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
		
		// The flag is cleared before the task starts, so a second onResume without a pause in
		// between does not restart again.
		if(mIsSuspended)
		{
			mIsSuspended = false;
			TiveTask tiveBackTask = new TiveTask(TASK_RESTART, mContext, 0, this);
			tiveBackTask.execute();
		}
	} // END startRestartViewerTask()
	
	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
		if(mIsLoadingCompleted)
		{
			TiveTask tiveBackTask = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			tiveBackTask.execute();
			
			mIsSuspended = true;
		}
		 
		
	} // END startSuspendViewerTask()
		
	
	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());
		
		// mIsWorking is never reset, so every call after the first returns here.
		if (mIsWorking) return;
		mIsWorking = true;
		
		// Before loading completes the activity finishes directly; otherwise finish() waits for
		// onCompletedTASK_RELEASE.
		if (mIsLoadingCompleted) {
			TiveTask tiveBackTask = new TiveTask(TASK_RELEASE, mContext, 0, this);
			tiveBackTask.execute();
		} else {
			finish();
		}
		
		// Cleared while the release task may still be pending, so a pause during release starts no
		// suspend task.
		mIsLoadingCompleted = false;

	} // END startReleaseTask()
	
	private void startTASK_SAVE() {
		
		// Invalid input is only logged here and starts no task.
		boolean re = mP2PAccountAccountView.isValidEditText();
		if (re == false) {
			TiveLog.print("not Valid Text");
		} else {
			TiveLog.print("ACT", "  TASK:: TASK_SAVE:: " + getClass().getName());
			TiveTask tiveBackTask = new TiveTask(TASK_SAVE, mContext, 0, this);
			tiveBackTask.execute();
		}
	}

	private void initLayout() {
		setContentView(R.layout.p2p_account);
		
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_account);
		// Slots 1 and 2 match the button types handled in onNaviButtonClick: 1 releases, 2 saves.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);
		
		mP2PAccountAccountView = (P2PAccountAccountView)findViewById(R.id.p2p_account_account_view);
		mP2PAccountAccountView.setOnTiveClickListener(this);


		
	} // END initLayout()

	private void loadPref() 
	{
		// Missing keys give a null ID and password, false for logged-in and true for
		// keep-me-logged-in.
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", Activity.MODE_PRIVATE);
		
		String p2pStrID 		= pref.getString("P2P_STR_ID", null);
		String p2pStrPW 		= pref.getString("P2P_STR_PW", null);
		boolean p2pBooleanLoggedIn 	= pref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		boolean p2pBooleanKeepMeLoggedIn 	= pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);

		this.mPrefp2pStrID 				 = p2pStrID;
		this.mPrefp2pStrPW 				 = p2pStrPW;
		this.mPrefp2pBooleanLoggedIn 	 = p2pBooleanLoggedIn;
		this.mPrefp2pBooleanKeepMeLoggedIn = p2pBooleanKeepMeLoggedIn;
		
		// Runs in the loading task, so the server fields are also set before
		// onCompletedTASK_LOADING.
		loadPrefManageServer();
	} // END loadPref()
	
	private void loadPrefManageServer() 
	{
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", Activity.MODE_PRIVATE);
		
		// The defaults apply only when a key is absent from the preferences.
		String p2pStrMSIP 			= pref.getString("P2P_STR_M_SERVER_IP", "203.0.113.10");
		String p2pStrMSPort 		= pref.getString("P2P_STR_M_SERVER_PORT", "6666");
		
		this.mPrefp2pStrMSIP 				 = p2pStrMSIP;
		this.mPrefp2pStrMSPort 				 = p2pStrMSPort;
		
		TiveLog.print("mPrefp2pStrMSIP"		+ "\t\t" + ":" + mPrefp2pStrMSIP			);
		TiveLog.print("mPrefp2pStrMSPort"	+ "\t" + ":" + mPrefp2pStrMSPort	);

	} // END loadPrefManageServer()
	
	/**
	 * Returns true only when Tive.SUCCEEDED accepts the native status. On failure the filled
	 * JNIErrorInfo goes to TiveDialogShow.setJNIErrorInfo before onCompletedTASK_SAVE shows the
	 * failure dialog.
	 */
	private boolean Flow_P2PAccountSave() 
	{
		boolean re = true;
		JNIErrorInfo jniErrorInfo = new JNIErrorInfo();
		
		 // The ID comes from preferences, not from the view; the current and new passwords come
		 // from the view's edit texts.
		 if (!Tive.SUCCEEDED(jniRTSP.getInstance().P2PUserUpdate(mPrefp2pStrMSIP, mPrefp2pStrMSPort
				, mPrefp2pStrID, mP2PAccountAccountView.getEditTextCurrentPw()
				, mP2PAccountAccountView.getEditTextNewPw() , jniErrorInfo)))
		 {
			TiveLog.print("(doInBackground #) Flow_P2PAccountSave Failed !!");
			TiveDialogShow.setJNIErrorInfo(jniErrorInfo);
			re = false;
		 }
		
		return re;
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		TiveLog.print("IntroActivity::onKeyDown");
		
		boolean result = false;
		// Back goes to startReleaseTask instead of the default handling, and false is returned for
		// it.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			startReleaseTask();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	@Override
	public void onClick(View v) {
		TiveLog.print("Activity::onClick");
	}

	
	private void dialogButtonClick_COMMON_INVALID_DATA(int buttonType) {
		if (buttonType == 0) {
			startReleaseTask();
		}
	} // END dialogButtonClick_COMMON_INVALID_DATA()
	
	/**
	 * Empty, so after a failed save the screen stays as it is and the fields can be edited and
	 * saved again.
	 */
	private void dialogButtonClick_P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE(int buttonType) {
	} // END dialogButtonClick_P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE()
	
	private void dialogButtonClick_P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED(int buttonType) {
		if (buttonType == 0) {
			startReleaseTask();
		}
	} // END dialogButtonClick_P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED()


	@Override
	public boolean onDialogButtonClick(int tiveDialogID, int buttonType) {
		// Dialog IDs are passed around as hashCode() of a DialogID constant and mapped back here.
		// For example, COMMON_INVALID_DATA.hashCode() shown in onCreate arrives here and selects
		// the first case.
		DialogID dialogID = TiveDialogShow.getDialogIDwithHashCode(tiveDialogID);
		
		switch (dialogID) {

		case COMMON_INVALID_DATA: {
			dialogButtonClick_COMMON_INVALID_DATA(buttonType);
		} break;
		case P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE: {
			dialogButtonClick_P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE(buttonType);
		} break;
		case P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED: {
			dialogButtonClick_P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED(buttonType);
		} break;
		default: {
			TiveLog.print("onDialogButtonClick:: Default::" + dialogID);
		} break;
		}
		return false;
	} // END onDialogButtonClick()


	private void naviButtonClick_LEFT() {
		startReleaseTask();

	}

	private void naviButtonClick_RIGHT() {
		startTASK_SAVE();
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// Type 1 is the left (Back) button and type 2 the right (Save) button, as set up in
		// initLayout.
		if ( 1 == buttonType ) {
			naviButtonClick_LEFT();
		} else if ( 2 == buttonType ) {
			naviButtonClick_RIGHT();
		}
		return false;
	} // END onNaviButtonClick()
	

	private Integer doInBackgroundTASK_LOADING() {

		loadPref();
		
		// Success is signalled by the hash of COMMON_DOINBACKGROUND_RESULT_OK, and each
		// onCompleted method compares against the same value.
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	} // END doInBackgroundTASK_LOADING()

	/**
	 * There is nothing to free, so this always returns OK and onCompletedTASK_RELEASE then calls
	 * finish().
	 */
	private Integer doInBackgroundTASK_RELEASE() {
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	} // END doInBackgroundTASK_RELEASE()
	
	/**
	 * If P2PUserUpdate fails, this returns the FAIL_SAVE hash. onCompletedTASK_SAVE sees it
	 * differs from OK and shows that dialog, whose button handler does nothing.
	 */
	private Integer doInBackgroundTASK_SAVE() {
		
		boolean re = Flow_P2PAccountSave();
		
		if (!re) {
			TiveLog.print("(doInBackground #) Flow_P2PAccountSave !!");
			return DialogID.P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE.hashCode();
		}
		
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	@Override
	public Integer doInBackground(int taskID) {
		
		// Stays null for any task ID without a branch below.
		Integer re = null;
		
		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
			re = doInBackgroundTASK_LOADING();
		} else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
			re = doInBackgroundTASK_RELEASE();
		} else if (taskID == TASK_SAVE) {
			TiveLog.print("ACT", "    BACK:: TASK_SAVE:: " + getClass().getName());
			re = doInBackgroundTASK_SAVE();
		}
		
		return re;
	} // END doInBackground()
	
	private void onCompletedTASK_LOADING(int taskID, Integer result) {
		
		// A non-OK result is itself a dialog ID and is shown directly.
		if (result.intValue() != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			mP2PAccountAccountView.setLoginID(mPrefp2pStrID);
			mP2PAccountAccountView.setLoginPW(mPrefp2pStrPW);
			// Set only here; from now on pause suspends and release runs TASK_RELEASE.
			mIsLoadingCompleted = true;
		}
	} // END onCompletedTASK_LOADING() 
	

	private void onCompletedTASK_RELEASE(int taskID, Integer result) {
		
		if (result.intValue() != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			finish();
		}
	} // END onCompletedTASK_RELEASE() 
	
	private void onCompletedTASK_SAVE(int taskID, Integer result) {
		
		if (result.intValue() != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			
			// The result code is set before the completion dialog, so it is already in place when
			// that dialog's button type 0 leads through release to finish().
			setResult(0x0e);
			TiveDialogShow.showTiveDialog(DialogID.P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED.hashCode(), this, mContext);
			
		}
	}

	@Override
	public void onCompleted(int taskID, Integer result) {
		
		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
			onCompletedTASK_LOADING(taskID, result);
		} else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
			onCompletedTASK_RELEASE(taskID, result);
		} else if (taskID == TASK_SAVE) {
			TiveLog.print("ACT", "    COMP:: TASK_SAVE:: " + getClass().getName());
			onCompletedTASK_SAVE(taskID, result);
		}
	} // END onCompleted()


	@Override
	public boolean onTiveClick(int tiveID, int type) {
		// Clicks reported by the account view are only logged here.
		TiveLog.print("onTiveClick:: default");
		return false;
	} // END onTiveClick()

	
} // END public class P2PAccountActivity extends Activity
