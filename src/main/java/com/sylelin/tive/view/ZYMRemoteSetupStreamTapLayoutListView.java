/*
 * A list container that inflates its layout and adds plain row views until it holds the requested
 * count.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;

public class ZYMRemoteSetupStreamTapLayoutListView extends LinearLayout {
	private Context					mContext		= null;
	private LinearLayout					mRootLayout		= null;
	/**
	 * Counts the rows added so far; it only ever grows.
	 */
	private int						mRows			= 0;
	
	public ZYMRemoteSetupStreamTapLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		initLayout();
	}
	
	private void initLayout() {
		String					inflater	= Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater 			li			= (LayoutInflater)mContext.getSystemService(inflater);
		li.inflate(R.layout.z_ym_remote_setup_stream_tap_layout_list_view, this, true);
		
		mRootLayout	= (LinearLayout)findViewById(R.id.z_ym_remote_setup_stream_tap_layout_list_view_linearlayout);
	}
	
	public void setListCount(int count) {
		
		if (mRows == count) {
			return;
		}
		
		// Rows are only added, never removed. For example, with mRows at 2, setListCount(5) adds
		// three rows, while setListCount(1) changes nothing.
		if (mRows < count) {
			for (int i = mRows; i < count; i++) {
				String headerText = Integer.toString(i);
				String contentText = Integer.toString(i+1);
				ZYMRemoteSetupStreamTapLayoutListRowView row = new ZYMRemoteSetupStreamTapLayoutListRowView(mContext);
				
				mRootLayout.addView(row);
			}
			// The count is updated after the loop, so a repeated call with the same count returns
			// early.
			mRows = count;
		}
		
	}

}
