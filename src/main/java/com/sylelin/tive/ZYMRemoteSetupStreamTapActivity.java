/*
 * Shows one stream's settings inside a tab of ZYMRemoteSetupStreamActivity: onCreate reads the
 * "tap" extra and initLayout turns it into a number for the list view's setListCount.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.os.Bundle;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.ZYMRemoteSetupStreamTapLayoutListView;

public class ZYMRemoteSetupStreamTapActivity extends Activity {

	/**
	 * The tab number as the host sent it, kept as text; each lifecycle step logs it.
	 */
	private String mTap;
	
	private ZYMRemoteSetupStreamTapLayoutListView mLayoutListView = null;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        TiveLog.print("onCreate");
        // Must be read before initLayout, which parses it.
        mTap = getIntent().getStringExtra("tap");
        TiveLog.print("onCreate::tap: " + mTap);
        
        initLayout();
    }

    @Override
	protected void onResume() {
		
		super.onResume();
		TiveLog.print("onResume::tap: " + mTap);
		
		
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		TiveLog.print("onPause::tap: " + mTap);
		
	}

	@Override
    protected void onDestroy() {
		
        super.onDestroy();
        TiveLog.print("onDestroy::tap: " + mTap);
        
        
        
    }
	
	
	//==============================================================================
	//
	// private method
	//	
	//==============================================================================
	
	/** Layout을 초기화 한다. */
	private void initLayout() {

		setContentView(R.layout.z_ym_remote_setup_stream_tap);
		
		mLayoutListView = (ZYMRemoteSetupStreamTapLayoutListView) findViewById(R.id.z_ym_remote_setup_stream_tap_layout);
		// Example: "3" becomes 3 and is unboxed into setLayoutInfo's int parameter. A missing or
		// non-numeric extra throws NumberFormatException here.
		Integer RemoteIntent = new Integer(mTap);
		setLayoutInfo(RemoteIntent);
	}
	
	private void setLayoutInfo(int childIndex) {
		mLayoutListView.setListCount(childIndex);
	}
}
