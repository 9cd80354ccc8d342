/*
 * Polls a native playback stream on its own thread and hands each fetched buffer, with its info
 * array, to the owning Handler as messages. Each pass asks the native layer for a status code.
 * When the status is 8 and the previous buffer has been released through unlock(), it fetches one
 * buffer, posts GET_STREAM_INFO and then GET_STREAM_BUFFER, and stays locked until the receiver
 * calls unlock(). Status 10 or 11 ends the loop, as does shutdown(). setConnectState and
 * setPlayControl send control codes to the native layer and flip the flags the loop reads, and
 * about every two seconds a ping carries the count of buffers sent.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.util.TiveLog;

import exam.aview.JNIAVStreamInfo;
import exam.aview.jniRTSP;

public class TiveBufferThreadPB extends Thread {
	// Data member
	private boolean mIsRunning 						= true;
	private boolean mIsConnected					= false;
	/**
	 * Set once a buffer is posted and cleared only by unlock(), so the loop never replaces
	 * mStreamBuffer while the receiver may still hold the previous one.
	 */
	private boolean mIsLockBuffer 					= false;	
	private Handler mMessageHander 					= null;
	private byte[] mStreamBuffer 					= null;	
	private int[] mStreamInfo 						= null;	
	/**
	 * Together with the four fields below, passed unchanged to every native call to pick the
	 * stream.
	 */
	private int mDeviceIndex 						= -1;	
	private int mBrand 								= 0;	
	private int mModelType 							= 0;	
	private int mModel 								= 0;	
	private int mMedia 								= 0;		
	private int mStreamType 						= 2;	// Stream type requested from the native layer
	private boolean mIsPlaying 						= false;

	// Constructor
	public TiveBufferThreadPB(Handler handler, int deviceIndex, int brand, int modelType, int model, int media) {		
		TiveLog.print("TiveBufferThreadPB : CREATE !");	
		mMessageHander 	= handler;
		mDeviceIndex 	= deviceIndex;
		mBrand			= brand;
		mModelType		= modelType;
		mModel			= model;
		mMedia			= media;			
	}
	
	@Override
	public void run() {	
		TiveLog.print("TiveBufferThreadPB : RUN !");
		
		// Starting at zero means the first pass sends a ping at once, because the current time
		// minus zero is far above 2000.
		long refreshTime = 0;
		int loopCount = 0;
		int sendCount = 0;	
		
		while(mIsRunning) {
			// Check time
			long time = System.currentTimeMillis();
			int status = 0;
			
			if(mIsConnected) {
				// Get stream buffer
				JNIAVStreamInfo strm_info = new JNIAVStreamInfo();			
				
				// Check status
				status = jniRTSP.getInstance().CheckStatusPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia);	
				
				// Any status other than 8, 10 or 11 fetches nothing and leaves the thread idling
				// in the sleep at the end of the pass until the status changes.
				if((status == 8) && !mIsLockBuffer) {	
					
					// Get stream buffer
					mStreamBuffer = jniRTSP.getInstance().GetStrmPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, mStreamType, strm_info);			
					
					// A null buffer means nothing is ready yet. Since status is 8 here, only
					// mIsPlaying picks the extra wait: 50 ms while playing, otherwise 100 ms, on
					// top of the loop's own sleep.
					if(mStreamBuffer != null) {
						// Get stream buffer information	
						mStreamInfo = jniRTSP.getInstance().GetStrmInfoPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, mStreamType);	
						
						// Buffer was sent to parent view
						mIsLockBuffer = true;	
						
						// Send buffer information to parent view
						if(mStreamInfo != null) {
							if(mMessageHander != null) {
								Message message = mMessageHander.obtainMessage();
								message.what	= TiveMessage.GET_STREAM_INFO;
								message.obj 	= mStreamInfo;								
								mMessageHander.sendMessage(message);
							}		
						}
						
						// Send buffer to parent view
						if(mMessageHander != null) {
							Message message = mMessageHander.obtainMessage();
							message.what	= TiveMessage.GET_STREAM_BUFFER;
							message.obj 	= mStreamBuffer;							
							mMessageHander.sendMessage(message);
						}		
						
						// Counts buffers posted in the current two-second window; it goes out as
						// arg1 of the ping.
						sendCount++;
					} else {
						// Sleep
						try {								
							// Check playing state
							if(mIsPlaying && (status == 8))
								Thread.sleep(50);
							else
								Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
				} else if((status == 10) || (status == 11)) {	
					// Either status logs and ends the loop, and run() then returns; nothing in
					// this class sets mIsRunning back to true.
					TiveLog.error("status: " + status);
					
					switch(status) {
					case 10:						
						TiveLog.error("RECV_ERROR");												

					case 11:						
						TiveLog.error("DISCONNECT");
						break;
					
					default:
						break;
					}
					
					// Stop thread
					mIsRunning = false;
					mIsPlaying = false;					
				}
			}
			
			// Check monitor time
			if((time - refreshTime) > 2000) {
				// Refresh FPS
				if(mMessageHander != null) {
					Message message = mMessageHander.obtainMessage();
					message.what	= TiveMessage.BUFFER_THREAD_PING;
					message.arg1 	= sendCount;
					mMessageHander.sendMessage(message);
				}
				
				// Show bread crumb
				TiveLog.print("TiveBufferThreadPB : FramePerSecond(" + loopCount + "), SendBufferCount(" + sendCount + ")" + ", status: " + status);	
				
				// Reset
				refreshTime = time;
				// loopCount counts loop passes in the window, not decoded frames; with the 10 ms
				// sleep used while playing it stays below about 200 per two seconds.
				loopCount = 0;	
				sendCount = 0;
			} else {
				loopCount++;	
			}	

			// Sleep
			try {								
				// Check playing state
				if(mIsPlaying && (status == 8))
					Thread.sleep(10);
				else
					Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}	
				
		TiveLog.print("TiveBufferThreadPB : STOP !");
	}
	
	// State
	public void setConnectState(boolean connected) {
		// The flag is set before the native call (control 3 on connect, 5 otherwise), so the loop
		// starts or stops polling on its next pass whatever that call returns.
		mIsConnected = connected;
		
		if(mIsConnected) {
			jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, 3, 0, 0);
		} else {
			jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, 5, 0, 0);
		}
	}

	/**
	 * Commands 1 and 9 both become control 3, while 2, 3, 5, 7 and 8 pass through unchanged. Any
	 * other command makes no native call and returns false. Only a native return of 1 counts as
	 * success: mIsConnected then takes state and mIsPlaying becomes true, which shortens the
	 * loop's sleeps.
	 */
	public boolean setPlayControl(int command, boolean state) {
		boolean result 	= false;
		int command_ret = 0;
		switch(command) {
		
		case 1:
		case 9:
			// Both commands are sent to the native layer as control 3
			command_ret = jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, 3, 0, 0);	
			break;	
		
		case 2:
		case 3:
		case 5:
		case 7:
		case 8:
			// Forward the command as is
			command_ret = jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, command, 0, 0);		
			break;	
		
		default:
			break;
		}
		
		// Check success or not
		if(command_ret == 1) {
			mIsConnected 	= state;
			mIsPlaying		= true;
			result = true;
		}
		
		return result;
	}	
	
	public boolean isRunning() {
		return mIsRunning;
	}
	
	/**
	 * Only clears flags. The loop finishes its current pass, including any post already under way
	 * and a sleep of up to 200 ms, before run() returns.
	 */
	public void shutdown() {
		mIsRunning = false;
		mIsPlaying = false;
	}
	
	/**
	 * The receiver must call this after handling a GET_STREAM_BUFFER message; until then the loop
	 * fetches no new buffer.
	 */
	public void unlock() {
		mIsLockBuffer = false;
	}	
}
