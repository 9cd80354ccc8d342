/*
 * Hosts a four-tab screen for stream settings inside an ActivityGroup, with a navigation bar whose
 * back button closes it. Each tab embeds its own ZYMRemoteSetupStreamTapActivity, which learns
 * which stream it serves from a "tap" extra of "1" to "4". Tab ids are the tab label strings, and
 * onTabChanged compares the reported id against those same strings. The selected tab's indicator
 * gets the list_tap_1 drawable and the other three get selector_list_1. initLayout must run after
 * setContentView, because it looks up the navigation bar and TabHost in that layout.
 */
package com.sylelin.tive;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

public class ZYMRemoteSetupStreamActivity extends ActivityGroup
										  implements View.OnClickListener, 
													 OnTiveNaviListener,
													 TabHost.OnTabChangeListener {

	/**
	 * Kept so onDestroy can release it; it is cleared afterwards.
	 */
	private TiveNavigationBar	mNavigationBar	= null;
	/**
	 * One indicator per stream tab; onTabChanged swaps the drawables on all four, so every one
	 * must be assigned before a tab change can be reported.
	 */
	private TabImageView		mStream1		= null;
	private TabImageView		mStream2 		= null;
	private TabImageView		mStream3 		= null;
	private TabImageView		mStream4 		= null;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.z_ym_remote_setup_stream);
        
        initLayout();
    }

    @Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
    protected void onDestroy() {
		
        super.onDestroy();
        
        // navigation bar
        if (mNavigationBar != null) {
        	// Guarded because the field is still null if initLayout never assigned it.
        	mNavigationBar.release();
        }
        mNavigationBar = null;
        
        // tap
        mStream1 = null;
        mStream2 = null;
        mStream3 = null;
        mStream4 = null;
    }
	
	
	//==============================================================================
	//
	// private method
	//	
	//==============================================================================
	
	/** Layout을 초기화 한다. */
	private void initLayout() {

		Intent intent1 = new Intent();
		Intent intent2 = new Intent();
		Intent intent3 = new Intent();
		Intent intent4 = new Intent();
		
		// navigation bar
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.remote_setup_stream_title);
		// Slot 1 is the one onNaviButtonClick treats as back; slot 2 carries the save label.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);
		
        // tab
		TabHost tabHost 				= (TabHost) findViewById(R.id.tab_main);
        // Tabs whose content is an Intent need the ActivityGroup's LocalActivityManager; without
        // this setup call TabHost refuses to add intent-based tabs.
        tabHost.setup(getLocalActivityManager());
        tabHost.setHorizontalFadingEdgeEnabled(false);
        tabHost.setVerticalFadingEdgeEnabled(false);
        // Registered before any addTab, so every change the TabHost reports, including any made
        // while the tabs are added, reaches onTabChanged.
        tabHost.setOnTabChangedListener(this);
        
        // making tap image.
        mStream1 	= new TabImageView(this, R.string.tab_stream1, R.drawable.list_tap_1); 
        mStream2 	= new TabImageView(this, R.string.tab_stream2, R.drawable.selector_list_1);
        mStream3 	= new TabImageView(this, R.string.tab_stream3, R.drawable.selector_list_1);
        mStream4 	= new TabImageView(this, R.string.tab_stream4, R.drawable.selector_list_1);

        // The label string doubles as the tab id; onTabChanged matches on it, so if two labels
        // were equal the later tab would fall into the earlier branch.
        TabHost.TabSpec deviceSpec = tabHost.newTabSpec(getResources().getString(R.string.tab_stream1));
        deviceSpec.setIndicator(mStream1);
        intent1.setClass(this, ZYMRemoteSetupStreamTapActivity.class);
        // ZYMRemoteSetupStreamTapActivity reads this value back and parses it as a number. Each
        // tab has its own Intent, so the extras do not overwrite each other.
        intent1.putExtra("tap", "1");
        deviceSpec.setContent(intent1);
        tabHost.addTab(deviceSpec);

        TabHost.TabSpec RemoteSpec = tabHost.newTabSpec(getResources().getString(R.string.tab_stream2));
        RemoteSpec.setIndicator(mStream2);
        intent2.setClass(this, ZYMRemoteSetupStreamTapActivity.class);
        intent2.putExtra("tap", "2");
        RemoteSpec.setContent(intent2);
        tabHost.addTab(RemoteSpec);
        
        // Reassigning the local variable leaves tab 2 as added; tabs 3 and 4 each get a fresh
        // spec.
        RemoteSpec = tabHost.newTabSpec(getResources().getString(R.string.tab_stream3));
        RemoteSpec.setIndicator(mStream3);
        intent3.setClass(this, ZYMRemoteSetupStreamTapActivity.class);
        intent3.putExtra("tap", "3");
        RemoteSpec.setContent(intent3);
        tabHost.addTab(RemoteSpec);
        
        RemoteSpec = tabHost.newTabSpec(getResources().getString(R.string.tab_stream4));
        RemoteSpec.setIndicator(mStream4);
        intent4.setClass(this, ZYMRemoteSetupStreamTapActivity.class);
        intent4.putExtra("tap", "4");
        RemoteSpec.setContent(intent4);
        tabHost.addTab(RemoteSpec);
         
	}
	
	/** Button Click Listener */
	@Override
	public void onClick(View v) {

		int index = v.getId();
		
		switch (index) {

		default:
			break;
		}
	}
	
	/** Navigation Button Click Listener */
	@Override
	public boolean onNaviButtonClick(int buttonType) {

		switch (buttonType) {

		case 1: // back button
			// Only slot 1 acts; any other slot reaches default and does nothing. The method
			// returns false in every case.
			finish();
			break;

		default:
			break;
		}

		return false;
	}
	
	@Override
	public void onTabChanged(String tabId) {
		TiveLog.print("tabID: "+tabId);
		// Example: choosing the third tab reports the tab_stream3 string, so mStream3 gets
		// list_tap_1 and the other three get selector_list_1. An id that matches none of the four
		// labels changes nothing.
		if (tabId.equals(getResources().getString(R.string.tab_stream1))) {
			mStream1.setResource(R.drawable.list_tap_1);
			mStream2.setResource(R.drawable.selector_list_1);
			mStream3.setResource(R.drawable.selector_list_1);
			mStream4.setResource(R.drawable.selector_list_1);
		} else if (tabId.equals(getResources().getString(R.string.tab_stream2))) {
			mStream1.setResource(R.drawable.selector_list_1);
			mStream2.setResource(R.drawable.list_tap_1);
			mStream3.setResource(R.drawable.selector_list_1);
			mStream4.setResource(R.drawable.selector_list_1);
		} else if (tabId.equals(getResources().getString(R.string.tab_stream3))) {
			mStream1.setResource(R.drawable.selector_list_1);
			mStream2.setResource(R.drawable.selector_list_1);
			mStream3.setResource(R.drawable.list_tap_1);
			mStream4.setResource(R.drawable.selector_list_1);
		} else if (tabId.equals(getResources().getString(R.string.tab_stream4))) {
			mStream1.setResource(R.drawable.selector_list_1);
			mStream2.setResource(R.drawable.selector_list_1);
			mStream3.setResource(R.drawable.selector_list_1);
			mStream4.setResource(R.drawable.list_tap_1);
		}
	}	
}
