/*
 * Shows one recorder channel full size, with pinch zoom, snapshot, speaker and mic. onResume calls
 * startView, which sets the channel mask and selected channel and starts the video, audio and mic
 * threads on connection 0; onPause calls stopView, which shuts the threads and the view down
 * again. Video frames reach the main handler as GET_STREAM_BUFFER messages, and a frame of the
 * current channel is both drawn in the zoom view and kept in mStreamBuffer, the buffer that
 * saveSnap encodes. changeChannel moves to another channel while the threads keep running.
 */
package com.sylelin.tive.activity.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveRecorderOneChControlView;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveAudio;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveMic;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveVideo;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

import exam.aview.jniRTSP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One channel of a recorder, full size. It runs on the recorder session that
 * RecorderViewLiveActivity opened (connection 0) and only starts and stops the view of it: the
 * caller goes on with the same session when this screen closes.
 */
public class RecorderOneChViewLiveActivity extends Activity implements Handler.Callback, OnTiveClickListener {

	private Context mContext = null;
	private Handler mMessageHandler = null;
	private InfoRecorder mInfoRecorder = null;
	/**
	 * Session index passed to every library call and thread here; this class never changes it from
	 * 0.
	 */
	private int mConnectIndex = 0;
	/**
	 * One-based channel on screen, 1 when the intent has none; incoming frames are matched against
	 * it.
	 */
	private int mChannel = 1;
	/**
	 * Channel count for wrapping in changeChannel; it must be positive, since changeChannel takes
	 * a modulo by it.
	 */
	private int mMaxCell = 1;

	private TiveRecorderOneChControlView mControlView = null;
	private TiveZoomView mZoomView = null;
	private DynamicZoomControl mZoomControl = null;
	private PinchZoomListener mZoomListener = null;

	private TiveRecorderViewThreadLiveVideo mThreadVideo = null;
	private TiveRecorderViewThreadLiveAudio mThreadAudio = null;
	private TiveRecorderViewThreadLiveMic mThreadMic = null;

	/**
	 * Latest frame of the current channel: null before the first frame and after a channel change,
	 * and saveSnap refuses while it is null.
	 */
	private byte[] mStreamBuffer = null;
	/**
	 * Passed to getSnapShotFileName and raised only after a snapshot has been written.
	 */
	private int mCountSnapSave = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("ACT", "ACTI:: onCreate:: " + getClass().getName());
		mContext = this;

		mChannel = getIntent().getIntExtra("selectedChannel", 1);
		mMaxCell = getIntent().getIntExtra("maxCell", 1);
		mInfoRecorder = new InfoRecorder(mContext, getIntent().getStringExtra("_index"));
		// Loaded before the control view and the library calls below read mBrand, mModelType,
		// mModel and mMedia.
		mInfoRecorder.loadDVRInfo();

		mMessageHandler = new Handler(this);

		setContentView(R.layout.recorder_activity_one_ch_live);

		mZoomControl = new DynamicZoomControl();
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);

		mZoomView = (TiveZoomView) findViewById(R.id.tiveviewer_zoomview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);

		// Starts centred at zoom 1, and notifyObservers lets the zoom view, which holds this
		// state, pick the values up.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();

		mControlView = (TiveRecorderOneChControlView) findViewById(R.id.recorder_one_ch_control);
		mControlView.setOnTiveClickListener(this);
		mControlView.setInitWithSet(mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, mChannel);
		mControlView.setParentOrientation(getResources().getConfiguration().orientation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stopView uses the threads without a null check, so it relies on onResume having run
		// startView first.
		stopView();
	}

	/**
	 * Shows only mChannel: the channel mask holds just its bit, and it is also the audio channel.
	 */
	private void startView() {
		// Example: channel 3 gives the mask 1 << 2 = 4, only bit 2 set; this call precedes the one
		// with code 1 and the channel selection.
		jniRTSP.getInstance().ControlViewRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, 2, 1 << (mChannel - 1));
		jniRTSP.getInstance().ControlViewRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, 1, 0);
		jniRTSP.getInstance().SelectChannelRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, mChannel);

		mThreadVideo = new TiveRecorderViewThreadLiveVideo(mMessageHandler, mInfoRecorder, mConnectIndex);
		mThreadVideo.start();
		mThreadAudio = new TiveRecorderViewThreadLiveAudio(mMessageHandler, mInfoRecorder, mConnectIndex);
		mThreadAudio.start();
		// Audio and mic threads start paused; the speaker and mic buttons switch them on.
		mThreadAudio.setAudioPlayAndPause(false);
		mThreadMic = new TiveRecorderViewThreadLiveMic(mMessageHandler, mInfoRecorder, mConnectIndex);
		mThreadMic.start();
		mThreadMic.setMicPlayAndPause(false);
	}

	/**
	 * Stops the threads and the view, never the recorder session, which belongs to the caller.
	 */
	private void stopView() {
		// Audio and mic are paused before each shutdown, and the view call with code 0 comes after
		// all three threads are down.
		mThreadVideo.shutdown(false);
		mThreadAudio.setAudioPlayAndPause(false);
		mThreadAudio.shutdown(false);
		mThreadMic.setMicPlayAndPause(false);
		mThreadMic.shutdown(false);
		mThreadVideo = null;
		mThreadAudio = null;
		mThreadMic = null;

		jniRTSP.getInstance().ControlViewRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, 0, 0);

		mControlView.offAbilityAudio();
		mControlView.offAbilityMic();
	}

	/**
	 * Steps the channel by one, wrapping within 1..mMaxCell.
	 */
	private void changeChannel(int step) {
		// Adding mMaxCell keeps the left side non-negative, as Java's % keeps the sign. Example
		// with mMaxCell 4: channel 1, step -1 gives (0 - 1 + 4) % 4 + 1 = 4; channel 4, step +1
		// gives (3 + 1 + 4) % 4 + 1 = 1.
		mChannel = (mChannel - 1 + step + mMaxCell) % mMaxCell + 1;
		mControlView.setChannelText(mChannel);
		mZoomView.setNoImage();
		// Dropping the old frame keeps a snapshot from saving the previous channel's picture.
		mStreamBuffer = null;

		// Unlike startView there is no call with code 1 and no thread restart; only the mask and
		// selected channel change.
		jniRTSP.getInstance().ControlViewRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, 2, 1 << (mChannel - 1));
		jniRTSP.getInstance().SelectChannelRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, mChannel);
	}

	private boolean saveSnap() {
		if (mStreamBuffer == null)
			return false;

		StringBuffer getStringFileName = new StringBuffer();
		StringBuffer getStringGalleryTime = new StringBuffer();
		TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);

		// A frame that does not decode returns false before any file is opened.
		Bitmap bitmap = BitmapFactory.decodeByteArray(mStreamBuffer, 0, mStreamBuffer.length);
		if (bitmap == null)
			return false;
		try {
			FileOutputStream fos = new FileOutputStream(new File(getStringFileName.toString()));
			// JPEG at quality 70, written to the path from getSnapShotFileName.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		mCountSnapSave++;
		return true;
	}

	@Override
	public boolean onTiveClick(int id, int arg1) {
		TiveLog.print("onTiveClick: id: " + id + ", arg1: " + arg1);
		switch (id) {
		case R.id.recorder_one_ch_control_btn_back:
		case R.id.recorder_one_ch_control_btn_screen:
			finish();
			break;
		case R.id.recorder_one_ch_control_btn_layer_pre:
			changeChannel(-1);
			break;
		case R.id.recorder_one_ch_control_btn_layer_next:
			changeChannel(1);
			break;
		case R.id.recorder_one_ch_control_btn_speaker:
			// arg1 from the control view decides play or pause through Tive.SUCCEEDED.
			mThreadAudio.setAudioPlayAndPause(Tive.SUCCEEDED(arg1));
			break;
		case R.id.recorder_one_ch_control_btn_mic:
			mThreadMic.setMicPlayAndPause(Tive.SUCCEEDED(arg1));
			break;
		case R.id.recorder_one_ch_control_btn_snap:
			Toast.makeText(mContext, saveSnap() ? R.string.toast_message_snap_pass : R.string.toast_message_snap_error, Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == TiveMessage.GET_STREAM_BUFFER) {
			// frames of another channel may still come just after a channel change
			if (msg.arg1 == mChannel && !mControlView.isFreezing()) {
				mStreamBuffer = (byte[]) msg.obj;
				// Frames that do not decode keep the previous image but still replace
				// mStreamBuffer.
				Bitmap bitmap = BitmapFactory.decodeByteArray(mStreamBuffer, 0, mStreamBuffer.length);
				if (bitmap != null)
					mZoomView.setImage(bitmap);
			}
			// Unlock runs for every frame, shown or dropped; the null check covers a frame that
			// arrives after stopView cleared the thread.
			if (mThreadVideo != null)
				mThreadVideo.unlock();
		}
		return false;
	}
}
