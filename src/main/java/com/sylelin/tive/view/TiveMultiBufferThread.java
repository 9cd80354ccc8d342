/*
 * Runs a background polling loop over the cameras described by a TiveDataSet and reports to a
 * Handler. The constructor turns each complete dataset row into a CameraInfo. run() pings the
 * handler about once a second, asks it to initialize each new camera, and polls jniRTSP for status
 * and stream buffers on connected cameras. Other threads change camera states with setCameraState
 * and release a delivered buffer with unlock. After shutdown(), run() destroys every native
 * session, drops the list and sends MULTI_VIEW_THREAD_STOP.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

import java.util.ArrayList;

public class TiveMultiBufferThread extends Thread {
	
	private boolean mIsRunning = true;
	private Handler mMessageHandler = null;
	private TiveDataSet mTiveDataSet = null;
	
	private ArrayList<CameraInfo> mCameraList = null;
 	
	public TiveMultiBufferThread(Handler handler, TiveDataSet dataSet) {
		mMessageHandler = handler;
		mTiveDataSet = dataSet;
		
		// Rows missing any of the four keys are skipped, but mCameraIndex keeps the dataset row
		// number, so indices can have gaps: complete rows 0 and 2 with an incomplete row 1 give
		// indices 0 and 2.
		int _count = mTiveDataSet.getDataCount();
		
		mCameraList = new ArrayList<CameraInfo>();
		for(int i = 0; i<_count; i++) {
			String _brand = mTiveDataSet.getData(i).get("_brand");
			String _model_type = mTiveDataSet.getData(i).get("_model_type");
			String _model = mTiveDataSet.getData(i).get("_model");
			String _media = mTiveDataSet.getData(i).get("_media");
			
			if(_brand == null || _model_type == null || _model == null || _media == null)
				continue;
			
			TiveLog.print("[TMBT] (TiveMultiBufferThread #) Device Info, i=" + i);
			TiveLog.print(" brand = " + _brand);
			TiveLog.print(" modelType = " + _model_type);
			TiveLog.print(" model = " + _model);
			TiveLog.print(" media = " + _media);
			
			int _stream_type = 2;
			
			// Integer.parseInt throws NumberFormatException on a non-numeric value, which aborts
			// the constructor; every camera gets stream type 2.
			CameraInfo _cameraInfo = new CameraInfo(i, 
							Integer.parseInt(_brand),
							Integer.parseInt(_model_type),
							Integer.parseInt(_model),
							Integer.parseInt(_media),
							_stream_type);
			mCameraList.add(_cameraInfo);
		}
	}
	
	public class CameraInfo {
		public static final int CAMERA_STATE_NONE = 0x0;
		public static final int CAMERA_STATE_WAIT = 0x1;
		public static final int CAMERA_STATE_CONNECT = 0x2;
		public static final int CAMERA_STATE_DISCONNECT = 0x3;
		
		public int mCameraState = CAMERA_STATE_NONE;
		public long refreshTime = 0L;
		
		public boolean mIsConnected = false;
		/**
		 * Set once a buffer has been sent to the handler and cleared by unlock(); while it is set,
		 * processCheckState fetches no new buffer for this camera.
		 */
		public boolean mIsLockBuffer = false;
		public byte[] mStreamBuffer = null;
		
		public int mCameraIndex = -1;
		public int mResultValue = -1;
		
		public int mBrand = 0;
		public int mModelType = 0;
		public int mModel = 0;
		public int mMedia = 0;
		
		public int mStreamType = 2;
		
		public CameraInfo(int index) {
			mCameraIndex = index;
		}
		
		public CameraInfo(int index, int brand, int modelType, int model, int media, int streamType) {
			mCameraIndex = index;
			mBrand = brand;
			mModelType = modelType;
			mModel = model;
			mMedia = media;
			mStreamType = streamType;
		}
	}
	
	/**
	 * Finds the camera by mCameraIndex, not by list position, and updates only the first match; an
	 * unknown index or a list already dropped by run() is ignored.
	 */
	public void setCameraState(int index, int cameraState) {
		if(mCameraList != null) {
			for(int i=0; i<mCameraList.size(); i++) {
				CameraInfo _cameraInfo = mCameraList.get(i);
				if(_cameraInfo == null)
					continue;
				if(index == _cameraInfo.mCameraIndex) {
					mCameraList.get(i).mCameraState = cameraState;
					return;
				}
			}
		}
	}
	
	/**
	 * Returns CAMERA_STATE_NONE both for a camera in that state and for an index that is not in
	 * the list.
	 */
	public int getCameraState(int index) {
		if(mCameraList != null) {
			for(int i=0; i<mCameraList.size(); i++) {
				CameraInfo _cameraInfo = mCameraList.get(i);
				if(_cameraInfo == null)
					continue;
				if(index == _cameraInfo.mCameraIndex) {
					return mCameraList.get(i).mCameraState;
				}
			}
		}
		
		return CameraInfo.CAMERA_STATE_NONE;
	}
	
	/**
	 * The handler receiving GET_STREAM_BUFFER must call this before the next status-8 poll can
	 * fetch another stream for that camera.
	 */
	public void unlock(int index) {
		for(int i=0; i<mCameraList.size(); i++) {
			CameraInfo _cameraInfo = mCameraList.get(i);
			if(_cameraInfo == null)
				continue;
			if(index == _cameraInfo.mCameraIndex) {
				mCameraList.get(i).mIsLockBuffer = false;
				break;
			}
		}
	}
	
	@Override
	public void run() {
		
		long _checkTime = 0L;
		long _countTime = 0L;
		
		while(mIsRunning) {
			
			long _currentTime = System.currentTimeMillis();
			
			// _countTime starts at 0, so the first pass pings at once with 0; after that, the ping
			// carries how many loop passes ran since the previous ping.
			if(_currentTime - _countTime > 1000) {
				TiveUtil.sendMessage(mMessageHandler, TiveMessage.BUFFER_THREAD_PING, (int)_checkTime);
				
				_checkTime = 0;
				_countTime = _currentTime;
			}
			else
				_checkTime++;
		
			for(int i=0; i<mCameraList.size(); i++) {
				CameraInfo _cameraInfo = mCameraList.get(i);
				
				switch(_cameraInfo.mCameraState) {
					// The state moves to WAIT before INIT is sent, so each camera is asked to
					// initialize once; WAIT and DISCONNECT stay idle until setCameraState changes
					// them.
					case CameraInfo.CAMERA_STATE_NONE :
						_cameraInfo.mCameraState = CameraInfo.CAMERA_STATE_WAIT;
						
						TiveUtil.sendMessage(mMessageHandler, TiveMessage.CAMERA_ACTION_INIT, _cameraInfo.mCameraIndex);
						
						break;
						
					case CameraInfo.CAMERA_STATE_WAIT :
						break;
						
					case CameraInfo.CAMERA_STATE_DISCONNECT :
						break;
						
					case CameraInfo.CAMERA_STATE_CONNECT :
						
						// every 200 ms update
						if(_currentTime - _cameraInfo.refreshTime > 200) {
							// refreshTime starts at 0, so a newly connected camera is polled on
							// the next pass.
							_cameraInfo.refreshTime = _currentTime;
							processCheckState(_cameraInfo);
						}
						
						break;
						
					default : 
						break;
				}		
			}
			
			// An interrupt is only printed and does not end the loop; shutdown() is what stops it.
			try {
				Thread.sleep(10);
			} 
			catch (InterruptedException e) { 
				e.printStackTrace();
			}
		}
		
		// Each camera's native session is destroyed with the same five identifiers used for
		// polling.
		for(int i=0; i<mCameraList.size(); i++) {
			jniRTSP.getInstance().Destroy(mCameraList.get(i).mCameraIndex, mCameraList.get(i).mBrand, mCameraList.get(i).mModelType, mCameraList.get(i).mModel, mCameraList.get(i).mMedia);
		}
		
		mCameraList.clear();
		mCameraList = null;
		
		mMessageHandler.sendEmptyMessage(TiveMessage.MULTI_VIEW_THREAD_STOP);
	}
	
	public void shutdown() {
		mIsRunning = false;
	}

	public boolean isRunning() {
		return mIsRunning;
	}
	
	/**
	 * On status 8, fetches a stream unless the previous buffer is still locked; on status 10,
	 * marks the camera DISCONNECT; any other status leaves it unchanged.
	 */
	private void processCheckState(CameraInfo cameraInfo) {
		
		int _status = jniRTSP.getInstance().CheckStatus(cameraInfo.mCameraIndex, cameraInfo.mBrand, cameraInfo.mModelType, cameraInfo.mModel, cameraInfo.mMedia);
		
		switch(_status) {
			case 8 :
				if(!cameraInfo.mIsLockBuffer) {
					cameraInfo.mStreamBuffer = jniRTSP.getInstance().GetStrm(cameraInfo.mCameraIndex, cameraInfo.mBrand, cameraInfo.mModelType, 
									cameraInfo.mModel, cameraInfo.mMedia, cameraInfo.mStreamType);

					// An invalid buffer is neither locked nor sent, so the next 200 ms poll tries
					// again.
					if(Tive.isValidBuffer(cameraInfo.mStreamBuffer)) {
						cameraInfo.mIsLockBuffer = true;
						
						if(mMessageHandler != null) {
							Message msg = mMessageHandler.obtainMessage();
							msg.what = TiveMessage.GET_STREAM_BUFFER;
							msg.arg1 = cameraInfo.mCameraIndex;
							msg.obj = cameraInfo.mStreamBuffer;
							mMessageHandler.sendMessage(msg);
						}
					}
				}
				break;
				
			case 10 :
				cameraInfo.mCameraState = CameraInfo.CAMERA_STATE_DISCONNECT;
				break;
				
			default :
				break;
		}
	}
}
