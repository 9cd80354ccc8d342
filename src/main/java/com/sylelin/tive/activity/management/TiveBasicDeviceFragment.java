/*
 * Provides a short device setup in which the user enters only a name and a URL, and getValidData
 * completes a reused TiveData with a brand from TiveBranding and fixed defaults for the remaining
 * fields. Send and check buttons on the function view pass that data on. When a connection check
 * fails, a yes/no dialog offers the advanced page; "yes", like the selector button, calls
 * changePage, which sends event 1 to the registered OnTiveEventListener. An empty name or URL
 * shows an OK dialog and, once it is dismissed, moves focus to that field.
 */
package com.sylelin.tive.activity.management;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveDeviceBasicView;
import com.sylelin.tive.view.TiveDeviceFuncView;

public class TiveBasicDeviceFragment extends Fragment implements
												OnTiveClickListener,
												OnTiveFuncListener,
												OnTiveDialogListener {
	/**
	 * Dialog ids are handed to TiveDialog and come back as the index in onDialogButtonClick, which
	 * tells the handler which dialog was answered.
	 */
	private final int					DIALOG_EMPTY_NAME		= 1;
	private final int					DIALOG_EMPTY_URL		= 2;
	private final int					DIALOG_GO_ADVANCED		= 3;
	
	private Context						mContext				= null;
	private TiveDeviceBasicView			mInfoView				= null;
	private TiveDeviceFuncView			mFuncView				= null;
	private TiveData					mTiveData				= null;
	
	/**
	 * Set by the host through setOnTiveEventListener; while it is null, changePage does nothing.
	 */
	private OnTiveEventListener			mListener				= null;
	
	//===================================================================================
	
	public TiveBasicDeviceFragment() {
	}

	public TiveBasicDeviceFragment(Context context) {
		// On recreation the no-arg constructor is used, and onCreate then fills mContext from the
		// host activity.
		mContext = context;
	}

	//===================================================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mContext == null)
			mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.manage_device_basic, container, false);
		
		//-------------------------------------------------- find views
		mInfoView = (TiveDeviceBasicView) view.findViewById(R.id.manage_device_basic_info_view);
		mFuncView = (TiveDeviceFuncView) view.findViewById(R.id.manage_device_func_view);
		
		//-------------------------------------------------- set events
		mInfoView.setOnTiveClickListener(this);
		mFuncView.setOnTiveClickListener(this);
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mInfoView != null)
			mInfoView.release();
		
		if(mFuncView != null)
			mFuncView.release();
		
		if(mTiveData != null)
			mTiveData.release();
		
		mContext		= null;
		mListener		= null;
		mInfoView		= null;
		mFuncView		= null;
		mTiveData		= null;
	}
	
	//===================================================================================
	
	public void setOnTiveEventListener(OnTiveEventListener tiveEventListener) {
		mListener = tiveEventListener;
	}
	
	//===================================================================================
	
	public TiveData getValidData() {
		// Returns null if the views do not exist yet or the name or URL is empty (after a dialog
		// has been shown); otherwise it fills the shared record with eleven keys.
		TiveData tiveData = null;

		if(mInfoView == null)
			return tiveData;
		
		if(!isValidEditText())
			return tiveData;
		
		// One record is reused and cleared on each call, so an earlier returned reference sees the
		// new values.
		if(mTiveData == null)
			mTiveData = new TiveData();
		else
			mTiveData.clear();

		// Only the brand, name and url vary; model type 1, model 0, media 1, port "80", fps "30",
		// "admin" credentials and channel "0" are fixed.
		mTiveData.set("_brand",			TiveBranding.getInstance().GetDeviceBasicSceneBrand()	);
		mTiveData.set("_model_type",	1														);
		mTiveData.set("_model",			0														);
		mTiveData.set("_media",			1														);
		mTiveData.set("_name",			mInfoView.getName()										);
		mTiveData.set("_url",			mInfoView.getUrl()										);
		mTiveData.set("_port",			"80"													);
		mTiveData.set("_fps",			"30"													);
		mTiveData.set("_userid",		"admin"													);
		mTiveData.set("_userpw",		"admin"													);
		mTiveData.set("_channel",		"0"														);
		
		tiveData = mTiveData;
		return tiveData;
	}
	
	//===================================================================================

	public String getDeviceName() {
		// There is no null check here, so getDeviceName and getDeviceUrl must only be called after
		// onCreateView has set mInfoView.
		EditText editText = mInfoView.getEditTextName();

		return editText.getText().toString();
	}

	public String getDeviceUrl() {
		EditText editText = mInfoView.getEditTextUrl();

		return editText.getText().toString();
	}

	//===================================================================================
	
	@Override
	public boolean onTiveClick(int resId, int index) {
		switch (resId) {
			// The selector button leaves this page by asking the host to switch.
			case R.id.device_basic_info_selector:
				changePage();
				break;
				
			case R.id.device_function_btn_sendlink:
				if(mFuncView != null) {
					// A null from getValidData, caused by an empty field, is passed to the
					// function view unchanged.
					mFuncView.sendData(getActivity(), getValidData());
					return true;
				}
				break;
					
			case R.id.device_function_btn_check:
				if(mFuncView != null) {
					mFuncView.checkConnection(mContext, getValidData(), this);
					return true;
				}
				break;

			default:
				break;
		}
		return false;
	}

	@Override
	public void onCompletedChecking(int result) {
		// Only a failed check shows a dialog, offering to go to the advanced page; success is
		// silent.
		if(Tive.FAILED(result)) {
			showTiveDialog(DIALOG_GO_ADVANCED);
		}
	}
	
	//===================================================================================

	private boolean isValidEditText() {
		// The name is checked first and the URL is checked only if the name is filled, so at most
		// one dialog appears per call.
		boolean ret = true;
		
		EditText name = mInfoView.getEditTextName();
		EditText url = mInfoView.getEditTextUrl();
		
		if(TiveUtil.isEmptyEditText(mContext, name)) {
			showTiveDialog(DIALOG_EMPTY_NAME);
			ret = false;
		}
		else if(TiveUtil.isEmptyEditText(mContext, url)) {
			showTiveDialog(DIALOG_EMPTY_URL);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * An unknown index returns before the dialog is shown; the empty-field dialogs have a single
	 * OK button at 0, and the go-advanced dialog has yes at 0 and no at -1.
	 */
	private void showTiveDialog(int index) {
		TiveDialog dlg = null;

		dlg = new TiveDialog(mContext, index);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		if(index == DIALOG_EMPTY_NAME) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_name));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		}
		else if(index == DIALOG_EMPTY_URL) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_url));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		}
		else if(index == DIALOG_GO_ADVANCED) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_go_advanced));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_yes));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_no));
		}
		else {
			return;
		}
		
		dlg.setDialogListener(this);
		dlg.show();
	}

	@Override
	public boolean onDialogButtonClick(int index, int type) {
		// type is the id of the pressed button, so 0 means yes in the go-advanced dialog; the
		// method always returns false.
		if(index == DIALOG_EMPTY_NAME) {
			if(mInfoView != null)
				mInfoView.getEditTextName().requestFocus();
		}
		else if(index == DIALOG_EMPTY_URL) {
			if(mInfoView != null)
				mInfoView.getEditTextUrl().requestFocus();
		}
		else if(index == DIALOG_GO_ADVANCED) {
			// yes
			if(type == 0) {
				changePage();
			}
		}

		return false;
	}
	
	private void changePage() {
		// Event 1 is the only event this fragment sends; nothing happens unless a listener has
		// been registered.
		if (mListener != null)
			mListener.onTiveEvent(1);
	}
	
	//===================================================================================

}
