/*
 * Lists the P2P devices of the account passed in as ID and PW extras, and opens a live view for a
 * tapped device. onCreate validates the extras, builds the navigation bar and list, and starts a
 * loading TiveTask that fetches the device list into mDeviceListInfo through the native RTSP
 * library. Its completion fills or refreshes P2PListAdapter and marks loading complete. onPause
 * and onResume start suspend and restart tasks, guarded by mIsLoadingCompleted and mIsSuspended.
 * The back navigation button and the error dialogs lead to startReleaseTask, which ends the
 * activity either directly or after a release task.
 */
package com.sylelin.tive.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.p2p.adapter.P2PListAdapter;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveListView;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.JNIP2PDeviceListInfo;
import exam.aview.jniRTSP;

public class P2PMainActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TiveListView.RemoveListener, TiveListView.DropListener, OnTiveThumbClickListener {
	
	/**
	 * Task ids are given to TiveTask and come back to doInBackground and onCompleted, which branch
	 * on them.
	 */
	private final int TASK_LOADING	= 1;
	private final int TASK_RELEASE	= 2;
	private final int TASK_SUSPEND	= 3;
	private final int TASK_RESTART	= 4;
	
	/**
	 * A failure code is handed to showTiveDialog as a dialog id, so
	 * DOINBACKGROUND_RESULT_FAIL_GET_LIST and DIALOG_RESULT_FAIL_GET_LIST must stay equal (both
	 * are 1).
	 */
	private final int DOINBACKGROUND_RESULT_OK						= 0;
	private final int DOINBACKGROUND_RESULT_FAIL_GET_LIST			= 1;
	
	private final int DIALOG_RESULT_FAIL_GET_LIST		= 1;
	private final int DIALOG_INVALID_DATA				= 11;
	
	private Context mContext					= null;
	private TiveNavigationBar mNavigationBar	= null;
	private TiveListView mListView				= null;
	private P2PListAdapter mAdapter				= null;
	
	/**
	 * mIsLoadingCompleted is set once the list is shown and cleared when release starts.
	 * mIsWorking blocks a second release. mIsSuspended records that a suspend task was started, so
	 * the next resume restarts.
	 */
	private boolean mIsLoadingCompleted			= false;
	private boolean mIsWorking					= false;
	private boolean mIsSuspended				= false;
	
	private String mID							= null;
	private String mPW							= null;
	
	/**
	 * Allocated on the first load and reused on later loads; the adapter and startP2PLiveActivity
	 * read this same object.
	 */
	private JNIP2PDeviceListInfo mDeviceListInfo	= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("IntroActivity::onCreate");
		mContext = this;
		boolean isValid = true;
		
		Intent intent = getIntent();
		if (intent == null) {
			isValid = false;
		} else {
			mID = intent.getStringExtra("ID");
			mPW = intent.getStringExtra("PW");
			// If either extra is missing the data is invalid; the layout is then never built and
			// only the invalid-data dialog is shown.
			if (mID == null || mPW == null) {
				isValid = false;
			}
			TiveLog.print("(onCreate #) mID = " + mID);
			// The password is logged only as a mask.
			TiveLog.print("(onCreate #) mPW = " + (mPW == null ? "null" : "****"));
		}
		
		if (isValid) {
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
		// A restart only follows a suspend, and the flag is cleared first so repeated resumes
		// start a single restart. On the first resume after onCreate the flag is still false, so
		// nothing runs.
		if (mIsSuspended) {
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}
	
	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
		// No suspend is started before the list has loaded or after release has begun, since both
		// leave mIsLoadingCompleted false.
		if (mIsLoadingCompleted) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();
			mIsSuspended = true;
		}
	}
	
	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());
		// mIsWorking is not cleared anywhere here, so only the first back press or dialog
		// confirmation starts a release.
		if(!mIsWorking) {
			mIsWorking = true;
			// With a loaded list, the release task runs and finish follows in
			// onCompletedTASK_RELEASE; otherwise the activity finishes at once.
			if (mIsLoadingCompleted) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			} else {
				finish();
			}
			// Cleared so the onPause that finishing triggers does not start a suspend task.
			mIsLoadingCompleted = false;
		}
	}
	
	private void initLayout() {
		setContentView(R.layout.p2p_main);
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		// Button 1 is the visible back button handled in onNaviButtonClick; button 2 is hidden.
		mNavigationBar.setButton(1, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(2, R.string.btn_add, View.INVISIBLE);
		mNavigationBar.setClickListener(this);
		
		mListView = (TiveListView)findViewById(R.id.camera_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setRemoveListener(this);
		mListView.setDropListener(this);
	}
	
	/**
	 * Unknown ids are logged and no dialog is shown.
	 */
	private void showTiveDialog(final int DIALOG_ALERT) {
		TiveDialog dlg = new TiveDialog(mContext, DIALOG_ALERT);
		
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		if (DIALOG_ALERT == DIALOG_INVALID_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
		} else if (DIALOG_ALERT == DIALOG_RESULT_FAIL_GET_LIST) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
		} else {
			TiveLog.print("showTiveDialog::" + DIALOG_ALERT);
			return;
		}
		
		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}
	
	private void startP2PLiveActivity(int pos) {
		Intent intent = new Intent(this, P2PLiveActivity.class);
		intent.putExtra("ID", mID);
		intent.putExtra("PW", mPW);
		// pos indexes the device MAC array. This matches the rows because the adapter is built
		// from this same mDeviceListInfo, and rows exist only after loading succeeded.
		intent.putExtra("MAC", mDeviceListInfo.mDeviceMAC[pos]);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("IntroActivity::onKeyDown");
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		TiveLog.print("IntroActivity::onClick");
	}
	
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		// Both error dialogs end the activity through the release path.
		if (dialogId == DIALOG_INVALID_DATA) {
			startReleaseTask();
		} else if (dialogId == DIALOG_RESULT_FAIL_GET_LIST) {
			startReleaseTask();
		} else {
			TiveLog.print("onDialogButtonClick::" + dialogId);
		}
        return false;
    }
	
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		if (1 == buttonType) {
			startReleaseTask();
		}
		return false;
	}
	
	private Integer doInBackgroundTASK_LOADING() {
		Integer result;
		
		if (mDeviceListInfo == null) {
			mDeviceListInfo = new JNIP2PDeviceListInfo();
		}
		
		// Fills mDeviceListInfo in place for the account, and Tive.SUCCEEDED reduces the native
		// status to OK or FAIL_GET_LIST.
		if (!Tive.SUCCEEDED(jniRTSP.getInstance().P2PGetDeviceListInfo("203.0.113.10", "6666", mID, mPW, mDeviceListInfo))) {
			TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
			result = DOINBACKGROUND_RESULT_FAIL_GET_LIST;
		} else {
			result = DOINBACKGROUND_RESULT_OK;
		}
		
		return result;
	}
	
	private Integer doInBackgroundTASK_RELEASE() {
		
		
		return DOINBACKGROUND_RESULT_OK;
	}
	
	@Override
	public Integer doInBackground(int taskId) {
		Integer result;
		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			result = doInBackgroundTASK_LOADING();
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			result = doInBackgroundTASK_RELEASE();
		} else {
			result = null;
		}
		return result;
	}

	private void onCompletedTASK_LOADING(int taskId, Integer result) {
		// A failure result of 1 shows the fail-get-list dialog, and confirming it releases and
		// closes the activity.
		if (result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		} else {
			// The first success attaches a new adapter; later successes pass the refreshed info to
			// the existing adapter.
			if (mAdapter == null) {
				mAdapter = new P2PListAdapter(mContext, mDeviceListInfo, this);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged(mDeviceListInfo);
			}
			
			// Set only here, which enables suspend on pause and sends release through the release
			// task.
			mIsLoadingCompleted = true;
		}
	}
	
	private void onCompletedTASK_RELEASE(int taskId, Integer result) {
		if (result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		} else {
			// finish is reached here only after the release task completes.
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

	@Override
	public void remove(int which) {
		
	}

	@Override
	public void drop(int position) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TiveLog.print(Integer.toString(position));
		startP2PLiveActivity(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onThumbClick(View v, int position) {
		
	}
}
