/*
 * Runs a peer-to-peer live view of one device, named by the MAC, ID and PW intent extras, with a
 * pinch-zoomable video image and speaker and mic toggles. onCreate checks the extras, builds a
 * TiveData record, creates the message handler and the layout, then starts a loading task.
 * TiveTask gets this activity as its listener; doInBackground and onCompleted choose their work by
 * the task code it carries. A successful load starts video, audio and mic buffer threads, which
 * post frames and pings back to the handler. Every exit path goes through startReleaseTask, which
 * shuts the threads, destroys the P2P session and finishes the activity.
 */
package com.sylelin.tive.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveBufferThread;
import com.sylelin.tive.view.TiveBufferThreadAudio;
import com.sylelin.tive.view.TiveBufferThreadMic;
import com.sylelin.tive.view.TiveControlView;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;

public class P2PLiveActivity extends Activity implements View.OnClickListener,
		OnTiveDialogListener, OnTiveTaskListener, OnTiveClickListener, OnTiveGalleryListener {


    /**
     * Task codes given to TiveTask; only LOADING and RELEASE have branches in doInBackground and
     * onCompleted, so SUSPEND and RESTART get a null result and no completion step here.
     */
    private final int TASK_LOADING = 1;
    private final int TASK_RELEASE = 2;
    private final int TASK_SUSPEND = 3;
    private final int TASK_RESTART = 4;

	private String mSubURI;
	/**
	 * Background result codes; FAIL_INIT has the same value 1 as DIALOG_RESULT_FAIL_INIT, so a
	 * failed load can pass its result straight to showTiveDialog and get the network-connect
	 * message.
	 */
	private final int DOINBACKGROUND_RESULT_OK			= 0;
    private final int DOINBACKGROUND_RESULT_FAIL_INIT   = 1;

    private final int DIALOG_RESULT_FAIL_INIT           = 1;
    /**
     * Dialog shown when the intent or one of its MAC, ID or PW extras is missing.
     */
    private final int DIALOG_INVALID_DATA               = 11;

    private Context mContext 			= null;
	private TiveControlView mTiveControl= null;
    private Handler mMessageHandler 	= null;

    private String mUrl;
    private String mPort;
	private TiveBufferThread mTiveThread       = null;
	private TiveBufferThreadAudio mTiveThreadAudio  = null;
    private TiveBufferThreadMic mTiveThreadMic      = null;
    /**
     * mIsLoadingCompleted turns true only after a successful load has created the threads, and it
     * gates suspending and the choice between a release task and a plain finish; mIsWorking is set
     * by the first release request and never cleared, so later requests are ignored; mIsSuspended
     * marks a pending restart for onResume.
     */
    private boolean mIsLoadingCompleted				= false;
	private boolean mIsWorking						= false;
	private boolean mIsSuspended					= false;

	private String mID										= null;
    private String mName;
	private String mPW										= null;
	private String mStrMAC									= null;
	private byte[] mbyteMAC									= null;

	private TiveData mTiveData								= null;
    /**
     * Fixed device parameters; the same fields go to TiveData, P2PInit, P2PDestroy and each buffer
     * thread constructor.
     */
    private int mBrand                                      = 1;
    private int mModelType                                  = 1;
    private int mModel                                      = 0;
    private int mMedia                                      = 1;
    private int mFPS                                        = 15;
    private int mDeviceChannel                              = 0;
    private int mGroupView                                  = 0;
    private int mDDVRLS                                     = 0;
    private int mP2P                                        = 0;
    private int mP2PServiceType                             = 1;
    private int mIndex                                      = 0;
	/**
	 * Holds the bytes of the most recent frame received by the handler.
	 */
	private byte[] mStreamBuffer							= null;

	private TiveZoomView mZoomView							= null;
	private PinchZoomListener mZoomListener					= null;
	private DynamicZoomControl mZoomControl					= null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("IntroActivity::onCreate");

		boolean isValid = true;

		mContext 	= P2PLiveActivity.this;
        Intent intent = getIntent();
		if(intent == null) {
			isValid = false;
		} else {

            // Host and port are fixed here, and only the credentials and MAC come from the intent.
            mUrl = "203.0.113.10";
            mPort = "5555";
            mStrMAC = intent.getStringExtra("MAC");
            mID = intent.getStringExtra("ID");
            mPW = intent.getStringExtra("PW");

            // A missing extra marks the data invalid, but initDeviceInfo still runs; mName is
            // never assigned, so "_name" is stored as null.
            if(mStrMAC == null || mID == null || mPW == null) {
				isValid = false;
			}

            initDeviceInfo();

		}

		// layout
		if(isValid) {
			// Order matters: the handler must exist before initLayout passes it to the zoom
			// listener and control view, and loading starts last so its completion can create
			// threads that post to that handler.
			createHandler();
			initLayout();
			startLoadingTask();

		} else {
			// error dialog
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

        // Suspends only when loading has completed; the suspend task also sets mIsSuspended, which
        // the next onResume checks.
        startSuspendViewerTask();
	}
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("IntroActivity::onResume");

        // On the first onResume after onCreate, mIsSuspended is still false, so nothing is
        // restarted.
        startRestartViewerTask();
	}

	
	//***************************************************************************************
    // TASKs
    //***************************************************************************************
    private void startLoadingTask() {

        TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName() );

        TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
        task.execute();
    }

    private void startRestartViewerTask() {

        TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName() );

        if(mIsSuspended) {

            // The flag is cleared before the task starts, so a second resume without a pause in
            // between starts no second restart.
            mIsSuspended = false;
            TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
            task.execute();
        }

    }

    private void startSuspendViewerTask() {

        TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName() );

        if(mIsLoadingCompleted) {

            TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
            task.execute();
            mIsSuspended = true;
        }

    }

    private void startReleaseTask() {

        TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName() );

        // Guards against the back key, the back button, the finish message and the dialog OK all
        // starting a release.
        if(mIsWorking == false) {

            mIsWorking = true;

            // Without a completed load there are no threads or session to release, so the activity
            // just finishes; this covers a failed load and the invalid-data path.
            if(mIsLoadingCompleted) {
                TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
                task.execute();
            } else {
                finish();
            }
            // Cleared so that a pause during release does not start a suspend task.
            mIsLoadingCompleted = false;
        }

    }
	//***************************************************************************************
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwards the new orientation so the control view can follow it.
        if(mTiveControl != null) {
            mTiveControl.setParentOrientation(newConfig.orientation);
        }

        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
            if(mTiveControl!= null ){
                int visibility = mTiveControl.getVisibility();
                if (visibility == View.VISIBLE) {
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            // In portrait, fullscreen is cleared whatever the control's visibility; any other
            // orientation turns fullscreen on.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }else{
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
	
	
	private void initDeviceInfo() {
		
		TiveLog.print("P2P", "initDeviceInfo start");

        // Builds the keyed device record that initLayout hands to the control view; "_is_p2p" is
        // always 1 here.
        mTiveData = new TiveData();

        mTiveData.set("_index",	mIndex);
        mTiveData.set("_brand",	mBrand);
        mTiveData.set("_model_type",	mModelType);
        mTiveData.set("_model",	mModel);
        mTiveData.set("_media",	mMedia);
        mTiveData.set("_name",	mName);
        mTiveData.set("_url",	mUrl);
        mTiveData.set("_port",	mPort);
        mTiveData.set("_userid",	mID);
        mTiveData.set("_userpw",	mPW);
        mTiveData.set("_fps",	mFPS);
        mTiveData.set("_channel",	mDeviceChannel);
        mTiveData.set("_is_p2p",	1);

		TiveLog.print("P2P", "initDeviceInfo end");
    }

	private void initLayout() {

        setContentView(R.layout.p2p_live_viewer);

        // The zoom control owns the zoom state, the view reads that state, and the touch listener
        // drives the control from pinch gestures.
        mZoomControl = new DynamicZoomControl();
        mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
        mZoomListener.setZoomControl(mZoomControl);

        mZoomView = (TiveZoomView)findViewById(R.id.tiveviewer_zoomview);
        mZoomView.setZoomState(mZoomControl.getZoomState());
        mZoomView.setOnTouchListener(mZoomListener);

        // Gives the control the view's aspect quotient so it can work out zoom limits and panning
        // for this view.
        mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
        mZoomListener.setZoomView(mZoomView);

        // Starts centred at pan (0.5, 0.5) with zoom 1; notifyObservers passes this first state to
        // observers such as the view.
        mZoomControl.getZoomState().setPanX(0.5f);
        mZoomControl.getZoomState().setPanY(0.5f);
        mZoomControl.getZoomState().setZoom(1f);
        mZoomControl.getZoomState().notifyObservers();

		mTiveControl = (TiveControlView)findViewById(R.id.tiveviewer_control);
		mTiveControl.setHandler(mMessageHandler);
		mTiveControl.setOnTiveClickListener(this);
		mTiveControl.initWithSet(mTiveData, null, this);

        // Sets the starting orientation, since onConfigurationChanged only reports later changes.
        mTiveControl.setParentOrientation(getResources().getConfiguration().orientation);
    }

	//***************************************************************************************
	// TIVE LISTENER FOR DIALOG/CLICK/TASK
	//***************************************************************************************
    private void showTiveDialog(int resultCode) {

        // The result code also serves as the dialog id, which onDialogButtonClick matches again.
        TiveDialog dlg = new TiveDialog(mContext, resultCode);
        dlg.setTitle(this.getResources().getString(R.string.dialog_title_normal));
        switch(resultCode) {
            case DIALOG_INVALID_DATA:
                dlg.setMessage(this.getResources().getString(R.string.dialog_message_invalid_data));
                break;
            case DIALOG_RESULT_FAIL_INIT:
                dlg.setMessage(this.getResources().getString(R.string.dialog_message_invalid_network_connect));
                break;
            // Unknown codes are only logged, and no dialog is shown.
            default:
                TiveLog.print("showTiveDialog::" + resultCode);
                return;
        }

        dlg.setButton(0, this.getResources().getString(R.string.dialog_button_ok));
        dlg.setDialogListener(this);

        dlg.show();
    }
	//***************************************************************************************
	


	
	//***************************************************************************************
	// HANDLER & THREADS
	//***************************************************************************************
	private void createHandler() {
		mMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// Runs on the thread that created the handler, which is the UI thread because
				// createHandler is called from onCreate.
				switch(msg.what) {
				case TiveMessage.ACTIVITY_FINISH:
					// app finish request
					startReleaseTask();
					break;
				case TiveMessage.GET_STREAM_BUFFER:
					// JPEG frame from the stream thread
					if(msg.obj != null) {
                        // Buffers of 4 bytes or fewer are skipped; if decoding gives no bitmap,
                        // the view keeps its last image.
                        mStreamBuffer = (byte[])msg.obj;
                        if (mStreamBuffer != null && mStreamBuffer.length > 4) {
                            BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
                            Bitmap mBitmap = bd.getBitmap();
                            if(mBitmap != null) {
                                mZoomView.setImage(mBitmap);
                            }
                        }
					}
					// The video thread is unlocked after every GET_STREAM_BUFFER message, even for
					// an empty or undecodable frame, so frames go through the handler one at a
					// time.
					if((mTiveThread != null) && (mTiveThread.isRunning())) {
						mTiveThread.unlock();	
					}
					break;
				// arg1 carries the ping value, which is passed on to the control view.
				case TiveMessage.BUFFER_THREAD_PING:
					// ping check from the stream
					if(mTiveControl != null)
						mTiveControl.ping(msg.arg1);
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void allThreadCreate() {
		// Video is switched to connected right after starting, while audio and mic start paused
		// (false) until the user toggles them.
		mTiveThread = new TiveBufferThread(mMessageHandler,
                mIndex,
                mBrand,
                mModelType,
                mModel,
                mMedia,
                mDeviceChannel);
		mTiveThread.start();
		mTiveThread.setConnectState(true);

        mTiveThreadAudio = new TiveBufferThreadAudio(mMessageHandler,
                mIndex,
                mBrand,
                mModelType,
                mModel,
                mMedia,
                mDeviceChannel);
        mTiveThreadAudio.start();
        mTiveThreadAudio.setAudioPlayAndPause(false);

        mTiveThreadMic = new TiveBufferThreadMic(
				mMessageHandler,
                mIndex,
                mBrand,
                mModelType,
                mModel,
                mMedia,
                mDeviceChannel);
		mTiveThreadMic.start();
		mTiveThreadMic.setMicPlayAndPause(false);
	}
	
	/**
	 * Each thread is shut down and then dropped, so later changeAudio or changeMic calls find null
	 * and do nothing.
	 */
	private void allThreadRelease() {

		if(mTiveThread != null) {
			mTiveThread.shutdown();
		}
        if(mTiveThreadAudio != null) {
            mTiveThreadAudio.shutdown();
        }
        if(mTiveThreadMic != null) {
            mTiveThreadMic.shutdown();
        }
		mTiveThread			= null;
        mTiveThreadAudio    = null;
        mTiveThreadMic      = null;
	}
	//***************************************************************************************
	

	
	//***************************************************************************************
	// SHORTCUT KEY
	//***************************************************************************************
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("IntroActivity::onKeyDown");
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The release task closes the activity, so super is not called for the back key.
			startReleaseTask();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	//***************************************************************************************
	
	
	
	//***************************************************************************************
	// CLICK LISTENER
	//***************************************************************************************
	@Override
	public void onClick(View v) {
		TiveLog.print("IntroActivity::onClick");		
	}
	//***************************************************************************************
	
	
	

    //***************************************************************************************
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		switch(dialogId) {
		// Both error dialogs end the screen; since loading never completed on these paths, the
		// release just calls finish.
		case DIALOG_RESULT_FAIL_INIT:
		case DIALOG_INVALID_DATA:
            startReleaseTask();
            break;
		default:
			TiveLog.print("onDialogButtonClick::" + dialogId);
			return false;
		}
		return false;
	}
	//***************************************************************************************
	


	//***************************************************************************************
    // DoInBackground - SUCCEED 0 : FAIL 1
    //***************************************************************************************
    private Integer doInBackgroundTASK_LOADING() {

        // Opens the P2P session with the connection data and device fields, and Tive.SUCCEEDED
        // turns the native result into pass or fail.
        if (Tive.SUCCEEDED(jniRTSP.getInstance().P2PInit(
				mUrl,
                mPort,
				mID,
				mPW,
				mStrMAC,
				mIndex,
				mBrand,
                mModelType,
                mModel,
				mMedia,
				mDeviceChannel,
				mGroupView,
				mP2PServiceType))) {

			return DOINBACKGROUND_RESULT_OK;
		} else {
			TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
			return DOINBACKGROUND_RESULT_FAIL_INIT;
		}
	}
    private Integer doInBackgroundTASK_RELEASE() {

		// Threads are shut down before the native session is destroyed.
		allThreadRelease();

		if (Tive.SUCCEEDED(jniRTSP.getInstance().P2PDestroy(
                mIndex,
                mBrand,
                mModelType,
                mModel,
                mMedia))) {

			return DOINBACKGROUND_RESULT_OK;
		} else {
            TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
			// Both branches return OK, so onCompletedTASK_RELEASE finishes the activity even when
			// P2PDestroy fails.
			return DOINBACKGROUND_RESULT_OK;
		}
	}
    @Override
    public Integer doInBackground(int taskCode) {

        // Stays null for task codes other than LOADING and RELEASE.
        Integer returnValue = null;

        if(taskCode == TASK_LOADING) {

            TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName() );

            returnValue = doInBackgroundTASK_LOADING();
        } else if(taskCode == TASK_RELEASE) {

            TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName() );

            returnValue = doInBackgroundTASK_RELEASE();
        }

        return returnValue;
    }
    //***************************************************************************************
	


    //***************************************************************************************
    // ON COMPLETED - SUCCEED 0 : FAIL 1
    //***************************************************************************************
	private void onCompletedTASK_LOADING(int taskCode, Integer returnValue) {

        // For example, a failed P2PInit returns 1, which shows the network-connect dialog; its OK
        // button then leads to release and finish.
        if(returnValue != DOINBACKGROUND_RESULT_OK) {
            showTiveDialog(returnValue);
        } else {
            // Threads are created only once the session exists, and the flag is set after them, so
            // a pause before this point does not suspend.
            allThreadCreate();

            mIsLoadingCompleted = true;
        }
    }
	private void onCompletedTASK_RELEASE(int taskCode, Integer returnValue) {

        // doInBackgroundTASK_RELEASE always returns OK, so in practice this branch finishes the
        // activity.
        if(returnValue != DOINBACKGROUND_RESULT_OK) {
            showTiveDialog(returnValue);
        } else {
            finish();
        }
    }
    @Override
    public void onCompleted(int taskCode, Integer returnValue) {

        if(taskCode == TASK_LOADING) {

            TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName() );

            onCompletedTASK_LOADING(taskCode, returnValue);
        } else if(taskCode == TASK_RELEASE) {

            TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName() );

            onCompletedTASK_RELEASE(taskCode, returnValue);
        }
    }
    //***************************************************************************************
	
	

	@Override
	public void onTiveChangeDevice(String index) {

	}

	@Override
	public boolean onTiveClick(int resId, int arg1) {

        TiveLog.print("P2P", "onTiveClick start");

        // The screen and snap buttons only log here, and the method returns false in every case.
        switch (resId) {
			case R.id.tiveviewer_btn_screen:
                TiveLog.print("P2P", " tiveviewer_btn_screen");

				break;
			case R.id.tiveviewer_btn_snap:
                TiveLog.print("P2P", " tiveviewer_btn_snap");
				break;
			case R.id.tiveviewer_btn_mic:
                TiveLog.print("P2P", " tiveviewer_btn_mic");
				changeMic();
				break;
			case R.id.tiveviewer_btn_speaker:
                TiveLog.print("P2P", " tiveviewer_btn_speaker");
				changeAudio();
				break;
			case R.id.tiveviewer_btn_back:
                TiveLog.print("P2P", " tiveviewer_btn_back");
				startReleaseTask();
				break;
		}

        TiveLog.print("P2P", "onTiveClick end");

        return false;
	}
	
	private void changeAudio() {

        if(mTiveThreadAudio != null) {
            // Reads the current state, flips it, and shows the new state on the control; the first
            // press after loading turns false into true and marks the speaker on.
            boolean isPlay = mTiveThreadAudio.getAudioPlayAndPause();
            mTiveThreadAudio.setAudioPlayAndPause(!isPlay);
            mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, (!isPlay)?true:false);

        }
	}
	private void changeMic() {
		
		if(mTiveThreadMic != null) {
            // Same toggle as changeAudio: mic starts false, so the first press turns it on and
            // marks the mic control active.
            boolean isPlay = mTiveThreadMic.getMicPlayAndPause();
            mTiveThreadMic.setMicPlayAndPause(!isPlay);
            mTiveControl.setAbilityControl(TiveMessage.VIEWER_CONTROL_MIC, (!isPlay)?true:false);

        }

	}
}
