/*
 * Runs a background loop that takes devices through connect and fetch steps, a limited number
 * (TICKET_MAX) at a time, and posts the work to a Handler. The constructor turns each data record
 * whose _index is above zero into a DeviceInfo, gives tickets to the first four and queues the
 * rest. It picks HTTP download mode when there are more than four devices or the source is an NVR,
 * and streaming mode otherwise. run polls every ticketed device about every 10 ms; the handler
 * side reports back through connected, failed and completed, which change device state and, with
 * more than four devices, return tickets to the standby queue. shutdown stops the loop, after
 * which native streams are destroyed and MULTI_VIEW_THREAD_STOP may be posted.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class TiveLayoutThread extends Thread {
	private final int MODE_STREAMING	= 0;
	private final int MODE_HTTP_DOWN	= 1;
	
	private final long REFRESH_INTERVAL	= 1000;
	
	/**
	 * Number of devices that may be polled at once; when there are more devices, tickets rotate
	 * through mStandbyQueue.
	 */
	private final int TICKET_MAX		= 4;
	
	private boolean mIsCallback			= true;
	private boolean mIsRunning			= true;
	
	private Handler mHandler			= null;
	private TiveDataSet mDataSet        = null;
	private ArrayList<DeviceInfo> mDeviceList = null;
	private Queue<Integer> mStandbyQueue = null;
	/**
	 * Count of free tickets. It goes down when a device gets a ticket and up in failed() and
	 * completed() when there are more than TICKET_MAX devices.
	 */
	private int mTicket					= TICKET_MAX;
	private int mMode					= MODE_STREAMING;
	
	private boolean mIsNVR = false;
			
	public TiveLayoutThread(Handler handler, TiveDataSet dataSet, boolean isNVR) {
		mHandler		= handler;
		mDataSet        = dataSet;
		mIsNVR			= isNVR;
		mDeviceList		= new ArrayList<DeviceInfo>();
		mStandbyQueue	= new LinkedList<Integer>();
		
		int dataCount = mDataSet.getDataCount();
		TiveLog.print("[GroupThread] dataCount = " + dataCount);
		// Create device data position
		for (int idx = 0; idx < dataCount; ++idx) {
			TiveData data = mDataSet.getData(idx);
			int index = data.getInt("_index");
			if (index > 0) {
				// idx is the record's position in the data set, not its _index value; it is sent
				// as arg1 in messages and passed to the jniRTSP calls.
				DeviceInfo info = new DeviceInfo(idx, data);
				mDeviceList.add(info);
			} else {
				TiveLog.error("[GroupThread] TiveDevice index <= 0, dataCount=" + dataCount);
			}
		}
		
		int deviceCount = mDeviceList.size();
		// Example: with 6 devices, entries 0 to 3 take the four tickets, entries 4 and 5 wait in
		// the queue, and mTicket ends at 0.
		for (int idx = 0; idx < deviceCount; ++idx) {
			if (mTicket > 0) {
				DeviceInfo info = mDeviceList.get(idx);
				info.mIsTicket = true;
				mTicket--;
			} else {
				mStandbyQueue.offer(idx);
			}
		}
		
		// Streaming mode is only kept when there are at most TICKET_MAX devices and the source is
		// not an NVR.
		if (deviceCount > TICKET_MAX) {
			mMode = MODE_HTTP_DOWN;
		}
		
		if (mIsNVR) {
			mMode = MODE_HTTP_DOWN;
		}
		
		if (mMode == MODE_STREAMING) {
			TiveLog.print("[GroupThread] MODE_STREAMING");
			TiveLog.print("[GroupThread] MODE_STREAMING");
			TiveLog.print("[GroupThread] MODE_STREAMING");
		} else {
			TiveLog.print("[GroupThread] MODE_HTTP_DOWN");
			TiveLog.print("[GroupThread] MODE_HTTP_DOWN");
			TiveLog.print("[GroupThread] MODE_HTTP_DOWN");
		}
	}
			
	@Override
	public void run() {
		long elapsedTime = 0;
		long refreshTime = 0;
		long remainTime = 0;
		int refreshCount = 0;
		
		while (mIsRunning) {
			elapsedTime = System.currentTimeMillis();
			// refreshTime starts at 0, so the first pass pings at once. Each ping carries the
			// number of loop passes since the previous ping.
			remainTime = elapsedTime - refreshTime;
			if (remainTime > REFRESH_INTERVAL) {
				TiveUtil.sendMessage(mHandler, TiveMessage.BUFFER_THREAD_PING, refreshCount);
				refreshTime = elapsedTime;
				refreshCount = 0;
			} else {
				refreshCount++;
			}
			
			// The list stays locked while it is scanned and while tickets are handed out.
			synchronized (mDeviceList) {
				int deviceCount = mDeviceList.size();
				for (int idx = 0; idx < deviceCount; ++idx) {
					DeviceInfo info = mDeviceList.get(idx);
					if (info.mIsTicket) {
						switch (info.mState) {
						// In streaming mode a new device asks the handler to initialise the camera
						// and waits in DEVICE_STATE_WAIT until connected() or failed() is called;
						// in download mode it goes straight to DEVICE_STATE_CONNECT.
						case DeviceInfo.DEVICE_STATE_NONE:
							if (mMode == MODE_STREAMING) {
								info.mState = DeviceInfo.DEVICE_STATE_WAIT;
								Message msg  = mHandler.obtainMessage();
								msg.what     = TiveMessage.CAMERA_ACTION_INIT;
								msg.arg1     = info.mIndex;
								msg.arg2     = idx;
								mHandler.sendMessage(msg);
							} else {
								info.mState = DeviceInfo.DEVICE_STATE_CONNECT;
							}
							break;
						case DeviceInfo.DEVICE_STATE_CONNECT:
							if (mMode == MODE_STREAMING) {
								getStream(idx, info);
							} else {
								downloading(idx, info);
							}
							break;
						// Waiting and disconnected devices are skipped. A disconnected device
						// keeps its ticket until connected() or failed() changes its state.
						case DeviceInfo.DEVICE_STATE_WAIT:
						case DeviceInfo.DEVICE_STATE_DISCONNECT:
						default:
							break;
						}
					}
				}
				
				// Free tickets go to queued devices in queue order. Example: with 6 devices,
				// completed(1) returns a ticket and queues 1 behind 4 and 5, so the next pass
				// gives the ticket to device 4.
				if (deviceCount > TICKET_MAX) {
					if (mTicket > 0) {
						int ticket = mTicket;
						for (int idx = 0; idx < ticket; ++idx) {
							Integer position = mStandbyQueue.poll();
							if (position != null) {
								DeviceInfo info = mDeviceList.get(position);
								info.mIsTicket = true;
								mTicket--;
							}
						}
					}
				}
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
				mIsRunning = false;
			}
		}
		
		// jniRTSP is only used in streaming mode here, so each device's native session is
		// destroyed only in that mode.
		if (mMode == MODE_STREAMING) {
			for (int idx = 0; idx < mDeviceList.size(); ++idx) {
				DeviceInfo info = mDeviceList.get(idx);
				jniRTSP.getInstance().Destroy(info.mIndex, info.mBrand, info.mModelType, info.mModel, info.mMedia);
			}
		}
		mDeviceList.clear();
		mDeviceList = null;
		
		if (mIsCallback) {
			TiveUtil.sendMessage(mHandler, TiveMessage.MULTI_VIEW_THREAD_STOP);
		}
	}
	
	/**
	 * Only flags the loop to stop; the cleanup and the optional MULTI_VIEW_THREAD_STOP message
	 * happen when run() exits. Passing false suppresses that message.
	 */
	public void shutdown(boolean isCallback) {
		mIsRunning = false;
		mIsCallback = isCallback;
	}
	
	public boolean isRunning() {
		return mIsRunning;
	}
	
	/**
	 * position is the index into the device list, as sent in arg2. Like failed() and completed(),
	 * it is ignored once the loop is stopping.
	 */
	public void connected(int position) {
        if (mIsRunning) {
            DeviceInfo info = mDeviceList.get(position);
            info.mState = DeviceInfo.DEVICE_STATE_CONNECT;
        }
	}
	
	/**
	 * Resets the device to DEVICE_STATE_NONE so it is initialised again the next time it holds a
	 * ticket. With more than TICKET_MAX devices it also gives up its ticket and rejoins the queue.
	 */
	public void failed(int position) {
        if (mIsRunning) {
            DeviceInfo info = mDeviceList.get(position);
            info.mState = DeviceInfo.DEVICE_STATE_NONE;
            if (mDeviceList.size() > TICKET_MAX) {
            	info.mIsTicket = false;
            	mStandbyQueue.offer(position);
            	mTicket++;
            }
        }
	}
	
	/**
	 * Clears the buffer lock so the next buffer or download can be requested. With more than
	 * TICKET_MAX devices the ticket also passes to the next queued device.
	 */
	public void completed(int position) {
        if (mIsRunning) {
            DeviceInfo info = mDeviceList.get(position);
            info.mIsLockBuffer = false;
            if (mDeviceList.size() > TICKET_MAX) {
            	info.mIsTicket = false;
            	mStandbyQueue.offer(position);
            	mTicket++;
            }
        }
	}
	
	/**
	 * Posts a single HTTP_DOWNLOADING request; mIsLockBuffer then blocks further requests until
	 * completed() clears it.
	 */
	private void downloading(int position, DeviceInfo info) {
		if (!info.mIsLockBuffer) {
			info.mIsLockBuffer = true;
			Message msg  = mHandler.obtainMessage();
			msg.what     = TiveMessage.HTTP_DOWNLOADING;
			msg.arg1     = info.mIndex;
			msg.arg2     = position;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Polls the native status. At status 8, with no buffer outstanding, it fetches a buffer; if
	 * the buffer is valid it locks it and posts it as GET_STREAM_BUFFER, and the lock stays set
	 * until completed(). Status 10 marks the device disconnected, and other values leave it to be
	 * polled again on the next pass.
	 */
	private void getStream(int position, DeviceInfo info) {
		int status = jniRTSP.getInstance().CheckStatus(info.mIndex, info.mBrand, info.mModelType, info.mModel, info.mMedia);
		
		if ((status == 8) && 
			!info.mIsLockBuffer) {
			
			info.mStreamBuffer = jniRTSP.getInstance().GetStrm(info.mIndex, info.mBrand, info.mModelType, info.mModel, info.mMedia, 2);
			if (Tive.isValidBuffer(info.mStreamBuffer)) {
				info.mIsLockBuffer = true;
				if (mHandler != null) {
					Message msg  = mHandler.obtainMessage();
					msg.what     = TiveMessage.GET_STREAM_BUFFER;
					msg.arg1     = info.mIndex;
					msg.arg2     = position;
					msg.obj      = info.mStreamBuffer;
					mHandler.sendMessage(msg);
				}
			}
		} else if (status == 10) {
			info.mState = DeviceInfo.DEVICE_STATE_DISCONNECT;
		}
	}
	
	/**
	 * Holds the values read from one data record plus the flags the loop uses. mState goes NONE to
	 * WAIT to CONNECT in streaming mode, and NONE straight to CONNECT in download mode.
	 */
	public class DeviceInfo {
		public static final int DEVICE_STATE_NONE		= 0;
		public static final int DEVICE_STATE_WAIT		= 1;
		public static final int DEVICE_STATE_CONNECT	= 2;
		public static final int DEVICE_STATE_DISCONNECT	= 3;
		
		public int mState				= DEVICE_STATE_NONE;
		public boolean mIsLockBuffer	= false;
		public boolean mIsTicket		= false;
		public byte[] mStreamBuffer     = null;
		
		public int mPosition			= -1;
		public String mUri              = null;
		public String mPort             = null;
		public String mId               = null;
		public String mPw               = null;
		public String mPicPath           = null;
		
		public int mIndex				= 0;
		public int mBrand				= 0;
		public int mModelType			= 0;
		public int mModel				= 0;
		public int mMedia				= 0;
		
		public DeviceInfo(int index, TiveData data) {
			mIndex      = index;
			mPosition   = data.getInt("_position");
			mUri        = data.get("_url");
			mPort       = data.get("_port");
			mId         = data.get("_userid");
			mPw         = data.get("_userpw");
			mPicPath    = data.get("_image_path");
			mBrand      = data.getInt("_brand");
			mModelType  = data.getInt("_model_type");
			mModel      = data.getInt("_model");
			mMedia      = data.getInt("_media");
		}
	}
}
