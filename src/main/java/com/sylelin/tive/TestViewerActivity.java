/*
 * Shows a live camera stream from a device record chosen by the "_index" extra, and drives the
 * camera's pan/tilt from an on-screen joystick. LoadingTask reads the record, checks and opens the
 * jniRTSP session, then starts a TiveBufferThread that posts frames to mMessageHandler. The first
 * frame builds the layout and hides the loading dialog; later frames go straight to TiveView.
 * Quitting runs ReleaseTask, which stops the thread and session before finish(). mIndex, mBrand,
 * mModelType, mModel and mMedia are passed together on every jniRTSP call, so they must not change
 * once Init has run.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveJoystickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveBufferThread;
import com.sylelin.tive.view.TiveControlView;
import com.sylelin.tive.view.TiveJoystick;
import com.sylelin.tive.view.TiveView;

import exam.aview.jniRTSP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles taps that swap between the control overlay and the mode text, and receives the control
 * overlay's messages through mMessageHandler.
 */
public class TestViewerActivity extends Activity implements View.OnClickListener {
    public Context      mContext            = null;
    /**
     * At most one LoadingTask is kept here; startTask cancels the previous one before creating a
     * new one.
     */
    private LoadingTask mLoadingTask        = null;
    private ReleaseTask mReleaseTask        = null;
    private Handler     mMessageHandler     = null;

    private TiveView          mTiveView     = null;
    private TiveBufferThread  mTiveThread   = null;
    private TiveControlView   mTiveControl  = null;
    private TextView          mTextView     = null;

    /**
     * Set to 0 in LoadingTask before any jniRTSP call, and then used for every later call.
     */
    private int mIndex;
    private int mBrand        = 0;
    private int mModelType    = 0;
    private int mModel        = 0;
    private int mMedia        = 1;
    private int mDeviceChannel = 1;
    /**
     * Set once any snapshot is written; ReleaseTask then broadcasts a media-mounted intent for
     * external storage.
     */
    private boolean mIsSnapSave  = false;
    private int mCountSnapSave   = 0;
    /**
     * Holds the latest frame from GET_STREAM_BUFFER; saveSnap writes a copy of it to disk as the
     * JPEG.
     */
    private byte[] mStreamBuffer = null;
    /**
     * The value from jniRTSP Init; 1 means connected, and both onPostExecute and onDestroy test
     * for exactly 1.
     */
    private int mConnection      = 0;
    /**
     * True once ReleaseTask has started; it blocks a second release from the back key and stops
     * onDestroy from stopping the session a second time.
     */
    private boolean isWorking    = false;
    private TiveData mTiveData     = null;
    /**
     * Stays false until the first non-null frame arrives; the 5-second check in LoadingTask reads
     * it to decide whether to show the error dialog.
     */
    private boolean mIsGotFirstStream = false;
    private String  mCameraIndex; // 카메라 index
    private String  mUrl;         // 접속 uri
    private String  mPort;        // 접속 포트
    private String  mId;          // 접속 ID
    private String  mPw;          // 접속 PW
    private String  mName;        // 접속 Camera 명
    private String  mTYPE;          // 접속 Camera model type
    private String  mFPS;           // 접속 Camera fps
    private String  mSubURI;      // Sub Stream URI
    private TiveJoystick mJoystick = null;
    /**
     * mDirection holds the last direction sent to the camera, with -1 meaning none, so repeated
     * moves in the same sector send no new command.
     */
    private int mMovedX = 0, mMovedY = 0, mDirection = -1;
    private final int DIR_L  = 1;                
    private final int DIR_R  = 2;                
    private final int DIR_U  = 3;                
    private final int DIR_D  = 4;                
    private final int DIR_UL = 5;                 
    private final int DIR_UR = 6;                
    private final int DIR_DL = 7;                
    private final int DIR_DR = 8;   
    private int mAnimationIndex = 0;
    /**
     * Exit animations picked by the "layoutPosition" extra in finish(); its default of 6 selects
     * zoom_exit, the last entry.
     */
    private int[] mAnimations   = {
            R.anim.exit_to_left_top,
            R.anim.exit_to_right_top,
            R.anim.exit_to_left_bottom,
            R.anim.exit_to_right_bottom,
            R.anim.exit_to_left_center,
            R.anim.exit_to_right_center,
            R.anim.zoom_exit
    };

    /**
     * Maps a stick offset to one of eight directions by normalising it to a unit vector and
     * testing each axis against 0.4. Example: (10, -10) has length about 14.14, giving (0.707,
     * -0.707) and DIR_UR; (1, 10) gives vecX about 0.1 and vecY above 0, so DIR_D. A positive y
     * means down.
     */
    public int getDirection(int x, int y) {
        int dir = -1;

        float lengthXY  = (float) Math.sqrt((x*x + y*y));
        float standard  = 4f; // Minimum stick length that gives a direction
        float dMax      = 0.4f;

        // Offsets shorter than 4 units, such as (3, 2) with length about 3.6, count as no
        // direction and return -1.
        if(lengthXY < standard) {
            return dir;
        }

//      Direction: 9 divisions area
//      -------------------
//      |     |     |     |
//      | UL  | U   | UR  |
//      |     |     |     |
//      -------------------
//      |     |     |     |
//      | L   |     | R   |
//      |     |     |     |
//      -------------------
//      |     |     |     |
//      | DL  | D   | DR  |
//      |     |     |     |
//      -------------------


        float vecX,vecY;
        // The division is safe because lengthXY is at least 4 here.
        vecX = x / lengthXY;
        vecY = y / lengthXY;


        TiveLog.print("getDirection() length: " + lengthXY + ", vecX: " + vecX + ", vecY: " + vecY);

        if(vecX >= dMax) { // Right
            if(vecY >= dMax)       dir = DIR_DR;               // Down Right
            else if(vecY <= -dMax) dir = DIR_UR;               // Up Right
            else                   dir = DIR_R;                // Right
        }
        else if(vecX <= -dMax) { // Left
            if(vecY >= dMax)       dir = DIR_DL;               // Down Left
            else if(vecY <= -dMax) dir = DIR_UL;               // Up Left
            else                   dir = DIR_L;                // Left
        }
        else { // Middle
            // In the middle column |vecX| is below 0.4, so |vecY| is above about 0.9 and is never
            // zero; the sign alone picks up or down.
            if(vecY > 0)           dir = DIR_D;                // Down
            else                   dir = DIR_U;                // Up
        }

        return dir;
    }

    /**
     * Turns joystick movement into PTZ commands; every all-zero SetControlPTZ call acts as the
     * stop command here.
     */
    private OnTiveJoystickListener _listener = new OnTiveJoystickListener() {
        @Override
        public void OnJoystickMoved(int pan, int tilt) {
            // Only acts while a pointer is down, so coordinate updates that arrive without a touch
            // do not move the camera.
            if(mJoystick.getPointerId() != -1) {                                        // 모션이벤트를 눌른 상태에서만 요청 (안눌렀는데 무조껀 스틱키면 안됨)
                if (mMovedX != pan || mMovedY != tilt) {                                // PTZ 제어 요청 (mMovedX, mMovedY: 현재좌표 pan,tilt: 다음좌표)
                    mMovedX = pan;                                                      //
                    mMovedY = tilt;                                                     //

                    // getDirection returns -1 inside the dead zone, and the check below ignores
                    // it, so a short stick keeps the last direction running.
                    int tDirection = getDirection(mMovedX, mMovedY);                    // 터치한 곳의 방향을 계산 => 라이브러에서 PAN/TILT 하용함

                    // You can always get the coordinate value. But I will request the PTZ control to camera only when direction is changed.
                    if (mDirection != tDirection && tDirection >= 0) {

                        if(mJoystick.getPointerId() != -1) {                            // 방향이 턴된 시점에 STOP 명령을 미리 주기 위한 처리
                            // A stop is sent before each new direction, so the camera never gets
                            // one move command on top of another.
                            jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 0, 0, 0, 0);
                        }

                        mDirection = tDirection;
                        TiveLog.print("OnMoved() direction: " + mDirection);
                        // Sends the new direction code with 1 as the next argument and zeros after
                        // it; the direction is kept so the next move can spot a change.
                        jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, mDirection, 1, 0, 0);  
                    }
                }
            }
        }

        @Override
        public void OnJoystickReleased() {
            TiveLog.print("OnReleased()");
            // Releasing the stick always sends a stop and clears mDirection, so the next touch in
            // any sector sends a fresh command.
            jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 0, 0, 0, 0);
            mDirection = -1;
        }

        @Override
        public void OnJoystickReturnedToCenter() {
            TiveLog.print("OnReturnedToCenter()");
            jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 0, 0, 0, 0);
            // Clearing mDirection lets a move back into the same sector send its command again.
            mDirection = -1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        this.getWindow().addFlags(1024);

        boolean isValid = true;
        Intent intent = getIntent();
        // A missing intent or missing "_index" extra skips the handler and loading, and shows the
        // error dialog, whose OK button finishes the activity.
        if(intent == null) {
            isValid = false;
        }
        else {
        	mCameraIndex = intent.getStringExtra("_index");
        	if(mCameraIndex == null) {
        		isValid = false;
        	}

            mAnimationIndex = intent.getIntExtra("layoutPosition", 6);
        }

        if(isValid) {
            // The handler must exist before startTask, because the buffer thread and the timeout
            // runnable are both given mMessageHandler.
            createHandler();
            startTask();
        }
        else {
            showErrorDialog();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running load or release task first, so no onPostExecute runs against a
        // finished activity.
        stopTask();
        stopReleaseTask();

        if(mMessageHandler != null) {
            // Drops pending frames and the 5-second timeout runnable, so they cannot touch views
            // after destroy.
            mMessageHandler.removeCallbacksAndMessages(null);
        }

        if(mTiveThread != null) {
            if(mTiveThread.isRunning()) {
                mTiveThread.shutdown();
            }
            mTiveThread = null;
        }

        // The session is only torn down here if it was opened and ReleaseTask has not started;
        // ReleaseTask does its own Stop and Destroy.
        if(mConnection == 1 && !isWorking) {
            jniRTSP.getInstance().Stop(mIndex, mBrand, mModelType, mModel, mMedia);
            jniRTSP.getInstance().Destroy(mIndex, mBrand, mModelType, mModel, mMedia);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        // Tapping the video shows the control overlay and hides the mode text; tapping the overlay
        // does the opposite, so exactly one of them is visible.
        if(v.getId() == R.id.tiveviewer_view) {
            TiveLog.print("onClick() - tiveviewer_view");
            mTiveControl.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.INVISIBLE);
        }
        else if(v.getId() == R.id.tiveviewer_control) {
            TiveLog.print("onClick() - tiveviewer_control");
            mTiveControl.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only from the first GET_STREAM_BUFFER message, after Init, so the audio and PTZ queries
     * reflect the open session.
     */
    private void initLayout() {
        setContentView(R.layout.liveview);

        // Set base UI 
        mTiveView = (TiveView) findViewById(R.id.tiveviewer_view);

        mTiveControl = (TiveControlView) findViewById(R.id.tiveviewer_control);
        mTiveControl.setHandler(mMessageHandler);
        // Speaker and mic start hidden, and only the speaker is shown again when the session
        // reports audio as 1; the mic stays hidden.
        mTiveControl.setVisibilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, View.INVISIBLE);
        mTiveControl.setVisibilityControl(TiveMessage.VIEWER_CONTROL_MIC, View.INVISIBLE);
        if(jniRTSP.getInstance().GetEnableAudio(mIndex, mBrand, mModelType, mModel, mMedia) == 1) {
            mTiveControl.setVisibilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, View.VISIBLE);
        }

        mJoystick = (TiveJoystick)findViewById(R.id.tiveviewer_joystick);
        mJoystick.setOnTiveJostickListener(_listener);
        // The joystick is shown only when the session reports PTZ as 1.
        mJoystick.setVisibility(View.INVISIBLE);
        if(jniRTSP.getInstance().GetEnablePTZ(mIndex, mBrand, mModelType, mModel, mMedia) == 1) {
            mJoystick.setVisibility(View.VISIBLE);
        }

        mTextView = (TextView) findViewById(R.id.tiveviewer_text_mode);

        TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_view);
        TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_control);
    }

    private void showErrorDialog() {
        TiveDialog dlg = new TiveDialog(TestViewerActivity.this);
        dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
        dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
        dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
        dlg.setDialogListener(new OnTiveDialogListener() {
            @Override
            public boolean onDialogButtonClick(int dialogId, int buttonType) {
                // Button 0 is the only button and closes the activity; returning false passes the
                // click on to the dialog's own handling.
                if(buttonType == 0) {
                    finish();
                }
                return false;
            }
        });
        dlg.setCancelable(false);
        dlg.show();
    }

    private void startTask() {
        // Cancels any earlier load so two tasks never call Init at the same time.
        stopTask();

        mLoadingTask = new LoadingTask();
        mLoadingTask.execute();
    }

    private void stopTask() {
        if(mLoadingTask != null) {
            if(!mLoadingTask.isCancelled()) {
                mLoadingTask.cancel(true);
            }
            mLoadingTask = null;
        }
    }

    private void startReleaseTask() {
        // Set before the task starts so a quick second back press or ACTIVITY_FINISH message sees
        // that release is already under way.
        isWorking = true;

        mReleaseTask = new ReleaseTask();
        mReleaseTask.execute();
    }

    private void stopReleaseTask() {
        if(mReleaseTask != null) {
            if(!mReleaseTask.isCancelled()) {
                mReleaseTask.cancel(true);
            }
            mReleaseTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
            {
                // While a release is running the key is returned unhandled and super is not
                // called; the release task finishes the activity on its own.
                if(isWorking) {
                    return false;
                }

                startReleaseTask();
            }
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void changeDisplayMode() {
        if(mTiveView != null) {
            int mode = mTiveView.getDisplayMode();
            // Display modes cycle 0, 1, 2: from mode 2 the value becomes 3 and wraps to 0.
            mode ++;
            
            // Wrap around after the last display mode
            if(mode == 3) {
                mTiveView.setDisplayMode(0, true);
            }
            else {
                mTiveView.setDisplayMode(mode, true);
            }
        }
    }

    private void changeStatusView() {
        if(mTiveView != null) {
            // The status overlay is toggled from TiveView's flag, and both views get the same
            // value so they stay in step.
            boolean view_on = mTiveView.getStatusView();

            if(view_on) {
                mTiveControl.setStatusView(false);
                mTiveView.setStatusView(false);
            }
            else {
                mTiveControl.setStatusView(true);
                mTiveView.setStatusView(true);
            }
        }
    }

    private boolean saveSnap() {
        // The frame is copied first, so a new frame replacing mStreamBuffer during the write does
        // not change the saved bytes.
        byte[] bufStream = new byte[mStreamBuffer.length];
        System.arraycopy(mStreamBuffer, 0, bufStream, 0, mStreamBuffer.length);

        String ext = Environment.getExternalStorageState();
        boolean result = false;

        // Nothing is written unless external storage is mounted, and the method then returns
        // false.
        if(ext.equals(Environment.MEDIA_MOUNTED)) {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String path   = sdPath + TiveConstant.SDCARD_APP_DIR;
            String time   = getTime();
            // The counter is zero-padded to four digits: with a count of 3 and a time of
            // 2024_01_31_093005 the name ends in _2024_01_31_093005_0003.jpg, so saves within the
            // same second stay unique.
            String count  = String.format("%04d", mCountSnapSave);
            String name   = TiveConstant.APP_NAME +"_"+ time +"_"+ count +".jpg";
            byte[] jpgbuff = bufStream;

            // directory check
            File dir = new File(path);
            if(!dir.exists()) {
                TiveLog.print("Not dir");
                // mkdir creates only the last directory level, and its result is not checked; any
                // failure shows up as the IOException below.
                dir.mkdir();
            }

            File file = new File(path + name);

            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(jpgbuff);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On a write error the counter and mIsSnapSave stay unchanged, and the caller
                // shows the error toast.
                return result;
            }

            // The counter only rises after a good write, so the numbers of saved files have no
            // gaps.
            mCountSnapSave ++;
            mIsSnapSave = true;

            result = true;
        }

        return result;
    }

    public static String getTime() {
        // The pattern has no separator between hour, minute and second, so 9:30:05 becomes 093005.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy_MM_dd_HHmmss");
        Date currentTime = new Date ( );
        String dTime = formatter.format ( currentTime );
        TiveLog.print(dTime);

        return dTime;
    }

    private void createHandler() {
        mMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A finish request from the controls goes through the same release path as the
                    // back key.
                    case TiveMessage.ACTIVITY_FINISH:
                        startReleaseTask();
                        break;

                    case TiveMessage.GET_STREAM_BUFFER:
                        if(msg.obj != null) {
                            // The first non-null buffer builds the views; before this mTiveView
                            // and mTiveControl are null, which is why the other cases check for
                            // them.
                            if(!mIsGotFirstStream) {
                                mIsGotFirstStream = true;
                                initLayout();
                                TiveUtil.hideLoadingDialog();
                            }

                            mStreamBuffer = (byte[])msg.obj;
                            TiveLog.print("receive: BUFFER length is " + mStreamBuffer.length);

                            mTiveView.setStreamBuffer(mStreamBuffer);
                        }

                        // The buffer thread is unlocked after every message, even when obj is
                        // null, so it can fetch the next frame.
                        if(mTiveThread != null && mTiveThread.isRunning()) {
                            mTiveThread.unlock();
                        }
                        break;

                    case TiveMessage.BUFFER_THREAD_PING:
                        if(mTiveControl != null) {
                            // arg1 holds the FPS counted by the buffer thread; bitrate and
                            // resolution are read fresh from the session on each ping.
                            mTiveControl.setFPS(msg.arg1);
                            mTiveControl.setCameraName(mName);
                            mTiveControl.setVideoBps(jniRTSP.getInstance().GetVideoBps(mIndex, mBrand, mModelType, mModel, mMedia));
                            mTiveControl.setVideoResolution(jniRTSP.getInstance().GetVideoWidth(mIndex, mBrand, mModelType, mModel, mMedia),
                                    jniRTSP.getInstance().GetVideoHeight(mIndex, mBrand, mModelType, mModel, mMedia));
                        }
                        break;

                    case TiveMessage.VIEWER_CONTROL_STATUS:
                        changeStatusView();
                        break;

                    case TiveMessage.VIEWER_CONTROL_SCREEN:
                        changeDisplayMode();
                        break;

                    // A snapshot can only come from the control overlay, which exists only after
                    // the first frame, so mTiveControl is set when the toast is shown.
                    case TiveMessage.VIEWER_CONTROL_SNAP: {
                        boolean re = saveSnap();
                        if(re) {
                            Toast.makeText(mTiveControl.getContext(), R.string.toast_message_snap_pass, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(mTiveControl.getContext(), R.string.toast_message_snap_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        };
    }
    @Override
    public void finish() {
        super.finish();

        // The exit animation index comes from the intent and must fall within the seven entries of
        // mAnimations.
        overridePendingTransition(R.anim.exit_hold, mAnimations[mAnimationIndex]);
    }

    private class LoadingTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Runs on a worker thread and fills the connection fields from the device row for
            // mCameraIndex.
            mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mCameraIndex);

            mIndex	= 0;
            mUrl	= mTiveData.get("_url");
            mPort	= mTiveData.get("_port");
            mId		= mTiveData.get("_userid");
            mPw		= mTiveData.get("_userpw");
            mName	= mTiveData.get("_name");
            mTYPE	= mTiveData.get("_model_type" );
            mFPS    = mTiveData.get("_fps");
            
            TiveLog.print("mTYPE    = " + mTYPE);
            TiveLog.print("mFPS     = " + mFPS);
            
            // A result of 0 from CheckConnect ends the task early; mConnection stays 0, so
            // onPostExecute shows the error dialog.
            int ret = jniRTSP.getInstance().CheckConnect(mUrl, mPort, mId, mPw, 0);
            if(ret == 0)
            {
            	TiveLog.print("CheckConnect Failed !!, uri=" + mUrl + ", port=" + mPort);
            	return -1;
            }
            
            // Clears any session already open at this index before Init opens a new one.
            jniRTSP.getInstance().Destroy(mIndex, mBrand, mModelType, mModel, mMedia);
          
	      	mConnection = jniRTSP.getInstance().Init(mUrl, mPort, mId, mPw, mIndex, mBrand, mModelType, mModel, mMedia, mSubURI, mDeviceChannel, 0, 0, 0);
            
            if(mConnection == 0) {
                return -1;
            }

            // onPostExecute reads mConnection rather than this return value, so the null and -1
            // results are never used.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if(mConnection == 1) {
	            // The buffer thread gets the handler and the same session key, and sends
	            // GET_STREAM_BUFFER and BUFFER_THREAD_PING messages back.
	            mTiveThread = new TiveBufferThread(mMessageHandler, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel);
	            mTiveThread.start();
	            mTiveThread.setConnectState(Tive.SUCCEEDED(mConnection));

                // Show the error dialog if no stream has arrived within 5 seconds
                mMessageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsGotFirstStream) {
                            TiveUtil.hideLoadingDialog();
                            showErrorDialog();
                        }
                    }
                }, 5000);
	    	}
            else {
                TiveUtil.hideLoadingDialog();
                showErrorDialog();
            }
        }

        @Override
        protected void onPreExecute() {
            TiveUtil.showLoadingDialog(mContext);
        }
    }

    private class ReleaseTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // The thread is shut down before Stop and Destroy, so it is no longer pulling frames
            // while the session closes.
            if(mTiveThread != null) {
                mTiveThread.shutdown();
            }

            jniRTSP.getInstance().Stop(mIndex, mBrand, mModelType, mModel, mMedia);
            jniRTSP.getInstance().Destroy(mIndex, mBrand, mModelType, mModel, mMedia);

            if(mIsSnapSave) {
                // Sent only when at least one snapshot was saved in this session.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            TiveUtil.hideLoadingDialog();
            // finish runs on the UI thread after teardown, which plays the exit animation picked
            // in onCreate.
            finish();
        }

        @Override
        protected void onPreExecute() {
            TiveUtil.showLoadingDialog(mContext);
        }
    }
}
