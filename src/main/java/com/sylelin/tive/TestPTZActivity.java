/*
 * Shows a live image stream from a native jniRTSP session, with tap and pinch zoom. onCreate
 * creates the zoom controller and a PinchZoomListener that posts touch events to MessageHandler.
 * It then sets up the zoom view and starts LoadingTask, which checks the address and opens the
 * session off the UI thread. When the session opens, onPostExecute starts a TiveBufferThread that
 * posts frame buffers to the same handler. The handler decodes each buffer into the zoom view and
 * calls unlock on the thread. mDestroyed and the native Destroy calls release the session whether
 * the screen closes before or after loading finishes.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveBufferThread;
import com.sylelin.tive.view.TiveControlView;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.ImageZoomView;
import com.sylelin.tive.viewer.PinchZoomListener;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;

public class TestPTZActivity extends Activity implements View.OnClickListener  {

	private Context				mContext = null;	
	private MessageHandler 		mMessageHandler = null;
	private TiveControlView		mCtrlView = null;
	private ImageZoomView		mZoomView;
	
	private TiveBufferThread 	mTiveThread = null;
	private int 				mConnection = 0;
	/**
	 * Written in onDestroy and read in onPostExecute, both on the UI thread. A task that finishes
	 * late releases the session instead of starting the buffer thread.
	 */
	private boolean				mDestroyed = false;
	
	private DynamicZoomControl  mZoomControl;
	private PinchZoomListener	mZoomListener;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_viewer);
		
		mContext 		= this;		
		mMessageHandler = new MessageHandler();
		
        mZoomControl = new DynamicZoomControl();
        mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
        mZoomListener.setZoomControl(mZoomControl);        
				
		initLayout();
	
		LoadingTask task = new LoadingTask();
		task.execute();				
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Set before teardown so that a LoadingTask still in flight takes the release path in
		// onPostExecute.
		mDestroyed = true;
		
		if (mTiveThread != null)
			mTiveThread.shutdown();
		// Releases the native session even when no buffer thread was ever started.
		jniRTSP.getInstance().Destroy(0,0,0,0,0); 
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
		
	}

	private void initLayout() {
		mCtrlView	= (TiveControlView)findViewById(R.id.tiveviewer_control);

		mZoomView = (ImageZoomView) findViewById(R.id.tiveviewer_zoomview);
        // The view and the controller share one zoom state, so changes made by the controller
        // reach the view.
        mZoomView.setZoomState(mZoomControl.getZoomState());
        mZoomView.setOnTouchListener(mZoomListener);
        mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());

        // Pan 0.5/0.5 centres the image and zoom 1 shows all of it; notifyObservers pushes these
        // values to the view.
        mZoomControl.getZoomState().setPanX(0.5f);
        mZoomControl.getZoomState().setPanY(0.5f);
        mZoomControl.getZoomState().setZoom(1f);
        mZoomControl.getZoomState().notifyObservers();
	}
	
	private void toggleControlView() {
		int nViewState = mCtrlView.getVisibility();
		if (nViewState == TiveControlView.VISIBLE) {
			mCtrlView.setVisibility(TiveControlView.INVISIBLE);
		} else {
			mCtrlView.setVisibility(TiveControlView.VISIBLE);
		}
	}
	
	private class LoadingTask extends AsyncTask<String, Integer, Integer> {
				
		@Override
		protected Integer doInBackground(String... arg0) {			
			
			Integer ret = null;
			
			// Only the host comes from the "prefTive" preferences; the port and credentials are
			// fixed here.
			String url 		= getSharedPreferences("prefTive", 0).getString("TEST_PTZ_URL", "203.0.113.10");
			String port 	= "891";
			String userid 	= "admin";
			String userpw 	= "YOUR_PASSWORD";
			int enc = 0;
			
			// A zero result stops here with -1, before any session is reset or opened.
			if (jniRTSP.getInstance().CheckConnect(url, port, userid, userpw, 0) == 0)
			{
				TiveLog.print("CheckConnect Failed !!, uri=" + url + ", port=" + port);
				ret = -1;
				return ret;
			}
			
			// Clears any earlier native session before Init opens a new one.
			jniRTSP.getInstance().Destroy(enc,0,0,0,0);
			// The return value is -1 when Init gives 0 and null otherwise; onPostExecute ignores
			// it and reads mConnection instead.
			mConnection = jniRTSP.getInstance().Init(url, port, userid, userpw, enc, 0,0,0, 0, "",0,0,0,0);
			if (mConnection == 0) {
				ret = -1;
			} else {
				ret = null;
			}
			
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {			
			if (mDestroyed) {
				// The screen is already gone; release the session opened in the background.
				jniRTSP.getInstance().Destroy(0,0,0,0,0);
				return;
			}
			// Streaming starts only when mConnection is exactly 1; any other value just hides the
			// dialog.
			if (mConnection == 1) {
				mTiveThread = new TiveBufferThread(mMessageHandler, 0,0,0,0,0,0);
				mTiveThread.start();									
				mTiveThread.setConnectState(Tive.SUCCEEDED(mConnection));				
				
				TiveUtil.hideLoadingDialog();
				
			} else {
				TiveUtil.hideLoadingDialog();
			}			
		}

		@Override
		protected void onPreExecute() {				
			TiveUtil.showLoadingDialog(mContext);			
		}

	}
	
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case TiveMessage.GET_STREAM_BUFFER:
				// A null buffer draws nothing, but the thread is still unlocked below.
				if (msg.obj == null) {
					
				} 
				else
				{					
					byte[] mStreamBuffer = (byte[])msg.obj;
					TiveLog.print("receive: BUFFER length is "+ mStreamBuffer.length);
			        Bitmap 	mBitmap 		= null;
				    BitmapDrawable 	bd 		= null;																					        
					bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
					mBitmap	= bd.getBitmap();					
				    mZoomView.setImage(mBitmap);
				}

				// The thread is unlocked after every buffer message, and only while it reports
				// itself running.
				if (mTiveThread != null ) {			
					if ( mTiveThread.isRunning() ) {			
						mTiveThread.unlock();
					}
				}				
				
				break;

			case TiveMessage.TOUCH_ACTION_SINGLE_TAP:
				toggleControlView();				
				break;
			
			case TiveMessage.TOUCH_ACTION_DOUBLE_TAP:
				// Double tap toggles between 1x and 2x around the tap point, given as fractions of
				// the view size. For example, a tap at (360, 240) on a 720x480 view zooms to 2x
				// around (0.5, 0.5).
				if (mZoomControl.getZoomState().getZoom() > 1f) {
				    mZoomControl.zoom(1f, msg.arg1 / (float) mZoomView.getWidth(), msg.arg2 / (float) mZoomView.getHeight());
				} else {					
					mZoomControl.zoom(2f, msg.arg1 / (float) mZoomView.getWidth(), msg.arg2 / (float) mZoomView.getHeight());
				}				
				break;

			default:
				break;
			}
		}

	}
	

}
