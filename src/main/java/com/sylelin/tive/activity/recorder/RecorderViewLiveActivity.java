/*
 * Shows a live, multi-channel view of one recorder through the native jniRTSP layer, with audio
 * and microphone toggles and a single-channel drill-down. Work runs as TiveTask jobs keyed by an
 * integer type: loading and restart connect, tear down any earlier session and init the recorder
 * in the background. On success, the completion builds or realigns the cell table, selects a
 * channel and starts the video, audio and mic threads. The video thread delivers frames as
 * GET_STREAM_BUFFER messages; drawCell paints each frame and then unlocks the thread. Types 5 to 8
 * are handled here and every other type goes to the superclass, so mInfoRecorder, mConnectIndex
 * and the thread fields are shared by all paths.
 */
package com.sylelin.tive.activity.recorder;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.TableLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveRecorderControlMainView;
import com.sylelin.tive.view.TiveRecorderTableCellView;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveAudio;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveMic;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveVideo;
import com.sylelin.tive.view.TiveSnapshotBar;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;

public class RecorderViewLiveActivity extends RecorderViewActivity {

    /**
     * Created in ThreadVideoStart and set to null by ThreadVideoShutdown, so a null here means no
     * stream is running; drawCell relies on that check before unlocking.
     */
    private TiveRecorderViewThreadLiveVideo mThreadVideo = null;
    private TiveRecorderViewThreadLiveAudio mThreadAudio = null;
    private TiveRecorderViewThreadLiveMic mThreadMic = null;
    
    /**
     * Holds the bytes of the most recent frame taken from msg.obj; each GET_STREAM_BUFFER message
     * replaces it.
     */
    private byte[] mStreamBuffer = null;

    @Override
    protected void initLayout() {

        setContentView(R.layout.recorder_activity_live);
        
        mRootView = (TableLayout) findViewById(R.id.recorder_view_table);
        
        mMainControlView = (TiveRecorderControlMainView) findViewById(R.id.recorder_activity_control_main_view);
        mMainControlView.initWithSet(1, mMessageHandler, this, this);
        
        mSnapshotBarView = (TiveSnapshotBar)findViewById(R.id.tiveviewer_snapshot_bar);
        mSnapshotBarView.initSnapshotBar(this);
        
        // The time view is hidden on this live screen.
        findViewById(R.id.recorder_view_time).setVisibility(View.GONE);
        
    }

    @Override
    protected void clickLayerPre() {
        // The layer fields are updated before the task starts, so when the type 5 completion runs
        // it realigns and picks a channel for the new layer.
        updateFileldLayerPre();
        TiveTask task = new TiveTask(5, mContext, true, this);
        task.execute();
    }

    @Override
    protected void clickLayerNext() {
        updateFileldLayerNext();
        TiveTask task = new TiveTask(6, mContext, true, this);
        task.execute();
    }

    @Override
    protected void clickOneChannel() {
        // Type 7 only suspends; the completion stops the threads and opens the single-channel
        // activity.
        TiveTask task = new TiveTask(7, mContext, this);
        task.execute();
    }

    @Override
    protected void clickEtcChannel() {
        // Intentionally does nothing on the live screen.
        ;
    }
    
    @Override
    protected void realignImplement() {
        // The view is stopped around the realign, and the channel mask is read only after
        // realign(), so the change command carries the new layout before viewing restarts.
        controlViewRecorderStop();
        realign();
        controlViewRecorderChange();
        controlViewRecorderStart();
    }
    
    @Override
    protected void setSelectedChannelImplement(int ch) {
        
        // Runs before setSelectedChannel, so this getCell() call is made under the old selection
        // and the one below under the new one.
        if(mMainControlView.isAudioPlay())
            getCell().offAudioIcon();
        
        setSelectedChannel(ch);
        
        // Moves native audio selection to the new channel, whether or not audio is playing.
        controlAudioRecorderChange(ch);
        
        if(mMainControlView.isAudioPlay()) {
            getCell().onAudioIcon();
            // Restarts the delayed audio poll for the newly selected channel.
            requestStreamMessage();
        }
    }

    @Override
    protected void drawCell(Message msg) {

        TiveRecorderTableCellView cell = getCell(msg);

        mStreamBuffer = (byte[])msg.obj;
        // A null buffer or one of four bytes or fewer is not decoded, but the unlock below still
        // runs.
        if(mStreamBuffer != null && mStreamBuffer.length > 4) {

            BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
            Bitmap mBitmap = bd.getBitmap();
            
            if(mBitmap != null) {
                // While the view is frozen, decoded frames are dropped and the cell keeps its last
                // picture.
                if(!mMainControlView.isFreezing()) {
                    cell.setStream(bd);
                }
            }
        }
        
        // Reached whether or not a frame was drawn, so the video thread is released after a
        // skipped or undecodable frame as well.
        if(mThreadVideo != null)
            mThreadVideo.unlock();
    }

    @Override
    protected void setAudio(boolean isPlay) {

        TiveRecorderTableCellView cell = getCell();
        
        // The audio thread is told to play or pause before the icon changes; playing also starts
        // the one-second poll.
        mThreadAudio.setAudioPlayAndPause(isPlay);
        if(isPlay) {
            cell.onAudioIcon();
            requestStreamMessage();
        } else {
            cell.offAudioIcon();
        }
    }

    @Override
    protected void setMic(boolean isPlay) {
        mThreadMic.setMicPlayAndPause(isPlay);
    }
    
    @Override
    protected Bitmap getBitmap() {
        // Returning null makes the release path fall back to a drawing-cache snapshot of the table
        // for the thumbnail.
        return null;
    }
    
    @Override
    protected void allThreadRelease() {

        ThreadVideoShutdown();
        ThreadAudioShutdown();
        ThreadMicShutdown();
    }
    
    @Override
    protected Integer doInBackgroundTASK_LOADING() {
        
        Integer result;
        
        // Result codes passed to the completion and then to showDialog: 1 when recorder info fails
        // to load, 2 when the connect or the native init fails, and 0 on success.
        if(!Tive.SUCCEEDED(loadRecorderInfo())) {
            
            result = 1;
            TiveLog.print("(doInBackground #) loadRecorderInfo Failed !!");
            
        } else if(!tryingToConnect()) {
            
            result = 2;
        
            TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
            TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
        } else {
            
            // Destroy Stream
            RecorderDestory();
            
            // Any earlier session on mConnectIndex is stopped and destroyed first, so the init
            // starts from a fresh native recorder.
            if(!Tive.SUCCEEDED(RecorderInit())) {
                
                result = 2;
                
                TiveLog.print("(doInBackground #) Init Failed !!, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
                
            } else {
                
                result = 0;
                
                TiveLog.print("(doInBackground #) Init Succeeded !!, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
            }
        }
        
        return result;
    }
    
    /**
     * The background work is the same as loading; only the completion differs, because restart
     * reuses the existing table.
     */
    @Override
    protected Integer doInBackgroundTASK_RESTART() {
        
        Integer result;
        
        if(!Tive.SUCCEEDED(loadRecorderInfo())) {
            
            result = 1;
            TiveLog.print("(doInBackground #) loadRecorderInfo Failed !!");
            
        } else if(!tryingToConnect()) {
            
            result = 2;
        
            TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
            TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
        } else {
            
            // Destroy Stream
            RecorderDestory();
            
            if(!Tive.SUCCEEDED(RecorderInit())) {
                
                result = 2;
                
                TiveLog.print("(doInBackground #) Init Failed !!, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
                
            } else {
                
                result = 0;
                
                TiveLog.print("(doInBackground #) Init Succeeded !!, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
            }
        }
        
        return result;
    }
    
    @Override
    protected Integer doInBackgroundTASK_SUSPEND() {
        // Suspend and release do no background work; all teardown happens in their completion
        // handlers on the UI side.
        return 0;
    }
    
    @Override
    protected Integer doInBackgroundTASK_RELEASE() {
        return 0;
    }
    
    /**
     * These four background steps return 0 at once, so their completions always run the success
     * path.
     */
    private Integer doInBackgroundTASK_FUN_LAYER_PRE() {
        
        Integer result = 0;
        return result;
    }
    
    private Integer doInBackgroundTASK_FUN_LAYER_NEXT() {
        
        Integer result = 0;
        return result;
    }
    
    private Integer doInBackgroundTASK_ONE_CHANNEL_SUSPEND() {
        
        Integer result = 0;
        return result;
    }
    
    private Integer doInBackgroundTASK_ONE_CHANNEL_RETURN() {
        
        Integer result = 0;
        return result;
    }
    
    @Override
    protected void onCompletedTASK_LOADING(int type, Integer result) {
        
        if(result.intValue() != 0) {
            
            TiveUtil.hideLoadingDialog();
            
            showDialog(result);
            
        } else {
            
            // Loading is marked completed only on success; after a failure there is no table to
            // realign, release or save as the thumbnail.
            mIsLoadingCompleted = true;
            
            // The maximum channel count is passed as both arguments of createTableView.
            createTableView(mInfoRecorder.mMaxChannel, mInfoRecorder.mMaxChannel);
            
            realignImplement();
            // Selects the first channel of the current layer; for example, with mCurLayer 1 and
            // mCellPerLayer 4, channel 1*4+1 = 5 is chosen.
            setSelectedChannelImplement(mCurLayer * mCellPerLayer + 1);
            
            ThreadVideoStart();
            ThreadAudioStart();
            ThreadMicStart();
            
            TiveUtil.hideLoadingDialog();
        }
    }
    
    @Override
    protected void onCompletedTASK_RESTART(int type, Integer result) {
        
        if(result.intValue() != 0) {
            
            TiveUtil.hideLoadingDialog();
            
            showDialog(result);
            
        } else {

            // Restart realigns the existing table without recreating it, then restarts all three
            // threads.
            realignImplement();
            
            ThreadVideoStart();
            ThreadAudioStart();
            ThreadMicStart();
            
            TiveUtil.hideLoadingDialog();
        }
    }

    @Override
    protected void onCompletedTASK_SUSPEND(int type, Integer result) {

        // The threads are shut down before the native recorder is destroyed, and controls are
        // reset between the two steps.
        allThreadRelease();
        refreshControlUI();
        RecorderDestory();
    }
    
    @Override
    protected void onCompletedTASK_RELEASE(int type, Integer result) {
        
        allThreadRelease();
        refreshControlUI();
        RecorderDestory();

        Bitmap b = getBitmap();
        if(b==null) {
            mRootView.buildDrawingCache(); 
            b = mRootView.getDrawingCache(); 
        }
        
        // The update result is set only when the thumbnail is saved. The activity finishes in either case.
        if(TiveThumbnailUtil.getInstance().SaveThumbBitmapCache(mContext, mRecorderIndex, b))
            setResult(TiveConstant.RESULT_CODE_UPDATE);

        // finish() is called whether or not the thumbnail was saved.
        finish();
    }
    
    private void onCompletedTASK_FUN_LAYER_PRE(int type, Integer result) {
        
        realignImplement();
        setSelectedChannelImplement(mCurLayer * mCellPerLayer + 1);
        TiveUtil.hideLoadingDialog();
    }

    private void onCompletedTASK_FUN_LAYER_NEXT(int type, Integer result) {
        
        realignImplement();
        setSelectedChannelImplement(mCurLayer * mCellPerLayer + 1);
        TiveUtil.hideLoadingDialog();
    }

    private void onCompletedTASK_ONE_CHANNEL_SUSPEND(int type, Integer result) {
        
        // The flag is set before the threads stop and the single-channel activity opens; the
        // return path clears it.
        mIsOneChannelActivity = true;
        
        allThreadRelease();
        controlViewRecorderStop();
        refreshControlUI();
        
        // The activity is started with request code 7; onActivityResult then runs task type 8 to
        // resume.
        startOneChActivity();
    }

    private void onCompletedTASK_ONE_CHANNEL_RETURN(int type, Integer result) {

        mIsOneChannelActivity = false;
        
        realignImplement();
        
        ThreadVideoStart();
        ThreadAudioStart();
        ThreadMicStart();
    }

    private int RecorderInit() {

        int in_bDDVRLS = mInfoRecorder.getIn_bDDVRLS();
            
        int ret = jniRTSP.getInstance().InitRecorder(
                mInfoRecorder.mUrl,
                mInfoRecorder.mPort, 
                mInfoRecorder.mId, 
                mInfoRecorder.mPw, 
                mConnectIndex, 
                mInfoRecorder.mBrand, 
                mInfoRecorder.mModelType, 
                mInfoRecorder.mModel, 
                mInfoRecorder.mMedia, 
                mInfoRecorder.mStream, 
                "", 
                1, 0, in_bDDVRLS);
            
        return ret;
    }

    /**
     * The recorder is stopped and then destroyed, using the same connection index and device
     * identifiers as the init.
     */
    private void RecorderDestory() {

        jniRTSP.getInstance().StopRecorder(
                mConnectIndex, 
                mInfoRecorder.mBrand, 
                mInfoRecorder.mModelType, 
                mInfoRecorder.mModel, 
                mInfoRecorder.mMedia);
        
        jniRTSP.getInstance().DestroyRecorder(
                mConnectIndex, 
                mInfoRecorder.mBrand, 
                mInfoRecorder.mModelType, 
                mInfoRecorder.mModel, 
                mInfoRecorder.mMedia);
    }
    
    private void ThreadVideoStart() {

        mThreadVideo = new TiveRecorderViewThreadLiveVideo(mMessageHandler, mInfoRecorder, mConnectIndex);
        mThreadVideo.start();
    }

    private void ThreadAudioStart() {

        mThreadAudio = new TiveRecorderViewThreadLiveAudio(mMessageHandler, mInfoRecorder, mConnectIndex);
        mThreadAudio.start();
        // The audio thread starts paused; sound plays only after setAudio(true).
        mThreadAudio.setAudioPlayAndPause(false);
    }
    
    private void ThreadMicStart() {
        
        mThreadMic = new TiveRecorderViewThreadLiveMic(mMessageHandler, mInfoRecorder, mConnectIndex);
        mThreadMic.start();
        // Like audio, the mic thread starts paused until setMic(true).
        mThreadMic.setMicPlayAndPause(false);
    }

    private void ThreadVideoShutdown() {

        if(mThreadVideo != null)
            mThreadVideo.shutdown(false);
        
        // The field is cleared even when it was already null, so a later start always creates a
        // new thread.
        mThreadVideo = null;
    }
    
    private void ThreadAudioShutdown() {

        if(mThreadAudio != null) {
            // Playback is paused before shutdown is requested.
            mThreadAudio.setAudioPlayAndPause(false);
            mThreadAudio.shutdown(false);
        }
        
        mThreadAudio = null;
    }
    
    private void ThreadMicShutdown() {

        if(mThreadMic != null) {
            mThreadMic.setMicPlayAndPause(false);
            mThreadMic.shutdown(false);
        }

        mThreadMic = null;
    }

    private void refreshControlUI() {
        
        // isAudioPlay is read before the audio ability is turned off, so the icon of the selected
        // cell is cleared while that state still holds.
        if(mMainControlView.isAudioPlay())
            getCell().offAudioIcon();
        
        mMainControlView.offAbilityMic();
        mMainControlView.offAbilityAudio();
    }
    
    private void controlViewRecorderStop() {
        
        // The stop, change and start helpers send the same device identifiers and differ only in
        // the last two arguments; only the change call carries a channel mask.
        jniRTSP.getInstance().ControlViewRecorder(
                mConnectIndex, 
                mInfoRecorder.mBrand, 
                mInfoRecorder.mModelType, 
                mInfoRecorder.mModel, 
                mInfoRecorder.mMedia,
                0, 0);
    }
    
    private void controlViewRecorderChange() {
        
        // The mask is computed at call time, so it follows the layout produced by the preceding
        // realign().
        int in_channelMask = getChannelMask();
        
        jniRTSP.getInstance().ControlViewRecorder(
                mConnectIndex, 
                mInfoRecorder.mBrand, 
                mInfoRecorder.mModelType, 
                mInfoRecorder.mModel, 
                mInfoRecorder.mMedia,
                2, in_channelMask);
    }
    
    private void controlViewRecorderStart() {
        
        jniRTSP.getInstance().ControlViewRecorder(
                mConnectIndex, 
                mInfoRecorder.mBrand, 
                mInfoRecorder.mModelType, 
                mInfoRecorder.mModel, 
                mInfoRecorder.mMedia,
                1, 0);
    }
    
    private void controlAudioRecorderChange(int ch) {

        TiveLog.print("Change Audio: " + ch);
        
        // Tells the native layer which channel the audio belongs to; it is called on every channel
        // selection.
        jniRTSP.getInstance().SelectChannelRecorder(
                mConnectIndex,
                mInfoRecorder.mBrand,
                mInfoRecorder.mModelType,
                mInfoRecorder.mModel,
                mInfoRecorder.mMedia,
                ch);
    }
    private void startOneChActivity() {

        Intent intent = new Intent();
        // The extras pass the recorder index, the selected channel and the cell count to the
        // single-channel screen.
        intent.setClass(mContext, RecorderOneChViewLiveActivity.class);
        intent.putExtra("_index", mRecorderIndex);
        intent.putExtra("selectedChannel", mSelectedChannel);
        intent.putExtra("maxCell", mMaxCell);
        
        startActivityForResult(intent, 7);
    }
    
    private void requestStreamMessage() {
        // The poll runs one second later; the handler passes it to the audio thread only while
        // that thread exists, so the loop ends once the thread is shut down.
        mMessageHandler.sendEmptyMessageDelayed(TiveMessage.REQUEST_STREAM_BUFFER_AUDIO, 1000);
    }
    
    // 단일 채널 Activity 종료 시 //
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Resume task type 8 runs for any request and result code, not only for request 7.
        super.onActivityResult(requestCode, resultCode, data);
        
        TiveLog.print("ACT", "ACTI:: onActivityResult:: " + getClass().getName());
        TiveLog.print("requestCode: " + requestCode);
        TiveLog.print("resultCode : " + resultCode);
        
        TiveTask task = new TiveTask(8, mContext, this);
        task.execute();
    }

    /**
     * 화면 회전이되면 들어옴 (리스트 재구성)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Message 5001 is not posted before loading completes, because no table exists to realign
        // yet.
        super.onConfigurationChanged(newConfig);
        // Once loading completed, message 5001 is posted 150 ms later. It is not handled in this
        // switch, so it reaches super.handleMessage, which realigns the table.
        if(mIsLoadingCompleted)
            mMessageHandler.sendEmptyMessageDelayed(TiveMessage.DVR_VIEW_CELL_REALIGN, 150);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // After this switch, every message also goes to super.handleMessage, including the ones
        // handled here.
        switch(msg.what) {
            case TiveMessage.GET_STREAM_BUFFER:
                drawCell(msg);
                break;
                
            case TiveMessage.REQUEST_STREAM_BUFFER_AUDIO:
                // 소리권한이 해제되었거나 스레드가 종료될 경우 루프를 멈추기 위한 예외처리 //
                if(mThreadAudio != null)
                    mThreadAudio.requestStreamMessage();
                break;
                
            case TiveMessage.GET_STREAM_BUFFER_AUDIO:
                
                // The streaming icon is shown only while audio playback is on, so late audio
                // messages after a pause leave the icon unchanged.
                if(mMainControlView.isAudioPlay())
                    getCell().streamingAudioIcon();
                
                break;

            // A thread stop is only logged here; any further handling is left to the superclass.
            case TiveMessage.DVR_VIEW_THREAD_STOP:
                TiveLog.print("Thread Stop");
                break;
            default:
                break;
        }
        
        return super.handleMessage(msg);
    }
    
    @Override
    public Integer doInBackground(int type) {

        Integer result;
        
        // Types 5 to 8 belong to this activity; every other type, such as loading, restart,
        // suspend and release, is resolved by the superclass.
        if(type == 5) {
            TiveLog.print("ACT", "    BACK:: TASK_FUN_LAYER_PRE:: " + getClass().getName());
            result = doInBackgroundTASK_FUN_LAYER_PRE();
            
        } else if(type == 6) {
            TiveLog.print("ACT", "    BACK:: TASK_FUN_LAYER_NEXT:: " + getClass().getName());
            result = doInBackgroundTASK_FUN_LAYER_NEXT();
            
        } else if(type == 7) {
            TiveLog.print("ACT", "    BACK:: TASK_ONE_CHANNEL_SUSPEND:: " + getClass().getName());
            result = doInBackgroundTASK_ONE_CHANNEL_SUSPEND();
            
        } else if(type == 8) {
            TiveLog.print("ACT", "    BACK:: TASK_ONE_CHANNEL_RETURN:: " + getClass().getName());
            result = doInBackgroundTASK_ONE_CHANNEL_RETURN();
            
        } else {
            result = super.doInBackground(type);
        }
        
        return result;
    }

    @Override
    public void onCompleted(int type, Integer result) {

        // Types 5 and 6 use separate ifs and 7 and 8 an if/else, but each type matches at most one
        // branch; super.onCompleted is then called for every type, these four included.
        if (type == 5) {
            TiveLog.print("ACT", "    COMP:: TASK_FUN_LAYER_PRE:: " + getClass().getName());
            onCompletedTASK_FUN_LAYER_PRE(type, result);
        } 
        if (type == 6) {
            TiveLog.print("ACT", "    COMP:: TASK_FUN_LAYER_NEXT:: " + getClass().getName());
            onCompletedTASK_FUN_LAYER_NEXT(type, result);
        }
        if (type == 7) {
            TiveLog.print("ACT", "    COMP:: TASK_ONE_CHANNEL_SUSPEND:: " + getClass().getName());
            onCompletedTASK_ONE_CHANNEL_SUSPEND(type, result);
        } else if(type == 8) {
            TiveLog.print("ACT", "    COMP:: TASK_ONE_CHANNEL_RETURN:: " + getClass().getName());
            onCompletedTASK_ONE_CHANNEL_RETURN(type, result);
        } 

        super.onCompleted(type, result);
    }
}
