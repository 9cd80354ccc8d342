/*
 * Edits one stored multiview layout, chosen by the "_index" extra. onCreate checks the index,
 * builds the views and runs task 10, which loads the layout row and its device group in the
 * background; onCompleted then fills the info and list views through setData. mTiveGroupList maps
 * channel positions, stored as strings, to device ids, where -1 marks an empty channel. It is
 * filled from the database, changed by delete clicks and by the MultipleSelectDeviceActivity
 * result, and trimmed by onChangeLayout. save checks the name and that map, then task 12 writes
 * everything back and the screen finishes with RESULT_CODE_UPDATE.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveChangeLayoutListener;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveLayoutInfoView;
import com.sylelin.tive.view.TiveLayoutListView;
import com.sylelin.tive.view.TiveNavigationBar;

public class ModifyLayoutActivity extends Activity implements OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener, OnTiveClickListener, OnTiveChangeLayoutListener {

	/**
	 * Dialog ids are passed to TiveDialog and come back in onDialogButtonClick, which uses them to
	 * choose the reaction.
	 */
	private final int DIALOG_INVALID_INDEX = 1; // Dialog for invaild layout index
	private final int DIALOG_NOT_EXIST_DATA = 2; // Dialog for not exist data in DB
	private final int DIALOG_EMPTY_NAME = 3; // Dialog for empty layout name
	private final int DIALOG_SELECT_DEVICE = 4; // Dialog for select device
	private final int DIALOG_UPDATE_FAILED = 5; // Dialog for update failed
	
	private Context					mContext = null;
	private TiveNavigationBar 		mNavigationBar = null; 	// Navigation bar
	private String					mLayoutIndex = null; 	// Layout Index
	private TiveLayoutInfoView		mInfoView = null; 		// layout information view
	private TiveLayoutListView		mListView = null; 		// layout list view
	private TiveData 				mTiveData = null;
	private TiveDataSet 			mTiveDataSet = null;
	private TiveData				mTiveGroupList = null;
	private String[] 				mLayoutArray = null;
	/**
	 * Position in mLayoutArray of the chosen layout; task 12 saves it as "_type".
	 */
	private int 					mSelectedLayoutIndex = 0;
	/**
	 * Channel count of the current layout; the list view shows this many rows and task 12 saves it
	 * as "_channels".
	 */
	private int 					mDeviceCountInLayout = 0;
	/**
	 * Upper limit on how many devices the picker may return; onTiveClick recomputes it before each
	 * launch.
	 */
	private int						mMaxSelectChannel = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean bValidIndex = false;		
		Intent intent = getIntent();
		if(intent!=null) {
			mLayoutIndex = intent.getStringExtra("_index");
			// If Tive.ERROR rejects the index, no content view is set and only the invalid-index
			// dialog appears.
			bValidIndex = Tive.ERROR(mLayoutIndex)? false : true;							
		}
		
		if(bValidIndex) {
			setContentView(R.layout.modify_layout);	
			mContext = this;
			initLayout();
			
			// Task id 10 sends doInBackground to the database loads and onCompleted to setData, so
			// the views must already exist here.
			TiveTask task = new TiveTask(10, mContext, this);
	  		task.execute();			
		} else {
			showTiveDialog(DIALOG_INVALID_INDEX);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
 	private void initLayout() {
 		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
 		mNavigationBar.setTitle(R.string.edit_title);
 		mNavigationBar.setButton(1, R.string.btn_back, 0);
 		mNavigationBar.setButton(2, R.string.btn_save, 0);
 		mNavigationBar.setClickListener(this);
 		mInfoView = (TiveLayoutInfoView)findViewById(R.id.manage_multiview_info);
 		mListView = (TiveLayoutListView)findViewById(R.id.manage_multiview_list);
 		
 		// Brand index 2 uses its own list of layout names; onChangeLayout reads each entry's first
 		// word as its channel count.
 		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		 	mLayoutArray = getResources().getStringArray(R.array.multiview_list_pwtDVR);			
		else 
			mLayoutArray = getResources().getStringArray(R.array.multiview_list);
 		
 		mListView.setOnTiveClickListener(this); // add listener
 		mInfoView.setOnTiveChangeLayoutListener(this); // add listener 		
 	}
	 	
	/**
	 * Runs on the UI thread after task 10 succeeds. It fills the views from the layout row, then
	 * rebuilds the channel-to-device map from each group row, showing rows with a negative device
	 * id as empty.
	 */
	private void setData() {	 		
		String layout_name = mTiveData.get("_name");
		mSelectedLayoutIndex = mTiveData.getInt("_type");

		mDeviceCountInLayout = mTiveData.getInt("_channels");		 
		mInfoView.setLayoutName(layout_name);
		mInfoView.setLayoutArray(mLayoutArray, mSelectedLayoutIndex);
		mListView.setDeviceCount(mDeviceCountInLayout);
		
		if(mTiveDataSet != null) { 
			if(mTiveGroupList == null)
				mTiveGroupList = new TiveData();
					
			int count = mTiveDataSet.getDataCount();
			for(int i=0;i<count;i++) {
				TiveData tiveData = mTiveDataSet.getData(i);
				String channelId = tiveData.get("_position");
				String deviceName = tiveData.get("_name");
				String deviceId = tiveData.get("_index");
				// The key is the channel position as a string, so later lookups build keys with
				// Integer.toString(channel).
				mTiveGroupList.set(channelId, deviceId);
				if(Tive.toInt(deviceId) < 0) {
					mListView.setDeviceInfo(Tive.toInt(channelId), deviceName, true);	 
				} else {
					mListView.setDeviceInfo(Tive.toInt(channelId), deviceName, false);	 
				}			
			}
		}
	}
	
	/**
	 * An index not matched below returns before show, so nothing is displayed.
	 */
	private void showTiveDialog(int nDialogIndex) {
		TiveDialog dlg = new TiveDialog(mContext, nDialogIndex);
		
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		if(nDialogIndex == DIALOG_INVALID_INDEX) {
			dlg.setMessage("Layout information is incorrect.");
		} else if(nDialogIndex == DIALOG_NOT_EXIST_DATA){
			dlg.setMessage("Layout information does not exist.");
		} else if(nDialogIndex == DIALOG_EMPTY_NAME){
			dlg.setMessage("Please enter the name of the layout.");
		} else if(nDialogIndex == DIALOG_SELECT_DEVICE){
			dlg.setMessage("At least one or more devices Please select.");
		} else if(nDialogIndex == DIALOG_UPDATE_FAILED){
			dlg.setMessage("Layout data update failed. please try one more.");
		} else 
			return;
		
		dlg.setDialogListener(this);
		dlg.show();
	}

	@Override
	public boolean onDialogButtonClick(int nDialogIndex, int nType) {
		// These three cases leave no usable data on screen, so the activity closes; an empty name
		// only moves focus back to the name field.
		if(nDialogIndex == DIALOG_INVALID_INDEX || nDialogIndex == DIALOG_NOT_EXIST_DATA || nDialogIndex == DIALOG_UPDATE_FAILED) {
			setResult(RESULT_CANCELED);
			finish();
		} else if(nDialogIndex == DIALOG_EMPTY_NAME) {
			if(mInfoView != null) 
				mInfoView.setFocusName();
		}			
		
		return false;
	}

	@Override
	public Integer doInBackground(int id) {
		
		if(id == 10) { // load layout info and device group
			mTiveData = DatabaseHandler.getInstance().selectLayoutInfo(mContext, mLayoutIndex);
			if(mTiveData == null) {
				return 0;
			}
			
			mTiveDataSet = DatabaseHandler.getInstance().selectDeviceGroup(mContext, mLayoutIndex);
			if(mTiveDataSet == null) {
				return 0;
			}
			
		} else if(id == 12) { // update layout info
			String _name = mTiveData.get("_name");
			int _layout_type = mTiveData.getInt("_type");
			
			// Only name, type and channel count are overwritten, so the other fields of the loaded
			// row go back to the database unchanged.
			mTiveData.set("_name", mInfoView.getLayoutName());
			mTiveData.set("_type", mSelectedLayoutIndex);
			mTiveData.set("_channels", mDeviceCountInLayout);

			boolean ret = DatabaseHandler.getInstance().updateLayoutInfo(mContext, mTiveData, mLayoutIndex, mTiveGroupList);
			if(ret == false) {					
				return 0;				
			}
		}

		return 1;
	}

	@Override
	public void onCompleted(int id, Integer result) {
		if(id == 10) {
			if(Tive.SUCCEEDED(result)) {				
				setData();	
			} else {
				showTiveDialog(DIALOG_NOT_EXIST_DATA);				
			}
		} else if(id == 12) {
			if(Tive.SUCCEEDED(result)) {
				// RESULT_CODE_UPDATE tells the caller that the layout was changed.
				setResult(TiveConstant.RESULT_CODE_UPDATE);
				finish();
			}
			else		
				showTiveDialog(DIALOG_UPDATE_FAILED);
		}
	}

	@Override
	public boolean onNaviButtonClick(int id) {
		if(id == 1) { // click back button
			setResult(RESULT_CANCELED);
			finish();
		} else if(id == 2) { // click save button
			save();
		}
		return false;
	}

	@Override
	public boolean onTiveClick(int resId, int nIndex) {
		
		if(resId < 0) return false;

		switch(resId) {
		case R.id.multiview_btn_device_delete:
			TiveLog.print("[ModifyLayoutActivity] (onTiveClick) DELETE Button click, Index = "+nIndex);		
			// nIndex -1 names no row, so the click counts as handled and nothing changes.
			if(nIndex == -1) return true;
			
			int deviceId = -1;
			String deviceName = "Choose device.";
			
		 	if(mTiveGroupList == null)
				mTiveGroupList = new TiveData();
		 	TiveLog.print("[ModifyLayoutActivity] (onTiveClick) channelId="+nIndex+", deviceId="+deviceId);
			// The channel keeps its key with -1 instead of being removed, and its row shows the
			// placeholder text.
			mTiveGroupList.set(Integer.toString(nIndex), deviceId);
			mListView.setDeviceInfo(nIndex, deviceName, true);	 
			break;
		default:
			// Any resId other than the delete button is taken as the number of the clicked
			// channel.
			int channel = resId;
		 	int temp;
		 	
		 	if(mTiveGroupList != null) {
		 		int valid_count = mTiveGroupList.getValidDataCount();
		 		
		 		// For example, with 4 channels and a valid count of 3, temp is 1; if the clicked
		 		// channel already stores an id of 0 or more, the limit becomes 2. A negative temp
		 		// leaves the previous limit in place.
		 		temp = mDeviceCountInLayout - valid_count;		
		 		if (temp >=0 )
			 		mMaxSelectChannel = temp;
		 	
		 		temp = mTiveGroupList.getInt(Integer.toString(channel));
		 		if(temp >=0)
		 			mMaxSelectChannel++;	 		
		 	} else {
		 		mMaxSelectChannel = mDeviceCountInLayout;		
		 	}
		 	Intent intent = new Intent(mContext, MultipleSelectDeviceActivity.class);
		 	intent.putExtra("channelKey", channel);
		 	intent.putExtra("maxSelectChannelKey", mMaxSelectChannel);
	      	// Request code 4 is the one onActivityResult handles.
	      	startActivityForResult(intent, 4);
			
			break;
		}
		return true;
	}
	
	/**
	 * Reads the picker result. "multiDeviceIdKey" and "multiDeviceNameKey" are lists joined with
	 * ':' and with line breaks and must hold at least count entries in the same order. A missing
	 * channel or count returns false and changes nothing.
	 */
	private boolean processSelectedDeviceInfo(Intent intent) {
		int channelKey = intent.getIntExtra("channelKey", -1);
		int deviceRet = intent.getIntExtra("_index", -1);
		String deviceNameRet = intent.getStringExtra("_name");
		
		if(channelKey == -1) return false;
		
		int count = intent.getIntExtra("multiDeviceCountKey", -1);
		if(count == -1) return false;
		
		String sIDs = intent.getStringExtra("multiDeviceIdKey");
		String[] iRet = sIDs.split(":");
		String sNames = intent.getStringExtra("multiDeviceNameKey");
		String[] sRet = sNames.split("\n");
		
		if(mTiveGroupList == null)
			mTiveGroupList = new TiveData();
		
		switch(count) {
		case  1:
			// One selected device goes straight into the clicked channel, replacing what it held.
			mTiveGroupList.set(Integer.toString(channelKey), new Integer(iRet[0]).intValue());
			mListView.setDeviceInfo(channelKey, sRet[0], false);
			break;
		default:
			// fill the first empty channels with the selected devices
			for(int m=0;m<count;m++) {
				int k;
				
				if(mDeviceCountInLayout < mTiveGroupList.getValidDataCount()) {
					TiveLog.print("(processSelectedDeviceInfo) Surprize !!");
				}
				
				// Once the valid count reaches the layout's channel count, the remaining
				// selections are dropped.
				if(mDeviceCountInLayout == mTiveGroupList.getValidDataCount()) {
					TiveLog.print("(processSelectedDeviceInfo) Add end !!");
					break;
				}
						
				// For example, if channels 0 and 2 hold -1 and two devices were picked, the first
				// goes to channel 0 and the second to channel 2; when no channel holds -1, that
				// device is skipped.
				for(k=0;k<mDeviceCountInLayout;k++) {
					int ChId = mTiveGroupList.getInt(Integer.toString(k));
					if(ChId == -1) {
						mTiveGroupList.set(Integer.toString(k), new Integer(iRet[m]).intValue());
						mListView.setDeviceInfo(k, sRet[m], false);
						break;
					} 					
				}
			}
			break;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode) {
		case 4:
			switch(resultCode) {
			case 3:
				TiveLog.print("[ModifyLayoutActivity] (onActivityResult) RESULT_CODE_SELECT_CAMERA");
				if(processSelectedDeviceInfo(intent) == false) {
					TiveLog.print("[ModifyLayoutActivity] (onActivityResult) processSelectedDeviceInfo failed");				
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onChangeLayout(int nIndex) {
		// Called by the info view when the user picks another layout type.
		mSelectedLayoutIndex = nIndex;
		mInfoView.changeLayout(mSelectedLayoutIndex);
		if(mLayoutArray != null) {
			// The first space-separated token is the channel count; for example, "4 Channel" gives
			// 4. Channels at or above the new count get -1, no device, in mTiveGroupList.
			String layout = mLayoutArray[mSelectedLayoutIndex];
			String[] ch = layout.split(" ");
			mDeviceCountInLayout = Tive.toInt(ch[0]);
			if(mTiveGroupList != null)
				for(Object channelId : mTiveGroupList.getKeySet())
					if(Tive.toInt(channelId.toString()) >= mDeviceCountInLayout)
						mTiveGroupList.set(channelId.toString(), -1);
		}
		// The list is resized only after the map has been trimmed to the new channel count.
		mListView.setDeviceCount(mDeviceCountInLayout);
	}
	
	public void save() {
		// The checks run in order: name first, then a non-empty map, then isValidData. Only when
		// all pass does task 12 run; otherwise the matching dialog is shown.
		if(mInfoView.isEmptyName()) {
			showTiveDialog(DIALOG_EMPTY_NAME);
		} else {
			if(mTiveGroupList == null || mTiveGroupList.getKeySet().length < 1) {
				showTiveDialog(DIALOG_SELECT_DEVICE);
			} else if(mTiveGroupList.isValidData() == false) {
				showTiveDialog(DIALOG_SELECT_DEVICE);
			} else {
				TiveTask task = new TiveTask(12, mContext, this);
				task.execute();
			}				
		}
	}
	
}
