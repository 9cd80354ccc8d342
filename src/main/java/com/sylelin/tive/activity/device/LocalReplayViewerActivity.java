/*
 * Plays a local recorded file through the native jniRTSP playback session at slot mIndex, drawing
 * decoded frames in a pinch-zoom view with play, pause, reverse play, seek and back controls. Slow
 * steps (opening the file, shutting down threads, destroying the session, seeking) go through
 * TiveTask jobs, which call doInBackground and later onCompleted with the same task id. The video
 * and audio buffer threads post frames and end-of-stream messages to mMessageHandler, which draws
 * each frame, frees the video thread's buffer and moves the seek bar. onPause tears the session
 * down and onResume rebuilds it at the seek bar position. Leaving through back returns the first
 * decoded frame as PNG bytes.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveBufferThreadLocalReplayAudio;
import com.sylelin.tive.view.TiveBufferThreadLocalReplayVideo;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

import exam.aview.AVIInfo;
import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class LocalReplayViewerActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, OnTiveTaskListener {

	
	/**
	 * Arguments for the buffer threads' setPlayAndPause: true lets a thread run, false halts it.
	 */
	public static final boolean THREAD_PAUSE  = false;
	public static final boolean THREAD_PLAY   = true;
	
	/**
	 * Task ids handed to TiveTask and dispatched on in both doInBackground and onCompleted.
	 */
	private final int TASK_LOADING 		  = 1;
	private final int TASK_RELEASE 		  = 2;
	private final int TASK_SUSPEND 		  = 3;
	private final int TASK_RESTART 		  = 4;
	private final int TASK_SEEKBAR_PLAY   = 10;
	
	/**
	 * Set by the first startReleaseTask call, so repeated back presses never start a second
	 * release.
	 */
	private boolean mIsWorking            = false;
	/**
	 * Set only by startSuspendTask, so the onResume that follows onCreate finds it false and does
	 * not rebuild a session that loading is already creating.
	 */
	private boolean mIsSuspended          = false;
	/**
	 * True from the end of loading until release starts; suspend, seek and the pause before
	 * release depend on it because the threads and layout exist only after loading.
	 */
	private boolean mIsLoadingCompleted   = false;
	
	private final int STATE_PAUSE       = 0;
	private final int STATE_PLAY        = 1;

	private Context                      mContext            = null;
	private File                         mFile               = null;
	/**
	 * Read from the "position" extra, -1 when absent, and handed back unchanged with the bitmap
	 * result.
	 */
	private int                          mPosition           = 0;
	
	private TiveZoomView                 mZoomView           = null;
	private DynamicZoomControl           mZoomControl        = null;
	private PinchZoomListener            mZoomListener       = null;
	
	private TextView                     mTextViewCur        = null;
	private TextView                     mTextViewEnd        = null;
	private SeekBar                      mSeekbar            = null;
	
	private Button                       mBtnBack            = null;
	
	private Button                       mBtnReversePlay     = null;
	private Button                       mBtnPause           = null;
	private Button                       mBtnPlay            = null;	
	
	private byte[]                       mStreamBuffer       = null;
	private Handler                      mMessageHandler     = null;
	private AVIInfo                      mAVIInfo            = null;
	/**
	 * Native playback slot passed to every jniRTSP call and to both threads; nothing in this class
	 * changes it from 0.
	 */
	private int                          mIndex              = 0;
	/**
	 * Current mode as a control code (3, 5 or 7); it stays 0 until initLayout sets 5.
	 * mControlStateBackup keeps the last 3 or 7 entered, so a seek can resume that direction.
	 */
	private int 						 mControlState 		 = 0;
	private int 						 mControlStateBackup = 0;
	
	/**
	 * Mutable ARGB_8888 copy of the first frame that decodes; it is never reset, and release
	 * returns it.
	 */
	private Bitmap                       mBitmapResult       = null;
	
	private TiveBufferThreadLocalReplayVideo mThreadVideo    = null;
	private TiveBufferThreadLocalReplayAudio mThreadAudio    = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// The handler has to exist before loading, because loading passes mMessageHandler to both
		// threads and initLayout passes it to PinchZoomListener.
		createHandler();
		startLoadingTask();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Does nothing unless onPause suspended a loaded session.
		startRestartTask();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		startSuspendTask();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	private void startLoadingTask() {
		TiveLog.print("Activity::startLoadingTask");
		
		// Only the loading and restart tasks use the constructor with the extra true flag; these
		// are the two whose onCompleted calls hideLoadingDialog.
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();
	}
	
	private void startRestartTask() {
		TiveLog.print("Activity::startRestartTask");
		
		if (mIsSuspended == true) {
			
			mIsSuspended = false;
			
			TiveTask task = new TiveTask(TASK_RESTART, mContext, true, this);
			task.execute();
		}
	}
	
	private void startReleaseTask() {
		TiveLog.print("Activity::startReleaseTask");
		
		if (mIsWorking == false) {
			
			mIsWorking = true;
			
			if (mIsLoadingCompleted == true) {
				
				// Halts both threads and sets the native session to pause before the release task
				// shuts them down.
				setPause();
				
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
				task.execute();
			}
			else {
				
				// Loading has not finished, so there are no threads or session to release and the
				// activity closes without setting a result.
				finish();
			}
			
			// Cleared at once so that a later onPause will not start a suspend on a session that
			// is being destroyed.
			mIsLoadingCompleted = false;
		}
	}
	
	private void startSuspendTask() {
		TiveLog.print("Activity:: startSuspendTask");
		
		// Before loading finishes there is nothing to suspend, and mIsSuspended stays false so
		// onResume will not rebuild.
		if (mIsLoadingCompleted == true) {
			
			setPause();
						
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, this);
			task.execute();
			
			mIsSuspended = true;
		}
	}
	
	private void startSeekBarPlayTask() {
		TiveLog.print("Activity:: startSuspendTask");
		
		// Ignored until loading completes. After a release begins the activity stays paused from
		// onStartTrackingTouch.
		if (mIsLoadingCompleted == true) {
						
			TiveTask task = new TiveTask(TASK_SEEKBAR_PLAY, mContext, this);
			task.execute();
		}
	}
	
	
	/**
	 * Must run after loading, because the seek bar maximum and end-time label come from mAVIInfo.
	 */
	private void initLayout() {
		
		setContentView(R.layout.tive_local_replay_viewer);
		
		// 줌 설정  
		mZoomControl  = new DynamicZoomControl();
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);
		
		mZoomView = (TiveZoomView)findViewById(R.id.local_replay_viewer_zoomview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);

		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);
		
		// Centre pan at 0.5, 0.5 with zoom 1 shows the whole frame; notifyObservers makes the view
		// redraw with that state.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();

		mTextViewCur = (TextView)findViewById(R.id.local_replay_textview_current_time);
		mTextViewEnd  = (TextView)findViewById(R.id.local_replay_textview_end_time);
		
		mBtnBack = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_btn_back);
		
		// 시간 바
		mSeekbar = (SeekBar)findViewById(R.id.local_replay_seekbar);
		mSeekbar.setOnSeekBarChangeListener(this);
		mSeekbar.setMax(mAVIInfo.total_video_frame);
		
		String strEndTime = getStringEndTime();
		mTextViewEnd.setText(strEndTime);
		
		// 재생 제어 버튼
		mBtnReversePlay = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_bottom_btn_reverse_play);
		mBtnPause       = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_bottom_btn_pause);
		mBtnPlay        = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_bottom_btn_play);
		// 5: paused
		mControlState   = 5;
	}
	

	private String getStringEndTime() {
		
		// Example: total_time_ms 125400 gives 125 s, so 2 min 5 s shows as "[02:05]". Minutes are
		// not wrapped into hours, so 75 minutes shows as "[75:00]".
		long longsec    = mAVIInfo.total_time_ms / 1000;
		long longmin    = longsec / 60;
		long longsecsec = longsec % 60;

		String time = "["
				+ String.format("%02d", longmin) + ":"
				+ String.format("%02d", longsecsec) + "]";
		
		return time;				
	}
	
	private String getStringCurTime(int nProgress) {
		
		// Progress is a frame index. Example: frame 300 at 40 ms per frame is 12000 ms, which
		// shows as "[00:12]".
		long longsec    = (nProgress * mAVIInfo.milli_sec_per_video_frame) / 1000;
		long longmin    = longsec / 60;
		long longsecsec = longsec % 60;

		String time = "["
				+ String.format("%02d", longmin) + ":"
				+ String.format("%02d", longsecsec) + "]";
		
		return time;
	
	}
	

	private void toggleControlView() {
		
		// The current-time label's visibility stands for all seven controls. Any state other than
		// VISIBLE, including GONE, shows them all.
		int visibility = mTextViewCur.getVisibility();
		
    	switch (visibility) {
    	case View.VISIBLE:
    		
    		mTextViewCur.setVisibility(View.INVISIBLE);
    		mTextViewEnd.setVisibility(View.INVISIBLE);
    		mSeekbar.setVisibility(View.INVISIBLE);
    		mBtnBack.setVisibility(View.INVISIBLE);
    		mBtnReversePlay.setVisibility(View.INVISIBLE);
    		mBtnPause.setVisibility(View.INVISIBLE);
    		mBtnPlay.setVisibility(View.INVISIBLE);
    		
    		break;
    		
    	default:
    		
    		mTextViewCur.setVisibility(View.VISIBLE);
    		mTextViewEnd.setVisibility(View.VISIBLE);
    		mSeekbar.setVisibility(View.VISIBLE);
    		mBtnBack.setVisibility(View.VISIBLE);
    		mBtnReversePlay.setVisibility(View.VISIBLE);
    		mBtnPause.setVisibility(View.VISIBLE);
    		mBtnPlay.setVisibility(View.VISIBLE);
    		
    		break;	
    	}
	}
			
	
	private void setButtonUI(int id) {
		
		// All three buttons go back to their xml backgrounds first, so only the chosen one keeps
		// the alternate drawable. An unknown id leaves all three reset.
		mBtnReversePlay.setBackgroundResource(R.drawable.bgm_btn10_xml);
		mBtnPause.setBackgroundResource(R.drawable.bgm_btn08_xml);
		mBtnPlay.setBackgroundResource(R.drawable.bgm_btn11_xml);
		
		switch (id) {
		
		case R.id.local_replay_bottom_btn_reverse_play:
			
			mBtnReversePlay.setBackgroundResource(R.drawable.bgm_btn10_);
			
			break;
			
		case R.id.local_replay_bottom_btn_pause:
			
			mBtnPause.setBackgroundResource(R.drawable.bgm_btn08_);
			
			break;
			
		case R.id.local_replay_bottom_btn_play:
			
			mBtnPlay.setBackgroundResource(R.drawable.bgm_btn11_);
			
			break;		
		}
	}	
	
	// Control codes: 3 = play, 5 = pause, 7 = reverse play
	private void setControlMode(int JNI_LocalPB_CTRL) {
		
		// Any unknown code falls through to play.
		switch (JNI_LocalPB_CTRL) {
		
		case 3 :
			
			setPlay();
			break;
			
		case 5 :
			
			setPause();
			break;	
			
		case 7 :
			
			setReversePlay();
			break;
			
		default :
			
			setPlay();		
			break;					
		}
	}
	
	private void setReversePlay() {
		
		int nCur = mSeekbar.getProgress();
		
		TiveLog.print("Cur: "+nCur);
					
		// Ignored when reverse play is already running, or at frame 0, where there is nothing
		// earlier to play.
		if (7 != mControlState &&
		    nCur != 0) {
			
			// Forward play passes through pause first, so the native session and both threads are
			// stopped before the direction changes.
			if (5 != mControlState) {
				
				setControlMode(5);
			}
			
			mControlState = 7;
			
			setButtonUI(R.id.local_replay_bottom_btn_reverse_play);
			jniRTSP.getInstance().ControlLocalPB(mIndex, 7);				
			
			mThreadVideo.setPlayAndPause(THREAD_PLAY);
			// Only video runs in reverse; audio stays halted.
			mThreadAudio.setPlayAndPause(THREAD_PAUSE);
			
			mControlStateBackup = mControlState;
		}
	}

	private void setPause() {
		
		// Repeat calls do nothing. mControlStateBackup is left alone, so a seek resumes the mode
		// that was active before the pause.
		if (5 != mControlState) {
			mControlState = 5;
			
			setButtonUI(R.id.local_replay_bottom_btn_pause);
			jniRTSP.getInstance().ControlLocalPB(mIndex, 5);
	
			mThreadVideo.setPlayAndPause(THREAD_PAUSE);
			mThreadAudio.setPlayAndPause(THREAD_PAUSE);
		}
	}
	
	private void setPlay() {
		
		int nMax = mSeekbar.getMax();
		int nCur = mSeekbar.getProgress();
		
		TiveLog.print("MAX: "+nMax);
		TiveLog.print("Cur: "+nCur);
		
		// Ignored when forward play is already running, or when the seek bar sits at its maximum,
		// the last frame.
		if (3 != mControlState && 
			nCur != nMax) {
			
			if (5 != mControlState) {
				
				setControlMode(5);
			}
			
			mControlState = 3;
			
			setButtonUI(R.id.local_replay_bottom_btn_play);
			jniRTSP.getInstance().ControlLocalPB(mIndex, 3);

			mThreadVideo.setPlayAndPause(THREAD_PLAY);
			mThreadAudio.setPlayAndPause(THREAD_PLAY);
			
			mControlStateBackup = mControlState;
		}
	}
		
	
	private void createHandler() {
		
		mMessageHandler = new Handler() {		
			
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				
				// decoded video frame received
				case TiveMessage.LOCAL_REPLAY_GET_VIDEO_STREAM:
					
					// msg.obj carries the encoded image bytes and msg.arg1 the frame index.
					mStreamBuffer = (byte[])msg.obj;
					
					BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
					Bitmap bitmap = bd.getBitmap();
					
					// The view is updated, the video thread's buffer freed and the seek bar moved
					// only when the bytes decode to a bitmap.
					if (bitmap != null) {
						
						mZoomView.setImage(bitmap);
						
						// 이 함수로 Video Thread의 Main 루프가 깨어난다. 
						mThreadVideo.setFreeLockBuffer();
					
						// setProgress also fires onProgressChanged, which refreshes the
						// current-time label.
						mSeekbar.setProgress((int)msg.arg1);
						
						if (null == mBitmapResult) {
							
							mBitmapResult = bitmap.copy(Bitmap.Config.ARGB_8888, true);
						}
					}
					
					break;
				
				case TiveMessage.LOCAL_REPLAY_END_VIDEO_STREAM:
					
					TiveLog.print("Video End");
					TiveLog.print("Video End");
					TiveLog.print("Video End");
				
					// Forward play ends at the maximum with the end time shown, and reverse play
					// ends at 0. Either way the state is then changed to pause, and because the
					// state is not yet 5, setPause stops both threads.
					switch (mControlState) {
					
					case 3:
						
						mTextViewCur.setText(getStringEndTime());
						mSeekbar.setProgress(mSeekbar.getMax());
						
						break;
						
					case 7:
						
						mTextViewCur.setText(getStringCurTime(0));
						mSeekbar.setProgress(0);
						
						break;	
					}
					
					setControlMode(5);
					
					break;	
					
				case TiveMessage.LOCAL_REPLAY_END_AUDIO_STREAM:
					
					TiveLog.print("Audio End");
					TiveLog.print("Audio End");
					TiveLog.print("Audio End");
					TiveLog.print("Audio End");
					
					break;	
					
				case TiveMessage.TOUCH_ACTION_SINGLE_TAP:
					
					toggleControlView();
					break;
					
				case TiveMessage.TOUCH_ACTION_DOUBLE_TAP:

					// arg1 and arg2 are tap coordinates in pixels; dividing by the view size gives
					// a 0 to 1 fraction. Example: x 540 in a view 1080 wide gives 0.5. Zoom
					// switches between 1 and 2 around that point.
					if (!mZoomView.IsCenterScaleMode()) {
						mZoomView.setCenterScaleMode();
					}

					if ( mZoomControl.getZoomState().getZoom() > 1 ) {
						mZoomControl.zoom(1, (float)msg.arg1 / mZoomView.getWidth(),(float)msg.arg2 / mZoomView.getHeight());
					}
					else {
						mZoomControl.zoom(2, (float)msg.arg1 / mZoomView.getWidth(),(float)msg.arg2 / mZoomView.getHeight());
					}
					break;		
				}
			}
		};
	}
	

	@Override
	public Integer doInBackground(int nTaskID) {
		
		if (nTaskID == TASK_LOADING) {

			Intent intent = getIntent();
			// The "file" extra must be present, because getAbsolutePath is called on it right
			// away.
			mFile = (File) intent.getSerializableExtra("file");
			mPosition = intent.getIntExtra("position",-1);
			
			TiveLog.print("ABC position"+mPosition);
			
			mAVIInfo     = new AVIInfo();
			// InitLocalPB fills mAVIInfo, which printAVIInfo, the threads' setup and initLayout
			// then read.
			jniRTSP.getInstance().InitLocalPB(mIndex, mFile.getAbsolutePath(), mAVIInfo);
			
			printAVIInfo();
			
			mThreadVideo = new TiveBufferThreadLocalReplayVideo(mMessageHandler, mIndex);
			
			// The audio thread gets the handler only when bAudioStrm is 1. Otherwise the
			// no-argument object is still built, because start, setPlayAndPause and shutdown are
			// called on mThreadAudio unconditionally.
			if (1 == mAVIInfo.bAudioStrm)
			{
				mThreadAudio = new TiveBufferThreadLocalReplayAudio(mMessageHandler, mIndex);
			}
			else {
				
				mThreadAudio = new TiveBufferThreadLocalReplayAudio();
			}
		}
		else if (nTaskID == TASK_RESTART) {
			
			mAVIInfo     = new AVIInfo();
			jniRTSP.getInstance().InitLocalPB(mIndex, mFile.getAbsolutePath(), mAVIInfo);
			
			printAVIInfo();
			
			mThreadVideo = new TiveBufferThreadLocalReplayVideo(mMessageHandler, mIndex);
			
			if (1 == mAVIInfo.bAudioStrm)
			{
				mThreadAudio = new TiveBufferThreadLocalReplayAudio(mMessageHandler, mIndex);
			}
			else {
				
				mThreadAudio = new TiveBufferThreadLocalReplayAudio();
			}
			
			// The seek bar and its progress outlive the suspend, so the rebuilt session seeks back
			// to the frame that was showing.
			jniRTSP.getInstance().SeekLocalPB(mIndex, mSeekbar.getProgress());
		}
		else if (nTaskID == TASK_RELEASE) {
			
			// Both threads, built with the same mIndex, are shut down before the native session is
			// destroyed.
			mThreadVideo.shutdown();
			mThreadAudio.shutdown();
			
			jniRTSP.getInstance().DestoryLocalPB(mIndex);
		}
		else if (nTaskID == TASK_SUSPEND) {
			
			// Same teardown as release, but mFile and the layout are kept for the restart task.
			mThreadVideo.shutdown();
			mThreadAudio.shutdown();
			
			jniRTSP.getInstance().DestoryLocalPB(mIndex);
		}
		else if (nTaskID == TASK_SEEKBAR_PLAY) {
			
			jniRTSP.getInstance().SeekLocalPB(mIndex, mSeekbar.getProgress());
		}
		
		return null;
	}
	

	@Override
	public void onCompleted(int nTaskId, Integer dummy) {
		
		
		// Layout, thread start and the first play wait for loading to finish, because all of them
		// need mAVIInfo and the new thread objects.
		if (nTaskId == TASK_LOADING) {
			
			initLayout();
		
			mThreadVideo.start();
			mThreadAudio.start();
			
			setControlMode(3);
			
			TiveUtil.hideLoadingDialog();			
			
			mIsLoadingCompleted = true;
		}
		else if (nTaskId == TASK_RESTART) {
			
			
			// The new threads start, but no control mode is sent here, and mControlState still
			// holds 5 from the pause before the suspend.
			mThreadVideo.start();
			mThreadAudio.start();
			
			TiveUtil.hideLoadingDialog();
		}
		else if (nTaskId == TASK_RELEASE) {
			
			Intent intent = new Intent();
			// Result 10 carries the PNG bytes and position; result 11 carries an empty intent when
			// no frame was ever decoded.
			if(null != mBitmapResult)
			{
				ByteArrayOutputStream Stream = new ByteArrayOutputStream();
				mBitmapResult.compress(Bitmap.CompressFormat.PNG, 100, Stream);
				byte[] byteArray = Stream.toByteArray();
				
				intent.putExtra("bitmap", byteArray);    
				intent.putExtra("position", mPosition);
				setResult(10,intent);
			}
			else
			{
				setResult(11,intent);
			}
			finish();
		}
		else if (nTaskId == TASK_SEEKBAR_PLAY) {
			
			// Undoes the red set in onStartTrackingTouch, then resumes the direction saved in
			// mControlStateBackup. A backup of 0 (never played) resumes forward play.
			mTextViewCur.setTextColor(Color.WHITE);
			
			switch (mControlStateBackup) {
			
			case 3:
				
				setControlMode(3);
				
				break;
				
			case 7:
				
				setControlMode(7);
				
				break;
				
				default : 
					
					setControlMode(3);
						
					break;			
			}
		}
	}


	@Override
	public void finish() {
		
		TiveLog.print("Activity:: finish");
		super.finish();
		
		// The exit animation is applied on every finish, including the early one when loading has
		// not completed.
		overridePendingTransition(R.anim.exit_hold, R.anim.zoom_exit);
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

		  boolean handled = false;
		  // Back is consumed, so the system does not finish the activity directly;
		  // startReleaseTask shuts playback down and sets the result first.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  handled = true;
			  startReleaseTask();
		  }
		  else {
			  handled = super.onKeyDown(keyCode, event);
		  }

		  return handled;
	 }


	@Override
	public void onClick(View v) {
		
		int tagId = v.getId();
		
		if (tagId == R.id.local_replay_btn_back) {
			
			TiveLog.print("TiveLocalReplayViewerActivity:: onClick:: local_replay_btn_back");
			startReleaseTask();
		}
		else if (tagId == R.id.local_replay_bottom_btn_reverse_play){
			
			setControlMode(7);
		}
		else if (tagId == R.id.local_replay_bottom_btn_pause){
			
			setControlMode(5);
		}		
		else if (tagId == R.id.local_replay_bottom_btn_play){
			
			setControlMode(3);
		}		
					
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	    super.onConfigurationChanged(newConfig);

	    // Checks the orientation of the screen
	    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    	// portrait
	    	this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
	    else{
	    	// landscape 
	    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	
	    }
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Fires for user drags and for the handler's setProgress calls alike.
		mTextViewCur.setText(getStringCurTime(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		TiveLog.print("TiveLocalReplayViewerActivity:: onStartTrackingTouch");
		mTextViewCur.setTextColor(Color.RED);
		// Playback pauses while the thumb is dragged; mControlStateBackup keeps the mode to
		// resume.
		setControlMode(5);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		TiveLog.print("TiveLocalReplayViewerActivity:: onStopTrackingTouch");
		// The seek runs in TASK_SEEKBAR_PLAY, and playback resumes in its onCompleted.
		startSeekBarPlayTask();
	}
	
	private void printAVIInfo() {
		

		TiveLog.print("AVIPlaybackActivity", "AVIInfo total_time_ms            : "+mAVIInfo.total_time_ms);
		TiveLog.print("AVIPlaybackActivity", "AVIInfo total_video_frame        : "+mAVIInfo.total_video_frame);
		TiveLog.print("AVIPlaybackActivity", "AVIInfo milli_sec_per_video_frame: "+mAVIInfo.milli_sec_per_video_frame);
		TiveLog.print("AVIPlaybackActivity", "AVIInfo total_audio_frame        : "+mAVIInfo.total_audio_frame);
		TiveLog.print("AVIPlaybackActivity", "AVIInfo milli_sec_per_audio_frame: "+mAVIInfo.milli_sec_per_audio_frame);
		TiveLog.print("AVIPlaybackActivity", "misVideoStrm: "+mAVIInfo.bVideoStrm);
		TiveLog.print("AVIPlaybackActivity", "misAudioStrm: "+mAVIInfo.bAudioStrm);	
	}
	
}
