/*
 * Inflates a fixed row layout into itself and binds no data, so every row looks the same.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;

public class ZYMRemoteSetupStreamTapLayoutListRowView  extends LinearLayout {
	private Context					mContext		= null;
	
	
	
	
	
	public ZYMRemoteSetupStreamTapLayoutListRowView(Context context) {
		super(context);
		// The context is kept only so initLayout can get the inflater.
		mContext = context;
	
		initLayout();
	}

	private void initLayout() {
		String					inflater	= Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater 			li			= (LayoutInflater)mContext.getSystemService(inflater);
		li.inflate(R.layout.z_ym_remote_setup_stream_tap_layout_list_row_view, this, true);
		
	}

}
