/*
 * Lets the user name a multiview layout, choose a layout whose entry gives its channel count, and
 * assign devices to its channels. mTiveGroupList maps channel numbers to device ids, and -1 marks
 * an emptied channel. Tapping a channel opens MultipleSelectDeviceActivity with the channel and
 * the number of devices that may still be picked. Its result fills the tapped channel, or the
 * empty channels when several devices come back. save() checks the name and the assignments and
 * builds mTiveData. Task 11 then inserts everything through DatabaseHandler, and the parent is
 * told 1 or 0.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveChangeLayoutListener;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveLayoutInfoView;
import com.sylelin.tive.view.TiveLayoutListView;

public class ManageLayoutActivity extends Activity implements OnTiveTaskListener, OnTiveChangeLayoutListener, OnTiveClickListener, OnTiveDialogListener
{
	/**
	 * Dialog ids passed to TiveDialog and returned in onDialogButtonClick.
	 */
	private final int DIALOG_EMPTY_NAME				= 0x01;
	private final int DIALOG_SELECT_DEVICE			= 0x02;
	
	private Context 				mContext = null;
	private OnTiveSceneListener		mSceneListener = null;
	private TiveLayoutInfoView		mInfoView = null;
	private TiveLayoutListView		mListView = null;
	private TiveData				mTiveData = null;
	/**
	 * Keys are channel numbers as strings and values are device ids; the map is created on the
	 * first delete or device selection, so it can be null until then.
	 */
	private TiveData				mTiveGroupList = null;		// channel -> device id
	
	private String[] 				mLayoutArray = null;
	private int						mSelectedLayoutIndex = 0;
	private int						mDeviceCountInLayout = 0;
	/**
	 * Upper bound sent to the device picker, recomputed on each channel tap.
	 */
	private int                     mMaxSelectChannel = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_multiview);
		
		mContext = this;
		
		if(getParent() instanceof ManageActivity) 
		{			
			ManageActivity managementActivity = (ManageActivity)getParent();
			mSceneListener = (OnTiveSceneListener)managementActivity;
		}
		
		initLayout();
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		if(mInfoView != null)
			mInfoView.release();
		if(mListView != null)
			mListView.release();
		if(mTiveData != null)
			mTiveData.release();		
		if(mTiveGroupList != null)
			mTiveGroupList.release();
		
		mContext = null;
		mSceneListener = null;
		mInfoView = null;
		mListView = null;
		mTiveData = null;
		mTiveGroupList = null;
		mLayoutArray = null;
		mSelectedLayoutIndex = 0;
		mDeviceCountInLayout = 0;
		System.gc();
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// notify parent of the current scene
		if(mSceneListener != null)
			mSceneListener.onChangeScene(2);
	}
	
	
	private void initLayout()
	{	
		mInfoView = (TiveLayoutInfoView)findViewById(R.id.manage_multiview_info);
		mListView = (TiveLayoutListView)findViewById(R.id.manage_multiview_list);
		
		// set list array
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
			mLayoutArray = this.getResources().getStringArray(R.array.multiview_list_pwtDVR);
		else
			mLayoutArray = this.getResources().getStringArray(R.array.multiview_list);
	
		// set layout array to info view
		mInfoView.setLayoutArray(mLayoutArray, mSelectedLayoutIndex);
		mInfoView.setOnTiveChangeLayoutListener(this);
		mListView.setOnTiveClickListener(this);
		
		// set channel count of the first layout
		setLayoutInfo(0);
	}
	
	
	// set selected layout info
	private void setLayoutInfo(int index)
	{
		mSelectedLayoutIndex = index;
		
		if(mLayoutArray != null) 
		{
			// the first word of the layout entry is its channel count; channels at or above it
			// get -1, no device
			mDeviceCountInLayout = Tive.toInt(mLayoutArray[mSelectedLayoutIndex].split(" ")[0]);
			// Example: switching from a 9-channel to a 4-channel layout sets channels 4 to 8 to
			// -1, while channels 0 to 3 keep their devices.
			if(mTiveGroupList != null)
				for(Object channelId : mTiveGroupList.getKeySet())
					if(Tive.toInt(channelId.toString()) >= mDeviceCountInLayout)
						mTiveGroupList.set(channelId.toString(), -1);
		}
		
		// set channel count to ListView
		mListView.setDeviceCount(mDeviceCountInLayout);	
	}
	
	
	@Override
	public Integer doInBackground(int taskId) 
	{
		boolean val = false;
		
		if(taskId == 11) 
		{
			val = DatabaseHandler.getInstance().insertLayoutInfo(mContext, mTiveData, mTiveGroupList);
		}
		
		return Tive.SUCCEEDED(val);
	}

	
	@Override
	public void onCompleted(int taskId, Integer result) 
	{
		if(taskId == 11)
		{	
			int ret = 0;
			
			// The parent gets 1 or 0 rather than the raw task result.
			if(Tive.SUCCEEDED(result))
				ret = 1;
			
			if(mSceneListener != null)
				mSceneListener.onTiveActivityResult(ret, null);
		}
	}
	
	
	@Override
	public void onChangeLayout(int index) 
	{
		// Channel state and the list's channel count are updated before the info view is told
		// about the new layout.
		setLayoutInfo(index);
		
		if(mInfoView != null)
			mInfoView.changeLayout(index);
	}
	
		
	@Override
	public boolean onTiveClick(int resId, int index) 
	{
		boolean result = false;
		
		// A negative resource id is ignored and reported as not handled.
		if(resId < 0)
			return result;
		
		switch(resId)
		{
			case R.id.multiview_btn_device_delete:
				
				TiveLog.print("[TiveManageLayoutActivity] (onTiveClick) DELETE Button click, Index = " + index);
				result = true;
				
				int deviceId = -1;
				int channelId = index;
				
				String deviceName = "Choose device.";

				// Index -1 returns true without touching any channel; otherwise the channel is set
				// to -1 and its row shows the placeholder text.
				if(channelId == -1)
					break;
				
				if(mTiveGroupList == null)
					mTiveGroupList = new TiveData();
				
				TiveLog.print("[TiveManageLayoutActivity] (onTiveClick) channelId=" 
						+ channelId + ", deviceId=" + deviceId);
				
				mTiveGroupList.set(Integer.toString(channelId), deviceId);
				mListView.setDeviceInfo(channelId, deviceName, true);
				break;
				
			default:
				// show activity(device list)
				result = true;
				
				// Every id other than the delete button is taken as the number of the tapped
				// channel.
				channelId = resId;
				
				// get how many channels can still be selected
				if(mTiveGroupList != null) {
					// Example: in a 4-channel layout where getValidDataCount returns 3, one more
					// device may be picked. If the tapped channel already holds a device id of 0
					// or more, the limit becomes 2, since that device can be replaced. A negative
					// difference keeps the previous limit.
					int validChannelCount = mTiveGroupList.getValidDataCount();
					int tmpMaxSelectChannel = mDeviceCountInLayout - validChannelCount;					
					if(tmpMaxSelectChannel >= 0) {
						mMaxSelectChannel = tmpMaxSelectChannel;					
					}
					
					if(mTiveGroupList.getInt(Integer.toString(channelId)) >= 0) {
						mMaxSelectChannel += 1;
					}
				}
				else {
					// With no assignments yet, every channel in the layout is free.
					mMaxSelectChannel = mDeviceCountInLayout;
				}
				
				Intent intent = new Intent(mContext, MultipleSelectDeviceActivity.class);
				intent.putExtra("channelKey", channelId);
				intent.putExtra("maxSelectChannelKey", mMaxSelectChannel);
				// Request code 4 is the case onActivityResult handles.
				startActivityForResult(intent, 4);
				break;
		}
		
		return result;
	}
	
	
	private boolean processSelectedDeviceInfo(Intent data)
	{
		boolean result = false;
		
		int channel = data.getIntExtra("channelKey", -1);
		int deviceId = data.getIntExtra("_index", -1);
		String deviceName = data.getStringExtra("_name");
		
		// A missing channel or device count returns false and leaves all assignments unchanged.
		if(channel == -1)
			return result;
		
		int deviceListCount = data.getIntExtra("multiDeviceCountKey", -1);
		
		if(deviceListCount == -1)
			return result;
		
		// IDs are colon-separated and names line-separated in the same order, so index n in one
		// list matches index n in the other. Each ID must parse as an integer.
		String[] deviceIdList = data.getStringExtra("multiDeviceIdKey").split(":");
		String[] deviceNameList = data.getStringExtra("multiDeviceNameKey").split("\n");
		
		if(mTiveGroupList == null)
			mTiveGroupList = new TiveData();
		
		switch(deviceListCount) {
		// A single device goes into the tapped channel, replacing whatever it held.
		case 1:
			mTiveGroupList.set(Integer.toString(channel), new Integer(deviceIdList[0]).intValue());
			mListView.setDeviceInfo(channel, deviceNameList[0], false);
			break;
		default:
			// With several devices the tapped channel is not used; each device goes into the
			// lowest channel whose value reads -1. The loop stops once getValidDataCount equals
			// the channel count. Example: in a 4-channel layout with channels 1 and 3 empty and
			// three devices picked, channel 1 and then channel 3 are filled; if the count then
			// reaches 4, the third device is dropped.
			for(int dev_ii = 0; dev_ii < deviceListCount; dev_ii++) {
				
				if(mDeviceCountInLayout < mTiveGroupList.getValidDataCount())
					TiveLog.print("(processSelectedDeviceInfo) Surprize !!");
				
				if(mDeviceCountInLayout == mTiveGroupList.getValidDataCount()) {
					TiveLog.print("(processSelectedDeviceInfo) Add end !!");
					break;
				}
				
				// put the device into the first empty channel
				for(int ch_ii = 0; ch_ii < mDeviceCountInLayout; ch_ii++) {
					if(mTiveGroupList.getInt(Integer.toString(ch_ii)) == -1) {
						mTiveGroupList.set(Integer.toString(ch_ii), new Integer(deviceIdList[dev_ii]).intValue());
						mListView.setDeviceInfo(ch_ii, deviceNameList[dev_ii], false);
						break;
					}
				}
			}
			break;
		}
		
		// True even when no channel was free, so nothing was placed.
		result = true;
		
		return result;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			case 4:
				
				switch(resultCode)
				{
					// Only result code 3 is processed; any other result code leaves the
					// assignments as they are.
					case 3:
						
						TiveLog.print("[TiveManageLayoutActivity] (onActivityResult) RESULT_CODE_SELECT_CAMERA");
						
						if(!processSelectedDeviceInfo(data))
							TiveLog.print("[TiveManageLayoutActivity] (onActivityResult) processSelectedDeviceInfo failed");
						
						break;
				}
		}
	}
	
	
	public void save()
	{	
		// Checks run in this order: name, then at least one channel entry, then isValidData on the
		// map; both device checks show the same dialog.
		if(mInfoView.isEmptyName())
		{
			showTiveDialog(DIALOG_EMPTY_NAME);
		}
		else if (mTiveGroupList == null || mTiveGroupList.getKeySet().length < 1)
		{
			showTiveDialog(DIALOG_SELECT_DEVICE);
		}
		else if (!mTiveGroupList.isValidData())
		{
			showTiveDialog(DIALOG_SELECT_DEVICE);
		}
		else
		{	
			if(mTiveData == null)
				mTiveData = new TiveData();
			else
				mTiveData.clear();
				
			mTiveData.set("_name", mInfoView.getLayoutName());
			// _type stores the layout index, and _channels stores the channel count parsed from
			// that layout.
			mTiveData.set("_type", mSelectedLayoutIndex);
			mTiveData.set("_channels", mDeviceCountInLayout);
			
			TiveTask task = new TiveTask(11, mContext, this);
			task.execute();
		}	
	}
	
	
	private void showTiveDialog(int id)
	{
		TiveDialog dlg;
		
		dlg = new TiveDialog(mContext, id);
		
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		switch(id)
		{
			case DIALOG_EMPTY_NAME:
				dlg.setMessage("Please enter the name of the layout.");			
				dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
				break;
				
			case DIALOG_SELECT_DEVICE:
				dlg.setMessage("At least one or more devices Please select.");			
				dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
				break;
				
			default:
				// Unknown ids return before a dialog is shown.
				return;
		}
		
		dlg.setDialogListener(this);
		dlg.show();
	}
	
	
	@Override
	public boolean onDialogButtonClick(int id, int buttonType) 
	{	
		if(id == DIALOG_EMPTY_NAME)
		{
			// Pressing the button on the empty-name dialog moves focus to the name field; false is
			// returned for every dialog.
			if(mInfoView != null)
				mInfoView.setFocusName();
		}
		
		return false;
	}
}
