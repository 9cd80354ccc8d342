/*
 * Android screen for editing P2P server settings through a manager view and a rendezvous view,
 * saving both only when both validate. Lifecycle callbacks start TiveTask jobs: onCreate starts
 * loading, onPause suspends and onResume restarts. The back key, the back navigation button, a
 * successful save and the invalid-data dialog all go through startReleaseTask, and the activity
 * finishes once release completes. The flags mIsLoadingCompleted, mIsWorking and mIsSuspended
 * decide which tasks may start. doInBackground and onCompleted dispatch on task id, and the
 * suspend and restart ids get no background work or completion handling here.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveP2PServerSetupManagerView;
import com.sylelin.tive.view.TiveP2PServerSetupRendezvousView;

public class P2PServerSetupActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener {

	/**
	 * Task ids passed to TiveTask and handed back to doInBackground and onCompleted, which
	 * dispatch on them.
	 */
	private final int TASK_LOADING				= 1;
	private final int TASK_RELEASE				= 2;
	private final int TASK_SUSPEND				= 3;
	private final int TASK_RESTART				= 4;

	/**
	 * A non-OK result is passed straight to showTiveDialog as a dialog id, so a result of 1 lands
	 * on the same value as DIALOG_RESULT_FAIL_DEVICE_INFO.
	 */
	private final int DOINBACKGROUND_RESULT_OK					= 0;
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO	= 1;

	private final int DIALOG_RESULT_FAIL_DEVICE_INFO = 1;
	private final int DIALOG_INVALID_DATA = 11;    

	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private TiveP2PServerSetupManagerView mManagerView = null;
	private TiveP2PServerSetupRendezvousView mRendezvousView = null;

	/**
	 * Set only when the loading task completes OK, and cleared again when release starts.
	 */
	private boolean	mIsLoadingCompleted = false;
	/**
	 * Latches true on the first release request and is never reset, so release runs at most once
	 * per instance.
	 */
	private boolean	mIsWorking			= false;
	/**
	 * Marks that a suspend task was started, so onResume restarts only after a real suspend.
	 */
	private boolean	mIsSuspended		= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TiveLog.print("IntroActivity::onCreate");

		boolean isValid = true;
		this.mContext = this;

		final Intent intent = this.getIntent();
		// With no launching intent, the layout is never built and only the invalid-data dialog
		// appears. Its OK button releases, which finishes directly because loading never
		// completed.
		if (intent == null) { isValid = false; };

		if(isValid) {
			initLayout();
			startLoadingTask();
		} else {
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("IntroActivity::onDestroy");        
	}

	@Override
	protected void onPause() {          
		super.onPause();
		TiveLog.print("IntroActivity::onPause");
		// Does nothing until loading completes, so the first onResume after onCreate also skips
		// restart.
		startSuspendViewerTask();        
	}

	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("IntroActivity::onResume");
		startRestartViewerTask();        
	}

	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
		if(this.mIsSuspended) {
			// Cleared before starting, so a second onResume without a pause in between starts no
			// restart.
			this.mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}

	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
		if(this.mIsLoadingCompleted) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();
			this.mIsSuspended = true;
		}
	}

	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());
		if(!this.mIsWorking) {
			this.mIsWorking = true;
			if(this.mIsLoadingCompleted) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			} else {
				// Loading never finished, so there is nothing to release and the activity ends at
				// once.
				this.finish();
			}
			// Clearing this also keeps a later onPause during teardown from starting a suspend
			// task.
			this.mIsLoadingCompleted = false;
		}
	}

	private void initLayout() {

		this.setContentView(R.layout.p2p_server_setup);

		this.mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		this.mNavigationBar.setTitle(R.string.text_p2p_server_setup);
		// Button numbers match onNaviButtonClick: 1 releases and leaves, 2 saves.
		this.mNavigationBar.setButton(1, R.string.btn_back, 0);
		this.mNavigationBar.setButton(2, R.string.btn_save, 0);
		this.mNavigationBar.setClickListener(this);
		
		this.mManagerView = (TiveP2PServerSetupManagerView) findViewById(R.id.p2p_server_setup_manager_view);
		this.mRendezvousView = (TiveP2PServerSetupRendezvousView) findViewById(R.id.p2p_server_setup_rendezvous_view);
	}

	private void showTiveDialog(int dialog_id) {

		String message = "";

		TiveDialog dlg = new TiveDialog(mContext, dialog_id);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		// Only DIALOG_INVALID_DATA shows a dialog. Any other id, such as a loading result of 1, is
		// only logged.
		if      (dialog_id == DIALOG_INVALID_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
			dlg.setDialogListener(this);
			dlg.show();
		} else  {
			message = "showTiveDialog::"+dialog_id;
			TiveLog.print(message);
		}
	}

	// TIVE DIALOG BUTTON //
	private void dialogButtonClick_INVALID_DATA(int button_type) {
		if (button_type == 0) {
			startReleaseTask();       
		}
	}

	private void naviButtonClick_LEFT() {
		startReleaseTask();
	}
	
	private void naviButtonClick_RIGHT() {
		save();
	}
	
	private void save() {
		// The && short-circuits, so if the manager view is invalid the rendezvous view is never
		// checked, and neither view saves unless both pass.
		if(this.mManagerView.isValidEditText() && this.mRendezvousView.isValidEditText()) {
			this.mManagerView.save();
			this.mRendezvousView.save();
			// Result code 2 is set only after a successful save. Leaving by back sets no result
			// here.
			setResult(2);
			startReleaseTask();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("IntroActivity::onKeyDown");

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startReleaseTask();
			// Returns without calling super, so the default back handling does not run and the
			// release task ends the activity instead.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		TiveLog.print("Activity::onClick");
	}


	@Override
	public boolean onDialogButtonClick(int dialog_id, int button_type) {

		// Never changes, so every call returns false.
		boolean bDismissed = false;
		String message = "";

		if      (dialog_id == DIALOG_INVALID_DATA) { dialogButtonClick_INVALID_DATA(button_type); } 
		else {
			message = "onDialogButtonClick::"+dialog_id;
			TiveLog.print(message);
		}

		return bDismissed;
	}

	@Override
	public boolean onNaviButtonClick(int button_type) {
		if(1 == button_type) { naviButtonClick_LEFT();	}
		else if(2 == button_type) { naviButtonClick_RIGHT(); }
		return false;
	}

	
	
	

	//  BACKGROUND TASK //
	private Integer doInBackgroundTASK_LOADING() {
		// Loading does no work and always reports OK, so mIsLoadingCompleted becomes true as soon
		// as this task completes.
		return DOINBACKGROUND_RESULT_OK;
	}

	private Integer doInBackgroundTASK_RELEASE() {
		return DOINBACKGROUND_RESULT_OK;
	}

	@Override
	public Integer doInBackground(int taskId) {

		// Stays null for the suspend and restart ids, whose completions onCompleted ignores.
		Integer result = null;

		if      (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			result = doInBackgroundTASK_LOADING();
		} else if(taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			result = doInBackgroundTASK_RELEASE();
		}

		return result;
	}

	// onCompleted //
	private void onCompletedTASK_LOADING (int taskId, Integer result) {
		// Compares the boxed result with an int by unboxing it.
		if(result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		} else {
			mIsLoadingCompleted = true;
		}
	}

	private void onCompletedTASK_RELEASE(int taskId, Integer result) {		
		if(result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		} else {
			// The activity ends only after release reports OK. Any other result goes to
			// showTiveDialog, which only logs it, and the screen stays open.
			finish();
		}
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
			onCompletedTASK_LOADING(taskId, result);
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
			onCompletedTASK_RELEASE(taskId, result);
		}
	}


}
