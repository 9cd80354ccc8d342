/*
 * Runs a sign-up screen that registers a new P2P user ID and password with a manager server. Each
 * piece of work goes through a TiveTask created with one of the TASK_ ids, and doInBackground and
 * onCompleted dispatch on that same id. Results travel as hash codes of DialogID constants, so any
 * code other than the OK code can be shown directly as a dialog. The loading task reads the server
 * address from shared preferences, and sign-up needs that address. Lifecycle flags keep suspend,
 * restart and release in a fixed order, and release always ends in finish().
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
import com.sylelin.tive.view.P2PSignUpAccountView;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

public class P2PSignUpActivity extends Activity implements View.OnClickListener,
																							OnTiveDialogListener,
																							OnTiveTaskListener,
																							OnTiveNaviListener,
																							OnTiveClickListener
																							
{
	
	
	/**
	 * *********************************************************************************************
	 * @def	field(const)
	 * *********************************************************************************************
	 */

	private final int TASK_LOADING				= 1; 
	/**
	 * Task ids handed to TiveTask and compared again in doInBackground and onCompleted. Only
	 * LOADING, RELEASE and SIGN_UP have handlers there, so SUSPEND and RESTART tasks yield a null
	 * result that onCompleted never unboxes.
	 */
	private final int TASK_RELEASE				= 2; 
	private final int TASK_SUSPEND				= 3; 
	private final int TASK_RESTART				= 4;
	private final int TASK_SIGN_UP 	= 5;
	
	/**
	 * *********************************************************************************************
	 * @def	field(var)
	 * *********************************************************************************************
	 */
	// UI
	private Context 					mContext					= null;
	/**
	 * Both views are looked up in initLayout, so they stay null when onCreate finds no intent and
	 * skips the layout.
	 */
	private TiveNavigationBar			mNavigationBar				= null;
	private P2PSignUpAccountView		mP2PSignUpAccountView			= null;
	
	// Logic
	private boolean						mIsLoadingCompleted			= false;
	/**
	 * mIsLoadingCompleted is set by the loading task's completion and gates both suspend and how
	 * release ends. mIsWorking is set when the first release starts and is never cleared, so
	 * repeated back presses or dialog clicks start at most one release.
	 */
	private boolean						mIsWorking					= false;
	/**
	 * True only between a suspend issued after loading and the next onResume, so restart never
	 * runs on the onResume that follows onCreate.
	 */
	private boolean						mIsSuspended				= false;

	/** 
	 * PREF 
	 * */
	private String mPrefp2pStrID = null;
	/**
	 * Copies of values from the prefTive preferences, filled by loadPref during the loading task.
	 * ID and PW default to null, logged-in defaults to false and keep-me-logged-in defaults to
	 * true.
	 */
	private String mPrefp2pStrPW = null;
	private boolean mPrefp2pBooleanLoggedIn = false;
	private boolean mPrefp2pBooleanKeepMeLoggedIn = true;	
	/**
	 * Manager server address read by loadPrefManageServer. Flow_P2PUserAdd sends the sign-up
	 * request to it, so it stays null until the loading task has run.
	 */
	private String mPrefp2pStrMSIP = null;
	private String mPrefp2pStrMSPort = null;

	
	/**
	 * *********************************************************************************************
	 * @def m.life.cycle
	 * *********************************************************************************************
	 */
	/** ******************************************************************** */
	/**
	 * onCreate
	 */
	/** ******************************************************************** */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("P2PSignUpActivity::onCreate");

		boolean re = true;
		mContext = this;

		// Data Loading
		Intent intent = getIntent();
		// The missing intent is the only check. On failure no layout is set and the
		// COMMON_INVALID_DATA dialog is shown. Its first button starts release, which finishes at
		// once because loading never completed.
		if(intent == null)
		{
			re = false;
		}
		// Task Loading
		if(re)
		{
			initLayout();			// UI Setting
			// Loading only reads preferences, and its completion sets mIsLoadingCompleted.
			startLoadingTask();			// ACT TASK ::TASK_LOADING
		}
		else
		{
			TiveDialogShow.showTiveDialog(TiveDialogShow.DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
	}
	
	/** ******************************************************************** */
	/**
	 * onDestroy
	 */
	/** ******************************************************************** */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("P2PSignUpActivity::onDestroy");

	}
	
	/** ******************************************************************** */
	/**
	 * onPause
	 */
	/** ******************************************************************** */
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("P2PSignUpActivity::onPause");
		
		// A suspend is issued only after loading completed. Otherwise nothing is marked suspended
		// and the next onResume starts nothing.
		startSuspendViewerTask();		// ACT TASK ::TASK_SUSPEND
		
	}
	
	/** ******************************************************************** */
	/**
	 * onResume
	 */
	/** ******************************************************************** */
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("P2PSignUpActivity::onResume");

		// Restarts only when the matching suspend was issued. For example, the onResume right
		// after onCreate finds mIsSuspended false and does nothing.
		startRestartViewerTask();		// ACT TASK ::TASK_RESTART
	}
	
	
	
	// START THREAD
	/** ******************************************************************** */
	/**
	 * startLoadingTask	
	 */
	/** ******************************************************************** */
	private void startLoadingTask()
	{
		TiveLog.print("ACT", "  TASK:: Loading:: "+this.getClass().getName());
		// Every task in this class passes 0 as the third argument and this activity as the
		// listener that receives doInBackground and onCompleted for the id.
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}
	/** ******************************************************************** */
	/**
	 * startRestartViewerTask	
	 */
	/** ******************************************************************** */
	private void startRestartViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Restart:: "+this.getClass().getName());
		if(mIsSuspended == true)
		{
			// Clearing the flag before starting keeps a second onResume from starting another
			// restart.
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}
	/** ******************************************************************** */
	/**
	 * startSuspendViewerTask	
	 */
	/** ******************************************************************** */
	private void startSuspendViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Suspend:: "+this.getClass().getName());
		if(mIsLoadingCompleted == true)
		{
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();
			mIsSuspended = true;
		}
	}
	/** ******************************************************************** */
	/**
	 * startReleaseTask	
	 */
	/** ******************************************************************** */
	private void startReleaseTask()
	{
		TiveLog.print("ACT", "  TASK:: Release:: "+this.getClass().getName());
		// Only the first call does anything. If loading finished, a RELEASE task runs and its
		// completion calls finish(); otherwise the activity finishes immediately.
		if(mIsWorking == false)
		{
			mIsWorking = true;
			if(mIsLoadingCompleted == true)
			{
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			}
			else
			{
				finish();
			}
			// Cleared so that a later onPause, such as the one while finishing, does not start a
			// suspend task.
			mIsLoadingCompleted = false;
		}
	}
	
	/** ******************************************************************** */
	/**
	 * startTASK_SIGN_UP	
	 */
	/** ******************************************************************** */
	private void startTASK_SIGN_UP()
	{
		// Validate the entered ID and PW
		boolean re = mP2PSignUpAccountView.isValidEditText();
		
		// In this method an invalid ID or password is only logged, and no task starts.
		if ( re == false )
			TiveLog.print("not Valid Text");
		else
		{
			TiveLog.print("ACT", "  TASK:: TASK_SIGN_UP:: "+this.getClass().getName());
			// Sign-up runs as a task so that the native P2PUserAdd call in Flow_P2PUserAdd happens
			// inside doInBackground.
			TiveTask task = new TiveTask(TASK_SIGN_UP, mContext, 0, this);
			task.execute();
		}
	}
	
	
	/**
	 * *********************************************************************************************
	 * @def m.layout setting
	 * *********************************************************************************************
	 */
	// Layout 
	private void initLayout()
	{
		setContentView(R.layout.p2p_signup);
		
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_sign_up);
		// Button indexes 1 and 2 are the ones onNaviButtonClick receives: 1 goes back through
		// release, and 2 starts sign-up.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.text_sign_up, 0);
		mNavigationBar.setClickListener(this);
		
		mP2PSignUpAccountView = (P2PSignUpAccountView)findViewById(R.id.p2p_signup_account_view);
		// Clicks from the account view arrive in onTiveClick.
		mP2PSignUpAccountView.setOnTiveClickListener(this);
	}
	
	
	/**
	 * *********************************************************************************************
	 * @def	m.utility
	 * *********************************************************************************************
	 */
	/** ******************************************************************** */
	/**
	 * loadPref LOAD SHARED PREFERENCE SAVED VALUES
	 */
	/** ******************************************************************** */
	private void loadPref(){
		// Called from the loading task's doInBackground. Each getString or getBoolean default
		// applies only when that key was never saved.
		SharedPreferences pref	= mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		String p2pStrID 								= pref.getString("P2P_STR_ID", null);
		String p2pStrPW 								= pref.getString("P2P_STR_PW", null);
		boolean p2pBooleanLoggedIn 				= pref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		boolean p2pBooleanKeepMeLoggedIn 	= pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);
		mPrefp2pStrID 								= p2pStrID;
		mPrefp2pStrPW 								= p2pStrPW;
		mPrefp2pBooleanLoggedIn 				= p2pBooleanLoggedIn;
		mPrefp2pBooleanKeepMeLoggedIn 		= p2pBooleanKeepMeLoggedIn;
		
		loadPrefManageServer();
	}
	/** ******************************************************************** */
	/**
	 * loadPrefManageServer LOAD MANAGER SERVER IP AND PORT
	 */
	/** ******************************************************************** */
	private void loadPrefManageServer(){
		SharedPreferences pref	= mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		// When no address was saved, these fixed strings are used as host and port, so once
		// loading has run sign-up always has a server to call.
		String p2pStrMSIP = pref.getString("P2P_STR_M_SERVER_IP", "203.0.113.10");
		String p2pStrMSPort = pref.getString("P2P_STR_M_SERVER_PORT", "6666");
		mPrefp2pStrMSIP = p2pStrMSIP;
		mPrefp2pStrMSPort = p2pStrMSPort;
				
		TiveLog.print("mPrefp2pStrMSIP\t\t:" + mPrefp2pStrMSIP );
		TiveLog.print("mPrefp2pStrMSPort\t:" + mPrefp2pStrMSPort );
		
	}
	
	/** ******************************************************************** */
	/**
	 * Flow_P2PUserAdd	
	 */
	/** ******************************************************************** */
	private boolean Flow_P2PUserAdd(){
		boolean re = true;
		// Filled by the native call. On failure it is handed to TiveDialogShow before the failure
		// dialog is shown from onCompleted.
		JNIErrorInfo JNIErrorInfo = new JNIErrorInfo();
		// Tive.SUCCEEDED turns the native return code into a boolean. The ID and password are read
		// directly from the account view's edit texts at call time.
		re = Tive.SUCCEEDED(jniRTSP.getInstance().P2PUserAdd(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mP2PSignUpAccountView.getEditTextId(), mP2PSignUpAccountView.getEditTextPw(), JNIErrorInfo));
		
		if(re == false)
		{
			TiveLog.print("(doInBackground #) Flow_P2PUserAdd Failed !!");
			TiveDialogShow.setJNIErrorInfo(JNIErrorInfo);
		}
			
		return re;
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		TiveLog.print("P2PSignUpActivity::onKeyDown");
		boolean re = true;
		// Back is not passed to super. It starts release instead, which finishes either
		// immediately or after the RELEASE task; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			re = false;	
			startReleaseTask();		// ACT TASK ::TASK_RELEASE
		}
		else
			re = super.onKeyDown(keyCode, event);
		return re;
	}

	
	
	/**
	 * *********************************************************************************************
	 * @def	m.callback
	 * *********************************************************************************************
	 */
	/** ******************************************************************** */
	/** ******************************************************************** */
	/**
	 * OnClickListener
	 */
	
	// BUTTON CLICK
	/** ******************************************************************** */
	/**
	 * onClick	
	 */
	/** ******************************************************************** */
	@Override
	public void onClick(View view) {
		TiveLog.print("Activity::onClick");
	}
	/** ******************************************************************** */
	/**
	 * dialogButtonClick_COMMON_INVALID_DATA	
	 */
	/** ******************************************************************** */
	private void dialogButtonClick_COMMON_INVALID_DATA(int index)
	{
		// Only button 0 reacts, and it leaves the screen through release.
		if(index == 0)
		{
			startReleaseTask();
		}
	}

	/** ******************************************************************** */
	/**
	 * dialogButtonClick_P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP
	 */
	/** ******************************************************************** */
	private void dialogButtonClick_P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP(int index)
	{
		if(index == 0)
			startReleaseTask();
	}
	/** ******************************************************************** */
	/**
	 * dialogButtonClick_P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP
	 */
	/** ******************************************************************** */
	private void dialogButtonClick_P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP(int index)
	{
		// setResult(13) has already been called on success, so leaving through release hands that
		// code to the caller when the activity finishes.
		if(index == 0)
		{
			startReleaseTask();
		}
	}
	
	
	/** ******************************************************************** */
	/**
	 * OnTiveDialogListener
	 */
	/** ******************************************************************** */
	/** ******************************************************************** */
	/**
	 * onDialogButtonClick	
	 */
	/** ******************************************************************** */

	public boolean onDialogButtonClick(int dialogId, int index) {
		
		boolean re = false;
		
		// dialogId is the hash code that showTiveDialog was given. It is mapped back to its
		// DialogID constant so the switch can pick the handler, and every branch returns false.
		DialogID device = TiveDialogShow.getDialogIDwithHashCode(dialogId);
		switch( device )
		{
			case COMMON_INVALID_DATA: 
				dialogButtonClick_COMMON_INVALID_DATA(index); break;
			case P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP: 
				dialogButtonClick_P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP(index); break;
			case P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP: 
				dialogButtonClick_P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP(index); break;
			default : 	TiveLog.print("onDialogButtonClick:: Default::" + device );
		}
		
		return re;
	}
	/** ******************************************************************** */
	/**
	 * OnTiveNaviListener
	 */
	/** ******************************************************************** */
	/** ******************************************************************** */
	/**
	 * naviButtonClick_LEFT
	 */
	/** ******************************************************************** */
	private void naviButtonClick_LEFT()
	{
		startReleaseTask();
	}
	/** ******************************************************************** */
	/**
	 * naviButtonClick_RIGHT	
	 */
	/** ******************************************************************** */
	private void naviButtonClick_RIGHT()
	{
		startTASK_SIGN_UP();
	}
	
	/** ******************************************************************** */
	/**
	 * onNaviButtonClick	
	 */
	/** ******************************************************************** */
	@Override
	public boolean onNaviButtonClick(int index) {
		boolean re = false;
		
		// Indexes match the buttons set in initLayout; any other index is ignored.
		if(1 == index)
			naviButtonClick_LEFT();
		else if(2 == index)
			naviButtonClick_RIGHT();
		return re;
	}
	
	/** ******************************************************************** */
	/** ******************************************************************** */
	/** ******************************************************************** */
	
	
	

	
	/**
	 * doInBackgroundTASK_LOADING
	 * @return
	 */
	private Integer doInBackgroundTASK_LOADING()
	{
		// The result starts as the OK code and loadPref cannot change it, so
		// onCompletedTASK_LOADING sets mIsLoadingCompleted whenever loadPref returns.
		Integer result	= DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		// 1. Task Data Loading 
		loadPref();
		return result;
	}
	
	
	/**
	 * doInBackgroundTASK_RELEASE
	 * @return
	 */
	private Integer doInBackgroundTASK_RELEASE()
	{
		// Release does no background work; returning the OK code makes onCompletedTASK_RELEASE
		// call finish().
		Integer result	= DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		
		return result;
	}
	

	/**
	 * doInBackgroundTASK_SIGN_UP
	 * @return
	 */
	private Integer doInBackgroundTASK_SIGN_UP()
	{
		Integer result	= DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();

		// request to ManagerServer for user ADD
		boolean re_SigunUP = Flow_P2PUserAdd();
		// A failed P2PUserAdd replaces the OK code with the FAIL_SIGN_UP hash code.
		// onCompletedTASK_SIGN_UP shows that as a dialog whose button 0 releases the screen.
		if ( re_SigunUP == false ) 	
		{
			TiveLog.print("(doInBackground #) Flow_P2PUserAdd !!");
			result	= DialogID.P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP.hashCode();
			return result;
		}
		
		
		return result;
	}
	
	
	/**
	 * doInBackground
	 * @return
	 */
	public Integer doInBackground(int id)
	{
		// Ids without a branch here, TASK_SUSPEND and TASK_RESTART, return null.
		Integer result	= null;
		if(id == TASK_LOADING)
		{
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: "+this.getClass().getName());
			result = doInBackgroundTASK_LOADING();
		}
		else if(id == TASK_RELEASE)
		{
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: "+this.getClass().getName());
			result = doInBackgroundTASK_RELEASE();
		}
		else if(id == TASK_SIGN_UP)
		{
			TiveLog.print("ACT", "    BACK:: TASK_SIGN_UP:: "+this.getClass().getName());
			result = doInBackgroundTASK_SIGN_UP();
		}
		return result;
	}
	
	
	
	/**
	 * onCompletedTASK_LOADING
	 */
	private void onCompletedTASK_LOADING(int id, Integer result)
	{
		// result is unboxed for the comparison, and any code other than OK is used as the id of
		// the dialog to show.
		if( result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() )
			TiveDialogShow.showTiveDialog(result, this, mContext);
		else
		{
			mIsLoadingCompleted = true;
		}
	}

	/**
	 * onCompletedTASK_RELEASE
	 */
	private void onCompletedTASK_RELEASE(int id, Integer result)
	{
		if( result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() )
			TiveDialogShow.showTiveDialog(result, this, mContext);
		else
			finish();
	}
	
	/**
	 * onCompletedTASK_SIGN_UP
	 */
	private void onCompletedTASK_SIGN_UP(int id, Integer result)
	{
			if( result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() )
				TiveDialogShow.showTiveDialog(result, this, mContext);
			else
			{
				// Result code 13 is set before the success dialog, so it is already in place when
				// that dialog's button leads to release and finish().
				setResult(13);
				TiveDialogShow.showTiveDialog(DialogID.P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP.hashCode(), this, mContext);
			}
	}
	
	
	/**
	 * onCompleted
	 */
	public void onCompleted(int id, Integer result)
	{
		
		// Only three ids are handled. Suspend and restart completions fall through untouched, so
		// their null results are never unboxed.
		if(id == TASK_LOADING)
		{
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: "+this.getClass().getName());
			onCompletedTASK_LOADING(id, result);
		}
		else if(id == TASK_RELEASE)
		{
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: "+this.getClass().getName());
			onCompletedTASK_RELEASE(id, result);
		}
		else if(id == TASK_SIGN_UP)
		{
			TiveLog.print("ACT", "    COMP:: TASK_SIGN_UP:: "+this.getClass().getName());
			onCompletedTASK_SIGN_UP(id, result);
		}
		
	}
	
	/**
	 * Clicks from the account view are logged and reported as not handled.
	 */
	public boolean onTiveClick(int id, int index) {
		TiveLog.print("onTiveClick:: default");
		boolean re = false;
		return re;
	}
}
