/*
 * Runs a remote playback screen for a recorder. Background tasks load recorder info, connect,
 * check that playback is allowed, pick a start time and open a native playback session through
 * jniRTSP; a video thread is then started with mMessageHandler. Frames reaching handleMessage are
 * decoded into either the multi-cell table or the single zoom view, depending on mViewMode. Stream
 * info updates the on-screen time and the stored resume time, or forces a pause when its end flag
 * is set. Playback buttons follow a fixed order: the native control command first, then the thread
 * lock or unlock and the button states, which change only when the native command succeeds.
 * Searching tears the session down, opens a search activity, and on a result of 9 reopens playback
 * at the chosen time held in mTiveData.
 */
package com.sylelin.tive.activity.recorder;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.remotesearch.RecorderRemoteSearchActivity;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveRecorderControlMainView;
import com.sylelin.tive.view.TiveRecorderControlReplayView;
import com.sylelin.tive.view.TiveRecorderTableCellView;
import com.sylelin.tive.view.TiveRecorderViewThreadRemoteReplayVideo;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

import exam.aview.JNIAVStreamInfo;
import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;

public class RecorderViewRemoteReplayActivity extends RecorderViewActivity {
	
	/**
	 * Video thread of the current session, or null when none runs; it is set by ThreadVideoStart
	 * and cleared by ThreadVideoShutdown, and drawCell unlocks it after each frame message it
	 * handles.
	 */
	private TiveRecorderViewThreadRemoteReplayVideo mThreadVideo = null;
	
	/**
	 * Last encoded frame taken from a GET_STREAM_BUFFER message; it is overwritten on every call
	 * to drawCell.
	 */
	private byte[] mStreamBuffer = null;
	
	/** Custom View */
	/** RemoteReplay Control Sub View */
	private TiveRecorderControlReplayView mReplayControlView = null; 
	
	/**
	 * Passed as iFirst to getInfoFirstLast; the loading task asks for the last recorded time with
	 * it.
	 */
	final private int GOTO_LAST  = 0;	// goto Last
	final private int GOTO_FIRST = 1;	// goto First
	
	/**
	 * MODE_ONE hides the table and shows only the selected channel in the zoom view; MODE_ETC
	 * shows the table. The screen starts in MODE_ETC.
	 */
	final private int MODE_ONE   = 0;	// Zoom View
	final private int MODE_ETC   = 1;	// Table View
	
	/**
	 * Guards createTableView so it runs once per activity; realignImplement and
	 * setSelectedChannelImplement do nothing until it is true.
	 */
	private boolean mIsCreateTableView = false;

	/**
	 * True only after PlaybackInit succeeds; eventPlayControl and setForcePauseControl refuse to
	 * act while it is false. Suspend, release, search suspend and errorDisconnect all clear it.
	 */
	private boolean mIsEnablePlay = false;
	/**
	 * Start time for the next PlaybackInit; "_data_valid" is 0 after initTimeTiveData and becomes
	 * 1 once setTimeTiveData stores a time.
	 */
	private TiveData mTiveData = new TiveData();
	
	private int mControlType = 5;
	/**
	 * Latest GET_STREAM_INFO array: indices 0 to 5 hold the date and time, 6 the time index, and 7
	 * is the flag that handleMessage treats as end of playback when it equals 1.
	 */
	private int[] mStreamInfo = null;
	private JNIAVStreamInfo mStrm_info = null;
	
	private int mViewMode = MODE_ETC;
	
	/**
	 * Passed unchanged as the final argument to both InitPB and GetGotoFL.
	 */
	private int bRecorder = 1;
	
	/** Zoom View */
	private TiveZoomView mZoomView = null;
	/**
	 * Owns the zoom state that the pinch listener changes and the zoom view draws from.
	 */
	private DynamicZoomControl mZoomControl = null;
	private PinchZoomListener mZoomListener = null;

	/** RECORDER_MASK 지정 */
	final private int RECORDER_IN_CHANNEL_MASK = 0x00000001;
	
	/**
	 * Inflates the replay layout, binds both control views and the snapshot bar to
	 * mMessageHandler, then links the zoom control, pinch listener and zoom view so all three
	 * share one zoom state, and resets it to a centred pan at zoom 1.
	 */
	@Override
	protected void initLayout() {
		setContentView(R.layout.recorder_activity_remote_replay);
		mRootView = (TableLayout)findViewById(R.id.recorder_view_table);
		
		/** Custom View */
		/** Control View Init : Control View is UI main class, Must initialize first */
		mMainControlView = (TiveRecorderControlMainView)findViewById(R.id.recorder_activity_control_main_view);
		mMainControlView.initWithSet(2, mMessageHandler, this, this);
		
		mReplayControlView = (TiveRecorderControlReplayView)findViewById(R.id.recorder_activity_control_replay_view);
		mReplayControlView.initWithSet(mMessageHandler, this);
		
		/** Additional Custom View */
		mSnapshotBarView = (TiveSnapshotBar)findViewById(R.id.tiveviewer_snapshot_bar);
		mSnapshotBarView.initSnapshotBar(this);
		
		mZoomControl = new DynamicZoomControl();
		
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);
		
		mZoomView = (TiveZoomView)findViewById(R.id.tiveviewer_zoomview);
		// The view must hold the shared zoom state before touches can reach the listener, and its
		// aspect quotient is copied into the control so zoom limits match the view's shape.
		mZoomView.setZoomState(mZoomControl.getZoomState());
		
		mZoomView.setOnTouchListener(mZoomListener);
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		
		mZoomListener.setZoomView(mZoomView);
		
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1.0f);
		// Pushes the reset pan and zoom to the state's observers; without it the view would keep
		// drawing its earlier state.
		mZoomControl.getZoomState().notifyObservers();
	}
	
	/**
	 * In table mode the layer moves back and task 5 runs; its background step does nothing, and
	 * its completion refreshes both views and hides the loading dialog. In single-channel mode the
	 * zoom image is cleared and the selection moves down one channel.
	 */
	@Override
	protected void clickLayerPre() {
		if(mViewMode == MODE_ETC) {
			updateFileldLayerPre();
			TiveTask task = new TiveTask(5, mContext, true, this);
			task.execute();
		} else if(mViewMode == MODE_ONE) {
			refreshOneChannelView();
			downSelectedChannel();
		}
	}
	
	/**
	 * Mirror of clickLayerPre: task 6 moves to the next layer in table mode, and single-channel
	 * mode moves the selection up.
	 */
	@Override
	protected void clickLayerNext() {
		if(mViewMode == MODE_ETC) {
			updateFileldLayerNext();
			TiveTask task = new TiveTask(6, mContext, true, this);
			task.execute();
		} else if(mViewMode == MODE_ONE) {
			refreshOneChannelView();
			upSelectedChannel();
		}
	}
	
	/**
	 * Clearing the zoom image keeps the previous channel's frame off screen until drawCell
	 * receives a frame for the newly selected channel.
	 */
	@Override
	protected void clickOneChannel() {
		mViewMode = MODE_ONE;
		mRootView.setVisibility(View.GONE);
		refreshOneChannelView();
	}
	
	@Override
	protected void clickEtcChannel() {
		mViewMode = MODE_ETC;
		mRootView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * After realigning the cells, sends the mask from getChannelMask to the native ControlViewPB
	 * for this connection.
	 */
	@Override
	protected void realignImplement() {
		if(mIsCreateTableView) {
			realign();
			controlViewRecorderChange();
		}
	}
	
	@Override
	protected void setSelectedChannelImplement(int ch) {
		if(mIsCreateTableView) {
			setSelectedChannel(ch);
		}
	}
	
	/**
	 * Decodes the frame bytes in msg.obj. Buffers of 4 bytes or fewer, images that decode to no
	 * bitmap, and frames that arrive while the main control view is freezing are dropped. In table
	 * mode the frame goes to its cell; in single mode it goes to the zoom view only when msg.arg1
	 * equals the selected channel.
	 */
	@Override
	protected void drawCell(Message msg) {
		TiveRecorderTableCellView cell = getCell(msg);
		mStreamBuffer = (byte[])msg.obj;
		if(mStreamBuffer != null && mStreamBuffer.length > 4) {
			BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
			Bitmap mBitmap = bd.getBitmap();
			if(mBitmap != null) {
				if(!mMainControlView.isFreezing()) {
					if(mViewMode == MODE_ETC) cell.setStream(bd);
					if(mViewMode == MODE_ONE && mSelectedChannel == msg.arg1) {
						mZoomView.setImage(mBitmap);
					}
				}
			}
		}
		// The thread is unlocked whatever happened above, including when the frame was dropped.
		if(mThreadVideo != null) mThreadVideo.unlock();
	}
	
	/**
	 * Replay ignores the audio and mic toggles; both overrides are empty.
	 */
	@Override
	protected void setAudio(boolean isPlay) {
	}
	
	@Override
	protected void setMic(boolean isPlay) {
	}

	@Override
	protected Bitmap getBitmap() {
		/** Snapshot from the zoom view's drawing cache; only available in single channel mode */
		Bitmap bitmap = null;
		
		// In table mode no snapshot is taken and null is returned, so callers must handle null.
		if(mViewMode == MODE_ONE) {
			mZoomView.buildDrawingCache();
		    bitmap = mZoomView.getDrawingCache();
		}
	    
		return bitmap;
	}
	
	@Override
	protected void allThreadRelease() {
		ThreadVideoShutdown();
	}
	
	/**
	 * Returns 1 if recorder info fails to load, 2 if the connection fails, 3 if playback is not
	 * enabled, and 0 otherwise. Whether the native session actually opened is reported through
	 * mIsEnablePlay, not through this return value.
	 */
	@Override
	protected Integer doInBackgroundTASK_LOADING() {
		Integer result;
		
		// Resets the stored time first, so a time kept from an earlier run is not reused here.
		initTimeTiveData();
		
		if(!Tive.SUCCEEDED(loadRecorderInfo())) {
			TiveLog.print("(doInBackground #) loadRecorderInfo Failed !!");
			result = 1;
		} else {
			// Closes any earlier session on mConnectIndex before reconnecting; every path that
			// calls PlaybackInit destroys the old session first.
			PlaybackDestroty();
			if(!tryingToConnect()) {
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, " +
						"uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
				result = 2;
			} else if(Tive.FAILED(getEnablePlayback())) {
				TiveLog.print("(doInBackground #) getEnablePlayback Failed !!");
				result = 3;
			} else {
				// The last recorded time becomes the start point, time index included.
				int[] gotolast_info = getInfoFirstLast(GOTO_LAST);
				if(gotolast_info != null) {
					setTimeTiveData(gotolast_info, true);
					result = PlaybackInit();
					if(Tive.SUCCEEDED(result)) {
						mIsEnablePlay = true;
					} else {
						mIsEnablePlay = false;
					}
				}
				result = 0;
			}
		}
		return result;
	}
	
	/**
	 * Same connect sequence as loading, without reloading recorder info or fetching a new time.
	 * Playback restarts from whatever mTiveData last held; because setTimeTiveData zeroes the
	 * seconds, a last report of 14:32:50 restarts at 14:32:00.
	 */
	@Override
	protected Integer doInBackgroundTASK_RESTART() {
		Integer result;
		
		PlaybackDestroty();
		if(!tryingToConnect()) {
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, " +
					"uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
			result = 2;
		} else if(Tive.FAILED(getEnablePlayback())) {
			TiveLog.print("(doInBackground #) getEnablePlayback Failed !!");
			result = 3;
		} else {
			result = PlaybackInit();
			if(Tive.SUCCEEDED(result)) {
				mIsEnablePlay = true;
			} else {
				mIsEnablePlay = false;
			}
			result = 0;
		}
		return result;
	}
	
	/**
	 * Suspend and release do no background work; their teardown runs in the completion handlers.
	 */
	@Override
	protected Integer doInBackgroundTASK_SUSPEND() {
		return 0;
	}
	
	@Override
	protected Integer doInBackgroundTASK_RELEASE() {
		return 0;
	}
	
	/**
	 * Layer changes need no background work; the views refresh in the matching onCompleted
	 * handlers.
	 */
	private Integer doInBackgroundTASK_FUN_LAYER_PRE() {
		return 0;
	}
	
	private Integer doInBackgroundTASK_FUN_LAYER_NEXT() {
		return 0;
	}
	
	private Integer doInBackgroundTASK_REMOTE_SEARCH_SUSPEND() {
		return 0;
	}
	
	/**
	 * Reopens playback at the time onActivityResult stored just before starting task 10.
	 */
	private Integer doInBackgroundTASK_REMOTE_SEARCH_RETURN() {
		Integer result;
		
		PlaybackDestroty();
		if(!tryingToConnect()) {
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, " +
					"uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
			result = 2;
		} else if(Tive.FAILED(getEnablePlayback())) {
			TiveLog.print("(doInBackground #) getEnablePlayback Failed !!");
			result = 3;
		} else {
			result = PlaybackInit();
			if(Tive.SUCCEEDED(result)) {
				mIsEnablePlay = true;
			} else {
				mIsEnablePlay = false;
			}
			result = 0;
		}
		return result;
	}
	
	private Integer doInBackgroundTASK_REMOTE_SEARCH_RETURN_FAIL() {
		return 0;
	}

	/**
	 * A non-zero result hides the dialog and shows the dialog for that code. On zero, the table is
	 * built once, both views are cleared and the video thread starts if playback opened; otherwise
	 * any thread is shut down. The toast shows in both zero cases.
	 */
	@Override
	protected void onCompletedTASK_LOADING(int taskId, Integer result) {
		mIsLoadingCompleted = true;
		
		if(result.intValue() != 0) {
			TiveUtil.hideLoadingDialog();
			showDialog(result);
		}
		else {
			if(mIsEnablePlay) {
				if(!mIsCreateTableView) {
					// Both arguments are the recorder's maximum channel count.
					createTableView(mInfoRecorder.mMaxChannel, mInfoRecorder.mMaxChannel);
					mIsCreateTableView = true;
				}
				refreshOneChannelView();
				refreshMultiChannelView();
				ThreadVideoStart();
			} else {
				ThreadVideoShutdown();
			}
			Toast.makeText(mContext, 
					getResources().getString(R.string.toast_remote_on_completed_enable), 
					Toast.LENGTH_SHORT).show();
			TiveUtil.hideLoadingDialog();
		}
	}
	
	@Override
	protected void onCompletedTASK_RESTART(int taskId, Integer result) {
		if(result.intValue() != 0) {
			TiveUtil.hideLoadingDialog();
			showDialog(result);
		} else {
			if(mIsEnablePlay) {
				if(!mIsCreateTableView) {
					createTableView(mInfoRecorder.mMaxChannel, mInfoRecorder.mMaxChannel);
					mIsCreateTableView = true;
				}
				refreshOneChannelView();
				refreshMultiChannelView();
				ThreadVideoStart();
			} else {
				ThreadVideoShutdown();
			}
			Toast.makeText(mContext, 
					getResources().getString(R.string.toast_remote_on_completed_enable), 
					Toast.LENGTH_SHORT).show();
			TiveUtil.hideLoadingDialog();
		}
	}
	
	/**
	 * In every teardown path (suspend, release, search suspend and errorDisconnect), the video
	 * thread is stopped before the native session is destroyed. The buttons are then reset to the
	 * play-and-pause state.
	 */
	@Override
	protected void onCompletedTASK_SUSPEND(int taskId, Integer result) {
		allThreadRelease();
		PlaybackDestroty();
		refreshControlUI();
		mIsEnablePlay = false;
	}
	
	@Override
	protected void onCompletedTASK_RELEASE(int taskId, Integer result) {
		allThreadRelease();
		PlaybackDestroty();
		refreshControlUI();
		mIsEnablePlay = false;
		// Release runs the same teardown as suspend and then closes the activity.
		finish();
	}
	
	private void onCompletedTASK_FUN_LAYER_PRE(int taskId, Integer result) {
		refreshOneChannelView();
		refreshMultiChannelView();
		TiveUtil.hideLoadingDialog();
	}
	
	private void onCompletedTASK_FUN_LAYER_NEXT(int taskId, Integer result) {
		refreshOneChannelView();
		refreshMultiChannelView();
		TiveUtil.hideLoadingDialog();
	}
	
	/**
	 * The flag is set before the search activity opens; both return handlers clear it again.
	 */
	private void onCompletedTASK_REMOTE_SEARCH_SUSPEND(int taskId, Integer result) {
		mIsRemoteSearchActivity = true;
		ThreadVideoShutdown();
		PlaybackDestroty();
		refreshControlUI();
		mIsEnablePlay = false;
		changeRemoteSearchActivity();
	}
	
	/**
	 * Same handling as the restart completion, and it also marks that the search activity is no
	 * longer showing.
	 */
	private void onCompletedTASK_REMOTE_SEARCH_RETURN(int taskId, Integer result) {
		mIsRemoteSearchActivity = false;
		if(result.intValue() != 0) {
			TiveUtil.hideLoadingDialog();
			showDialog(result);
		} else {
			if(mIsEnablePlay) {
				if(!mIsCreateTableView) {
					createTableView(mInfoRecorder.mMaxChannel, mInfoRecorder.mMaxChannel);
					mIsCreateTableView = true;
				}
				refreshOneChannelView();
				refreshMultiChannelView();
				ThreadVideoStart();
			} else {
				ThreadVideoShutdown();
			}
			Toast.makeText(mContext, 
					getResources().getString(R.string.toast_remote_on_completed_enable), 
					Toast.LENGTH_SHORT).show();
			TiveUtil.hideLoadingDialog();
		}
	}
	
	/**
	 * No session was reopened on this path, so only the dialog is handled.
	 */
	private void onCompletedTASK_REMOTE_SEARCH_RETURN_FAIL(int taskId, Integer result) {
		mIsRemoteSearchActivity = false;
		if(result.intValue() != 0) {
			TiveUtil.hideLoadingDialog();
			showDialog(result);
		} else {
			TiveUtil.hideLoadingDialog();
		}
	}
	
	/**
	 * When Tive.FAILED reports the "_data_valid" flag as a failure, skips the native call and
	 * returns 0. Otherwise opens playback with the recorder's connection details and the stored
	 * year, month, day, hour, minute, "_secode" and time index.
	 */
	private int PlaybackInit() {
		int valid = mTiveData.getInt("_data_valid");
		int gotolast_result;
		if(Tive.FAILED(valid)) {
			gotolast_result = 0;
		} else {
			gotolast_result = jniRTSP.getInstance().InitPB(mInfoRecorder.mUrl, mInfoRecorder.mPort, 
					mInfoRecorder.mId, mInfoRecorder.mPw, 
					mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, 
					mInfoRecorder.mModel, mInfoRecorder.mMedia, mInfoRecorder.mStream,
					null, 1,
					mTiveData.getInt("_year"),
					mTiveData.getInt("_month"),
					mTiveData.getInt("_day"),
					mTiveData.getInt("_hour"),
					mTiveData.getInt("_minute"),
					mTiveData.getInt("_secode"),
					mTiveData.getInt("_timeindex"),
					mInfoRecorder.getIn_bDDVRLS(), bRecorder);
		}
		return gotolast_result;
	}
	
	/**
	 * Closes the native playback session for mConnectIndex.
	 */
	private void PlaybackDestroty() {
		jniRTSP.getInstance().DestroyPB(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType,
				mInfoRecorder.mModel, mInfoRecorder.mMedia);
	}
	
	/**
	 * Builds a new thread with mMessageHandler, the handler whose GET_STREAM_BUFFER and
	 * GET_STREAM_INFO messages handleMessage processes, and starts it.
	 */
	private void ThreadVideoStart() {
		mThreadVideo = new TiveRecorderViewThreadRemoteReplayVideo(mMessageHandler, mInfoRecorder, mConnectIndex);
		mThreadVideo.start();
	}
	
	/**
	 * Safe to call with no thread running. Clearing the field makes the null checks in
	 * eventPlayControl, setForcePauseControl and drawCell skip the stopped thread.
	 */
	private void ThreadVideoShutdown() {
		if(mThreadVideo != null) {
			mThreadVideo.shutdown(false);
		}
		mThreadVideo = null;
	}
	
	private void controlViewRecorderChange() {
		int in_channelMask = getChannelMask();
		/* jniRTSP Control ViewPB */
		jniRTSP.getInstance().ControlViewPB(mConnectIndex, mInfoRecorder.mBrand, 
				mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, 
				2, in_channelMask);
	}
	
	/**
	 * Returns the native status code, which callers test with Tive.FAILED.
	 */
	private int getEnablePlayback() {
		int result = jniRTSP.getInstance().GetEnablePlayback(mInfoRecorder.mUrl, mInfoRecorder.mPort, 
				mInfoRecorder.mId, mInfoRecorder.mPw, mConnectIndex, mInfoRecorder.mBrand, 
				mInfoRecorder.mModelType,  mInfoRecorder.mModel, mInfoRecorder.mMedia);
		return result;
	}
	
	/**
	 * Returns null, or an array of year, month, day, hour, minute, second and time index in that
	 * order, which setTimeTiveData reads by the same positions.
	 */
	private int[] getInfoFirstLast(int iFirst) {
		int[] gotolast_info = jniRTSP.getInstance().GetGotoFL(mInfoRecorder.mUrl, mInfoRecorder.mPort, 
				mInfoRecorder.mId, mInfoRecorder.mPw, mConnectIndex, 
				mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia,
				1, iFirst,
				mInfoRecorder.getIn_bDDVRLS(), bRecorder);
		if(gotolast_info != null) {
			TiveLog.print("[RRA] (initGotoFL #) Search Info !!");
			TiveLog.print(" bFirst     = " + iFirst);
			TiveLog.print(" year       = " + gotolast_info[0]);
			TiveLog.print(" month      = " + gotolast_info[1]);
			TiveLog.print(" day        = " + gotolast_info[2]);
			TiveLog.print(" hour       = " + gotolast_info[3]);
			TiveLog.print(" minute     = " + gotolast_info[4]);
			TiveLog.print(" second     = " + gotolast_info[5]);
			TiveLog.print(" timeindex  = " + gotolast_info[6]);
		}
		return gotolast_info;
	}
	
	/**
	 * Task 9 does nothing in the background; its completion tears playback down and then opens the
	 * search screen.
	 */
	private void startRemoteSearchActivity() {
		TiveTask task = new TiveTask(9, mContext, this);
		task.execute();
	}
	
	/**
	 * Request code 5 is the one onActivityResult checks; the recorder index and connection index
	 * go with the intent.
	 */
	private void changeRemoteSearchActivity() {
		Intent intent = new Intent(mContext, RecorderRemoteSearchActivity.class);
		intent.putExtra("_index", mRecorderIndex);
		intent.putExtra("STREAM_INDEX", mConnectIndex);
		startActivityForResult(intent, 5);
	}
	
	/**
	 * Maps a button to a native control command: fast backward 8, fast forward 2, backward play 7,
	 * play-and-pause 5, forward play 3. Goto first, goto last, both step buttons and unknown ids
	 * return false before any native call, so the thread and buttons stay as they were. A toast
	 * reports whether the command succeeded, and the return value is that success.
	 */
	private boolean setJniPlayControl(int resId) {
		int control_command = 0;
		int idPass = 0, idInvalid = 0, idFinal;
		boolean isJNIChange = false;
		
		switch(resId) {
		case R.id.remote_replay_btn_goto_first:
			TiveLog.print("Not define setJniPlayControl");
			TiveLog.print("TiveJniConstant.JNI_PB_CTRL_GOTOFIRST");
			return false;
		case R.id.remote_replay_btn_fast_backward_play:
			control_command = 8;
			idPass = R.string.toast_remote_jni_pb_ctrl_rw;
			idInvalid = R.string.toast_remote_invalid_pb_ctrl;
			break;
		case R.id.remote_replay_btn_fast_forward_play:
			control_command = 2;
			idPass = R.string.toast_remote_jni_pb_ctrl_ff;
			idInvalid = R.string.toast_remote_invalid_pb_ctrl;
			break;
		case R.id.remote_replay_btn_goto_last:
			TiveLog.print("Not define setJniPlayControl");
			TiveLog.print("TiveJniConstant.JNI_PB_CTRL_GOTOLAST");
			return false;
		case R.id.remote_replay_btn_backward_play:
			control_command = 7;
			idPass = R.string.toast_remote_jni_pb_ctrl_rplay;
			idInvalid = R.string.toast_remote_invalid_pb_ctrl;
			break;
		case R.id.remote_replay_btn_backward_step:
			TiveLog.print("Not define setJniPlayControl");
			TiveLog.print("TiveJniConstant.JNI_PB_CTRL_RSTEP");
			return false;
		case R.id.remote_replay_btn_play_and_pause:
			control_command = 5;
			idPass = R.string.toast_remote_jni_pb_ctrl_pause;
			idInvalid = R.string.toast_remote_invalid_pb_ctrl;
			break;
		case R.id.remote_replay_btn_forward_step:
			TiveLog.print("Not define setJniPlayControl");
			TiveLog.print("TiveJniConstant.JNI_PB_CTRL_FSTEP");
			return false;
		case R.id.remote_replay_btn_forward_play:
			control_command = 3;
			idPass = R.string.toast_remote_jni_pb_ctrl_play;
			idInvalid = R.string.toast_remote_invalid_pb_ctrl;
			break;
		default:
			TiveLog.print("Not define setJniPlayControl");
			return false;
		}
		
		/* jniRTSP Control PB */
		int cmd_res = jniRTSP.getInstance().ControlPB(mConnectIndex, mInfoRecorder.mBrand, 
				mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, 
				control_command, 0, 0);
		
		// For example, a successful ControlPB for forward play shows the play string and returns
		// true; a failure shows the invalid-control string and returns false.
		idFinal = (Tive.SUCCEEDED(cmd_res))? idPass:idInvalid;
		isJNIChange = (Tive.SUCCEEDED(cmd_res))? true:false;
		Toast.makeText(mContext, getResources().getString(idFinal), Toast.LENGTH_SHORT).show();
		
		return isJNIChange;
	}
	
	/**
	 * Disables all nine ability slots and then enables only the one tied to the pressed button:
	 * goto first 9, fast backward 8, backward play 7, backward step 6, play-and-pause 5, forward
	 * step 4, forward play 3, fast forward 2, goto last 1. An unknown id leaves every slot
	 * disabled.
	 */
	private void setUIPlayControl(int resId) {
		mReplayControlView.setAbilityControl(9, false);
		mReplayControlView.setAbilityControl(8, false);
		mReplayControlView.setAbilityControl(7, false);
		mReplayControlView.setAbilityControl(6, false);
		mReplayControlView.setAbilityControl(5, false);
		mReplayControlView.setAbilityControl(4, false);
		mReplayControlView.setAbilityControl(3, false);
		mReplayControlView.setAbilityControl(2, false);
		mReplayControlView.setAbilityControl(1, false);
		
		switch(resId) {
		case R.id.remote_replay_btn_goto_first:
			mReplayControlView.setAbilityControl(9, true);
			break;
		case R.id.remote_replay_btn_fast_backward_play:
			mReplayControlView.setAbilityControl(8, true);
			break;
		case R.id.remote_replay_btn_fast_forward_play:
			mReplayControlView.setAbilityControl(2, true);
			break;
		case R.id.remote_replay_btn_goto_last:
			mReplayControlView.setAbilityControl(1, true);
			break;
		case R.id.remote_replay_btn_backward_play:
			mReplayControlView.setAbilityControl(7, true);
			break;
		case R.id.remote_replay_btn_backward_step:
			mReplayControlView.setAbilityControl(6, true);
			break;
		case R.id.remote_replay_btn_play_and_pause:
			mReplayControlView.setAbilityControl(5, true);
			break;
		case R.id.remote_replay_btn_forward_step:
			mReplayControlView.setAbilityControl(4, true);
			break;
		case R.id.remote_replay_btn_forward_play:
			mReplayControlView.setAbilityControl(3, true);
			break;
		default:
			TiveLog.print("Not define setTrueAbilityPlayControl");
			break;
		}
	}
	
	
	/**
	 * Play-and-pause locks the video thread and every other button unlocks it. Callers must have
	 * checked that mThreadVideo is not null.
	 */
	private void setThreadPlayControl(int resId) {
		switch(resId) {
		case R.id.remote_replay_btn_goto_first:
			mThreadVideo.unlock();
			break;
		case R.id.remote_replay_btn_fast_backward_play:
			mThreadVideo.unlock();
			break;
		case R.id.remote_replay_btn_fast_forward_play:
			mThreadVideo.unlock();
			break;
		case R.id.remote_replay_btn_goto_last:
			mThreadVideo.unlock();
			break;
		case R.id.remote_replay_btn_backward_play:
			mThreadVideo.unlock();
			break;
		case R.id.remote_replay_btn_backward_step:
			mThreadVideo.unlock();
			break;
		case R.id.remote_replay_btn_play_and_pause:
			mThreadVideo.lock();
			break;
		case R.id.remote_replay_btn_forward_step:
			mThreadVideo.unlock();
			break;
		case R.id.remote_replay_btn_forward_play:
			mThreadVideo.unlock();
			break;
		default:
			TiveLog.print("Not define setTrueAbilityPlayControl");
			break;
		}
	}
	
	/**
	 * Runs when stream info flags end of playback, and acts as if play-and-pause were pressed. It
	 * does nothing if getPause already returns 1, if playback is not enabled, or if no thread
	 * runs.
	 */
	private void setForcePauseControl() {
		int resId = R.id.remote_replay_btn_play_and_pause;
		
		int pause = mReplayControlView.getPause();
		if(pause == 1) {
			TiveLog.print("[RRA] (setForcePauseControl #) ! Pause->BTN_STATE_ENABLE, return");
			return;
		}
		if(!mIsEnablePlay) {
			TiveLog.print("[RRA] (setForcePauseControl #) ! mIsEnablePlay, return");
			return;
		}
		if(mThreadVideo == null) {
			TiveLog.print("[RRA] (setForcePauseControl #) mThread == null, return");
			return;
		}

		/* Set Jni Play Control */
		boolean isJNIChange = setJniPlayControl(resId);

		/* Set Thread Play Control */
		if(isJNIChange) setThreadPlayControl(resId);
		
		/* Set UI Play Control */
		if(isJNIChange) setUIPlayControl(resId);
	}
	
	/**
	 * Clicks with arg1 equal to 1 are ignored. When playback is not enabled, a toast tells the
	 * user to use the search button instead.
	 */
	private void eventPlayControl(int resId, int arg1) {
		boolean isJNIChange = false;
		if(arg1 == 1) return;
		
		if(!mIsEnablePlay) {
			TiveLog.print("[RRA] (playControl #) ! mIsEnablePlay, return");
			Toast.makeText(mContext, 
					getResources().getString(R.string.toast_remote_on_completed_click_search_btn), 
					Toast.LENGTH_SHORT).show();
			return;
		}
		if(mThreadVideo == null) {
			TiveLog.print("[RRA] (playControl #) mThread == null, return");
			return;
		}
		
		isJNIChange = setJniPlayControl(resId);
		
		/* Set Thread Play Control */
		if(isJNIChange) setThreadPlayControl(resId);
		
		/* Set UI Play Control */
		if(isJNIChange) setUIPlayControl(resId);
	}
	
	/**
	 * Builds the time text without zero padding; for example, hour 9, minute 5 and second 3 give
	 * "9:5:3". In single mode the text gets " 2CH" when channel 2 is selected.
	 */
	private void setPlaybackTime(int[] view_info) {
		if(view_info == null) return;
		
		String view_string = "";
		/* Date */
		view_string = Integer.toString(view_info[0]) + "/" +
					  Integer.toString(view_info[1]) + "/" +
					  Integer.toString(view_info[2]) + " ";
		/* Time */
		view_string = view_string + 
				      Integer.toString(view_info[3]) + ":" +
				      Integer.toString(view_info[4]) + ":" + 
				      Integer.toString(view_info[5]);
		
		if(mViewMode == MODE_ONE) {
			view_string = view_string + " " + Integer.toString(mSelectedChannel) + "CH";
		}
		
        TextView tv = (TextView)findViewById(R.id.recorder_view_time);
        if(tv != null) {
        	tv.setText(view_string);
        } else {
        	TiveLog.print("TextView Null");
        }
	}
	
	private void refreshOneChannelView() {
		mZoomView.setNoImage();
	}
	
	/**
	 * Selects the first channel of the current layer, counting from 1; layer 2 with 4 cells per
	 * layer selects (2*4)+1 = 9. Both calls do nothing until the table exists.
	 */
	private void refreshMultiChannelView() {
		realignImplement();
		setSelectedChannelImplement((mCurLayer * mCellPerLayer) + 1);
	}
	
	/**
	 * Leaves play-and-pause as the only enabled button.
	 */
	private void refreshControlUI() {
		int resId = R.id.remote_replay_btn_play_and_pause;
		setUIPlayControl(resId);
	}
	
	/**
	 * A time index of 1 matches the default used by onActivityResult and by setTimeTiveData when
	 * withTimeIndex is false.
	 */
	private void initTimeTiveData() {
		mTiveData.set("_data_valid",  0); 
		mTiveData.set("_year",  0);
		mTiveData.set("_month",  0);
		mTiveData.set("_day",  0); 
		mTiveData.set("_hour",  0); 
		mTiveData.set("_minute",  0);
		mTiveData.set("_secode",  0); 
		mTiveData.set("_timeindex",  1);
	}
	
	/**
	 * Marks the time valid and copies the date, hour and minute from the array positions; seconds
	 * are always stored as 0. Stream info updates pass false, so they reset the time index to 1.
	 */
	private void setTimeTiveData(int[] time, boolean withTimeIndex) {
		mTiveData.set("_data_valid",  1); 
		mTiveData.set("_year",  time[0]);
		mTiveData.set("_month",  time[1]);
		mTiveData.set("_day",  time[2]); 
		mTiveData.set("_hour",  time[3]); 
		mTiveData.set("_minute",  time[4]);
		mTiveData.set("_secode",  0); 
		if(withTimeIndex) {
			mTiveData.set("_timeindex",  time[6]);
		} else {
			mTiveData.set("_timeindex",  1);
		}
	}
	
	/**
	 * Same teardown order as suspend, run when the stream reports a disconnect.
	 */
	private void errorDisconnect() {
		ThreadVideoShutdown();
		PlaybackDestroty();
		refreshControlUI();
		mIsEnablePlay = false;
	}
	
	/**
	 * A result of 9 for request 5 reads the chosen time from the extras (0 by default, time index
	 * 1), stores it and runs task 10 to reopen playback. Any other result runs task 11, which only
	 * hides the dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		TiveLog.print("ACT", "ACTI:: onActivityResult:: " + this.getClass().getName());
		TiveLog.print("requestCode: " + requestCode);
		TiveLog.print("resultCode : " + resultCode);
		
		if(requestCode == 5) {
			if(resultCode == 9) {
				int[] time = new int[7];
				int year = data.getIntExtra("_year", 0);
				int month = data.getIntExtra("_month", 0);
				int day = data.getIntExtra("_day", 0);
				int hour = data.getIntExtra("_hour", 0);
				int minute = data.getIntExtra("_minute", 0);
				int second = data.getIntExtra("_secode", 0);
				int timeindex = data.getIntExtra("_timeindex", 1);
				
				time[0] = data.getIntExtra("_year", 0);
				time[1] = data.getIntExtra("_month", 0);
				time[2] = data.getIntExtra("_day", 0);
				time[3] = data.getIntExtra("_hour", 0);
				time[4] = data.getIntExtra("_minute", 0);
				time[5] = data.getIntExtra("_secode", 0);
				time[6] = data.getIntExtra("_timeindex", 1);
				// The seconds read into time[5] are logged, but setTimeTiveData stores 0 in their
				// place.
				setTimeTiveData(time, true);
				
				TiveLog.print("[RRA] (onActivityResult #) Search Info !!");
				TiveLog.print(" year       = " + year);
				TiveLog.print(" month      = " + month);
				TiveLog.print(" day        = " + day);
				TiveLog.print(" hour       = " + hour);
				TiveLog.print(" minute     = " + minute);
				TiveLog.print(" second     = " + second);
				TiveLog.print(" timeindex  = " + timeindex);
				
				TiveTask task = new TiveTask(10, mContext, true, this);
				task.execute();
			} else {
				TiveTask task = new TiveTask(11, mContext, true, this);
				task.execute();
			}
		}
	}
	
	/**
	 * Passes the new orientation to the replay controls. In table mode, a realign message is
	 * posted after 150 ms; this class's handleMessage has no case for it, so it reaches
	 * super.handleMessage.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		/** Reset Control, Use Orientation variable */
	    if(mReplayControlView != null) mReplayControlView.setParentOrientation(newConfig.orientation);
		
		if(mViewMode == MODE_ETC) {
			mMessageHandler.sendEmptyMessageDelayed(TiveMessage.DVR_VIEW_CELL_REALIGN, 150);
		}
	}
	
	/**
	 * The nine playback buttons go to eventPlayControl and return false without reaching super.
	 * The search button starts task 9 and then falls through to super, as other ids do.
	 */
	@Override
	public boolean onTiveClick(int id, int arg1) {
		TiveLog.print("onTiveClick: id: " + id + ", arg1: " + arg1);
		switch(id) {
		case R.id.remote_replay_btn_goto_first:
		case R.id.remote_replay_btn_fast_backward_play:
		case R.id.remote_replay_btn_fast_forward_play:
		case R.id.remote_replay_btn_goto_last:
		case R.id.remote_replay_btn_backward_play:
		case R.id.remote_replay_btn_backward_step:
		case R.id.remote_replay_btn_play_and_pause:
		case R.id.remote_replay_btn_forward_step:
		case R.id.remote_replay_btn_forward_play:
			eventPlayControl(id, arg1);
			return false;
		case R.id.remote_replay_func_button_search:
			startRemoteSearchActivity();
			break;
		default:
			TiveLog.print("Not define onTiveClick");
			break;
		}
		
		return super.onTiveClick(id, arg1);
	}
	
	/**
	 * While getPause is not 0, frames skip drawCell, so those messages do not unlock the thread.
	 * In single mode, single and double taps are consumed and return false; every other message
	 * also reaches super.handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case TiveMessage.GET_STREAM_BUFFER:
			int pause = mReplayControlView.getPause();
			if(pause == 0) drawCell(msg);
			break;
		case TiveMessage.GET_STREAM_INFO:
			mStreamInfo = (int[])msg.obj;
			if (mStreamInfo != null) {
				if (mStreamInfo[7] == 1)
				{
					TiveLog.print(" PB END  PB END  PB END");
					TiveLog.print(" PB END  PB END  PB END");
					TiveLog.print(" PB END  PB END  PB END");
					setForcePauseControl();
				} else {
					setTimeTiveData(mStreamInfo, false);
				}
				setPlaybackTime(mStreamInfo);
			}
			break;
		case TiveMessage.ERROR_STREAM_DISCONNECT:
			TiveLog.error("Disconnect!!");
			errorDisconnect();
			break;
		case TiveMessage.DVR_VIEW_THREAD_STOP:
			TiveLog.print("Thread Stop");
			break;
        default:
            break;
		}
		
		if(mViewMode == MODE_ONE) {
			switch(msg.what) {
			case TiveMessage.TOUCH_ACTION_SINGLE_TAP:
				TiveLog.print("TOUCH:Remote:SINGLE_TAP");
				return false;
			case TiveMessage.TOUCH_ACTION_DOUBLE_TAP:
				TiveLog.print("TOUCH:Remote:DOUBLE_TAP");
				return false;
			default:
				break;
			}
		}
		
		return super.handleMessage(msg);
	}
	
	/**
	 * Task ids 5, 6, 9, 10 and 11 belong to this class; any other id goes to super.doInBackground.
	 */
	@Override
	public Integer doInBackground(int taskId) {
		Integer result;
		if(taskId == 5) {
			TiveLog.print("ACT", "    BACK:: TASK_FUN_LAYER_PRE:: " + this.getClass().getName());
			result = doInBackgroundTASK_FUN_LAYER_PRE();
		} else if(taskId == 6) {
			TiveLog.print("ACT", "    BACK:: TASK_FUN_LAYER_NEXT:: " + this.getClass().getName());
			result = doInBackgroundTASK_FUN_LAYER_NEXT();
		} else if(taskId == 9) {
			TiveLog.print("ACT", "    BACK:: TASK_REMOTE_SEARCH_SUSPEND:: " + this.getClass().getName());
			result = doInBackgroundTASK_REMOTE_SEARCH_SUSPEND();
		} else if(taskId == 10) {
			TiveLog.print("ACT", "    BACK:: TASK_REMOTE_SEARCH_RETURN:: " + this.getClass().getName());
			result = doInBackgroundTASK_REMOTE_SEARCH_RETURN();
		} else if(taskId == 11) {
			TiveLog.print("ACT", "    BACK:: TASK_REMOTE_SEARCH_RETURN_FAIL:: " + this.getClass().getName());
			result = doInBackgroundTASK_REMOTE_SEARCH_RETURN_FAIL();
		} else {
			result = super.doInBackground(taskId);
		}
		return result;
	}

	/**
	 * After its own handler runs, super.onCompleted is called for every id, including the ones
	 * handled here.
	 */
	@Override
	public void onCompleted(int taskId, Integer result) {
		if(taskId == 5) {
			TiveLog.print("ACT", "    COMP:: TASK_FUN_LAYER_PRE:: " + this.getClass().getName());
			onCompletedTASK_FUN_LAYER_PRE(taskId, result);
		} else if(taskId == 6) {
			TiveLog.print("ACT", "    COMP:: TASK_FUN_LAYER_NEXT:: " + this.getClass().getName());
			onCompletedTASK_FUN_LAYER_NEXT(taskId, result);
		} else if(taskId == 9) {
			TiveLog.print("ACT", "    COMP:: TASK_REMOTE_SEARCH_SUSPEND:: " + this.getClass().getName());
			onCompletedTASK_REMOTE_SEARCH_SUSPEND(taskId, result);
		} else if(taskId == 10) {
			TiveLog.print("ACT", "    COMP:: TASK_REMOTE_SEARCH_RETURN:: " + this.getClass().getName());
			onCompletedTASK_REMOTE_SEARCH_RETURN(taskId, result);
		} else if(taskId == 11) {
			TiveLog.print("ACT", "    COMP:: TASK_REMOTE_SEARCH_RETURN_FAIL:: " + this.getClass().getName());
			onCompletedTASK_REMOTE_SEARCH_RETURN_FAIL(taskId, result);
		}
		super.onCompleted(taskId, result);
	}

}
