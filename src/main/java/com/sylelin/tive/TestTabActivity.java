/*
 * Hosts two tabs in an ActivityGroup: one embeds SetupActivity and the other AboutActivity, each
 * shown by a TabImageView indicator. Each tab's id is its localized label string. onTabChanged
 * compares the id against the same strings and swaps indicator images, so the selected tab shows
 * list_tap_1 and the other selector_list_1.
 */
package com.sylelin.tive;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.intro.AboutActivity;
import com.sylelin.tive.activity.intro.SetupActivity;
import com.sylelin.tive.view.TabImageView;

public class TestTabActivity extends ActivityGroup implements TabHost.OnTabChangeListener {

	private TabHost				mTabHost = null;
	private TabWidget		    mTabWidget = null;
	private TabImageView		mCameraWidget;
	private TabImageView 		mLayoutWidget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.management_tab);

		mTabHost = (TabHost) findViewById(R.id.tab_main);
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		
		// TabHost needs the local activity manager before it can add tabs whose content is an
		// Intent.
		mTabHost.setup(getLocalActivityManager());
		mTabHost.setHorizontalFadingEdgeEnabled(false);
		mTabHost.setVerticalFadingEdgeEnabled(false);
		mTabHost.setOnTabChangedListener(this);

		mCameraWidget = new TabImageView(this, R.string.tab_camera, R.drawable.list_tap_1);
		mLayoutWidget = new TabImageView(this, R.string.tab_layout, R.drawable.selector_list_1);

		// Add tabs
		TabHost.TabSpec sCameraTab = mTabHost.newTabSpec(getResources().getString(R.string.tab_camera));
		// The tab tag is the label string, and onTabChanged matches against this same value.
		sCameraTab.setIndicator(mCameraWidget);
		sCameraTab.setContent(new Intent(this, SetupActivity.class));
		
		mTabHost.addTab(sCameraTab);
		
		TabHost.TabSpec sLayoutTab = mTabHost.newTabSpec(getResources().getString(R.string.tab_layout));
		sLayoutTab.setIndicator(mLayoutWidget);
		sLayoutTab.setContent(new Intent(this, AboutActivity.class));

		mTabHost.addTab(sLayoutTab);		
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();			
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// An id matching neither label leaves both indicators unchanged.
		if (tabId.equals(getResources().getString(R.string.tab_camera))) {			
			mCameraWidget.setResource(R.drawable.list_tap_1);
			mLayoutWidget.setResource(R.drawable.selector_list_1);
		} 
		else if (tabId.equals(getResources().getString(R.string.tab_layout))) {			
			mCameraWidget.setResource(R.drawable.selector_list_1);
			mLayoutWidget.setResource(R.drawable.list_tap_1);
		}
	}
}
