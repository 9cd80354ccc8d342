package com.sylelin.tive.activity.group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.adapter.TiveMultiViewAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.view.TiveLayoutControlView;
import com.sylelin.tive.view.TiveLayoutThread;

import exam.aview.jniRTSP;

/**
 * Shows the cameras of one layout together, one grid cell per channel of the layout. The layout
 * thread asks for each camera's connection (TiveMessage.CAMERA_ACTION_INIT, answered by
 * CAMERA_ACTION_INIT_RES from a connecting thread), hands over frames (GET_STREAM_BUFFER) and
 * reports MULTI_VIEW_THREAD_STOP once it has stopped and closed every camera.
 */
public class LayoutViewerActivity extends Activity implements Handler.Callback, OnTiveClickListener, OnTiveTaskListener, OnTiveDialogListener {
	/**
	 * The task id is handed to TiveTask and comes back to doInBackground and onCompleted. This
	 * screen runs only one task.
	 */
	private final int TASK_LOADING = 1;

	/**
	 * Any id other than DIALOG_INVALID_LAYOUT_INDEX gets the not-exist message. Every button of
	 * either dialog finishes the screen.
	 */
	private final int DIALOG_INVALID_LAYOUT_INDEX = 1;
	private final int DIALOG_NOT_EXIST_LAYOUT_DATA = 2;

	private Context mContext = null;
	private String mLayoutIndex = null;
	private Handler mMessageHandler = null;
	// one row per channel of the layout, a row without a device for an empty channel
	private TiveDataSet mTiveDataSet = null;
	/**
	 * The last frame of each row, indexed like mTiveDataSet, is kept so the stop message can save
	 * it as a thumbnail. A row stays null until it gets a frame.
	 */
	private byte[][] mStreamBuffer = null;
	private TiveLayoutThread mLayoutThread = null;
	private TiveMultiViewAdapter mAdapter = null;
	private TiveLayoutControlView mControlView = null;
	private GridView mGridView = null;
	private int mColumns = 2;
	/**
	 * This is set once and never cleared, so a second back press does not call shutdown again
	 * while the thread is closing.
	 */
	private boolean mIsWorking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// Without an index no handler is made and no task runs, so only the dialog can end the
		// screen.
		mLayoutIndex = getIntent().getStringExtra("_index");
		TiveLog.print("[LayoutViewerActivity] (onCreate #) mLayoutIndex = " + mLayoutIndex);
		if (mLayoutIndex == null) {
			showTiveDialog(DIALOG_INVALID_LAYOUT_INDEX);
			return;
		}

		mMessageHandler = new Handler(this);
		TiveTask task = new TiveTask(TASK_LOADING, mContext, this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After MULTI_VIEW_THREAD_STOP mLayoutThread is null, so a thread that has already stopped
		// is not shut down a second time.
		if (mLayoutThread != null)
			mLayoutThread.shutdown(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed so the screen stays up until the thread has closed its cameras.
			startRelease();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The thread closes its cameras and answers 2100, which ends the screen.
	 */
	private void startRelease() {
		if (mIsWorking)
			return;
		mIsWorking = true;

		// Before the load task completes there is no thread, so the screen ends at once.
		if (mLayoutThread != null)
			mLayoutThread.shutdown(true);
		else
			finish();
	}

	private void realign() {
		// The cells are 4:3. For example, 1080 px across with 2 columns gives cells of 540 x 405.
		int width = getWindowManager().getDefaultDisplay().getWidth() / mColumns;

		mGridView.setNumColumns(mColumns);
		mAdapter.setItemLayoutParams(width, width * 3 / 4, true);
		mControlView.setButtonText(R.id.layout_viewer_btn_changeview, getString(mColumns == 2 ? R.string.btn_layout_viewer_btn_changeview_2ch : R.string.btn_layout_viewer_btn_changeview_4ch));
	}

	/**
	 * The image of the cell that the grid shows for this row. The adapter's map can hold a cell
	 * that the grid only measured (GridView makes one for row 0 on each measure pass).
	 */
	private ImageView getCellImage(int row) {
		// getChildAt counts from the first visible cell, so a row scrolled out of view gives null.
		// Its frame is then only kept, not shown.
		View cell = mGridView.getChildAt(row - mGridView.getFirstVisiblePosition());
		return (cell == null) ? null : (ImageView) cell.findViewById(R.id.tive_multi_cell_image);
	}

	/**
	 * Runs off the main thread. A camera that does not answer is reported a second later, so the
	 * layout thread asks again at that pace.
	 */
	private void connect(final int row, final int position) {
		final TiveData data = mTiveDataSet.getData(row);

		new Thread() {
			@Override
			public void run() {
				// The ddvrls flag comes from _fps rather than its own column, and the same value
				// goes to both CheckConnect and Init.
				int ddvrls = (data.getInt("_fps") == 999) ? 1 : 0;
				// A nonzero CheckConnect result counts as reachable. The row is also the session
				// index Init gets, so frames come back tagged by row.
				boolean isConnectOK = jniRTSP.getInstance().CheckConnect(data.get("_url"), data.get("_port"), data.get("_userid"), data.get("_userpw"), ddvrls) != 0;

				if (isConnectOK)
					isConnectOK = Tive.SUCCEEDED(jniRTSP.getInstance().Init(data.get("_url"), data.get("_port"), data.get("_userid"), data.get("_userpw"), row,
							data.getInt("_brand"), data.getInt("_model_type"), data.getInt("_model"), data.getInt("_media"), data.get("_video_path"), data.getInt("_channel"), 0, ddvrls, 0));
				else {
					try {
						// If the sleep is interrupted, the failure is still reported, just sooner.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				TiveLog.print("[LayoutViewerActivity] (connect #) row=" + row + ", isConnectOK=" + isConnectOK);
				// Posting to the handler keeps every call into mLayoutThread on the main thread.
				// arg1 is the row, arg2 the position, obj a Boolean.
				mMessageHandler.obtainMessage(TiveMessage.CAMERA_ACTION_INIT_RES, row, position, isConnectOK).sendToTarget();
			}
		}.start();
	}

	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(this, dialogId);

		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		// Not cancelable, so only the button, which finishes the screen, closes it.
		dlg.setCancelable(false);
		if (dialogId == DIALOG_INVALID_LAYOUT_INDEX)
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_layout_index));
		else
			dlg.setMessage(getResources().getString(R.string.dialog_message_not_exist_layout_data));
		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		finish();
		return false;
	}

	@Override
	public boolean onTiveClick(int id, int arg1) {
		switch (id) {
		case R.id.layout_viewer_btn_back:
			startRelease();
			break;
		case R.id.layout_viewer_btn_changeview:
			// Switches between 2 columns and 1.
			mColumns = (mColumns == 2) ? 1 : 2;
			realign();
			break;
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		ImageView view;

		switch (msg.what) {
		case TiveMessage.CAMERA_ACTION_INIT: // connect: arg1 = row (session index), arg2 = position in the thread
			connect(msg.arg1, msg.arg2);
			break;

		case TiveMessage.CAMERA_ACTION_INIT_RES: // connect result
			// A result that arrives after the thread stopped is dropped.
			if (mLayoutThread == null)
				break;
			if ((Boolean) msg.obj) {
				mLayoutThread.connected(msg.arg2);
			} else {
				view = getCellImage(msg.arg1);
				if (view != null)
					view.setImageResource(R.drawable.camera_noimage);
				mLayoutThread.failed(msg.arg2);
			}
			break;

		case TiveMessage.GET_STREAM_BUFFER: // frame
			// The frame is stored before decoding, even when its cell is off screen, so the
			// thumbnail uses the newest bytes.
			mStreamBuffer[msg.arg1] = (byte[]) msg.obj;
			Bitmap bitmap = BitmapFactory.decodeByteArray(mStreamBuffer[msg.arg1], 0, mStreamBuffer[msg.arg1].length);
			view = getCellImage(msg.arg1);
			if (view != null && bitmap != null)
				view.setImageBitmap(bitmap);
			// the thread fetches this camera's next frame only after this
			if (mLayoutThread != null)
				mLayoutThread.completed(msg.arg2);
			break;

		case TiveMessage.MULTI_VIEW_THREAD_STOP: // stopped, every camera closed
			// Cleared first so that later result and frame messages no longer reach a stopped
			// thread.
			mLayoutThread = null;
			for (int row = 0; row < mStreamBuffer.length; row++) {
				// Rows without a frame are skipped. One saved thumbnail is enough for UPDATE.
				if (mStreamBuffer[row] != null && TiveThumbnailUtil.getInstance().SaveThumbImageCache(mContext, mTiveDataSet.getData(row), mStreamBuffer[row]))
					setResult(TiveConstant.RESULT_CODE_UPDATE);
			}
			finish();
			break;
		}
		return false;
	}

	/**
	 * Returns 1 when the layout was read, 0 when it does not exist.
	 */
	@Override
	public Integer doInBackground(int taskId) {
		// Runs off the main thread. A return of 0 leads to the not-exist dialog.
		TiveData layout = DatabaseHandler.getInstance().selectLayoutInfo(mContext, mLayoutIndex);
		if (layout == null)
			return 0;

		// Sized by _channels, so a channel without a device becomes an empty row. A _position
		// outside 0.._channels-1 is dropped, and of two devices at one position the later wins.
		// For example, 4 channels with devices at 0 and 2 give rows 0 and 2 filled, 1 and 3 empty.
		TiveData[] channels = new TiveData[layout.getInt("_channels")];
		TiveDataSet group = DatabaseHandler.getInstance().selectDeviceGroup(mContext, mLayoutIndex);
		for (int i = 0; group != null && i < group.getDataCount(); i++) {
			int position = group.getData(i).getInt("_position");
			if (position >= 0 && position < channels.length)
				channels[position] = group.getData(i);
		}

		mTiveDataSet = new TiveDataSet();
		for (TiveData data : channels)
			mTiveDataSet.addData(data == null ? new TiveData() : data);
		return 1;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (!Tive.SUCCEEDED(result)) {
			showTiveDialog(DIALOG_NOT_EXIST_LAYOUT_DATA);
			return;
		}

		// The content view is set only after loading. realign needs mGridView and mControlView, so
		// both are found before it runs.
		setContentView(R.layout.tive_layout_viewer);

		mControlView = (TiveLayoutControlView) findViewById(R.id.layout_viewer_controller);
		mControlView.setOnTiveClickListener(this);

		mAdapter = new TiveMultiViewAdapter(mContext, mTiveDataSet);
		mGridView = (GridView) findViewById(R.id.multi_view);
		realign();
		mGridView.setAdapter(mAdapter);

		// The buffers exist before the thread starts, since its frames index them by row.
		mStreamBuffer = new byte[mTiveDataSet.getDataCount()][];
		mLayoutThread = new TiveLayoutThread(mMessageHandler, mTiveDataSet, false);
		mLayoutThread.start();
	}
}
