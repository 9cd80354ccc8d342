/*
 * Settings panel shown after P2P login, with three tappable rows for device setup, account
 * settings and account deletion. initialize() inflates the layout and registers this view as the
 * click listener of each row. onClick logs the row, runs its local handler, and then forwards the
 * view id to the OnTiveClickListener the caller set.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class TiveP2PSetupLoginPostView extends LinearLayout implements View.OnClickListener {

	private Context mContext = null;
	private OnTiveClickListener mListener = null;
	
	public TiveP2PSetupLoginPostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		initialize();
	}
	
	/**
	 * Removes the inflated rows; the listener reference stays until it is replaced.
	 */
	public void release() {
		removeAllViews();
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}
	
	private void initialize() {
		LayoutInflater _inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_inflater.inflate(R.layout.p2p_setup_login_post, this, true);
		
		// onClick receives taps only from rows registered here.
		TiveUtil.setViewWithClickListener(this, this, R.id.p2p_setup_login_post_device_layout_setup);
		TiveUtil.setViewWithClickListener(this, this, R.id.p2p_setup_login_post_account_layout_account_setting);
		TiveUtil.setViewWithClickListener(this, this, R.id.p2p_setup_login_post_account_layout_deleting_account);
	}
		
	/* CLICK Logic Section ####### */
	
	private void click_device_layout_setup() {	// setup
		
	}

	private void click_account_layout_account_setting() {	// account setting
		
	}
	
	private void click_account_layout_deleting_account() {	// account deleting
		
	}
	
	/* CLICK Logic Section ####### */
		
	/* OnClick Listener ####### */
	@Override
	public void onClick(View view) {
		int _id = view.getId();
		
		if (_id == R.id.p2p_setup_login_post_device_layout_setup) {
			TiveLog.print("device_layout_setup");
			click_device_layout_setup();
		}
		else if (_id == R.id.p2p_setup_login_post_account_layout_account_setting) {
			TiveLog.print("account_layout_account_setting");
			click_account_layout_account_setting();
		}
		else if (_id == R.id.p2p_setup_login_post_account_layout_deleting_account) {
			TiveLog.print("account_layout_deleting_account");
			click_account_layout_deleting_account();
		}
		else {
			// Ids other than the three rows are logged as errors, but they are still forwarded
			// below.
			TiveLog.print("Error::::::");
		}
		
		// Forwards every click, recognized or not, with -1 as the second argument; nothing is
		// forwarded while no listener is set.
		if (mListener != null)
			mListener.onTiveClick(view.getId(), -1);
	}
	/* OnClick Listener ####### */
	
}
