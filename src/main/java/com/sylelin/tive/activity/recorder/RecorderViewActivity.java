/*
 * Base activity for a grid viewer of recorder channels. onCreate reads the "_index" extra, builds
 * the handler and layout, and starts a loading task. onResume, onPause, the back key and the error
 * dialogs start restart, suspend and release tasks, and doInBackground and onCompleted hand each
 * of these to a subclass hook. Channel cells live in mList, numbered from 1, and are shown one
 * layer at a time; mCellPerLayer, mCurLayer and the screen orientation decide which cells realign
 * puts in the table and which bits getChannelMask sets. Cell taps and the end of a media scan
 * arrive as handler messages, and snapshot-bar clicks save, scan and open captured images.
 */
package com.sylelin.tive.activity.recorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveRecorderControlMainView;
import com.sylelin.tive.view.TiveRecorderTableCellView;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickActionRecorder;

import exam.aview.jniRTSP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class RecorderViewActivity extends Activity implements OnTiveClickListener, View.OnClickListener,
		OnTiveThumbClickListener, OnTiveTaskListener, Handler.Callback, OnTiveDialogListener,
		OnTiveSnapshotBarListener {
	/**
	 * Task ids given to TiveTask; doInBackground and onCompleted match the same ids to pick the
	 * subclass hook.
	 */
	private final int TASK_LOADING 							= 1;
	private final int TASK_RELEASE 							= 2;
	private final int TASK_SUSPEND 							= 3;
	private final int TASK_RESTART 							= 4;
	
	/**
	 * Further task ids for subclasses. For these ids doInBackground here returns null and
	 * onCompleted does nothing.
	 */
	protected final int TASK_FUN_LAYER_PRE 					= 5;
	protected final int TASK_FUN_LAYER_NEXT 				= 6;
	protected final int TASK_ONE_CHANNEL_SUSPEND 			= 7;
	protected final int TASK_ONE_CHANNEL_RETURN 			= 8;
	protected final int TASK_REMOTE_SEARCH_SUSPEND			= 9;
	protected final int TASK_REMOTE_SEARCH_RETURN			= 10;
	protected final int TASK_REMOTE_SEARCH_RETURN_FAIL		= 11;
	
	/**
	 * Result codes. Failure codes 1 to 3 have the same values as DIALOG_INVALID_DATA,
	 * DIALOG_ERROR_NETWORK_CONNECTION and DIALOG_ERROR_NETWORK_RECV_DATA, so showDialog can take a
	 * background result directly, and 0 shows no dialog.
	 */
	protected final int DOINBACKGROUND_RESULT_OK 			= 0;
	protected final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO 				= 1;
	protected final int DOINBACKGROUND_RESULT_FAIL_CONNECTION 				= 2;
	protected final int DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA 			= 3;

	protected final int DIALOG_INVALID_DATA 				= 1;
	protected final int DIALOG_ERROR_NETWORK_CONNECTION 	= 2;
	protected final int DIALOG_ERROR_NETWORK_RECV_DATA 		= 3;
	/**
	 * Tags for the layer arrows in the quick-action list. 20 and 21 differ from every
	 * channel-count tag below, so onClick can switch on all of them in one statement.
	 */
	private final int QUICK_ACTION_LAYER_PRE 				= 20;
	private final int QUICK_ACTION_LAYER_NEXT 				= 21;
	/**
	 * Channel-count tags that also serve as cells per layer. onClick passes the chosen value to
	 * realignInitData, and calculateLayout maps each value to a grid shape. 32 is also the cap
	 * that createTableView applies.
	 */
	protected final int QUICK_ACTION_NUM1 					= 1;
	protected final int QUICK_ACTION_NUM2 					= 2;
	protected final int QUICK_ACTION_NUM4 					= 4;
	protected final int QUICK_ACTION_NUM8 					= 8;
	protected final int QUICK_ACTION_NUM16 					= 16;
	protected final int QUICK_ACTION_NUM32 					= 32;
	protected final int QUICK_ACTION_NUM_MAX 				= 32;

	protected Context mContext 								= null;
	/**
	 * Set from the "_index" extra. A null value makes onCreate show the invalid-data dialog
	 * instead of loading.
	 */
	protected String mRecorderIndex							= null;
	protected Handler mMessageHandler 						= null;
	/**
	 * Filled by loadRecorderInfo. tryingToConnect reads its address, port, credentials, model type
	 * and in_bDDVRLS value.
	 */
	protected InfoRecorder mInfoRecorder 					= null;
	protected int mConnectIndex 							= 0;
	
	/**
	 * Gates suspend, release and configuration handling. startReleaseTask clears it, so later
	 * pauses start no suspend task.
	 */
	protected boolean mIsLoadingCompleted 					= false;
	/**
	 * Set once a release begins and never cleared here. From then on the back key is ignored and
	 * startReleaseTask does nothing more, so release runs at most once.
	 */
	private boolean mIsWorking 								= false;
	/**
	 * True only after a suspend task has been started. startRestartViewerTask runs a restart only
	 * in that state.
	 */
	private boolean mIsSuspended 							= false;
	/**
	 * When either flag is true, onPause and onResume start no suspend or restart task.
	 */
	protected boolean mIsOneChannelActivity 				= false;
	protected boolean mIsRemoteSearchActivity				= false;

	protected TableLayout mRootView 						= null;
	/**
	 * Index i holds the cell for channel i + 1, so every lookup by channel subtracts 1.
	 */
	protected ArrayList<TiveRecorderTableCellView> mList 	= null;
	protected TiveRecorderControlMainView mMainControlView 	= null;
	private TiveQuickActionRecorder mQuickAction 			= null;
	protected TiveSnapshotBar mSnapshotBarView 				= null;
	
	private final int AFTER_MEDIA_SACN_DEFAULT 			= 0;
	private final int AFTER_MEDIA_SACN_SANSHOT_ONE 		= 1;
	private final int AFTER_MEDIA_SACN_SANSHOT_FOLDER 	= 2;
	/**
	 * Set by each successful snapshot save and cleared when a media scan finishes. If it is still
	 * set when release completes, onCompleted broadcasts a media-mounted intent.
	 */
	private boolean mIsNewGallery 							= false;
	/**
	 * Passed to the snapshot name builder and incremented after each successful save.
	 */
	private int mCountSnapSave 								= 0;
	/**
	 * Chooses the follow-up that handleMessage runs after the scanner finishes; it holds one of
	 * the AFTER_MEDIA_SACN_* values.
	 */
	private int mAfterMediaSacn 							= 0;
	/**
	 * Stored by a gallery-item click and read once the scan finishes, to open the single-snapshot
	 * viewer.
	 */
	private Bitmap mSnapshotBitamp 							= null;
	private String mSnapshotFileNameNPath 					= null;

	private int mDecorHeight 								= 0;
	/**
	 * Stay at WRAP_CONTENT until calculateCellSize replaces them with pixel sizes.
	 */
	private int mCellWidth 									= TableLayout.LayoutParams.WRAP_CONTENT;
	private int mCellHeight 								= TableLayout.LayoutParams.WRAP_CONTENT;

	/**
	 * mMaxCell is the total number of cells, mCellPerLayer the number shown at once, mCurLayer the
	 * zero-based layer and mSelectedChannel the one-based channel. For example, 16 cells at 4 per
	 * layer give layers 0 to 3, and layer 2 shows channels 9 to 12.
	 */
	protected int mMaxCell 									= QUICK_ACTION_NUM_MAX;
	private int mCols 										= 0;
	private int mRows 										= 0;
	protected int mCellPerLayer 							= QUICK_ACTION_NUM_MAX;
	protected int mCurLayer 								= 0;
	protected int mSelectedChannel 							= 0;
	
	/**
	 * doInBackground returns this value as the result for TASK_LOADING, and onCompleted passes its
	 * own result argument on to onCompletedTASK_LOADING.
	 */
	protected abstract Integer doInBackgroundTASK_LOADING();

	protected abstract void onCompletedTASK_LOADING(int taskId, Integer result);

	/**
	 * Restart, suspend and release follow the same pattern. A restart is only started after a
	 * suspend has been started.
	 */
	protected abstract Integer doInBackgroundTASK_RESTART();

	protected abstract void onCompletedTASK_RESTART(int taskId, Integer result);

	protected abstract Integer doInBackgroundTASK_SUSPEND();

	protected abstract void onCompletedTASK_SUSPEND(int taskId, Integer result);

	protected abstract Integer doInBackgroundTASK_RELEASE();

	/**
	 * onCompleted calls this after it has broadcast media-mounted for any unscanned snapshots.
	 */
	protected abstract void onCompletedTASK_RELEASE(int taskId, Integer result);

	protected abstract void drawCell(Message msg);
	
	/**
	 * Called with the tapped channel on single and double taps, and by onClick with the first
	 * channel of the new layout.
	 */
	protected abstract void setSelectedChannelImplement(int selectedChannel);

	/**
	 * Called when a DVR_VIEW_CELL_REALIGN message arrives and after onClick changes the number of
	 * cells per layer.
	 */
	protected abstract void realignImplement();
	
	/**
	 * Called before a media scan is started from the snapshot bar.
	 */
	protected abstract void allThreadRelease();
	
	/**
	 * Called for the one-channel quick action and on a double tap. clickEtcChannel is called
	 * before a multi-cell layout change.
	 */
	protected abstract void clickOneChannel();

	protected abstract void clickEtcChannel();
	
	protected abstract void clickLayerPre();
	
	protected abstract void clickLayerNext();
	
	protected abstract void setAudio(boolean on);
	
	protected abstract void setMic(boolean on);
	
	/**
	 * Returning null makes saveSnap fall back to the drawing cache of mRootView.
	 */
	protected abstract Bitmap getBitmap();
	
	/**
	 * Called once from onCreate, after mMessageHandler exists and before the loading task starts.
	 */
	protected abstract void initLayout();
	

    /**
     * Registered only while a scan is pending. The filter also matches MEDIA_SCANNER_STARTED, but
     * only FINISHED acts here. Clearing mIsNewGallery stops release completion from broadcasting
     * again.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				mIsNewGallery = false;
				finishMediaScanner();
			}
		}
	};

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("ACT", "ACTI:: onCreate:: "+this.getClass().getName());

		// The data is invalid when there is no intent or no "_index" extra. The dialog's button
		// then calls startReleaseTask, and because loading never completed, that just calls
		// finish.
		boolean isValid = true;
		mContext = this;		
		
		Intent intent = getIntent();
		if ( intent == null ) 
			isValid = false;
		else {
			mRecorderIndex = intent.getStringExtra("_index");
			if (mRecorderIndex == null)
				isValid = false;
			TiveLog.print("(onCreate #) mRecorderIndex = " + mRecorderIndex );
		}

		if ( isValid ) {
			// The handler must exist before initLayout and the loading task, because createCell
			// gives it to every cell.
			createHandler();
			initLayout();
			startLoadingTask();
		}
		else {
			// invalid data
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}
	
	@Override
	protected final void onResume() {
		super.onResume();
		TiveLog.print("ACT", "ACTI:: onResume:: "+this.getClass().getName());
		// onResume also runs right after onCreate, but mIsSuspended is still false then, so the
		// first resume starts no restart task.
		startRestartViewerTask();
	}

	@Override
	protected final void onPause() {
		super.onPause();
		TiveLog.print("ACT", "ACTI:: onPause:: "+this.getClass().getName());
		startSuspendViewerTask();
	}

	@Override
    protected final void onDestroy() {
        super.onDestroy();
        TiveLog.print("ACT", "ACTI:: onDestroy:: "+this.getClass().getName());
    }
	
	/**
	 * Rebuilds the table for the current layer, grid shape and cell size. Old rows are emptied
	 * first because a view can have only one parent, and addView throws IllegalStateException for
	 * a cell still inside an old row. The grid is then computed before the cell sizes, since
	 * calculateCellSize divides by mCols and mRows.
	 */
	protected final void realign() {
		// remove all sub views
		removeSubViewOfTable();

		// calculate layout
		calculateLayout();

		// calculate cell size
		calculateCellSize();
		
		// refresh
		for (int r = 0; r < mRows; r++) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams trParam = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			trParam.setMargins(0, 0, 0, 0);
			row.setLayoutParams(trParam);

			// Cells are taken row by row. For example, with a 2x2 grid on layer 1, r=1 and c=1
			// gives index 3 + 4 = 7, which is channel 8.
			for (int c = 0; c < mCols; c++) {
				TiveRecorderTableCellView cell = getCell(r, c);
				cell.setViewSize(mCellWidth, mCellHeight);
				row.addView(cell);
			}
			mRootView.addView(row);
		}
	}
	
	// returns 1 when the recorder info was loaded, 0 otherwise
	protected final int loadRecorderInfo() {
		int result = 1;
		// Each call builds a new InfoRecorder and replaces the previous one.
		mInfoRecorder = new InfoRecorder(mContext, mRecorderIndex);
		if (mInfoRecorder.loadDVRInfo() == false) {
			result = 0;
			// something wrong
			TiveLog.print("(RecorderInit #) mTiveData == null, return null");
		}
		return result;
	}
	
	/**
	 * Makes up to three CheckConnect probes and returns true on the first one that returns
	 * nonzero. An attempt that takes 3 seconds or more ends the loop as a failure with no retry. A
	 * quicker failure sleeps 1 second and tries again, so three fast failures return false after
	 * three 1-second sleeps.
	 */
	protected final boolean tryingToConnect() {
		boolean isConnectOK = false;
		int countAttempt = 3;		
		int in_bDDVRLS = mInfoRecorder.getIn_bDDVRLS();
	
		// With brand index 2 and model type 5, connection is reported as successful without any
		// probe.
		if( TiveBranding.getInstance().GetDistBrandIndex() == 2 && mInfoRecorder.mModelType == 5 ) {
			isConnectOK = true;
			return isConnectOK;
		}
		
		for (int count = 0; count < countAttempt; count++) {
			long startTime = System.currentTimeMillis();
			
			TiveLog.print("CheckConnect Failed !!, Count=" + count + ", uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);

			TiveLog.print("CheckConnect Call !!, Count=" + count + ", uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
			if (jniRTSP.getInstance().CheckConnect( mInfoRecorder.mUrl, mInfoRecorder.mPort, mInfoRecorder.mId, mInfoRecorder.mPw, in_bDDVRLS) != 0) {
				isConnectOK = true;
				break;
			}

			TiveLog.print("CheckConnect Failed !!, Count=" + count + ", uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
			TiveLog.print("[RemoteReplayActivity] (doInBackground #) 1111");
			if (!TiveUtil.isNetworkAvailable(mContext)) {
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
			 } 
			 else {
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
			 }

			long endTime = System.currentTimeMillis();

			// The elapsed time covers the probe and the network checks of this attempt, but not
			// the sleep below.
			if( endTime - startTime >= 3*1000 ) {
				isConnectOK = false;
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
				break;
			}
			else {
				TiveLog.print("[RemoteReplayActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime );
				TiveLog.print("[RemoteReplayActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime );
				TiveLog.print("[RemoteReplayActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime );
			}

			try {
				Thread.sleep(1*1000);
			} catch (InterruptedException ex) {
				// An interrupt only prints its stack trace; the loop goes on to the next attempt.
				ex.printStackTrace();
			}

			TiveLog.print("[RemoteReplayActivity] (doInBackground #) 2222");
			if (!TiveUtil.isNetworkAvailable(mContext)) {
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
			 } 
			 else {
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
			    TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
			 }
		}

		return isConnectOK;
	}

	/**
	 * Clamps the counts, then creates cells and quick actions. If either count is above 32, both
	 * become 32. Otherwise mMaxCell is raised to cellPerLayer when it is smaller. For example,
	 * (16, 4) stays as 16 cells at 4 per layer, and (4, 8) becomes 8 and 8.
	 */
	protected final void createTableView(int maxCell, int cellPerLayer) {
		if(maxCell > QUICK_ACTION_NUM_MAX || cellPerLayer > QUICK_ACTION_NUM_MAX) {
			mMaxCell = QUICK_ACTION_NUM_MAX;
			mCellPerLayer = QUICK_ACTION_NUM_MAX;
		} else {
			if(maxCell >= cellPerLayer) {
				mMaxCell = maxCell;
				mCellPerLayer = cellPerLayer;
			} else {
				mMaxCell = cellPerLayer;
				mCellPerLayer = cellPerLayer;
			}
		}		

		// A count below 2 per layer becomes 2. For example, (1, 1) gives mMaxCell 1 and
		// mCellPerLayer 2, so the layer methods compute 0 layers and leave mCurLayer unchanged.
		if(mCellPerLayer <= 1) {
			mCellPerLayer = 2;
		}

		// mMainControlView is used here, so it must be set before this method runs. createCell and
		// createQuickAction both read the clamped mMaxCell.
		mMainControlView.onScreenButton();
		createCell();
		createQuickAction();
	}

	/**
	 * Takes a one-based channel. It clears every highlight and then highlights one cell. A channel
	 * outside 1 to mList.size() throws IndexOutOfBoundsException.
	 */
	protected final void setSelectedChannel(int selectedChannel) {
		int countOfCell = mList.size();
		for (int i = 0; i < countOfCell; i++) {
			TiveRecorderTableCellView cell = mList.get(i);
			cell.setSelectedBackground(false);
		}

		TiveRecorderTableCellView cell = mList.get(selectedChannel - 1);
		cell.setSelectedBackground(true);
		mSelectedChannel = selectedChannel;
	}
	
	/**
	 * Steps forward with wraparound: with 4 cells, 4 becomes 1. Only the field changes; no
	 * highlight is updated.
	 */
	protected final void upSelectedChannel() {
		int countOfCell = mList.size();
		
		if (mSelectedChannel == countOfCell) {
			mSelectedChannel = 1;
		}
		else {
			mSelectedChannel++;
		}
		TiveLog.print("upSelectedChannel: "+mSelectedChannel);
	}

	/**
	 * Steps backward with wraparound: with 4 cells, 1 becomes 4.
	 */
	protected final void downSelectedChannel() {
		int countOfCell = mList.size();
		
		if (mSelectedChannel == 1) {
			mSelectedChannel = countOfCell;
		}
		else {
			mSelectedChannel--;
		}
		TiveLog.print("downSelectedChannel: "+mSelectedChannel);
	}

	/**
	 * msg.arg1 carries the one-based channel number.
	 */
	protected final TiveRecorderTableCellView getCell(Message msg) {
		TiveRecorderTableCellView cell;
		cell = mList.get(msg.arg1 - 1);
		return cell;
	}

	protected final TiveRecorderTableCellView getCell() {
		TiveRecorderTableCellView cell;
		cell = mList.get(mSelectedChannel - 1);
		return cell;
	}
	
	/**
	 * Sets mCellPerLayer consecutive bits starting at bit mCurLayer * mCellPerLayer. For example,
	 * 4 per layer on layer 1 sets bits 4 to 7, which is 240, and 8 per layer on layer 0 gives 255.
	 */
	protected final int getChannelMask() {
		int in_channelMask = 0;
		switch(mCellPerLayer) {
		case 2:
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 0));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 1));
			break;
		case 4:
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 0));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 1));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 2));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 3));
			break;
		case 8:
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 0));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 1));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 2));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 3));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 4));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 5));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 6));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 7));
			break;
		case 16:
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 0));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 1));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 2));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 3));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 4));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 5));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 6));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 7));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 8));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 9));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 10));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 11));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 12));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 13));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 14));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 15));
			break;
	    // 32 and any other unlisted value set 32 bits from the layer offset. On layer 0 this gives
	    // -1, meaning all bits set. Java keeps only the low five bits of an int shift count, so
	    // offsets past 31 wrap back to bit 0.
	    default:
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 0));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 1));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 2));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 3));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 4));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 5));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 6));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 7));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 8));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 9));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 10));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 11));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 12));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 13));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 14));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 15));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 16));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 17));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 18));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 19));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 20));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 21));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 22));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 23));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 24));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 25));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 26));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 27));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 28));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 29));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 30));
			in_channelMask += (1 << ((mCurLayer * mCellPerLayer) + 31));
			break;
		}
		
		return in_channelMask;
	}
	
	/**
	 * Any value other than the three dialog ids, including the OK result 0, shows nothing.
	 */
	protected final void showDialog(Integer result) {
		if (result == DIALOG_INVALID_DATA) {
			showTiveDialog(DIALOG_INVALID_DATA);
		}
		if (result == DIALOG_ERROR_NETWORK_CONNECTION) {
			showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
		}
		if (result == DIALOG_ERROR_NETWORK_RECV_DATA) {
			showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
		}
	}
	
	/**
	 * Steps to the previous layer with wraparound. Integer division gives the layer count: 16 / 4
	 * = 4 layers, so layer 0 moves to layer 3. With one layer or none, mCurLayer is not changed.
	 */
	protected final void updateFileldLayerPre() {
		int numLayer = mMaxCell / mCellPerLayer;
		if(numLayer > 1) {
			if(mCurLayer == 0) {
				mCurLayer = numLayer - 1;
			} else {
				mCurLayer--;
			}
		}
	}
	
	/**
	 * Steps to the next layer, wrapping from the last layer back to 0; with 4 layers, 3 moves to
	 * 0.
	 */
	protected final void updateFileldLayerNext() {
		int numLayer = mMaxCell / mCellPerLayer;
		if(numLayer > 1) {
			if((numLayer - 1) == mCurLayer) {
				mCurLayer = 0;
			} else {
				mCurLayer++;
			}
		}
	}

	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: "+this.getClass().getName());
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();
	}
	
	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: "+this.getClass().getName());

		if(mIsOneChannelActivity == true) {
			// One Channel
			TiveLog.print("ACT", "  TASK:: Restart:: return : mIsOneChannelActivity "+this.getClass().getName());
		
		} else if (mIsRemoteSearchActivity == true) {
			// Remote Search
			TiveLog.print("ACT", "  TASK:: Restart:: return : mIsRemoteSearchActivity "+this.getClass().getName());
		
		} else {	
			// The flag is cleared before the task runs, so a second onResume does not start
			// another restart.
			if(mIsSuspended == true) {
				mIsSuspended = false;					
				TiveTask task = new TiveTask(TASK_RESTART, mContext, true, this);
				task.execute();
			}
		}
	}

	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: "+this.getClass().getName());
		
		if(mIsOneChannelActivity == true) {
			// One Channel
			TiveLog.print("ACT", "  TASK:: Suspend:: return: mIsOneChannelActivity "+this.getClass().getName());
		
		} else if (mIsRemoteSearchActivity == true) {
			// Remote Search
			TiveLog.print("ACT", "  TASK:: Suspend:: return: mIsRemoteSearchActivity "+this.getClass().getName());
		
		} else {
			// Suspend runs only once loading has completed, and mIsSuspended is set so the next
			// resume starts a restart.
			if(mIsLoadingCompleted == true) {					
				TiveTask task = new TiveTask(TASK_SUSPEND, mContext, this);
				task.execute();
				mIsSuspended = true;
			}
		}
	}

	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: "+this.getClass().getName());
		// Without a completed load there is nothing to release, so the activity finishes at once.
		// Clearing mIsLoadingCompleted stops later pauses and configuration changes from acting on
		// released resources.
		if(mIsWorking == false) {
			mIsWorking = true;
			if(mIsLoadingCompleted == true) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
				task.execute();
			} else {
				finish();
			}
			mIsLoadingCompleted = false;
		}
	}
	
	private void createHandler() {
		mMessageHandler = new Handler(this);
	}

	private void createCell() {
		mList = new ArrayList<TiveRecorderTableCellView>();
		for (int i = 0; i < mMaxCell; i++) {
			TiveRecorderTableCellView cell = new TiveRecorderTableCellView(this, i + 1, mMessageHandler);
			mList.add(cell);
		}
	}

	/**
	 * Adds the item only when its channel count is no more than mMaxCell.
	 */
	private void addQuickAction(int maxCell, TiveActionItem item) {
		if(maxCell <= mMaxCell) {
			mQuickAction.addActionItem(item);
		}
	}
	
	/**
	 * Builds the quick-action list. Both arrows and the one-channel item are always added; the
	 * larger counts are added only when they fit within mMaxCell. For example, with mMaxCell 8 the
	 * 2, 4 and 8 items are added and 16 is not.
	 */
	private void createQuickAction() {
		TiveActionItem item0 = new TiveActionItem();
		item0.setTagId(QUICK_ACTION_LAYER_PRE);
		item0.setIcon(getResources().getDrawable(R.drawable.dvr_layer_pre_d_org));
		item0.setOnClickListener(this);

		TiveActionItem item1 = new TiveActionItem();
		item1.setTagId(QUICK_ACTION_LAYER_NEXT);
		item1.setIcon(getResources().getDrawable(R.drawable.dvr_layer_next_d_org));
		item1.setOnClickListener(this);

		TiveActionItem item2 = new TiveActionItem();
		item2.setTagId(QUICK_ACTION_NUM1);
		item2.setIcon(getResources().getDrawable(R.drawable.dvr_ch1));
		item2.setOnClickListener(this);

		TiveActionItem item3 = new TiveActionItem();
		item3.setTagId(QUICK_ACTION_NUM2);
		item3.setIcon(getResources().getDrawable(R.drawable.dvr_ch2));
		item3.setOnClickListener(this);

		TiveActionItem item4 = new TiveActionItem();
		item4.setTagId(QUICK_ACTION_NUM4);
		item4.setIcon(getResources().getDrawable(R.drawable.dvr_ch4));
		item4.setOnClickListener(this);

		TiveActionItem item5 = new TiveActionItem();
		item5.setTagId(QUICK_ACTION_NUM8);
		item5.setIcon(getResources().getDrawable(R.drawable.dvr_ch8));
		item5.setOnClickListener(this);

		TiveActionItem item6 = new TiveActionItem();
		item6.setTagId(QUICK_ACTION_NUM16);
		item6.setIcon(getResources().getDrawable(R.drawable.dvr_ch16));
		item6.setOnClickListener(this);

		mQuickAction = new TiveQuickActionRecorder(mContext);
		mQuickAction.addActionItem(item0);
		mQuickAction.addActionItem(item1);
		mQuickAction.addActionItem(item2);
		
		addQuickAction(QUICK_ACTION_NUM2, item3);
		addQuickAction(QUICK_ACTION_NUM4, item4);
		addQuickAction(QUICK_ACTION_NUM8, item5);
		addQuickAction(QUICK_ACTION_NUM16, item6);
		
		// The 32-channel item is created only when branding enables it, and addQuickAction still
		// requires mMaxCell to be 32.
		if(TiveBranding.getInstance().GetEnable32Ch() == true) {
			TiveActionItem item7 = new TiveActionItem();
			item7.setTagId(QUICK_ACTION_NUM32);
			item7.setIcon(getResources().getDrawable(R.drawable.dvr_ch32));
			item7.setOnClickListener(this);
			addQuickAction(QUICK_ACTION_NUM32, item7);
		}

		mQuickAction.createActionList();
		mQuickAction.setArrowPos(2);
		mQuickAction.setAnimStyle(1);
	}

	/**
	 * Maps cells per layer to columns and rows, then swaps them in landscape. For example, 8 cells
	 * are 2 columns by 4 rows in portrait and 4 columns by 2 rows in landscape. Unlisted values
	 * use the 32-cell shape.
	 */
	private void calculateLayout() {
		switch (mCellPerLayer) {
		case QUICK_ACTION_NUM1:
			mCols = 1;
			mRows = 1;
			break;
		case QUICK_ACTION_NUM2:
			mCols = 1;
			mRows = 2;
			break;
		case QUICK_ACTION_NUM4:
			mCols = 2;
			mRows = 2;
			break;
		case QUICK_ACTION_NUM8:
			mCols = 2;
			mRows = 4;
			break;
		case QUICK_ACTION_NUM16:
			mCols = 4;
			mRows = 4;
			break;
		case QUICK_ACTION_NUM32:
			mCols = 4;
			mRows = 8;
			break;
		default:
			mCols = 4;
			mRows = 8;
			break;
		}
		
		// orientation
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int temp = mCols;
			mCols = mRows;
			mRows = temp;
		}
	}

	/**
	 * The top of the visible frame gives the status-bar height. The time view must be in the
	 * layout with LinearLayout parameters, because it is cast here. Its height reads 0 before the
	 * view has been laid out.
	 */
	private void calculateCellSize() {
		// check status bar
		Rect rect = new Rect();
		Window win = getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		mDecorHeight = rect.top;

		View view = findViewById(R.id.recorder_view_time);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();

		// get target measure.
		int viewHeight = view.getHeight();

		WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		// For example, a 480x800 display with a 25 px status bar, a 50 px time view and zero
		// margins gives a usable height of 725.
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight() - mDecorHeight - viewHeight - lp.topMargin + lp.bottomMargin;

		// The spacing terms multiply by zero and add nothing. Integer division drops the
		// remainder: with 2 columns and 2 rows, the cells are 240 by 362.
		mCellWidth = (screenWidth - (mCols * 0 + 0)) / mCols;
		mCellHeight = (screenHeight - (mRows * 0 + 0)) / mRows;
		
		TiveLog.print("mCellWidth :"+ mCellWidth);
		TiveLog.print("mCellHeight:"+ mCellHeight);
	}
		
	/**
	 * Sets the new count and always restarts at layer 0, so the first cell is channel 1.
	 */
	private void realignInitData(int cellPerLayer) {
		mCellPerLayer = cellPerLayer;
		mCurLayer = 0;
	}
	
	/**
	 * Converts a grid position to an mList index. For example, 4 columns, row 1, column 2 on layer
	 * 1 of 16 per layer gives 6 + 16 = 22.
	 */
	private TiveRecorderTableCellView getCell(int r, int c) {
		int basic = (mCols * r) + c;
		int layer = basic + mCurLayer * mCellPerLayer;
		TiveRecorderTableCellView cell = mList.get(layer);
		return cell;
	}

	/**
	 * Empties each row before removing the rows, so cells lose their parent and can be added
	 * again. Every child is cast to TableRow.
	 */
	private void removeSubViewOfTable() {
		int rowCount = mRootView.getChildCount();

		for (int i = 0; i < rowCount; i++) {
			TableRow row = (TableRow) mRootView.getChildAt(i);

			int viewCount = row.getChildCount();
			TiveLog.print("ROW(" + i + ") - " + viewCount + " childs");
			row.removeAllViews();
		}

		mRootView.removeAllViews();
	}

	/**
	 * An unknown id returns before show, so no dialog appears. The dialog cannot be cancelled, so
	 * its button, through onDialogButtonClick, is the only way out.
	 */
	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(this, dialogId);

		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false); // backkey disable

		if (dialogId == DIALOG_INVALID_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		} 
		else if (dialogId == DIALOG_ERROR_NETWORK_CONNECTION) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		} 
		else if (dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		} 
		else {
			return;
		}

		dlg.setDialogListener(this);
		dlg.show();
	}
	
	/**
	 * Writes a JPEG of the subclass bitmap, or of the table's drawing cache when that bitmap is
	 * null, and adds it to the snapshot bar.
	 */
	private boolean saveSnap() {
		StringBuffer getStringFileName = new StringBuffer();
		StringBuffer getStringGalleryTime = new StringBuffer();
		
		TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);
		
		Bitmap bitmap = null;
		
		bitmap = getBitmap();
		if(bitmap == null) {
			mRootView.buildDrawingCache();
			bitmap = mRootView.getDrawingCache();
		}
		
		File file = new File(getStringFileName.toString());
		
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			// Quality is 70. On an IOException it returns false before the bar, counter and
			// gallery flag are touched.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}	
		
		
		Bitmap addBitmap = Bitmap.createBitmap(bitmap);
		
		mSnapshotBarView.addGalleryImage(addBitmap, getStringGalleryTime.toString(), getStringFileName.toString());
		
		// The counter and the flag change only after a successful write.
		mCountSnapSave++;
		mIsNewGallery = true;
		return true;
	}
	
	/**
	 * Remembers the follow-up and shows a loading dialog. The receiver is registered before the
	 * broadcast is sent, so the FINISHED event can be caught.
	 */
	private void startMediaScanner(int afterMediaSacn) {
		mAfterMediaSacn = afterMediaSacn;
		TiveUtil.showLoadingDialog(mContext);
		
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addDataScheme("file");
		registerReceiver(mReceiver, intentFilter);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));	
	}
	
	private void finishMediaScanner() {
		// Unregistering lets the next scan register the receiver again. The follow-up then runs
		// through handleMessage.
		unregisterReceiver(mReceiver);
		TiveUtil.hideLoadingDialog();
		mMessageHandler.sendEmptyMessage(TiveMessage.VIEWER_MEDIA_SCANNER_FINISHED);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(mIsLoadingCompleted == false) {
			TiveLog.print("Not loading completed");
			return;
		} else {
			TiveLog.print("loading completed");
			if(mQuickAction != null) {
				mQuickAction.dismiss();
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					// fullscreen기능을 파기한다.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else {
					// fullscreen으로 설정한다.
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				// The table stays hidden until a DVR_VIEW_CELL_REALIGN message makes it visible
				// again.
				mRootView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		TiveLog.print("ACT:: finish:: "+this.getClass().getName());
		// The exit animation is set after super.finish.
		overridePendingTransition(R.anim.exit_hold, R.anim.zoom_exit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mIsWorking) {
				return false;
			}
			startReleaseTask();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		int quickAction;
		quickAction = (Integer)v.getTag();
		switch (quickAction) {
		case QUICK_ACTION_LAYER_PRE:
			clickLayerPre();
			break;
		case QUICK_ACTION_LAYER_NEXT:
			clickLayerNext();
			break;
		case QUICK_ACTION_NUM1:
			mQuickAction.dismiss();
			TiveLog.print("Change -> Live Activity ");
			clickOneChannel();
			break;
		case QUICK_ACTION_NUM2:
		case QUICK_ACTION_NUM4:
		case QUICK_ACTION_NUM8:
		case QUICK_ACTION_NUM16:
		case QUICK_ACTION_NUM32:
			// 1) quickaction dismiss!!
			mQuickAction.dismiss();
			clickEtcChannel();
			// realignInitData sets mCurLayer to 0, so the channel selected next is always 1.
			realignInitData(quickAction);
			realignImplement();
			setSelectedChannelImplement((mCurLayer * mCellPerLayer) + 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTiveClick(int id, int arg1) {
		TiveLog.print("onTiveClick: id: "+id+", arg1: "+arg1);
		switch (id) {
		case R.id.tiveviewer_btn_snap:
			TiveLog.print("snap");
			saveSnap();
			break;
			
		case R.id.tiveviewer_btn_audio:
			TiveLog.print("audio : "+Tive.SUCCEEDED(arg1));
			setAudio(Tive.SUCCEEDED(arg1));
			break;
		case R.id.tiveviewer_btn_mic:
			TiveLog.print("mic : "+Tive.SUCCEEDED(arg1));
			setMic(Tive.SUCCEEDED(arg1));
			break;
		}
		return false;
	}
	
	@Override
	public void onThumbClick(View v, int index) {
		mQuickAction.setListIndex(index);
		mQuickAction.show(v);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case TiveMessage.TOUCH_ACTION_SINGLE_TAP:
			TiveLog.print("TOUCH:SINGLE_TAP");
			setSelectedChannelImplement(msg.arg1);
			break;
		case TiveMessage.TOUCH_ACTION_DOUBLE_TAP:
			TiveLog.print("TOUCH:DOUBLE_TAP");
			setSelectedChannelImplement(msg.arg1);
			clickOneChannel();
			break;
		// screen realign finished
		case TiveMessage.DVR_VIEW_CELL_REALIGN:
			realignImplement();
			mRootView.setVisibility(View.VISIBLE);
			break;
		case TiveMessage.VIEWER_MEDIA_SCANNER_FINISHED:
			switch(mAfterMediaSacn) {
			case AFTER_MEDIA_SACN_DEFAULT:
				break;
			// Sends the stored snapshot to the viewer as lossless PNG bytes, together with its
			// file path.
			case AFTER_MEDIA_SACN_SANSHOT_ONE:
				Intent intent = new Intent();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				mSnapshotBitamp
						.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream
						.toByteArray();
				intent.setClass(mContext, TiveSnapshotViewerActivity.class);
				intent.putExtra("bitmap", byteArray);
				intent.putExtra("fileNameNPath", mSnapshotFileNameNPath);
				startActivity(intent);
				break;
			// Opens the gallery for the snapshot folder. The query parameter is the hash code of
			// the lowercased absolute directory path, on the external or internal image store.
			case AFTER_MEDIA_SACN_SANSHOT_FOLDER:
				Uri targetUri;

				if (TiveUtil.isExternalStorage()) {
					targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else {
					targetUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
				}

				String targetDir = TiveUtil.getStorageDirectory()
						.getAbsolutePath();
				Uri pathTargetUri = targetUri
						.buildUpon()
						.appendQueryParameter("bucketId",
								String.valueOf(targetDir.toLowerCase().hashCode())).build();

				Intent pathIntent = new Intent("android.intent.action.VIEW");
				pathIntent.setData(pathTargetUri);
				
				TiveLog.print("TiveLiveViewerActivity::onTiveSnapshotBarImageOnClick: pathTargetUri: "+pathTargetUri.toString());

				startActivity(pathIntent);			
				break;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {	
		if (dialogId == DIALOG_INVALID_DATA 
			|| dialogId == DIALOG_ERROR_NETWORK_CONNECTION 
			|| dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) {
			startReleaseTask();
		}		
		return false;
	}
	
	@Override
	public Integer doInBackground(int taskId) {
		Integer result = null;
		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: "+this.getClass().getName());
			result = doInBackgroundTASK_LOADING();
		} else if (taskId == TASK_RESTART) {
			TiveLog.print("ACT", "    BACK:: TASK_RESTART:: "+this.getClass().getName());
			result = doInBackgroundTASK_RESTART();
		} else if (taskId == TASK_SUSPEND) {
			TiveLog.print("ACT", "    BACK:: TASK_SUSPEND:: "+this.getClass().getName());
			result = doInBackgroundTASK_SUSPEND();
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: "+this.getClass().getName());
			result = doInBackgroundTASK_RELEASE();
		}
		return result;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: "+this.getClass().getName());
			onCompletedTASK_LOADING(taskId, result);
		} else if (taskId == TASK_RESTART) {
			TiveLog.print("ACT", "    COMP:: TASK_RESTART:: "+this.getClass().getName());
			onCompletedTASK_RESTART(taskId, result);
		} else if (taskId == TASK_SUSPEND) {
			TiveLog.print("ACT", "    COMP:: TASK_SUSPEND:: "+this.getClass().getName());
			onCompletedTASK_SUSPEND(taskId, result);
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: "+this.getClass().getName());
			// notify new image to gallery
			if (mIsNewGallery) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			}
			onCompletedTASK_RELEASE(taskId, result);
		}
	}


	@Override
	public void onTiveSnapshotBarImageOnClick(int id) {
		TiveLog.print("TiveLiveViewerActivity::onTiveSnapshotBarImageOnClick: viewId: "+id);
		switch (id) {
		case R.id.tive_snapshot_bar_image_folder:
			allThreadRelease();
			startMediaScanner(AFTER_MEDIA_SACN_SANSHOT_FOLDER);
			break;
		case R.id.tive_snapshot_bar_image_close:
			mSnapshotBarView.goneSnapshotBar(true);
			break;
		}
	}

	@Override
	public void onTiveSnapshotBarGalleryOnItemClick(Bitmap bitmap, String fileNameNPath) {
		TiveLog.print("SnapshotBar::onTiveSnapshotBarGalleryOnItemClick: bitmap: "+bitmap);
		mSnapshotBitamp = bitmap;
		mSnapshotFileNameNPath = fileNameNPath;
		allThreadRelease();
		startMediaScanner(AFTER_MEDIA_SACN_SANSHOT_ONE);
	}
}
