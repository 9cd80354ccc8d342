/*
 * Drives the peer-to-peer account screen. It loads stored credentials and server settings from the
 * "prefTive" preferences, then either shows a login form or logs in again automatically with the
 * stored ID and password. Work is split into numbered TiveTask jobs whose doInBackground and
 * onCompleted callbacks come back to this activity keyed by task ID. The native jniRTSP calls run
 * in doInBackground, and the completion handlers update preferences and views. A small state
 * machine held in mP2PSetupLoginState chooses which of the two panels is visible and what the
 * right navigation button does. The back key and the left button both lead into one release path
 * that finishes the activity.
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
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveP2PSetupLoginPostView;
import com.sylelin.tive.view.TiveP2PSetupLoginPreView;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

public class P2PSetupLoginActivity extends Activity implements
		View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener,
		OnTiveNaviListener, OnTiveClickListener {

	// ============================================
	// Variable - Task
	// ============================================
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	/**
	 * Suspend and restart tasks are started from onPause and onResume, but doInBackground and
	 * onCompleted have no branch for these IDs, so they yield a null result and complete with no
	 * effect.
	 */
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;
	private final int TASK_ING_LOGIN = 5;
	private final int TASK_ING_LOGOUT = 6;
	private final int TASK_DELETING_ACCOUNT = 7;

	// ============================================
	// Variable - State
	// ============================================
	private final int P2P_SETUP_LOGIN_STATE_DEFAULT = 0;
	/**
	 * ING_LOGIN and ING_LOGOUT are transient: their handlers start a task or drop straight to
	 * LOGIN_PRE, and the completion handlers then move on to LOGIN_PRE or LOGIN_POST.
	 */
	private final int P2P_SETUP_LOGIN_STATE_ING_LOGIN = 1;
	private final int P2P_SETUP_LOGIN_STATE_ING_LOGOUT = 2;
	private final int P2P_SETUP_LOGIN_STATE_LOGIN_PRE = 4;
	private final int P2P_SETUP_LOGIN_STATE_LOGIN_POST = 5;

	// ============================================
	// Variable - Member
	// ============================================
	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;

	private TiveP2PSetupLoginPreView mP2PSetupLoginPreView = null;
	private TiveP2PSetupLoginPostView mP2PSetupLoginPostView = null;

	/**
	 * Set once the loading task succeeds; it gates the suspend task and decides whether release
	 * runs a task or finishes at once.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Latched by the first release so that repeated back presses or left-button clicks start only
	 * one release; nothing in this class clears it.
	 */
	private boolean mIsWorking = false;
	/**
	 * Set when a suspend task is started so the next onResume knows to start a restart task.
	 */
	private boolean mIsSuspended = false;

	// Pref
	private String mPrefp2pStrID = null;
	private String mPrefp2pStrPW = null;
	private boolean mPrefp2pBooleanLoggedIn = false;
	/**
	 * Defaults to true, matching the preference default in loadPref and the value restored by
	 * setMemberDefault and setMemberLogout.
	 */
	private boolean mPrefp2pBooleanKeepMeLoggedIn = true;

	// Pref Server
	private String mPrefp2pStrMSIP = null;
	/**
	 * The port stays a string and is passed to the native calls unchanged.
	 */
	private String mPrefp2pStrMSPort = null;

	// State
	private int mP2PSetupLoginState = P2P_SETUP_LOGIN_STATE_DEFAULT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("P2PSetupLoginActivity::onCreate");

		boolean valid = true;

		// Activity
		mContext = this;

		// A missing intent counts as invalid input: no layout is inflated and the invalid-data
		// dialog is shown, whose confirm button leads to startReleaseTask and, since loading never
		// completed, an immediate finish.
		Intent intent = getIntent();
		if (intent == null) {
			valid = false;
		}

		if (valid == true) {
			initLayout();
			startLoadingTask();
		} else {
			TiveDialogShow.showTiveDialog(
					DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("P2PSetupLoginActivity::onDestroy");

	}

	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("P2PSetupLoginActivity::onPause");
		// Runs on every pause but only takes effect after loading has finished.
		startSuspendViewerTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("P2PSetupLoginActivity::onResume");
		// Also runs right after onCreate; mIsSuspended is still false then, so no restart is
		// started.
		startRestartViewerTask();
	}

	private void activityResultP2P_SERVER_SETUP_RESULT_CODE_UPDATE(
			Intent data) {
		// Only the server address and port are reloaded; credentials and the current view state
		// stay as they are.
		loadPrefManageServer();
	}

	private void activityResultP2P_SIGN_UP_RESULT_CODE_P2P_SIGN_UP(Intent data) {
		// Sign-up clears ID, password and login flag, persists that, and reruns loading so the
		// state machine starts again from its default state with an empty form.
		setMemberDefault();
		savePref();
		startLoadingTask();
	}

	private void activityResultP2P_ACCOUNT_RESULT_CODE_P2P_NEW_ACCOUNT(
			Intent data) {
		// Unlike sign-up, this keeps the stored ID and drops only the password and login flag, so
		// after reloading the form shows the ID with an empty password.
		setMemberLogout();
		savePref();
		startLoadingTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);

		// Request codes 8, 9 and 10 match the startActivityForResult calls for the server setup,
		// sign-up and account screens; each reacts to one result code (2, 13 or 14) and ignores
		// the rest.
		if (requestCode == 8) {
			switch (result) {
			case 2: {
				activityResultP2P_SERVER_SETUP_RESULT_CODE_UPDATE(data);
			}
				break;
			default:
				break;
			}
		} else if (requestCode == 9) {
			switch (result) {
			case 13: {
				activityResultP2P_SIGN_UP_RESULT_CODE_P2P_SIGN_UP(data);
			}
				break;
			default:
				break;
			}
		} else if (requestCode == 10) {
			switch (result) {
			case 14: {
				activityResultP2P_ACCOUNT_RESULT_CODE_P2P_NEW_ACCOUNT(data);
			}
				break;
			default:
				break;
			}
		} else {
			TiveLog.print("onActivityResult:: default RESULT_CODE");
		}
	}

	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());

		// The task ID given here is what doInBackground and onCompleted dispatch on.
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());

		// The flag is cleared before the task runs, so a second onResume without a pause does not
		// start another restart.
		if (mIsSuspended == true) {
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}

	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());

		if (mIsLoadingCompleted == true) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();

			// Recorded after starting the task so the matching onResume will restart it.
			mIsSuspended = true;
		}
	}

	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());

		if (mIsWorking == false) {
			mIsWorking = true;

			// Before loading has completed there is nothing to release, so the activity finishes
			// immediately; otherwise finish waits for the release task's completion.
			if (mIsLoadingCompleted == true) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			} else {
				finish();
			}

			// Cleared in both cases so the onPause that follows finishing does not start a suspend
			// task.
			mIsLoadingCompleted = false;
		}
	}

	private void startTASK_ING_LOGIN() {
		TiveLog.print("ACT", "  TASK:: TASK_ING_LOGIN:: " + this.getClass().getName());

		TiveTask task = new TiveTask(TASK_ING_LOGIN, mContext, 0, this);
		task.execute();
	}

	private void startTASK_ING_LOGOUT() {
		TiveLog.print("ACT", "  TASK:: TASK_ING_LOGOUT:: " + this.getClass().getName());

		TiveTask task = new TiveTask(TASK_ING_LOGOUT, mContext, 0, this);
		task.execute();
	}

	private void startTASK_DELETING_ACCOUNT() {
		TiveLog.print("ACT", "  TASK:: TASK_DELETING_ACCOUNT:: " + this.getClass().getName());

		TiveTask task = new TiveTask(TASK_DELETING_ACCOUNT, mContext, 0, this);
		task.execute();
	}

	private void activityTiveP2PServerSetupActivity() {
		Intent intent = new Intent(this, P2PServerSetupActivity.class);
		this.startActivityForResult(intent, 8);
	}

	private void activityP2PSignUpActivity() {
		Intent intent = new Intent(this, P2PSignUpActivity.class);
		this.startActivityForResult(intent, 9);
	}

	private void activityP2PAccountActivity() {
		Intent intent = new Intent(this, P2PAccountActivity.class);
		this.startActivityForResult(intent, 10);
	}

	private void initLayout() {
		setContentView(R.layout.p2p_setup);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_p2p_setup);
		// Buttons 1 and 2 are the left and right buttons that onNaviButtonClick tells apart; the
		// state handlers switch the right button's label between login and logout.
		mNavigationBar.setButton(1,
				R.string.btn_back, 0);
		mNavigationBar.setButton(2,
				R.string.button_login, 0);
		mNavigationBar.setClickListener(this);

		mP2PSetupLoginPreView = (TiveP2PSetupLoginPreView) findViewById(R.id.p2p_setup_login_pre_view);
		mP2PSetupLoginPostView = (TiveP2PSetupLoginPostView) findViewById(R.id.p2p_setup_login_post_view);

		mP2PSetupLoginPreView.setOnTiveClickListener(this);
		mP2PSetupLoginPostView.setOnTiveClickListener(this);

		// Both panels start hidden and one becomes visible only when the state machine reaches
		// LOGIN_PRE or LOGIN_POST, so during the first automatic login neither is shown.
		mP2PSetupLoginPreView.setVisibility(View.GONE);
		mP2PSetupLoginPostView.setVisibility(View.GONE);
	}

	private void loadPref() {
		// With nothing saved yet, ID and password read as null, the login flag as false and
		// keep-me-logged-in as true.
		SharedPreferences pref = mContext.getSharedPreferences("prefTive",
				Activity.MODE_PRIVATE);
		String p2pStrID = pref.getString("P2P_STR_ID", null);
		String p2pStrPW = pref.getString("P2P_STR_PW", null);
		boolean p2pBooleanLoggedIn = pref.getBoolean(
				"P2P_BOOL_LOGGED_IN", false);
		boolean p2pBooleanKeepMeLoggedIn = pref.getBoolean(
				"P2P_BOOL_KEEPME_LOGGED_IN", true);

		mPrefp2pStrID = p2pStrID;
		mPrefp2pStrPW = p2pStrPW;
		mPrefp2pBooleanLoggedIn = p2pBooleanLoggedIn;
		mPrefp2pBooleanKeepMeLoggedIn = p2pBooleanKeepMeLoggedIn;

		loadPrefManageServer();
	}

	private void loadPrefManageServer() {
		SharedPreferences pref = mContext.getSharedPreferences("prefTive",
				Activity.MODE_PRIVATE);
		// The server keys are only read here, with fixed defaults; savePref never writes them.
		String p2pStrMSIP = pref.getString("P2P_STR_M_SERVER_IP",
				"203.0.113.10");
		String p2pStrMSPort = pref.getString(
				"P2P_STR_M_SERVER_PORT", "6666");

		mPrefp2pStrMSIP = p2pStrMSIP;
		mPrefp2pStrMSPort = p2pStrMSPort;

		TiveLog.print("mPrefp2pStrMSIP\t\t:" + mPrefp2pStrMSIP);
		TiveLog.print("mPrefp2pStrMSPort\t:" + mPrefp2pStrMSPort);
	}

	private void savePref() {
		SharedPreferences pref = mContext.getSharedPreferences("prefTive",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("P2P_STR_ID", mPrefp2pStrID);
		editor.putString("P2P_STR_PW", mPrefp2pStrPW);
		editor.putBoolean("P2P_BOOL_LOGGED_IN",
				mPrefp2pBooleanLoggedIn);
		editor.putBoolean("P2P_BOOL_KEEPME_LOGGED_IN",
				mPrefp2pBooleanKeepMeLoggedIn);
		// commit writes synchronously. A null ID or password removes its key under
		// SharedPreferences rules, so the next loadPref reads it back as null.
		editor.commit();
	}

	private void setMemberDefault() {
		mPrefp2pStrID = null;
		mPrefp2pStrPW = null;
		mPrefp2pBooleanLoggedIn = false;
		mPrefp2pBooleanKeepMeLoggedIn = true;
		mPrefp2pBooleanLoggedIn = false;
	}

	private void setMemberLogout() {
		mPrefp2pStrPW = null;
		mPrefp2pBooleanLoggedIn = false;
		mPrefp2pBooleanKeepMeLoggedIn = true;
		mPrefp2pBooleanLoggedIn = false;
	}

	private void setMemberLogin() {
		mPrefp2pBooleanLoggedIn = true;
	}

	private void setMemberLoginFail() {
		mPrefp2pBooleanLoggedIn = false;
	}

	private void setMemberToUI() { // Member -> UI
		// Copies the stored values into the form; processingStateMachine_ingLogin reads them back
		// with setUIToMember, so an automatic login uses whatever the form now holds.
		mP2PSetupLoginPreView.setLoginID(mPrefp2pStrID);
		mP2PSetupLoginPreView.setLoginPW(mPrefp2pStrPW);
		mP2PSetupLoginPreView
				.setLoginKeepMeLoggedIn(mPrefp2pBooleanKeepMeLoggedIn);
	}

	private void setUIToMember() { // UI -> Member
		// Overwrites the stored credentials with the form contents before each login attempt; they
		// reach the preferences through the savePref that runs after the login finishes, whether
		// it succeeds or fails.
		mPrefp2pStrID = mP2PSetupLoginPreView.getEditTextId();
		mPrefp2pStrPW = mP2PSetupLoginPreView.getEditTextPw();
		mPrefp2pBooleanKeepMeLoggedIn = mP2PSetupLoginPreView
				.getImageViewKeepme();
	}

	private void processingStateMachine_default() {
		setMemberToUI();

		// Example: saved ID "a", password "b", flag true. The form is filled with a and b, the
		// state moves to ING_LOGIN, the form is read back, and a valid form starts the login task.
		// With the flag false, the form is simply shown.
		if (mPrefp2pBooleanLoggedIn) { // stored login: log in again
			processingStateMachine(P2P_SETUP_LOGIN_STATE_ING_LOGIN);
		} else { // show login form
			processingStateMachine(P2P_SETUP_LOGIN_STATE_LOGIN_PRE);
		}
	}

	private void processingStateMachine_ingLogin() {
		setUIToMember();

		// Form contents that fail isValidEditText fall back to LOGIN_PRE without any native call,
		// and this also covers an automatic login whose stored values fail the check.
		if (mP2PSetupLoginPreView.isValidEditText() == false) {
			processingStateMachine(P2P_SETUP_LOGIN_STATE_LOGIN_PRE);
		} else {
			startTASK_ING_LOGIN();
		}
	}

	private void processingStateMachine_ingLogout() {
		startTASK_ING_LOGOUT();
	}

	private void processingStateMachine_LoginPre() {

		mNavigationBar.setButton(2,
				R.string.button_login, 0);

		mP2PSetupLoginPreView.setVisibility(View.VISIBLE);
		mP2PSetupLoginPostView.setVisibility(View.GONE);
	}

	private void processingStateMachine_LoginPost() {
		mNavigationBar.setButton(2,
				R.string.button_logout, 0);

		mP2PSetupLoginPreView.setVisibility(View.GONE);
		mP2PSetupLoginPostView.setVisibility(View.VISIBLE);
	}

	private void processingStateMachine(int state) {
		// The state is stored before dispatch, and handlers may call this method again, so the
		// final value is that of the innermost call, for example DEFAULT, then ING_LOGIN, then
		// LOGIN_PRE.
		mP2PSetupLoginState = state;

		switch (mP2PSetupLoginState) {
		case P2P_SETUP_LOGIN_STATE_DEFAULT:
			processingStateMachine_default();
			break;
		case P2P_SETUP_LOGIN_STATE_ING_LOGIN:
			processingStateMachine_ingLogin();
			break;
		case P2P_SETUP_LOGIN_STATE_ING_LOGOUT:
			processingStateMachine_ingLogout();
			break;
		case P2P_SETUP_LOGIN_STATE_LOGIN_PRE:
			processingStateMachine_LoginPre();
			break;
		case P2P_SETUP_LOGIN_STATE_LOGIN_POST:
			processingStateMachine_LoginPost();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("P2PSetupLoginActivity::onKeyDown");

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// super.onKeyDown is skipped for the back key, so closing is left entirely to the
			// release path.
			startReleaseTask();

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		TiveLog.print("Activity::onClick");
	}

	private void dialogButtonClick_COMMON_INVALID_DATA(int buttonType) {
		// Button type 0 ends the activity; any other button type leaves it open.
		if (buttonType == 0) {
			startReleaseTask();
		}
	}

	private void dialogButtonClick_P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN(
			int buttonType) {
		if (buttonType == 0) {
			TiveLog.print("dialogButtonClick_DOINBACKGROUND_RESULT_FAIL_LOGIN::"	+ buttonType);
		}
	}
	
	private void dialogButtonClick_P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT(int buttonType) {
		if (buttonType == 0) {
			TiveLog.print("dialogButtonClick_P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT::"	+ buttonType);
		}
	}

	@Override
	public boolean onDialogButtonClick(int dialogID, int buttonType) {
		// Dialog IDs travel as the hash codes of DialogID constants, so they are mapped back
		// before the switch.
		DialogID id = TiveDialogShow.getDialogIDwithHashCode(dialogID);

		switch (id) {
		case COMMON_INVALID_DATA: {
			dialogButtonClick_COMMON_INVALID_DATA(buttonType);
		}
			break;

		case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN: {
			dialogButtonClick_P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN(buttonType);
		}
			break;

		case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT: {
			dialogButtonClick_P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT(buttonType);
		}
			break;
		default: {
			TiveLog.print("onDialogButtonClick:: Default::" + id);
		}
			break;
		}
		return false;
	}

	private void naviButtonClick_LEFT() {
		startReleaseTask();
	}

	private void naviButtonClick_RIGHT() {
		// Only the two resting states react. During DEFAULT, ING_LOGIN or ING_LOGOUT the right
		// button does nothing, which keeps a second login or logout from starting while one is in
		// flight.
		if (mP2PSetupLoginState == P2P_SETUP_LOGIN_STATE_LOGIN_PRE) {
			processingStateMachine(P2P_SETUP_LOGIN_STATE_ING_LOGIN);
		} else if (mP2PSetupLoginState == P2P_SETUP_LOGIN_STATE_LOGIN_POST) {
			processingStateMachine(P2P_SETUP_LOGIN_STATE_ING_LOGOUT);
		}
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		if (1 == buttonType) {
			naviButtonClick_LEFT();
		} else if (2 == buttonType) {
			naviButtonClick_RIGHT();
		}

		return false;
	}

	private void click_pre_p2p_server_layout_setup() {
		activityTiveP2PServerSetupActivity();
	}

	private void click_pre_account_layout_sign_up() {
		activityP2PSignUpActivity();
	}

	private void click_post_account_layout_account_setting() {
		activityP2PAccountActivity();
	}

	private void click_post_account_layout_deleting_account() {
		// Account removal starts directly from the post-login panel, using the stored server, ID
		// and password.
		startTASK_DELETING_ACCOUNT();
	}

	@Override
	public boolean onTiveClick(int resID, int arg) {
		// resID is the ID of the clicked layout inside either panel; unknown IDs are only logged.
		switch (resID) {
		case R.id.p2p_setup_login_pre_p2p_server_layout_setup: {
			TiveLog.print("onTiveClick:: pre_p2p_server_layout_setup");
			click_pre_p2p_server_layout_setup();
		}
			break;
		case R.id.p2p_setup_login_pre_account_layout_sign_up: {
			TiveLog.print("onTiveClick:: pre_account_layout_sign_up");
			click_pre_account_layout_sign_up();
		}
			break;
		case R.id.p2p_setup_login_post_account_layout_account_setting: {
			TiveLog.print("onTiveClick:: post_account_layout_account_setting");
			click_post_account_layout_account_setting();
		}
			break;
		case R.id.p2p_setup_login_post_account_layout_deleting_account: {
			TiveLog.print("onTiveClick:: post_account_layout_deleting_account");
			click_post_account_layout_deleting_account();
		}
			break;
		default: {
			TiveLog.print("onTiveClick:: default");
		}
			break;
		}

		return false;
	}

	// ============================================
	// Asynchronous Task
	// ============================================
	//
	// ===============================================
	// doInBackground - TASK_LOADING
	// ===============================================
	private Integer doInBackgroundTASK_LOADING() {
		loadPref();
		// Results are DialogID hash codes, so a failure value can be passed straight to
		// showTiveDialog as the dialog to show.
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	// ===============================================
	// doInBackground - TASK_RELEASE
	// ===============================================
	private Integer doInBackgroundTASK_RELEASE() {
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	// ===============================================
	// doInBackground - TASK_ING_LOGIN
	// ===============================================
	private Integer doInBackgroundTASK_ING_LOGIN() {
		JNIErrorInfo tempError = new JNIErrorInfo();
		// On failure the native error details are stored in TiveDialogShow before returning, so
		// the failure dialog shown by onCompletedTASK_ING_LOGIN can use them.
		if (Tive.SUCCEEDED(jniRTSP.getInstance().P2PLogin(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mPrefp2pStrID, mPrefp2pStrPW, tempError)) == false) {
			TiveLog.print("(doInBackground #) P2PLogin Failed !!");
			TiveDialogShow.setJNIErrorInfo(tempError);
			return DialogID.P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN.hashCode();
		}
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	// ===============================================
	// doInBackground - TASK_ING_LOGOUT
	// ===============================================
	private Integer doInBackgroundTASK_ING_LOGOUT() {
		JNIErrorInfo tempError = new JNIErrorInfo();
		// A failed logout is only logged and still reports OK, so the completion handler clears
		// the local login state whatever the server answered.
		if (Tive.SUCCEEDED(jniRTSP.getInstance().P2PLogout(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mPrefp2pStrID, mPrefp2pStrPW, tempError)) == false) {
			TiveLog.print("P2PLogout Failed !!");
		}
		
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	// ===============================================
	// doInBackground - TASK_DELETING_ACCOUNT
	// ===============================================
	private Integer doInBackgroundTASK_DELETING_ACCOUNT() {
		JNIErrorInfo tempError = new JNIErrorInfo();
		if (Tive.SUCCEEDED(jniRTSP.getInstance().P2PUserRemove(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mPrefp2pStrID, mPrefp2pStrPW, tempError)) == false) {
			TiveLog.print("(doInBackground #) P2PUserRemove Failed !!");
			TiveDialogShow.setJNIErrorInfo(tempError);
			// The error info is stored the same way as for login; the completion handler only
			// shows the dialog and leaves the current state and preferences as they are.
			return DialogID.P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT.hashCode();
		}
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	// ===============================================
	// doInBackground - Task
	// ===============================================
	@Override
	public Integer doInBackground(int taskID) {
		// Stays null for task IDs that have no branch, such as suspend and restart.
		Integer result = null;

		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			result = doInBackgroundTASK_LOADING();
		} else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			result = doInBackgroundTASK_RELEASE();
		} else if (taskID == TASK_ING_LOGIN) {
			TiveLog.print("ACT", "    BACK:: TASK_ING_LOGIN:: " + this.getClass().getName());
			result = doInBackgroundTASK_ING_LOGIN();
		} else if (taskID == TASK_ING_LOGOUT) {
			TiveLog.print("ACT", "    BACK:: TASK_ING_LOGOUT:: " + this.getClass().getName());
			result = doInBackgroundTASK_ING_LOGOUT();
		} else if (taskID == TASK_DELETING_ACCOUNT) {
			TiveLog.print("ACT", "    BACK:: TASK_DELETING_ACCOUNT:: " + this.getClass().getName());
			result = doInBackgroundTASK_DELETING_ACCOUNT();
		}

		return result;
	}

	// ===============================================
	// onCompleted - TASK_LOADING
	// ===============================================
	private void onCompletedTASK_LOADING(int taskID, Integer result) {
		// mIsLoadingCompleted is set only on success, and only after the state machine has run.
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			processingStateMachine(P2P_SETUP_LOGIN_STATE_DEFAULT);
			mIsLoadingCompleted = true;
		}
	}

	// ===============================================
	// onCompleted - TASK_RELEASE
	// ===============================================
	private void onCompletedTASK_RELEASE(int taskID, Integer result) {
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			finish();
		}
	}

	// ===============================================
	// onCompleted - TASK_ING_LOGIN
	// ===============================================
	private void onCompletedTASK_ING_LOGIN(int taskID, Integer result) {
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);

			// A failure clears only the login flag; the ID and password read from the form are
			// still saved, so the form shows them on the next load.
			setMemberLoginFail();
			savePref();
			processingStateMachine(P2P_SETUP_LOGIN_STATE_LOGIN_PRE);
		} else {
			setMemberLogin();
			savePref();
			// Success persists the flag, so the next load logs in again automatically from the
			// default state.
			processingStateMachine(P2P_SETUP_LOGIN_STATE_LOGIN_POST);
		}
	}

	// ===============================================
	// onCompleted - TASK_ING_LOGOUT
	// ===============================================
	private void onCompletedTASK_ING_LOGOUT(int taskID, Integer result) {
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			setMemberLogout();
			savePref();
			// The form is refreshed from the cleared members, so it shows the kept ID with an
			// empty password.
			setMemberToUI();
			processingStateMachine(P2P_SETUP_LOGIN_STATE_LOGIN_PRE);
		}
	}

	// ===============================================
	// onCompleted - TASK_DELETING_ACCOUNT
	// ===============================================
	private void onCompletedTASK_DELETING_ACCOUNT(int taskID, Integer result) {
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			setMemberDefault();
			savePref();
			// Reloading after deletion reaches the default state with the flag false, so the empty
			// login form is shown.
			startLoadingTask();
		}
	}

	// ===============================================
	// onCompleted - Task
	// ===============================================
	@Override
	public void onCompleted(int taskID, Integer result) {
		// Suspend and restart IDs match no branch and are dropped here.
		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
			onCompletedTASK_LOADING(taskID, result);
		} else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
			onCompletedTASK_RELEASE(taskID, result);
		} else if (taskID == TASK_ING_LOGIN) {
			TiveLog.print("ACT", "    COMP:: TASK_ING_LOGIN:: " + this.getClass().getName());
			onCompletedTASK_ING_LOGIN(taskID, result);
		} else if (taskID == TASK_ING_LOGOUT) {
			TiveLog.print("ACT", "    COMP:: TASK_ING_LOGOUT:: " + this.getClass().getName());
			onCompletedTASK_ING_LOGOUT(taskID, result);
		} else if (taskID == TASK_DELETING_ACCOUNT) {
			TiveLog.print("ACT", "    COMP:: TASK_DELETING_ACCOUNT:: " + this.getClass().getName());
			onCompletedTASK_DELETING_ACCOUNT(taskID, result);
		}
	}

}
