/*
 * Hosts three device views (info, option and function) so the user can describe a device in detail
 * and turn that input into a TiveData record. onCreateView inflates the layout, makes this
 * fragment the click and event listener, initializes the info view and pushes its brand, model
 * type, model, media and DDVRLS flag into the option view. The same push repeats on a spinner
 * change from the info view and in setBasicCameraInfo, so the option view follows the info view.
 * Button clicks arrive in onTiveClick: discovery starts DiscoveryActivity with request code 2, and
 * its result fills name, url and port, while send and check both build data through getValidData.
 */
package com.sylelin.tive.activity.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.view.TiveDeviceFuncView;
import com.sylelin.tive.view.TiveDeviceInfoView;
import com.sylelin.tive.view.TiveDeviceOptionView;

public class TiveAdvancedDeviceFragment extends Fragment implements
												OnTiveClickListener,
												OnTiveEventListener,
												OnTiveFuncListener {
	/**
	 * Set by the Context constructor, or otherwise taken from the host activity in onCreate;
	 * cleared in onDestroy.
	 */
	private Context						mContext		= null;
	private TiveDeviceInfoView			mInfoView		= null;
	private TiveDeviceOptionView		mOptionView		= null;
	private TiveDeviceFuncView			mFuncView		= null;
	/**
	 * One instance is reused by every getValidData call and cleared each time, so an earlier
	 * returned reference sees the new values; it is released in onDestroy.
	 */
	private TiveData					mTiveData		= null;
	
	//===================================================================================
	
	public TiveAdvancedDeviceFragment() {
	}

	/**
	 * When the system recreates the fragment it uses the no-arg constructor, which leaves mContext
	 * null until onCreate fills it.
	 */
	public TiveAdvancedDeviceFragment(Context context) {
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
		view = inflater.inflate(R.layout.manage_camera_advanced, container, false);

		//-------------------------------------------------- find views
		mInfoView = (TiveDeviceInfoView) view.findViewById(R.id.manage_device_info_view);
		mOptionView = (TiveDeviceOptionView) view.findViewById(R.id.manage_device_option_view);
		mFuncView = (TiveDeviceFuncView) view.findViewById(R.id.manage_device_function_view);

		//-------------------------------------------------- set events
		mInfoView.setOnTiveEventListener(this);

		// All three views report button clicks to onTiveClick, but only the info view sends events
		// to onTiveEvent.
		mInfoView.setOnTiveClickListener(this);
		mOptionView.setOnTiveClickListener(this);
		mFuncView.setOnTiveClickListener(this);

		//-------------------------------------------------- initialize values
		mInfoView.init();
		
		// The option view is configured from the info view's current selections; the fifth
		// argument is always true at every call in this class.
		mOptionView.setDeviceInfo(mInfoView.getBrand(),
				mInfoView.getModelType(), 
				mInfoView.getModel(), 
				mInfoView.getMedia(), 
				true,
				mInfoView.getDDVRLS());

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mInfoView != null)
			mInfoView.release();
		
		if(mOptionView != null)
			mOptionView.release();
		
		if(mFuncView != null)
			mFuncView.release();
		
		// mTiveData is non-null only after getValidData has passed validation at least once.
		if(mTiveData != null)
			mTiveData.release();
		
		mContext		= null;
		mInfoView		= null;
		mOptionView		= null;
		mFuncView		= null;
		mTiveData		= null;
	}
	
	//===================================================================================
	
	//--------------------------------------------------------------- camera info
	public void setBasicCameraInfo(String name, String url) {
		// Acts only after onCreateView has created the views; it reinitializes the info view, sets
		// name and url with port fixed at "80", then re-syncs the option view so both stay
		// matched.
		if(mInfoView != null) {
			mInfoView.init();
			mInfoView.setInfo(name, url, "80");
			
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), true, mInfoView.getDDVRLS());
		}
	}
	
	//===================================================================================
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 2 matches the discovery launch in onTiveClick; only result code 6 with
		// non-null data is used, reading the "_name", "_url" and "_port" extras.
		switch (requestCode) {
			case 2:
				if(resultCode == 6) {
					if(data != null) {
						mInfoView.setInfo(data.getStringExtra("_name"),
											data.getStringExtra("_url"),
											data.getStringExtra("_port"));
					}
				}
				break;
			
			default:
				break;
		}
	}

	//===================================================================================
	
	public TiveData getValidData() {
		// Returns null if the views do not exist yet or the info view rejects its fields;
		// otherwise returns the shared mTiveData filled with 13 keys from the info and option
		// views.
		TiveData tiveData = null;

		if(mInfoView == null)
			return tiveData;

		// DDVRLS devices take their address credentials from the option view
		if(mInfoView.getDDVRLS()) {
			// Runs before validation so the info view sees the option view's user id and password;
			// the fps text is also set to "999" together with the DDVRLS flag.
			mInfoView.setAddressInfo(mOptionView.getUserId(), mOptionView.getUserPw());
			mOptionView.setFpsText(Integer.toString(999), mInfoView.getDDVRLS());
		}

		if(!mInfoView.isValidEditText())
			return tiveData;

		// Reusing and clearing keeps one record per fragment instead of allocating on every click.
		if(mTiveData == null)
			mTiveData = new TiveData();
		else
			mTiveData.clear();

		mTiveData.set("_brand",					mInfoView.getBrand()				);
		mTiveData.set("_model_type",			mInfoView.getModelType()			);
		mTiveData.set("_model",					mInfoView.getModel()				);
		mTiveData.set("_media",					mInfoView.getMedia()				);
		mTiveData.set("_name",					mInfoView.getName()					);
		mTiveData.set("_url",					mInfoView.getUrl()					);
		mTiveData.set("_port",					mInfoView.getPort()					);
		mTiveData.set("_userid",				mOptionView.getUserId()				);
		mTiveData.set("_userpw",				mOptionView.getUserPw()				);
		mTiveData.set("_fps",					mOptionView.getFps()				);
		mTiveData.set("_channel",				mOptionView.getChannel()			);
		mTiveData.set("_video_path",			mOptionView.getVideoPath()			);
		mTiveData.set("_image_path",			mOptionView.getImagePath()			);
		
		tiveData = mTiveData;
		return tiveData;
	}
	
	//===================================================================================
	
	@Override
	public boolean onTiveClick(int resId, int index) {
		switch (resId) {
			case R.id.device_option_btn_discovery:
				Intent discovery = new Intent(mContext, DiscoveryActivity.class);
				discovery.putExtra("_brand",			mInfoView.getBrand()				);
				discovery.putExtra("_model_type",		mInfoView.getModelType()			);
				discovery.putExtra("_model",			mInfoView.getModel()				);
				discovery.putExtra("_media",			mInfoView.getMedia()				);
				
				startActivityForResult(discovery, 2);
				break;
					
			case R.id.device_function_btn_sendlink:
				if(mFuncView != null) {
					// getValidData returns null on invalid input, and that null is passed to the
					// function view as-is.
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

	/**
	 * The check result is not acted on in this fragment.
	 */
	@Override
	public void onCompletedChecking(int result) {
	}

	//===================================================================================

	@Override
	public void onTiveEvent(int eventType) {
		switch (eventType) {
			// Only spinner changes are handled; any other event type is ignored.
			case TiveConstant.EVENT_CHANGE_SPINNER:
				mOptionView.setDeviceInfo(mInfoView.getBrand(),
											mInfoView.getModelType(), 
											mInfoView.getModel(), 
											mInfoView.getMedia(), 
											true,
											mInfoView.getDDVRLS());
				break;
		}
	}

	//===================================================================================
	
}
