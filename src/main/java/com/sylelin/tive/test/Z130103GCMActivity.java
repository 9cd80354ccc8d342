/*
 * Test screen for GCM push messaging. Six buttons register the device, push a message to its own
 * registration id through the server-side Sender, unregister, print the stored id and clear all
 * notifications. The lifecycle runs through TiveTask: onCreate starts a loading task whose success
 * sets mIsLoadingCompleted, and onPause and onResume start suspend and restart tasks gated by that
 * flag and mIsSuspended. The back key, the left navigation button or the invalid-data dialog's OK
 * button start a release task that finishes the activity. The activity is its own task listener,
 * so doInBackground and onCompleted branch on the task ID constants.
 */
package com.sylelin.tive.test;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.g4s.GNMobile.R;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.server.Message;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;

import java.io.IOException;

public class Z130103GCMActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener
{
	/**
	 * Task IDs given to TiveTask and passed back to doInBackground and onCompleted to pick a
	 * branch; suspend and restart have no branch in either callback.
	 */
	private final int	TASK_LOADING			= 1;
	private final int	TASK_RELEASE			= 2;
	private final int	TASK_SUSPEND			= 3;
	private final int	TASK_RESTART			= 4;

	private Context		mContext				= null;

	private TiveNavigationBar mNavigationBar = null;
	/**
	 * Set only when the loading task reports success; it gates suspend and decides whether release
	 * runs a task or finishes at once.
	 */
	private boolean			mIsLoadingCompleted	= false;
	/**
	 * Latches true on the first release request so repeated back presses start no second release;
	 * nothing here resets it.
	 */
	private boolean			mIsWorking			= false;
	/**
	 * Set when a suspend task starts, so onResume restarts only after a real suspend; the first
	 * onResume after onCreate finds it false.
	 */
	private boolean			mIsSuspended		= false;

	private Button mBtn1 = null;
	private Button mBtn2 = null;
	private Button mBtn3 = null;
	private Button mBtn4 = null;
	private Button mBtn5 = null;
	private Button mBtn6 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiveLog.print("Z130103GCMActivity::onCreate");
		boolean isValid = true;

		mContext = Z130103GCMActivity.this;
		Intent intent = getIntent();
		// Without a launch intent the layout is skipped and the invalid-data dialog is shown; its
		// OK button leads to startReleaseTask, which finishes directly because loading never ran.
		if (null == intent) {
			isValid = false;
		}
		if (isValid) {
			initLayout();
			startLoadingTask();
		}
		else {
			TiveDialogShow.showTiveDialog(TiveDialogShow.DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TiveLog.print("Z130103GCMActivity::onDestroy");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		TiveLog.print("Z130103GCMActivity::onPause");
		startSuspendViewerTask();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		TiveLog.print("Z130103GCMActivity::onResume");
		startRestartViewerTask();
	}

	private void activityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(Intent data)
	{

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		TiveLog.print("onActivityResult:: requestCode: " + requestCode);

		// Only request code 8 with result code 2 reaches a handler; every other combination is
		// just logged.
		switch (requestCode) {

		// P2P server setup request
		case 8:
			TiveLog.print("REQUEST_P2P_SERVER_SETUP:");
			switch (resultCode) {
			// update result
			case 2:
				TiveLog.print("RESULT_CODE_UPDATE:");
				activityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(data);
				break;

			default:
				TiveLog.print("RESULT_CODE_XXXXX:");
				break;
			}
			break;

		default:
			TiveLog.print("onActivityResult:: default RESULT_CODE");
			break;
		}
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

		if (mIsSuspended) {
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}

	private void startSuspendViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());

		// Before loading completes a pause does nothing and mIsSuspended stays false, so the
		// matching resume starts no restart task.
		if (mIsLoadingCompleted) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();

			mIsSuspended = true;
		}
	}

	private void startReleaseTask()
	{
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());

		if (!mIsWorking) {
			mIsWorking = true;

			// For example, back pressed before the loading task completes leaves
			// mIsLoadingCompleted false, so the activity finishes without a release task.
			if (mIsLoadingCompleted) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			}
			else {
				finish();
			}

			// Cleared so that any later pause no longer starts a suspend task.
			mIsLoadingCompleted = false;
		}
	}

	private void activityXXActivity()
	{

	}

	private void initLayout()
	{
		setContentView(R.layout.z_ym_z_test);

		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		// Button numbers 1 and 2 match the left and right cases in onNaviButtonClick.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_add, 0);
		mNavigationBar.setClickListener(this);

		mBtn1= (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
		mBtn2= (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
		mBtn3= (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
		mBtn4= (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
		mBtn5= (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
		mBtn6= (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);

		// These labels describe the clickBtn handlers that onClick routes each button to.
		mBtn1.setText("register");
		mBtn2.setText("sendMsg");
		mBtn3.setText("unregister");
		mBtn4.setText("4");
		mBtn5.setText("print");
		mBtn6.setText("removeNoti");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		TiveLog.print("Z130103GCMActivity::onKeyDown");
		boolean result = false;
		// Back never reaches super, so the default finish is skipped and leaving always goes
		// through startReleaseTask.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			startReleaseTask();
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void clickBtn1(){
		
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(mContext);
		
		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(mContext);

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(mContext);
		// An empty stored id means no registration yet, so one is requested with the branding
		// project ID; register returns before the id arrives, so button 5 is the way to print it
		// later.
		if (regId.equals("")) {
			TiveLog.print("regId: new register");
			GCMRegistrar.register(mContext, TiveBranding.getInstance().GetAndroidProjectID() );
		} else {
			TiveLog.print("regId: already: register");
			TiveLog.print("regId: " +regId);
		}
	}

	private void clickBtn2(){
		final String myApiKey = TiveBranding.getInstance().GetAndroidAPIKey();

		// The push goes to this app's own registration id.
		final String regId = GCMRegistrar.getRegistrationId(mContext);

		Sender sender = new Sender(myApiKey);

		// The message carries no payload and has a time-to-live of 3 seconds.
		Message message = new Message.Builder().timeToLive(3).build();

		// The send goes over the network, so it runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				Result gcmResult = null;

				TiveLog.print(message.toString());

				try {
					// The last argument is the retry count for the send.
					gcmResult = sender.send(message, regId, 3);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				// gcmResult stays null when send threw, so nothing is logged in that case.
				if (gcmResult != null) {
					TiveLog.print(gcmResult.getCanonicalRegistrationId() + "\n"
							+ gcmResult.getMessageId());
				}
			}
		}.start();
	}
	private void clickBtn3(){

		GCMRegistrar.unregister(mContext);
	}

	private void clickBtn4(){

	}

	private void clickBtn5(){


		final String regId = GCMRegistrar.getRegistrationId(mContext);
		TiveLog.print("??: " +regId);
		TiveLog.print("??: " +regId);
		TiveLog.print("??: " +regId);
		TiveLog.print("??: " +regId);

	}
	private void clickBtn6(){

		NotificationManager notificationManager = 
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, including any shown for a received push.
		notificationManager.cancelAll();
	}

	@Override
	public void onClick(View v)
	{
		TiveLog.print("Z130103GCMActivity::onClick");
		// Buttons are matched by reference against the fields set in initLayout; any other view is
		// only logged.
		if (v == mBtn1) {
			TiveLog.print("mBtn1");
			clickBtn1();
		}
		else if (v == mBtn2) {
			TiveLog.print("mBtn2");
			clickBtn2();

		}
		else if (v == mBtn3) {
			TiveLog.print("mBtn3");
			clickBtn3();

		}
		else if (v == mBtn4) {
			TiveLog.print("mBtn4");
			clickBtn4();

		}
		else if (v == mBtn5) {
			TiveLog.print("mBtn5");
			clickBtn5();

			
		}
		else if (v == mBtn6) {
			TiveLog.print("mBtn6");
			clickBtn6();

		}
		else {
			TiveLog.print("Error: ");
			
		}

	}

	private void dialogButtonClick_COMMON_INVALID_DATA(int buttonType)
	{
		// OK button
		if (0 == buttonType) {
			startReleaseTask();
		}
	}

	@Override
	public boolean onDialogButtonClick(int dialogID, int buttonType)
	{
		// The int is the hashCode passed to showTiveDialog, mapped back to its enum value.
		TiveDialogShow.DialogID id = TiveDialogShow.getDialogIDwithHashCode(dialogID);
		switch (id) {
		case COMMON_INVALID_DATA:
			dialogButtonClick_COMMON_INVALID_DATA(buttonType);
			break;

		default:
			TiveLog.print("onDialogButtonClick:: Default::" + id);
			break;
		}
		// Returns false for every dialog, whichever branch ran.
		return false;
	}

	private void naviButtonClick_LEFT()
	{
		startReleaseTask();
	}

	private void naviButtonClick_RIGHT()
	{

	}

	@Override
	public boolean onNaviButtonClick(int buttonType)
	{
		// 1: left (back) button, 2: right button
		if (1 == buttonType) {
			naviButtonClick_LEFT();
		}
		else if (2 == buttonType) {
			// The right button is routed here but has no action.
			naviButtonClick_RIGHT();
		}
		return false;
	}

	private Integer doInBackgroundTASK_LOADING()
	{
		// Loading does no background work and reports the OK code immediately.
		return TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	private Integer doInBackgroundTASK_RELEASE()
	{
		// Release likewise reports OK at once, so onCompleted finishes the activity.
		return TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	@Override
	public Integer doInBackground(int taskID)
	{
		// Suspend and restart IDs match no branch and return null.
		Integer result = null;

		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
			result = doInBackgroundTASK_LOADING();
		}
		else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
			result = doInBackgroundTASK_RELEASE();
		}

		return result;
	}

	private void onCompletedTASK_LOADING(int taskID, Integer result)
	{
		// Any code other than OK is treated as a dialog ID and shown; OK runs TiveUtil.setup and
		// marks loading complete, which enables suspend and the release task.
		if (result != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
		else {
			TiveUtil.setup(this);
			mIsLoadingCompleted = true;
		}
	}

	private void onCompletedTASK_RELEASE(int taskID, Integer result)
	{
		// On a non-OK code a dialog is shown instead and mIsWorking stays true, so later back
		// presses start nothing.
		if (result != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
		else {
			finish();
		}
	}

	@Override
	public void onCompleted(int taskID, Integer result)
	{
		// Completions of suspend and restart tasks match neither branch and are ignored.
		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
			onCompletedTASK_LOADING(taskID, result);
		}
		else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
			onCompletedTASK_RELEASE(taskID, result);
		}
	}
}
