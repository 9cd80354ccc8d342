/*
 * Edits one recorder record, chosen by the "_index" extra. onCreate rejects a blank index, builds
 * the views and runs TASK_SELECT, whose onCompleted copies the loaded fields into the info and
 * option views. Saving and the function view's check and send buttons all call isValidData first,
 * then makeTiveData, which rebuilds mTiveData from the values on screen. Saving runs TASK_UPDATE
 * and finishes with RESULT_CODE_UPDATE on success, or shows a failure dialog. onDestroy releases
 * the views and drops every reference.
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
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveRecorderFuncView;
import com.sylelin.tive.view.TiveRecorderInfoView;
import com.sylelin.tive.view.TiveRecorderOptionView;

public class ModifyRecorderActivity extends Activity implements OnTiveNaviListener, OnTiveTaskListener, OnTiveDialogListener, OnTiveClickListener, OnTiveFuncListener {

	/**
	 * Dialog ids and task ids share the values 0 and 1 but are separate: dialog ids go through
	 * showTiveDialog and onDialogButtonClick, task ids through doInBackground and onCompleted.
	 */
	private final int DIALOG_INVALID_INDEX	= 0; 	// Recorder's invalid index dialog
	private final int TASK_SELECT			= 0; 	// Task select recorder's data
	private final int TASK_UPDATE			= 1; 	// Task update recorder's data
	private final int DIALOG_UPDATE_FAILED	= 1; 	// Recorder's update failed dialog
	
	private Context mContext = null;
	private TiveNavigationBar 		mNavigationBar = null; 	// Navigation bar
	private TiveRecorderInfoView 	mInfoView = null; // Recorder information view
	private TiveRecorderOptionView 	mOptionView = null; // Recorder option view
	private TiveRecorderFuncView    mFuncView = null; // Recorder function view	
	private TiveData 				mTiveData = null; // Recorder local data
	private String					mDVRIndex = null; // Recorder's unique index
					
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		boolean bValidIndex = false;
		
		Intent intent = getIntent();
		if(intent != null) {
			mDVRIndex = intent.getStringExtra("_index");
			// A null, empty or whitespace-only index counts as invalid.
			if(mDVRIndex == null || mDVRIndex.trim().equals("")) 
				bValidIndex = false;
			else 
				bValidIndex = true;			
		}
		
		if(bValidIndex) {
			initLayout();
			TiveTask task = new TiveTask(TASK_SELECT, mContext, this);
			task.execute();
		} else {
			// With an invalid index no layout is set; dismissing this dialog finishes the
			// activity.
			showTiveDialog(DIALOG_INVALID_INDEX);
		}
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Each view is released before its reference is cleared.
		if(mNavigationBar != null)
			mNavigationBar.release();
		if(mInfoView != null)
			mInfoView.release();
		if(mOptionView != null)
			mOptionView.release();
		
		mContext = null;
		mNavigationBar = null;
		mInfoView = null;
		mOptionView = null;
		mTiveData = null;
		
		System.gc();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initLayout() {
		
		// The content view is set here, so initLayout must run before any findViewById.
		setContentView(R.layout.modify_recorder);
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar); 
		mNavigationBar.setTitle(R.string.management_title_recorder); 
		// Navigation title "DVR" instead of "Recorder" for this brand
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2) {
			mNavigationBar.setTitle(R.string.management_title_dvr);
		}
		mNavigationBar.setButton(1, R.string.btn_back, 0);			
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);
		
		mInfoView = (TiveRecorderInfoView)findViewById(R.id.manage_recorder_info);
		mOptionView = (TiveRecorderOptionView)findViewById(R.id.manage_recorder_option);
		mFuncView = (TiveRecorderFuncView)findViewById(R.id.manage_recorder_function_view);
		mFuncView.setOnTiveClickListener(this); // set onTiveClickListener
	}
	
	private void showTiveDialog(int index) {
		TiveDialog dlg = new TiveDialog(mContext, index);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		
		if(index == DIALOG_INVALID_INDEX) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_index));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		} else if(index == DIALOG_UPDATE_FAILED) {
			dlg.setMessage("Recorder data update failed. please try one more.");
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		} else
			return;
		
		dlg.setDialogListener(this);
		dlg.show();
	}
			
	/**
	 * Both views must exist. The info view's text is checked first, and the option view's check
	 * depends on the address type chosen in the info view.
	 */
	private boolean isValidData() {
		
		if(mInfoView != null && mOptionView != null) {
			if(mInfoView.isValidEditText() == false) return false;
		} else 
			return false;
		
		return mOptionView.isValidEditText(mInfoView.getAddressType());
	}
	
	/**
	 * The same object is reused after clear(); every field is then written from the views, with
	 * _index from mDVRIndex so the update targets the record that was loaded.
	 */
	private void makeTiveData() {
		
		if(mTiveData == null) 
			mTiveData = new TiveData();
		else 
			mTiveData.clear();
		
		mTiveData.set("_index", mDVRIndex);
		
		mTiveData.set("_brand", mInfoView.getBrand());
		mTiveData.set("_model_type", mInfoView.getModelType());
		mTiveData.set("_model", mInfoView.getModel());
		mTiveData.set("_media", mInfoView.getMedia());
		mTiveData.set("_address_type", mInfoView.getAddressType());
		mTiveData.set("_max_channel", mInfoView.getMaxChannel());
		mTiveData.set("_stream", mInfoView.getStream());
		mTiveData.set("_url", mInfoView.getUrl());
		mTiveData.set("_port", mInfoView.getPort());
		mTiveData.set("_name", mInfoView.getName());
		
		mTiveData.set("_userid", mOptionView.getUserId());
		mTiveData.set("_userpw", mOptionView.getUserPw());
		mTiveData.set("_fps", mOptionView.getFps());
		
		mTiveData.print();
	}
	
	private void save() {
		if(isValidData()) {
			makeTiveData();
			
			if(mTiveData != null) {
				TiveTask task = new TiveTask(TASK_UPDATE, mContext, this);
				task.execute();			
			}
		}
	}
	
	@Override
	public boolean onNaviButtonClick(int id) {
		if(id == 1) {
			setResult(RESULT_CANCELED);
			finish();
		} else if(id == 2) { // Click SAVE button
			save();
		}
		return false;
	}

	@Override
	public Integer doInBackground(int nTaskId) {
		if(nTaskId == TASK_SELECT) { // get DVR data
			// TASK_SELECT stores the loaded row in mTiveData; TASK_UPDATE returns 0 when
			// updateDVRInfo fails, and onCompleted turns that into the failure dialog.
			mTiveData = DatabaseHandler.getInstance().selectDVRInfo(mContext, mDVRIndex);
		} else if(nTaskId == TASK_UPDATE) { // update DVR data
			if(DatabaseHandler.getInstance().updateDVRInfo(mContext, mTiveData) == false)
				return 0;
		}
		return 1;
	}

	@Override
	public void onCompleted(int nTaskId, Integer result) {
		if(nTaskId == TASK_SELECT) {
			// Numeric fields are parsed with Tive.toInt; the other fields are passed as strings,
			// with name placed before url and port in initWithSet.
			int brand = Tive.toInt(mTiveData.get("_brand"));
			int type = Tive.toInt(mTiveData.get("_model_type"));
			int model = Tive.toInt(mTiveData.get("_model"));
			int media = Tive.toInt(mTiveData.get("_media"));
			int addressType = Tive.toInt(mTiveData.get("_address_type"));
			int max_channel = Tive.toInt(mTiveData.get("_max_channel"));
			int stream = Tive.toInt(mTiveData.get("_stream"));
			String url = mTiveData.get("_url");
			String port = mTiveData.get("_port");
			String name = mTiveData.get("_name");			
			String id = mTiveData.get("_userid");
			String pw = mTiveData.get("_userpw");
			String fps = mTiveData.get("_fps");
			mInfoView.initWithSet(brand, type, model, media, addressType, max_channel, stream, name, url, port);
			mInfoView.setDDVRLS();
			mOptionView.initWithSet(id, pw, fps);
		} else if(nTaskId == TASK_UPDATE) {
			if(Tive.SUCCEEDED(result)) {
				setResult(TiveConstant.RESULT_CODE_UPDATE);
				finish();
			} else
				showTiveDialog(DIALOG_UPDATE_FAILED);
		}
	}

	@Override
	public boolean onDialogButtonClick(int dialog, int type) {
		// Only the invalid-index dialog closes the screen; after an update failure the form stays
		// open so the user can save again.
		if(dialog == DIALOG_INVALID_INDEX) {
			finish();
		}
		return false;
	}
	
	@Override
	public boolean onTiveClick(int resId, int nIndex) {
		switch(resId) {
			case R.id.device_function_btn_check: {
				if(mFuncView != null) {
					if(isValidData() == false) 
						return true;
					makeTiveData();
					mFuncView.checkConnection(mContext, mTiveData, this);
					return true;
				}
				break;
			}
				
			case R.id.device_function_btn_sendlink: {
				if(mFuncView != null) {
					if(isValidData() == false) 
						return true;
					makeTiveData();
					mFuncView.sendData(this, mTiveData);
					return true;
				}
				break;
			}
		}
		
		return false;
	}

	@Override
	public void onCompletedChecking(int nResult) {
		// Not used.
	}

}
