/*
 * Plays back recorded video from a remote device. The device record is loaded by its "_index"
 * extra and a native playback session is opened through jniRTSP; on success a TiveBufferThreadPB
 * posts frames and position info to a Handler, which draws them in a zoomable view. Blocking work
 * runs as numbered TiveTask jobs, dispatched by id in doInBackground, whose results reach
 * onCompleted, which may chain the next job. Buttons map to numeric play commands sent to the
 * thread. Leaving by the back key or back button runs a release job that shuts the thread,
 * destroys the session and finishes.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.remotesearch.RemoteSearchActivity;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.RemoteReplayControlView;
import com.sylelin.tive.view.TiveBufferThreadPB;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;

public class RemoteReplayActivity extends Activity implements OnTiveClickListener, OnTiveTaskListener, OnTiveDialogListener
{
	/**
	 * Task ids given to TiveTask and switched on in both doInBackground and onCompleted.
	 */
	private final int TASK_LOADING						= 0x01;
	private final int TASK_INIT_PB						= 0x02;
	private final int TASK_RELEASE						= 0x03;
	private final int TASK_GOTO_FL						= 0x04;

	/**
	 * Ids for showTiveDialog, which returns without showing anything for other ids; only
	 * DIALOG_DISABLE_NETWORK finishes directly when its button is pressed.
	 */
	private final int DIALOG_NO_DEVICE_INDEX			= 0x01;
	private final int DIALOG_UNKNOWN_DEVICE				= 0x02;
	private final int DIALOG_DISABLE_PLAYBACK			= 0x03;
	private final int DIALOG_DISABLE_NETWORK			= 0x04;

	/**
	 * Passed as the isFirst argument of GetGotoFL: 0 asks for the last recorded position, 1 for
	 * the first.
	 */
	private final int GOTO_LAST							= 0x00;
	private final int GOTO_FIRST						= 0x01;

	private Context mContext								= null;
	private TiveZoomView mZoomView						= null;
	private DynamicZoomControl mZoomControl				= null;
	private PinchZoomListener mZoomListener				= null;
	private RemoteReplayControlView mControlView		= null;

	private String mDeviceIndex							= null;
	private TiveData mTiveData							= null;

	private TiveBufferThreadPB mThread					= null;
	/**
	 * Read from the "_stream_index" extra, default 0, and passed to every jniRTSP playback call
	 * and to the thread.
	 */
	private int mStreamIndex							= 0;
	/**
	 * Last command the thread accepted, or 9/1 after a go-to; search and go-to buttons pause first
	 * whenever it differs from 5.
	 */
	private int mControlType							= 5;	// pause
	/**
	 * Set by playControl just before it starts TASK_GOTO_FL, which reads it.
	 */
	private int mGotoFL									= GOTO_LAST;
	/**
	 * Set to 1 in TASK_LOADING when the device's "_fps" is 999, then passed unchanged to the
	 * native connect, go-to and init calls.
	 */
	private int bDDVRLS									= 0;
	/**
	 * Never changed here, so 0 is what GetGotoFL and InitPB receive.
	 */
	private int bRecorder								= 0;

	/**
	 * Set once by startReleaseTask and never cleared, so the release runs at most once and later
	 * back presses are swallowed.
	 */
	private boolean mIsWorking							= false;
	/**
	 * Set when the release job starts; onDialogButtonClick skips releasing when it is already
	 * true.
	 */
	private boolean isReleaseOk							= false;
	private boolean isExit								= false;
	/**
	 * True only after InitPB succeeds; playControl ignores every command until then, and
	 * TASK_INIT_PB completion starts a new thread only while it is false.
	 */
	private boolean mIsEnablePlay						= false;

	private Handler mMessageHandler						= null;

	/**
	 * mStreamInfo holds the last info array from the thread: indices 0 to 5 are date and time,
	 * index 7 is the end-of-playback flag.
	 */
	private byte[] mStreamBuffer						= null;
	private int[] mStreamInfo							= null;
	/**
	 * Cleared on the first frame so the zoom view is wired only once.
	 */
	private boolean mIsFirstStream						= true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = this;

		// getIntent
		Intent intent = getIntent();
		// Without "_index" there is no device to load, so only the error dialog is shown and no
		// layout is set.
		mDeviceIndex = intent.getStringExtra("_index");
		mStreamIndex = intent.getIntExtra("_stream_index", 0);

		if (mDeviceIndex == null)
		{
			showTiveDialog(DIALOG_NO_DEVICE_INDEX);
		}
		else
		{
			if(!TiveUtil.isNetworkAvailable(mContext))
			{
				showTiveDialog(DIALOG_DISABLE_NETWORK);
			} else
			{
				// The handler and layout must exist before TASK_LOADING, since its completion
				// hands mMessageHandler to the thread and updateLayout uses mControlView.
				createHandler();
				initLayout();
				TiveTask task = new TiveTask(TASK_LOADING, mContext, this);
				task.execute();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * DestroyPB is called here on the calling thread and again in the TASK_RELEASE job after the
	 * thread is shut down; that job's completion finishes the activity.
	 */
	private void startReleaseTask()
	{
		if(!mIsWorking)
		{
			mIsWorking = true;

			TiveLog.print("[RRA] (startReleaseTask #) call ");

			// mTiveData is null when loading failed or never ran, so there is no session to
			// destroy.
			if(mTiveData != null)
			{
				jniRTSP.getInstance().DestroyPB(mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"),
							mTiveData.getInt("_model"), mTiveData.getInt("_media"));
			}

			TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);				// New Task
			task.execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back starts the release and then falls through to super, so the platform's default back
		// handling still runs; returning false while releasing keeps that default from running
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(mIsWorking)
			{
				return false;
			}
			TiveLog.print("[RRA] (onKeyDown #) TASK_RELEASE call, isExit=" + isExit + ", isReleaseOk=" + isReleaseOk);
			startReleaseTask();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initLayout()
	{
		// Only the control view is looked up here; the zoom view is bound later, on the first
		// frame.
		setContentView(R.layout.remote_replay_viewer);

		mControlView = (RemoteReplayControlView) findViewById(R.id.remote_replay_control);
		mControlView.setOnTiveClickListener(this);
	}

	/**
	 * Asks the native layer whether this device model supports jumping to the first and last
	 * recording; a 0 hides the matching control, whose ids 9 and 1 match the play commands of the
	 * same numbers.
	 */
	private void updateLayout()
	{
		if (mTiveData != null)
		{
			int enable_gf = jniRTSP.getInstance().GetEnableGF(mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"),
					mTiveData.getInt("_model"), mTiveData.getInt("_media"));
			if (enable_gf == 0)
			{
				// hide "go to first"
				mControlView.setVisibilityControl(9, View.GONE);
			}

			int enable_gl = jniRTSP.getInstance().GetEnableGL(mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"),
					mTiveData.getInt("_model"), mTiveData.getInt("_media"));
			if (enable_gl == 0)
			{
				// hide "go to last"
				mControlView.setVisibilityControl(1, View.GONE);
			}
		}
	}

	/**
	 * Maps each control button to a numeric play command for playControl and, for most, refreshes
	 * the time label from the last stream info; always returns false.
	 */
	@Override
	public boolean onTiveClick(int resId, int arg1)
	{
		Intent intent = null;
		switch (resId)
		{
		case R.id.remote_replay_func_button_search:
			// Pausing first stops playback before the search screen opens; its result returns to
			// onActivityResult with request code 5.
			if (mControlType != 5)
			{
				playControl(5, false);
				viewPlaybackTime(mStreamInfo);
			}

			intent = new Intent(mContext, RemoteSearchActivity.class);
			intent.putExtra("_index", mDeviceIndex);
			intent.putExtra("STREAM_INDEX", mStreamIndex);
			startActivityForResult(intent, 5);
			break;

		case R.id.remote_replay_btn_goto_first:
			if (mControlType != 5)
			{
				playControl(5, false);
				viewPlaybackTime(mStreamInfo);
			}

			// No time refresh here, because the jump happens later in TASK_GOTO_FL followed by a
			// re-init.
			playControl(9, false);

			break;

		case R.id.remote_replay_btn_fast_backward_play:
			playControl(8, false);
			viewPlaybackTime(mStreamInfo);
			break;

		case R.id.remote_replay_btn_fast_forward_play:
			playControl(2, false);
			viewPlaybackTime(mStreamInfo);
			break;

		case R.id.remote_replay_btn_goto_last:
			if (mControlType != 5)
			{
				playControl(5, false);
				viewPlaybackTime(mStreamInfo);
			}

			playControl(1, false);

			break;

		case R.id.remote_replay_btn_backward_play:
			playControl(7, false);
			viewPlaybackTime(mStreamInfo);
			break;

		case R.id.remote_replay_btn_play_and_pause:
			playControl(5, false);
			viewPlaybackTime(mStreamInfo);
			break;

		case R.id.remote_replay_btn_forward_play:
			playControl(3, false);
			viewPlaybackTime(mStreamInfo);
			break;

		case R.id.remote_replay_button_back:
			TiveLog.print("[RRA] (onTiveClick #) TASK_RELEASE call, isExit=" + isExit + ", isReleaseOk=" + isReleaseOk);
			startReleaseTask();
			break;
		}

		return false;
	}

	/**
	 * This asks the device for its first or last recorded position and stores it in mTiveData.
	 * It runs in TASK_GOTO_FL, which then starts TASK_INIT_PB from there. It returns false when
	 * the device gives no position. It requires mTiveData to be loaded.
	 */
	private boolean initGotoFL(int isFirst)
	{
		boolean result = false;

		int[] gotolast_info = jniRTSP.getInstance().GetGotoFL(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"),
				mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"),
				mTiveData.getSafeIntValue("_channel"), isFirst, bDDVRLS, bRecorder);

		// A null array leaves mTiveData untouched, and onCompleted then shows an invalid-control
		// toast instead of re-initialising.
		if (gotolast_info == null)
		{
		}
		else
		{
			result = true;

			// Indices 0 to 5 are year, month, day, hour, minute and second and 6 is the time
			// index, the same keys onActivityResult fills and TASK_INIT_PB reads.
			mTiveData.set("_year", gotolast_info[0]);
			mTiveData.set("_month", gotolast_info[1]);
			mTiveData.set("_day", gotolast_info[2]);
			mTiveData.set("_hour", gotolast_info[3]);
			mTiveData.set("_minute", gotolast_info[4]);
			mTiveData.set("_secode", gotolast_info[5]);

			mTiveData.set("_timeindex", gotolast_info[6]);

			TiveLog.print("[RRA] (initGotoFL #) Search Info !!");
			TiveLog.print(" bFirst     = " + isFirst);
			TiveLog.print(" year       = " + gotolast_info[0]);
			TiveLog.print(" month      = " + gotolast_info[1]);
			TiveLog.print(" day        = " + gotolast_info[2]);
			TiveLog.print(" hour       = " + gotolast_info[3]);
			TiveLog.print(" minute     = " + gotolast_info[4]);
			TiveLog.print(" second     = " + gotolast_info[5]);
			TiveLog.print(" timeindex  = " + gotolast_info[6]);
		}

		return result;
	}

	/**
	 * Both guards keep commands from reaching a missing thread or an uninitialised session. The
	 * current control is disabled before the request and re-enabled by viewPlaybackTime on the
	 * next info. mControlType changes only when setPlayControl returns true; for 9 and 1 it is set
	 * later in onCompleted.
	 */
	private void playControl(int control_command, boolean isRelease)
	{
		if (!mIsEnablePlay)
		{
			TiveLog.print("[RRA] (playControl #) ! mIsEnablePlay, return");
			return;
		}

		if (mThread == null)
		{
			TiveLog.print("[RRA] (playControl #) mThread == null, return");
			return;
		}

		// With isRelease true the current control is left enabled.
		if(!isRelease)
		{
			mControlView.setAbilityControl(mControlType, false);
		}

		switch (control_command)
		{
		case 5:		// pause
			// Pause passes false as the second argument of setPlayControl while every moving
			// command passes true.
			if (mThread.setPlayControl(control_command, false))
			{
				mControlType = control_command;
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_jni_pb_ctrl_pause), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_invalid_pb_ctrl), Toast.LENGTH_SHORT).show();
			}
			break;

		case 3:		// play
			if (mThread.setPlayControl(control_command, true))
			{
				mControlType = control_command;
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_jni_pb_ctrl_play), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_invalid_pb_ctrl), Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:		// fast forward
			if (mThread.setPlayControl(control_command, true))
			{
				mControlType = control_command;
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_jni_pb_ctrl_ff), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_invalid_pb_ctrl), Toast.LENGTH_SHORT).show();
			}
			break;

		case 7:		// reverse play
			if (mThread.setPlayControl(control_command, true))
			{
				mControlType = control_command;
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_jni_pb_ctrl_rplay), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_invalid_pb_ctrl), Toast.LENGTH_SHORT).show();
			}
			break;

		case 8:		// rewind
			if (mThread.setPlayControl(control_command, true))
			{
				mControlType = control_command;
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_jni_pb_ctrl_rw), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_invalid_pb_ctrl), Toast.LENGTH_SHORT).show();
			}
			break;

		// Go-to commands do not touch the thread; they record which end to fetch and run
		// TASK_GOTO_FL, which then re-initialises playback.
		case 9:		// go to first
			mGotoFL = GOTO_FIRST;
			new TiveTask(TASK_GOTO_FL, mContext, this).execute();
			break;

		case 1:		// go to last
			mGotoFL = GOTO_LAST;
			new TiveTask(TASK_GOTO_FL, mContext, this).execute();
			break;
		}
	}

	/**
	 * Builds year/month/day hour:minute:second from the first six values with no zero padding,
	 * e.g. {1,2,3,4,5,6} gives "1/2/3 4:5:6". Null is ignored, so a control disabled by
	 * playControl stays disabled until the thread posts its first info.
	 */
	public void viewPlaybackTime(int[] view_info)
	{
		if (view_info != null)
		{
			String view_string = Integer.toString(view_info[0]) + "/" + Integer.toString(view_info[1]) + "/" + Integer.toString(view_info[2]) + " ";
			view_string += Integer.toString(view_info[3]) + ":" + Integer.toString(view_info[4]) + ":" + Integer.toString(view_info[5]);

			mControlView.setAbilityControl(mControlType, true);

			TextView tv = (TextView) findViewById(R.id.remote_replay_time);
			tv.setText(view_string);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 9 from the search screen is handled; its chosen position replaces the
		// stored one and playback is re-initialised there.
		if (requestCode == 5)
		{
			switch (resultCode)
			{
			case 9:
				int year = data.getIntExtra("_year", 0);
				int month = data.getIntExtra("_month", 0);
				int day = data.getIntExtra("_day", 0);
				int hour = data.getIntExtra("_hour", 0);
				int minute = data.getIntExtra("_minute", 0);
				int second = data.getIntExtra("_secode", 0);

				// A missing "_timeindex" defaults to 1 while the date and time fields default to
				// 0.
				int timeindex = data.getIntExtra("_timeindex", 1);

				mTiveData.set("_year", year);
				mTiveData.set("_month", month);
				mTiveData.set("_day", day);
				mTiveData.set("_hour", hour);
				mTiveData.set("_minute", minute);
				mTiveData.set("_secode", second);

				mTiveData.set("_timeindex", timeindex);

				TiveLog.print("[RRA] (onActivityResult #) Search Info !!");
				TiveLog.print(" year       = " + year);
				TiveLog.print(" month      = " + month);
				TiveLog.print(" day        = " + day);
				TiveLog.print(" hour       = " + hour);
				TiveLog.print(" minute     = " + minute);
				TiveLog.print(" second     = " + second);
				TiveLog.print(" timeindex  = " + timeindex);

				TiveTask task = new TiveTask(TASK_INIT_PB, mContext, this);
				task.execute();

				break;
			}
		}
	}

	/**
	 * Does the blocking native work for each task id and returns an Integer that onCompleted
	 * checks; TASK_RELEASE and unknown ids return null.
	 */
	@Override
	public Integer doInBackground(int taskId)
	{
		Integer result = null;

		if (taskId == TASK_LOADING)
		{
			result = 0;
			TiveLog.print("[RRA] (doInBackground #) TASK_LOADING, mDeviceIndex=" + mDeviceIndex);
			// A null device row leaves the result at 0 and opens no session.
			mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);

			if (mTiveData == null)
			{
			}
			else
			{
				if (mTiveData.getInt("_fps") == 999)
				{
					bDDVRLS = 1;
				}

				// Any session left on this stream index is destroyed before connecting, so InitPB
				// starts fresh.
				jniRTSP.getInstance().DestroyPB(mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"),
						mTiveData.getInt("_model"), mTiveData.getInt("_media"));

				// A failed connect check returns 0 without asking whether playback is enabled.
				if (tryingToConnect() == false) {return 0;}

				int enable_pb = 0;
				enable_pb = jniRTSP.getInstance().GetEnablePlayback(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"),
						mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"));

				// Playback starts at the device's last recorded position: GetGotoFL with
				// GOTO_LAST, then InitPB with those seven values. mIsEnablePlay is set only if
				// both succeed, but the result is enable_pb, so loading can report success while
				// playback stays disabled.
				if (enable_pb == 1)
				{
					int init_pb = 0;
					int[] gotolast_info = jniRTSP.getInstance().GetGotoFL(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"),
							mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"),
							mTiveData.getSafeIntValue("_channel"), GOTO_LAST, bDDVRLS, bRecorder);

					if (gotolast_info != null)
					{
						init_pb = jniRTSP.getInstance().InitPB(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"),
								mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"),
								0, null, mTiveData.getSafeIntValue("_channel"),
								gotolast_info[0], gotolast_info[1], gotolast_info[2], gotolast_info[3], gotolast_info[4], gotolast_info[5], gotolast_info[6], bDDVRLS, bRecorder);
					}

					if (init_pb == 1)
					{
						mIsEnablePlay = true;
					}
				}

				result = enable_pb;
			}
		}
		else if (taskId == TASK_INIT_PB)
		{
			// Reopens playback at the position stored in mTiveData by initGotoFL or
			// onActivityResult.
			result = 0;
			TiveLog.print("[RRA] (doInBackground #) TASK_INIT_PB");

			if (mTiveData == null)
			{
			}
			else
			{
				mTiveData.print();

				jniRTSP.getInstance().DestroyPB(mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"),
						mTiveData.getInt("_model"), mTiveData.getInt("_media"));

				if (tryingToConnect() == false) {return 0;}

				int init_pb = jniRTSP.getInstance().InitPB(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"),
						mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"),
						0, null, mTiveData.getSafeIntValue("_channel"),
						mTiveData.getInt("_year"), mTiveData.getInt("_month"), mTiveData.getInt("_day"), mTiveData.getInt("_hour"), mTiveData.getInt("_minute"), mTiveData.getInt("_secode"), mTiveData.getInt("_timeindex"), bDDVRLS, bRecorder);
				// A thread that stopped running is shut down and mIsEnablePlay cleared, so a
				// successful completion starts a fresh thread; a thread still running keeps
				// serving the new session.
				if (mThread != null && mThread.isRunning() == false)
				{
					TiveLog.print("[RRA] (doInBackground #) TASK_INIT_PB, Thread not Running..., delete mThread");
					mIsEnablePlay = false;
					mThread.shutdown();
					mThread = null;
				}

				result = init_pb;
			}
		}
		else if (taskId == TASK_GOTO_FL)
		{
			// 1 when the device returned a position, otherwise 0.
			result = initGotoFL(mGotoFL) ? 1 : 0;
		}
		else if (taskId == TASK_RELEASE)
		{
			// stop the playback thread and release the playback session
			TiveLog.print("[RRA] (doInBackground #) TASK_RELEASE");
			// Set first, so a dialog button pressed during the release does not start another.
			isReleaseOk = true;

			if(mThread !=null)
			{
				mThread.shutdown();
			}
			TiveLog.print("[RRA] (doInBackground #) mThread.shutdown()  OK  OK");
			if (mTiveData != null)
			{
				// The session is destroyed only after the thread has been shut down.
				jniRTSP.getInstance().DestroyPB(mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"),
						mTiveData.getInt("_model"), mTiveData.getInt("_media"));
			}
		}

		return result;
	}

	/**
	 * Runs each task's follow-up on the result: starting the thread, showing dialogs or toasts,
	 * chaining TASK_INIT_PB after a go-to, and finishing after release.
	 */
	@Override
	public void onCompleted(int taskId, Integer result)
	{
		if (taskId == TASK_LOADING)
		{
			if (result == null)
			{
				showTiveDialog(DIALOG_UNKNOWN_DEVICE);
			}
			else
			{
				if (Tive.SUCCEEDED(result))
				{
					Toast.makeText(mContext, getResources().getString(R.string.toast_remote_on_completed_enable), Toast.LENGTH_SHORT).show();
				}
				else
				{
					showTiveDialog(DIALOG_DISABLE_PLAYBACK);
				}

				// The thread starts whenever the session initialised, even if the playback dialog
				// was just shown; updateLayout then hides controls the device lacks.
				if (mIsEnablePlay)
				{
					mThread = new TiveBufferThreadPB(mMessageHandler, mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"),
							mTiveData.getInt("_model"), mTiveData.getInt("_media"));
					mThread.start();
				}

				updateLayout();
			}
		}
		else if (taskId == TASK_INIT_PB)
		{
			if (Tive.SUCCEEDED(result))
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_on_completed_click_play_btn), Toast.LENGTH_SHORT).show();
				// A thread is made only when play is disabled; after a re-init with a live thread,
				// that thread keeps running.
				if (mIsEnablePlay == false)
				{
					mIsEnablePlay = true;
					mThread = new TiveBufferThreadPB(mMessageHandler, mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"),
							mTiveData.getInt("_model"), mTiveData.getInt("_media"));
					mThread.start();
				}
			}
			else
			{
				showTiveDialog(DIALOG_DISABLE_PLAYBACK);
			}
		}
		else if (taskId == TASK_GOTO_FL)
		{
			// The null check comes first because result is an Integer and would fail to unbox when
			// null.
			if (result != null && result == 1)
			{
				// Setting 9 or 1, both different from 5, makes the next search or go-to press
				// pause first.
				mControlType = (mGotoFL == GOTO_FIRST) ? 9 : 1;
				Toast.makeText(mContext, getResources().getString((mGotoFL == GOTO_FIRST) ? R.string.toast_remote_jni_pb_ctrl_goto_first : R.string.toast_remote_jni_pb_ctrl_goto_last), Toast.LENGTH_SHORT).show();

				new TiveTask(TASK_INIT_PB, mContext, this).execute();
			}
			else
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_invalid_pb_ctrl), Toast.LENGTH_SHORT).show();
			}
		}
		else if (taskId == TASK_RELEASE)
		{
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// mControlView is still null when onCreate stopped at a dialog.
		if(mControlView != null)
		{
			mControlView.setParentOrientation(newConfig.orientation);
		}
	}

	private void showTiveDialog(int dialogId)
	{
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		if (dialogId == DIALOG_NO_DEVICE_INDEX)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_no_device_index));
			dlg.setButton(0, 0);
		}
		else if (dialogId == DIALOG_UNKNOWN_DEVICE)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_unknown_device));
			dlg.setButton(0, 0);
		}
		else if (dialogId == DIALOG_DISABLE_PLAYBACK)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_disable_playback));
			dlg.setButton(0, 0);
		}
		else if (dialogId == DIALOG_DISABLE_NETWORK)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_disable_network));
			dlg.setButton(0, 0);
		}
		else
		{
			// Unknown ids show nothing and register no listener.
			return;
		}
		dlg.setCancelable(false);
		dlg.setDialogListener(this);
		dlg.show();
	}

	/**
	 * The network dialog finishes at once, because onCreate set nothing up; for any other dialog,
	 * button 0 runs the release job, which finishes after cleanup. Returns true only for the
	 * network dialog.
	 */
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType)
	{
		boolean result = false;
		if (dialogId == DIALOG_DISABLE_NETWORK)
		{
			finish();
			result = true;
		}
		else
		{
			TiveLog.print("[RRA] (onDialogButtonClick #) dialogId=" + dialogId + ", buttonType=" + buttonType);
			if (buttonType == 0)
			{
				isExit = true;
				if(isExit && !isReleaseOk)
				{
					TiveLog.print("[RRA] (onPause #) TASK_RELEASE call, isExit=" + isExit + ", isReleaseOk=" + isReleaseOk);
					startReleaseTask();
				}
			}
		}

		return result;
	}

	private void createHandler()
	{
		// Created in onCreate, so frames and info posted by TiveBufferThreadPB are handled on the
		// thread that ran onCreate; the pinch listener also posts double-tap messages here.
		mMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case TiveMessage.GET_STREAM_BUFFER:	// image frame
					// On the first frame the zoom control, listener and view are wired together
					// and reset to centre pan 0.5, 0.5 at zoom 1.
					if (mIsFirstStream)
					{
						mIsFirstStream = false;

						mZoomControl = new DynamicZoomControl();
						mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
						mZoomListener.setZoomControl(mZoomControl);

						mZoomView = (TiveZoomView) findViewById(R.id.remote_replay_tiveview);
						mZoomView.setOnTouchListener(mZoomListener);

						mZoomView.setZoomState(mZoomControl.getZoomState());
						mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());

						mZoomListener.setZoomView(mZoomView);

						mZoomControl.getZoomState().setPanX(0.5f);
						mZoomControl.getZoomState().setPanY(0.5f);
						mZoomControl.getZoomState().setZoom(1.0f);
						mZoomControl.getZoomState().notifyObservers();
					}

					mStreamBuffer = (byte[]) msg.obj;
					// Each frame arrives as an encoded image byte array and is decoded into a
					// bitmap here.
					BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
					mZoomView.setImage(bd.getBitmap());

					// let the thread fetch the next frame
					if (mThread != null && mThread.isRunning())
					{
						mThread.unlock();
					}
					break;

				// Double tap switches between zoom 1 and 2 around the tapped point as a fraction
				// of the view size; a tap at 300, 200 in a 600 by 400 view zooms around 0.5, 0.5.
				case TiveMessage.TOUCH_ACTION_DOUBLE_TAP:
					if (!mZoomView.IsCenterScaleMode())
					{
						mZoomView.setCenterScaleMode();
					}
					if (mZoomControl.getZoomState().getZoom() > 1.0f)
					{
						mZoomControl.zoom(1.0f, (float) msg.arg1 / mZoomView.getWidth(), (float) msg.arg2 / mZoomView.getHeight());
					}
					else
					{
						mZoomControl.zoom(2.0f, (float) msg.arg1 / mZoomView.getWidth(), (float) msg.arg2 / mZoomView.getHeight());
					}
					break;

				case TiveMessage.GET_STREAM_INFO:	// playback stream info
					mStreamInfo = (int[]) msg.obj;

					if(mStreamInfo != null)
					{
						// A 1 at index 7 means playback reached its end; the player is paused
						// unless already paused, and the time is still shown.
						if (mStreamInfo[7] == 1)
						{
							TiveLog.print(" PB END  PB END  PB END");
							TiveLog.print(" PB END  PB END  PB END");
							TiveLog.print(" PB END  PB END  PB END");
							if(mControlType != 5)
							{
								playControl(5, false);
							}
						}

						viewPlaybackTime(mStreamInfo);
					}
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Checks the device with CheckConnect up to 3 times, treating a nonzero return as success. One
	 * brand index together with model type 5 skips the check and returns true. Network
	 * availability is only logged and never changes the outcome.
	 */
	private boolean tryingToConnect()
	{
		int connect_retry_count = 3;
		boolean isConnectOK = false;

		/* Connect Retry */
		if ((TiveBranding.getInstance().GetDistBrandIndex() == 2)
				&& (mTiveData.getInt("_model_type") == 5))
		{
			return true;
		}
		else
		{
			for (int connect_count = 0; connect_count < connect_retry_count; connect_count++)
			{
				long startTime = System.currentTimeMillis();

				TiveLog.print("CheckConnect Failed !!, Count=" + connect_count + ", uri=" + mTiveData.get("_url") + ", port=" + mTiveData.get("_port"));
				TiveLog.print("CheckConnect Call !!, Count=" + connect_count + ", uri=" + mTiveData.get("_url") + ", port=" + mTiveData.get("_port"));
				if (jniRTSP.getInstance().CheckConnect(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), bDDVRLS) != 0)
				{
					isConnectOK = true;
					break;
				}
				else
				{
					TiveLog.print("CheckConnect Failed !!, Count=" + connect_count + ", uri=" + mTiveData.get("_url") + ", port=" + mTiveData.get("_port"));
					
					TiveLog.print("[RemoteReplayActivity] (doInBackground #) 1111");
					if(!TiveUtil.isNetworkAvailable(mContext))
					{
						TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
						TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
						TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
						TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
					}else
					{
						TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
						TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
						TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
						TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
					}

					long endTime = System.currentTimeMillis();
					long plan_time = 3000;
					// A failed attempt that took 3000 ms or more ends the loop with false; a
					// quicker one waits 1 s and retries, e.g. a failure after 500 ms sleeps and
					// tries again, one after 3200 ms stops.
					if((endTime - startTime) >= plan_time)
					{
						isConnectOK = false;
						TiveLog.print("[RemoteReplayActivity] (doInBackground #) isConnectOK Failed !!, uri="+mTiveData.get("_url")+", port="+mTiveData.get("_port"));
						break;
					}else
					{
						TiveLog.print("[RemoteReplayActivity] Short connect timeout, endTime="+endTime+", startTime="+startTime);
						TiveLog.print("[RemoteReplayActivity] Short connect timeout, endTime="+endTime+", startTime="+startTime);
						TiveLog.print("[RemoteReplayActivity] Short connect timeout, endTime="+endTime+", startTime="+startTime);

						try{Thread.sleep(1000);}catch(InterruptedException ie){ie.printStackTrace();}

						TiveLog.print("[RemoteReplayActivity] (doInBackground #) 2222");
						if(!TiveUtil.isNetworkAvailable(mContext))
						{
							TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
							TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
							TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
							TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
						}else
						{
							TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
							TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
							TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
							TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
						}
					}
				}
			}

			return isConnectOK;
		}
	}
}
