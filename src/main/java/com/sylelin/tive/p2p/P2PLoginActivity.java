/*
 * Shows a login form for an ID and password, keeps its two buttons disabled until a one-time setup
 * has lasted at least one second after the window first gains focus, then checks the fields and
 * logs in through the native RTSP library. The first focus gain moves mLoadingState from idle to
 * begin and posts completeLoading, which sets it to end and enables the buttons; the back key is
 * ignored until then. A login click validates the fields and runs a TiveTask that calls back
 * doInBackground and then onCompleted with TASK_LOGIN. Success opens P2PIntroActivity with the
 * entered ID and password, and failure shows a dialog.
 */
package com.sylelin.tive.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class P2PLoginActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener{
	
	/**
	 * Minimum length of the loading phase in milliseconds; startSetupTimer pads a shorter setup up
	 * to this.
	 */
	private final long MAX_LOADING_TIME		= 1 * 1000L;
	
	/**
	 * mLoadingState only moves forward: idle until the first focus gain, begin while the timer is
	 * pending, end once completeLoading has run.
	 */
	private final int LOADING_STATE_IDLE	= 0;
	private final int LOADING_STATE_BEGIN	= 1;
	private final int LOADING_STATE_END		= 2;
	
	private final int TASK_LOGIN	= 1;
	
	/**
	 * A failure code is passed straight to showTiveDialog as a dialog id, so
	 * DOINBACKGROUND_RESULT_FAIL_LOGIN must equal DIALOG_FAIL_LOGIN (both are 1).
	 */
	private final int DOINBACKGROUND_RESULT_OK					= 0;
	private final int DOINBACKGROUND_RESULT_FAIL_LOGIN			= 1;
	
	/**
	 * Dialog ids are given to TiveDialog and come back in onDialogButtonClick, where they decide
	 * which field gets focus.
	 */
	private final int DIALOG_FAIL_LOGIN			= 1;
	private final int DIALOG_EMPTY_ID				= 11;
	private final int DIALOG_EMPTY_PW				= 12;
	
	private Context mContext					= null;
	private EditText mEditTextId				= null;
	private EditText mEditTextPw				= null;
	private ImageView mImageViewShowPW			= null;
	private Button mBtnLogin					= null;
	private Button mBtnRegistID					= null;
	private int mLoadingState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("IntroActivity::onCreate");
		mContext = this;
		setContentView(R.layout.intro);
		mLoadingState = LOADING_STATE_IDLE;
		initLayout();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("IntroActivity::onDestroy");
		
		mEditTextId			= null;
		mEditTextPw			= null;
		mImageViewShowPW	= null;
		mBtnLogin			= null;
		mBtnRegistID		= null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("IntroActivity::onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("IntroActivity::onResume");
	}
	
	private void initLayout() {
		this.setContentView(R.layout.p2p_login);
		mEditTextId = (EditText)findViewById(R.id.p2p_login_edit_id);
		mEditTextPw = (EditText)findViewById(R.id.p2p_login_edit_pw);
		mImageViewShowPW = (ImageView)TiveUtil.setViewWithClickListener(this, this, R.id.p2p_login_checkbox_show_pw);
		mBtnLogin = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.p2p_login_button_login);
		mBtnRegistID = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.p2p_login_button_regist_id);
		
		// Both buttons start disabled, so no login or registration click can happen before
		// completeLoading runs.
		mBtnLogin.setEnabled(false);
		mBtnRegistID.setEnabled(false);
	}
	
	/**
	 * Runs at most once: only a focus gain while idle starts setup, and every later focus change
	 * only logs.
	 */
	private void startSetupTimer(boolean hasFocus) {
		if (hasFocus && mLoadingState == LOADING_STATE_IDLE) {
			mLoadingState = LOADING_STATE_BEGIN;
			// The value from TiveUtil.setup is treated as milliseconds already spent, and the
			// delay is what remains of MAX_LOADING_TIME. For example, 300 gives a 700 ms delay,
			// and 1500 gives 0, so completeLoading runs as soon as the handler reaches it.
			long time = TiveUtil.setup(this);
			if (time < MAX_LOADING_TIME) {
				time = MAX_LOADING_TIME - time;
			} else {
				time = 0;
			}
			
			// The Handler binds to the looper of the thread that receives the focus change, so
			// completeLoading runs where the buttons may be touched.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                completeLoading();
	            }
	        }, time);
		} else {
			TiveLog.print("hasFocus: " + hasFocus + ", mLoadingState: " + mLoadingState);
		}
	}
	
	private void completeLoading() {
		// The state is set before the null check, so the back key becomes usable even when the
		// views were already released.
		mLoadingState = LOADING_STATE_END;
		if (mBtnLogin == null || mBtnRegistID == null) {
			// The views were released in onDestroy, so there is nothing left to enable.
			return;
		}
		mBtnLogin.setEnabled(true);
		mBtnRegistID.setEnabled(true);
	}
	
	/**
	 * The checked state is kept in the view's tag as a Boolean next to the matching drawable.
	 */
	private void setChecked_ShowPW(boolean ischecked) {
		mImageViewShowPW.setBackgroundResource(ischecked ? R.drawable.check : R.drawable.check_nor);
		mImageViewShowPW.setTag(ischecked);
	}
	
	private boolean isChecked_ShowPW() {
		Boolean ischecked = (Boolean)mImageViewShowPW.getTag();
		// A null tag means the box was never toggled, so it counts as unchecked and the first
		// click reveals the password.
		return ischecked == null ? false : ischecked;
	}
	
	private boolean isValidEditText() {
		boolean isValid = true;
		// The ID is checked first, so when both fields are empty only the empty-ID dialog is
		// shown.
		if (TiveUtil.isEmptyEditText(mContext, mEditTextId)) {
			showTiveDialog(DIALOG_EMPTY_ID);
			isValid = false;
		} else if (TiveUtil.isEmptyEditText(mContext, mEditTextPw)) {
			showTiveDialog(DIALOG_EMPTY_PW);
			isValid = false;
		}
		
		return isValid;
	}

	/**
	 * The dialog id also selects the message; an unknown id returns before anything is shown.
	 */
	private void showTiveDialog(final int DIALOG_ALERT) {
		TiveDialog dlg = new TiveDialog(mContext, DIALOG_ALERT);
		
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		if (DIALOG_ALERT == DIALOG_EMPTY_ID) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_id));
		} else if (DIALOG_ALERT == DIALOG_EMPTY_PW) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_pw));
		} else if (DIALOG_ALERT == DIALOG_FAIL_LOGIN) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_login_fail));
		} else {
			return;
		}
		
		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}
	
	private void startP2PIntroActivity() {
		Intent intent = new Intent(this, P2PIntroActivity.class);
		intent.putExtra("ID", mEditTextId.getText().toString());
		intent.putExtra("PW", mEditTextPw.getText().toString());
		startActivity(intent);
	}
	
	private void startLoginTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
		TiveTask task = new TiveTask(TASK_LOGIN, mContext, 0, this);
		task.execute();
	}
	
	/**
	 * The password transformation masks the text, and a null transformation shows it as typed.
	 */
	private void clickShowPW() {
		if (isChecked_ShowPW()) {
			TiveLog.print("false");
			setChecked_ShowPW(false);
			mEditTextPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			TiveLog.print("true");
			setChecked_ShowPW(true);
			mEditTextPw.setTransformationMethod(null);
		}
	}
	
	private void clickLogin() {
		boolean isValid = isValidEditText();
		if (isValid) {
			startLoginTask();
		}
	}
	
	private void clickRegistID() {
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		TiveLog.print("RSLoginActivity::onWindowFocusChanged");
		startSetupTimer(hasFocus);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("IntroActivity::onKeyDown");
		// Back key is ignored until loading has finished
		if (keyCode == KeyEvent.KEYCODE_BACK && LOADING_STATE_END != mLoadingState) {
			// Returning false without calling super skips the superclass handling of the back key,
			// so the activity stays open while loading.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		TiveLog.print("IntroActivity::onClick");
		// Views are matched by identity because this one listener is attached to all three.
		if (v == mImageViewShowPW) {
			TiveLog.print("mImageViewShowPW");
			clickShowPW();
		} else if (v == mBtnLogin) {
			TiveLog.print("mBtnLogin");
			clickLogin();
		} else if (v == mBtnRegistID) {
			TiveLog.print("mBtnRegistID");
			clickRegistID();
		}
	}
	
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
        // Focus moves back to the field reported empty; the login-failed dialog leaves focus
        // unchanged.
        if (dialogId == DIALOG_EMPTY_ID) {
            mEditTextId.requestFocus();
        } else if (dialogId == DIALOG_EMPTY_PW) {
            mEditTextPw.requestFocus();
        }

        return false;
    }

	private Integer doInBackgroundTASK_LOGIN() {
		Integer result;
		JNIErrorInfo errorInfo = new JNIErrorInfo();
		
		// Both fields are read at call time, and Tive.SUCCEEDED reduces the native status to OK or
		// FAIL_LOGIN.
		if (!Tive.SUCCEEDED(jniRTSP.getInstance().P2PLogin("203.0.113.10", "6666", mEditTextId.getText().toString(), mEditTextPw.getText().toString(), errorInfo))) {
			TiveLog.print("(doInBackground #) P2PLogin Failed !!");
			result = DOINBACKGROUND_RESULT_FAIL_LOGIN;
		} else {
			result = DOINBACKGROUND_RESULT_OK;
		}
		return result;
	}
	
	@Override
	public Integer doInBackground(int taskId) {
		Integer result;
		if (taskId == TASK_LOGIN) {
			TiveLog.print("ACT", "    BACK:: TASK_LOGIN:: " + this.getClass().getName());
			result = doInBackgroundTASK_LOGIN();
		} else {
			result = null;
		}
		return result;
	}
	
	private void onCompletedTASK_LOGIN(int taskId, Integer result) {
		// The result is compared as an int; a failure value of 1 equals DIALOG_FAIL_LOGIN and
		// shows the login-failed message.
		if (result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		} else {
			startP2PIntroActivity();
		}
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		// Task ids other than TASK_LOGIN are ignored.
		if (taskId == TASK_LOGIN) {
			TiveLog.print("ACT", "    COMP:: TASK_LOGIN:: " + this.getClass().getName());
			onCompletedTASK_LOGIN(taskId, result);
		}
	}
}
