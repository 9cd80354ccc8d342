/*
 * Runs a screen that takes an ID and password from its launching intent, shows four buttons, and
 * drives background work through TiveTask using the task IDs below. Three flags tie it together.
 * mIsLoadingCompleted is set when loading finishes, and it decides whether onPause suspends and
 * whether release runs a task or finishes at once. mIsSuspended pairs each suspend with one
 * restart in onResume. mIsWorking lets release start once. Start opens P2PMainActivity with the
 * same credentials, and logout calls the native P2P logout and then releases.
 */
package com.sylelin.tive.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

//--------------------------------------------------------------
// P2P Intro Activity
//--------------------------------------------------------------
public class P2PIntroActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener {
	
	// BackGround Task ID
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;
	
	/**
	 * Zero means success; any other value is passed to showTiveDialog as a dialog ID, so the
	 * device-info failure code 1 opens the same dialog as DIALOG_INVALID_DATA.
	 */
	private final int DOINBACKGROUND_RESULT_OK									= 0;
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO				= DOINBACKGROUND_RESULT_OK + 1;

	private final int DIALOG_INVALID_DATA										= 1;
	
	private Context 		mContext = null;
	private Button			mBtnStart = null;
	private Button			mBtnSetup = null;
	private Button			mBtnUnregistID = null;
	private Button			mBtnLogout = null;
	
	/**
	 * Set only by a zero loading result and cleared when release starts, so pausing before loading
	 * finishes or after release never suspends.
	 */
	private boolean 		mIsLoadingCompleted = false;
	/**
	 * Set by the first release and never cleared, so later logout clicks or dialog presses do
	 * nothing.
	 */
	private boolean 		mIsWorking = false;
	private boolean 		mIsSuspended = false;
	
	/**
	 * Credentials from the intent extras, reused for the main activity and for logout.
	 */
	private String mID = null;
	private String mPW = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        TiveLog.print("IntroActivity::onCreate");
        
        boolean bIsNormal = true;
        
        mContext = this;

        Intent intent = getIntent();
        if ( intent != null ) {
            mID = intent.getStringExtra("ID");
            mPW = intent.getStringExtra("PW");
            
            // A missing extra of either name counts as invalid, and then the layout and loading
            // task are skipped.
            if ( mID == null || mPW == null ) {
            	bIsNormal = false;
            }
            
    		TiveLog.print("(onCreate #) mID = " + mID);
    		TiveLog.print("(onCreate #) mPW = " + (mPW != null ? "****" : null));
        } else {
        	bIsNormal = false;
        }
        
        if ( bIsNormal ) {
        	// Initialize Layout
			initLayout();
        	
			// Start Loading Task
			startLoadingTask();
        } else {
        	// The dialog appears over an empty screen; its OK button leads to startReleaseTask,
        	// which finishes the activity directly because loading never completed.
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
        
        // Suspend Viewer
    	startSuspendViewerTask();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
        TiveLog.print("IntroActivity::onResume");
        
        // Restart Viewer
        startRestartViewerTask();
        
	}
    
    private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
        TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
        task.execute();
    }
    
    private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
    	// The first onResume after onCreate finds this false and does nothing; clearing it before
    	// executing means a second resume cannot restart twice.
    	if ( mIsSuspended ) {
    		mIsSuspended = false;
    		
    		TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
    		task.execute();
	   	}
    }
    
    private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
    	if ( mIsLoadingCompleted ) {
    		TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
    		task.execute();
    		
    		// Marked after the task is queued, so the next onResume issues exactly one restart.
    		mIsSuspended = true;
    	}
    }
    
    private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());
    	if ( !mIsWorking ) {
    		mIsWorking = true;
    		if ( mIsLoadingCompleted ) {
    			TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
    			task.execute();
    		} else {
    			// Nothing was loaded, so there is nothing to release and the activity closes at
    			// once.
    			finish();
    		}
    		// Cleared in both branches so a pause during the release task does not queue a
    		// suspend.
    		mIsLoadingCompleted = false;
    	}
    }

    private void initLayout() {
    	setContentView(R.layout.p2p_intro);
    	// Each returned view is kept so onClick can tell the buttons apart by reference.
    	mBtnStart = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.p2p_intro_button_start);
    	mBtnSetup = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.p2p_intro_button_setup);
    	mBtnUnregistID = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.p2p_intro_button_unregist_id);
    	mBtnLogout = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.p2p_intro_button_logout);
    }
    
    private void showTiveDialog(int nDialogID) {
    	TiveDialog dlg = new TiveDialog(mContext, nDialogID);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		if (nDialogID == DIALOG_INVALID_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
			dlg.setDialogListener(this);
			dlg.show();
		} else {
			TiveLog.print("showTiveDialog::" + nDialogID);
		}
	}
    
    private void startP2PMainActivity() {
    	Intent intent = new Intent(this, P2PMainActivity.class);
		intent.putExtra("ID", mID);
		intent.putExtra("PW", mPW);
		startActivity(intent);
    }

    private void clickStart() {
    	startP2PMainActivity();
    }
    
    private void clickSetup() {
    	// empty !!
    }
    
    private void clickUnregistID() {
    	// empty !!
    }
    
    private void clickLogout() {
    	JNIErrorInfo errInfo = new JNIErrorInfo();
    	
    	// Logs out of the P2P service at a fixed host and port with the stored credentials;
    	// success and failure both go on to release, so logout always closes this screen unless
    	// release already ran.
    	int nRet = jniRTSP.getInstance().P2PLogout("203.0.113.10", "6666", mID, mPW, errInfo);
		
		if ( Tive.SUCCEEDED(nRet) ) {
			TiveLog.print("P2PLogout !!");
			startReleaseTask();
		} else {
			TiveLog.print("P2PLogout Failed !!");
			startReleaseTask();
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TiveLog.print("IntroActivity::onKeyDown");

        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(View v) {
		TiveLog.print("IntroActivity::onClick");
		// Compared by identity, so only the four views stored in initLayout are handled and any
		// other view is ignored.
		if (v == mBtnStart) {
			TiveLog.print("mBtnStart");
			clickStart();
		} else if (v == mBtnSetup) {
			TiveLog.print("mBtnSetup");
			clickSetup();
		} else if (v == mBtnUnregistID) {
			TiveLog.print("mBtnUnregistID");
			clickUnregistID();
		} else if (v == mBtnLogout) {
			TiveLog.print("mBtnLogout");
			clickLogout();
		}
	}

	@Override
	public boolean onDialogButtonClick(int nDialogID, int nButton) {
		// Only the invalid-data dialog reacts, by releasing and so closing the activity.
		if ( nDialogID == DIALOG_INVALID_DATA ) {
			startReleaseTask();
		}
		return false;
	}
	
	private Integer doInBackgroundTASK_LOADING() {
		return 0;
	}
	
	private Integer doInBackgroundTASK_RELEASE() {
		return 0;
	}

	@Override
	public Integer doInBackground(int nTaskID) {
		Integer nRet = null;
		
		if ( nTaskID == TASK_LOADING ) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			nRet = doInBackgroundTASK_LOADING();
		} else if ( nTaskID == TASK_RELEASE ) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			nRet = doInBackgroundTASK_RELEASE();
		}
		
		return nRet;
	}
	
	private void onCompletedTASK_LOADING(int nTaskID, Integer result) {
		// For example, a result of 1 shows the invalid-data dialog and leaves mIsLoadingCompleted
		// false, so pausing will not suspend.
		if ( result.intValue() != 0 ) {
			showTiveDialog(result);
		} else {
			mIsLoadingCompleted = true;
		}
	}
	
	private void onCompletedTASK_RELEASE(int nTaskID, Integer result) {
		if ( result.intValue() != 0 ) {
			showTiveDialog(result);
		} else {
			// A zero release result ends the activity; a nonzero one shows a dialog and leaves the
			// activity open.
			finish();
		}
	}

	@Override
	public void onCompleted(int nTaskID, Integer result) {
		// Completions for the suspend and restart IDs match neither branch and are dropped.
		if ( nTaskID == TASK_LOADING ) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
			onCompletedTASK_LOADING(nTaskID, result);
		} else if ( nTaskID == TASK_RELEASE ) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
			onCompletedTASK_RELEASE(nTaskID, result);
		}
	}
}
