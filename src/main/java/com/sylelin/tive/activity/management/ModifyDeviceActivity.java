/*
 * Loads one stored device record by the "_index" string from the launching Intent, shows it in an
 * info view, an option view and a function view for editing, and writes the edited record back.
 * onCreate checks the index, then either wires the layout and starts a TASK_SELECT TiveTask or
 * shows a dialog whose button finishes the activity. doInBackground runs the database select or
 * update for the task code, and onCompleted either fills the views or returns RESULT_CODE_UPDATE
 * and finishes. mTiveData is shared: the select stores the loaded record there, getValidData
 * rebuilds it from the views, and the update task writes it.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.view.TiveDeviceFuncView;
import com.sylelin.tive.view.TiveDeviceInfoView;
import com.sylelin.tive.view.TiveDeviceOptionView;
import com.sylelin.tive.view.TiveNavigationBar;

public class ModifyDeviceActivity extends Activity implements OnTiveDialogListener, OnTiveTaskListener, 
		OnTiveNaviListener, OnTiveClickListener, OnTiveSpinnerListener, OnTiveEventListener, OnTiveFuncListener { 
	// constant
	private final int SPINNER_BRAND 	 	= 1;
	private final int SPINNER_MODEL_TYPE 	= 2;
	private final int SPINNER_MODEL		 	= 3;
	private final int SPINNER_MEDIA			= 4;
	
	/**
	 * Dialog type given to TiveDialog and matched again in onDialogButtonClick.
	 */
	private final int DIALOG_INVALID_INDEX	= 0;
	
	/**
	 * Task codes given to TiveTask and switched on in both doInBackground and onCompleted.
	 */
	private final int TASK_SELECT			= 0;
	private final int TASK_UPDATE			= 1;
	
	// global value
	private String mDeviceIndex;
	
	// instance value 
	private Context mContext;
	
	/**
	 * Filled by the select task, then cleared and refilled by getValidData, then read by the
	 * update task.
	 */
	private TiveData mTiveData;
	
	// view
	private TiveNavigationBar 	mNavigationBar;
	/**
	 * These stay null until initLayout runs, so getValidData returns null when the index was
	 * invalid.
	 */
	private TiveDeviceInfoView 	mInfoView 		= null;
	private TiveDeviceOptionView 	mOptionView 	= null;
	private TiveDeviceFuncView mFuncView		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_camera);
		
		mContext = this;
		boolean bValid = false;
		Intent intent = getIntent();
		if (intent != null) {
			mDeviceIndex = intent.getStringExtra("_index");
			// A missing or blank index, such as "  ", leaves bValid false, so no layout is wired
			// and no query runs.
			if (mDeviceIndex != null && !mDeviceIndex.trim().equals("")) {
				bValid = true;
			}
		}
		
		if (bValid) {
			// The layout must be wired before the select starts, because onCompleted writes the
			// loaded record into these views.
			initLayout();
			TiveTask task = new TiveTask(TASK_SELECT, mContext, this);
			task.execute();
		}
		else {
			showTiveDialog(DIALOG_INVALID_INDEX);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initLayout() {
		// navigation bar
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.edit_title);
		// Buttons 1 and 2 match the cases in onNaviButtonClick: 1 cancels and finishes, 2 calls
		// save().
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);
		
		// device info view
		mInfoView = (TiveDeviceInfoView) findViewById(R.id.manage_device_info_view);
		
		// device option view
		mOptionView = (TiveDeviceOptionView) findViewById(R.id.manage_device_option_view);
		
		// device function view
		mFuncView = (TiveDeviceFuncView) findViewById(R.id.manage_device_function_view);
		
		// set listener
		mInfoView.setOnTiveEventListener(this);
		// Events from the info view reach onTiveEvent and clicks from all three views reach
		// onTiveClick.
		mInfoView.setOnTiveClickListener(this);
		mOptionView.setOnTiveClickListener(this);
		mFuncView.setOnTiveClickListener(this);
	}
	
	public TiveData getValidData() {
		if (mInfoView == null) return null;
		
		// With the DDVRLS flag set, the option view's user id and password are copied into the
		// info view's address and the fps text is forced to "999" before validation.
		if (mInfoView.getDDVRLS()) {
			// address
			mInfoView.setAddressInfo(mOptionView.getUserId(), mOptionView.getUserPw());

			// fixed fps
			mOptionView.setFpsText(Integer.toString(999), mInfoView.getDDVRLS());
		}
		
		// check to complete info
		if (mInfoView.isValidEditText() == false) {
			return null;
		}
		
		// The same object is reused and cleared rather than replaced, so the update task reads the
		// values set below.
		if (mTiveData == null) mTiveData = new TiveData();
		else mTiveData.clear();
		
		mTiveData.set("_index"		, mDeviceIndex);
		mTiveData.set("_brand"		, mInfoView.getBrand());
		mTiveData.set("_model_type"	, mInfoView.getModelType());
		mTiveData.set("_model"		, mInfoView.getModel());
		mTiveData.set("_media"		, mInfoView.getMedia());
		mTiveData.set("_name"		, mInfoView.getName());
		mTiveData.set("_url"		, mInfoView.getUrl());
		mTiveData.set("_port"		, mInfoView.getPort());
		mTiveData.set("_userid"		, mOptionView.getUserId());
		mTiveData.set("_userpw"		, mOptionView.getUserPw());
		mTiveData.set("_fps"		, mOptionView.getFps());
		mTiveData.set("_channel"	, mOptionView.getChannel());
		mTiveData.set("_video_path"	, mOptionView.getVideoPath());
		mTiveData.set("_image_path"	, mOptionView.getImagePath());
		mTiveData.print();
		return mTiveData;
	}
	
	/**
	 * Returns without saving when the fields are incomplete; a failed thumbnail save is only
	 * logged and the update still starts.
	 */
	private void save() {
		TiveLog.print("[ModifyDeviceActivity] (save) ");
		if (getValidData() == null)
			return;
		if (mTiveData != null) {
			if (TiveThumbnailUtil.getInstance().SaveThumbImage(mTiveData, null)) {
				TiveLog.print("[ModifyDeviceActivity] (save) saveThumbImage OK");
			}
			else {
				TiveLog.print("[ModifyDeviceActivity] (save) saveThumbImage failed");
			}
		}
		// The update reads mTiveData, so it must start after getValidData has refilled it.
		TiveTask task = new TiveTask(TASK_UPDATE, mContext, this);
		task.execute();
	}
	
	/**
	 * Show system popup.
	 * 
	 * @param int id
	 * 		- dialog id
	 */
	private void showTiveDialog(int id) {
		TiveDialog dlg = new TiveDialog(mContext, id); // it is not id param, it defines the type of dialog.
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		switch (id) {
		case DIALOG_INVALID_INDEX:
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_index));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
			dlg.setDialogListener(this);
			dlg.show();
			break;
		}
	}
	
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		switch (dialogId) { // it is not id param, it defines the type of dialog.
		case DIALOG_INVALID_INDEX:
			finish();
			break;
		}
		// Returns false for every dialog and button.
		return false;
	}

	@Override
	public Integer doInBackground(int task) {
		switch (task) {
		case TASK_SELECT:
			// Replaces mTiveData with the loaded record, which onCompleted then reads.
			mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
			break;
		case TASK_UPDATE:
			DatabaseHandler.getInstance().updateDeviceInfo(mContext, mTiveData);
			break;
		}
		// Both tasks return null, so onCompleted never uses its result argument.
		return null;
	}

	@Override
	public void onCompleted(int task, Integer result) {
		switch (task) {
		case TASK_SELECT: {
			// The four stored selector values are turned into ints and used to set up the info
			// view before the text fields are filled.
			int brand 			= Tive.toInt(mTiveData.get("_brand"));
			int model_type 		= Tive.toInt(mTiveData.get("_model_type"));
			int model 			= Tive.toInt(mTiveData.get("_model"));
			int media 			= Tive.toInt(mTiveData.get("_media"));
			mInfoView.initWithSet(brand, model_type, model, media);
			
			// set info
			mInfoView.setInfo(mTiveData.get("_name"),
							  mTiveData.get("_url"),
							  mTiveData.get("_port"));
			// The DDVRLS flag is derived from the stored fps first, because the option view is
			// then set up with getDDVRLS().
			mInfoView.setDDVRLS(mTiveData.getInt("_fps"));
			mOptionView.initWithSet(mTiveData, false, mInfoView.getDDVRLS());
			}
			break;
		case TASK_UPDATE:
			// The result code is set before finish so the caller receives RESULT_CODE_UPDATE.
			setResult(TiveConstant.RESULT_CODE_UPDATE);
			finish();
			break;
		}
	}

	@Override
	public void onCompletedChecking(int result) {
		
	}
	
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		switch (buttonType) {
		case 1:
			setResult(TiveConstant.RESULT_CODE_CANCEL);
			finish();
			break;
		case 2:
			save();
			break;
		}
		return false;
	}
	
	@Override
	public boolean onTiveClick(int id, int action) {
		// Each selector button opens a TiveSpinner tagged with its SPINNER id, listing the info
		// view's current items with the current position preselected; the choice arrives in
		// onSelectedItem.
		switch (id) {
		case R.id.device_info_btn_brand: {
			TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_BRAND);
			spinner.setItems(mInfoView.getBrandArray(), mInfoView.getBrandPos());
			spinner.show();
			}
			break;
		case R.id.device_info_btn_model_type: {
			TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_MODEL_TYPE);
			spinner.setItems(mInfoView.getModelTypeArray(), mInfoView.getModelTypePos());
			spinner.show();
			}
			break;
		case R.id.device_info_btn_model: {
			TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_MODEL);
			spinner.setItems(mInfoView.getModelArray(), mInfoView.getModelPos());
			spinner.show();
			}
			break;
		case R.id.device_info_btn_media: {
			TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_MEDIA);
			spinner.setItems(mInfoView.getMediaArray(), mInfoView.getMediaPos());
			spinner.show();
			}
			break;
		case R.id.device_info_checkbox_ddvrls:
			TiveLog.print("[ModifyDeviceActivity] (onTiveClick) bDDVRLS=" + mInfoView.getDDVRLS());
			// Only unchecking resets the fps text to the default string; checking changes nothing
			// here, since getValidData forces "999" later.
			if (mInfoView.getDDVRLS() == false) {
				mOptionView.setFpsText(getResources().getString(R.string.text_camera_defaultFPS), mInfoView.getDDVRLS()); // default fps	
			}
			break;
		case R.id.device_function_btn_check:
			if (mFuncView != null) {
				// getValidData can be null here when fields are incomplete; true is returned only
				// when the function view exists.
				mFuncView.checkConnection(mContext, getValidData(), this);
				return true;
			}
			break;
		case R.id.device_function_btn_sendlink:
			if (mFuncView != null) {
				mFuncView.sendData(this, getValidData());
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onSelectedItem(int id, int pos) {
		// The option view is refreshed only when the info-view setter for the picked field returns
		// true.
		boolean bRefresh = false;
		switch (id) {
		case SPINNER_BRAND:
			bRefresh = mInfoView.setBrand(pos);
			break;
		case SPINNER_MODEL_TYPE:
			bRefresh = mInfoView.setModelType(pos);
			break;
		case SPINNER_MODEL:
			bRefresh = mInfoView.setModel(pos);
			break;
		case SPINNER_MEDIA:
			bRefresh = mInfoView.setMedia(pos);
			break;
		}
		if (bRefresh) {
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), false, mInfoView.getDDVRLS());
		}
		return false;
	}

	@Override
	public void onTiveEvent(int id) {
		switch (id) {
		// Same option-view refresh as in onSelectedItem, but done on every spinner-change event
		// without a check.
		case TiveConstant.EVENT_CHANGE_SPINNER:
			TiveLog.print("[MDA] (onTiveEvent #) event == TiveConstant.EVENT_CHANGE_SPINNER");
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), false, mInfoView.getDDVRLS());
			break;
		}
	}
}
