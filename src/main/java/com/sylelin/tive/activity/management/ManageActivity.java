/*
 * Hosts three management screens as tabs backed by the activity group's local activity manager and
 * routes navigation-bar buttons to the tab activity that is current. initLayout builds Camera,
 * Layout and Recorder tabs, adding Recorder only when branding enables it, and onTabChanged swaps
 * indicator images so the selected tab shows list_tap_1. Save calls save() on the current tab's
 * activity, matched by exact class. onChangeScene sets titles for scene indexes 0 to 3, and
 * onTiveActivityResult passes a child's result up before finishing.
 */
package com.sylelin.tive.activity.management;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

public class ManageActivity extends ActivityGroup implements TabHost.OnTabChangeListener, OnTiveNaviListener, OnTiveSceneListener
{
	private TiveNavigationBar mNavigationBar = null;
	
	private TabImageView mDeviceWidget = null;
	private TabImageView mLayoutWidget = null;
	private TabImageView mDVRWidget = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.management);
		
		initLayout();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		if(mNavigationBar != null) 
			mNavigationBar.release();
		
		mNavigationBar = null;
		mDeviceWidget = null;
		mLayoutWidget = null;
		mDVRWidget = null;
	}
	
	private void initLayout() 
	{	
		// Navigation Bar
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.management_title_camera_basic);
		
		// Brand index 2 replaces the basic camera title set just above.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{
			mNavigationBar.setTitle(R.string.management_title_camera_default);
		}
		
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);
		
		// TabHost
		TabHost tabHost = (TabHost)findViewById(R.id.tab_main);
		// Tabs whose content is an Intent need the local activity manager, so setup must get it
		// before any addTab call.
		tabHost.setup(getLocalActivityManager());
		tabHost.setHorizontalFadingEdgeEnabled(false);
		tabHost.setVerticalFadingEdgeEnabled(false);
		tabHost.setOnTabChangedListener(this);
		
		mDeviceWidget = new TabImageView(this, R.string.tab_camera, R.drawable.list_tap_1);
		mLayoutWidget = new TabImageView(this, R.string.tab_layout, R.drawable.selector_list_1);
		mDVRWidget = new TabImageView(this, TiveBranding.getInstance().GetManageTabTextID(), R.drawable.selector_list_1);

		// Camera
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(R.string.tab_camera));
		tabSpec.setIndicator(mDeviceWidget);
		tabSpec.setContent(new Intent(this, ManageDeviceActivity.class));
		tabHost.addTab(tabSpec);
		
		// LAYOUT
		tabSpec = tabHost.newTabSpec(getResources().getString(R.string.tab_layout));
		tabSpec.setIndicator(mLayoutWidget);
		tabSpec.setContent(new Intent(this, ManageLayoutActivity.class));
		tabHost.addTab(tabSpec);
		
		// Recorder			
		tabSpec = tabHost.newTabSpec(getResources().getString(R.string.tab_recorder));
		tabSpec.setIndicator(mDVRWidget);
		tabSpec.setContent(new Intent(this, ManageRecorderActivity.class));
		
		// The Recorder spec is always built but is added only when branding enables it; without
		// it, onTabChanged never sees the recorder id.
		if(TiveBranding.getInstance().GetEnableManageRecorderTab() == true)
			tabHost.addTab(tabSpec);
	}
	
	public void onTabChanged(String tabId) 
	{
		TiveLog.print(tabId);
		if(tabId.equals(getResources().getString(R.string.tab_camera)))
		{
			mDeviceWidget.setResource(R.drawable.list_tap_1);
			mLayoutWidget.setResource(R.drawable.selector_list_1);
			mDVRWidget.setResource(R.drawable.selector_list_1);
		}
		else if(tabId.equals(getResources().getString(R.string.tab_layout)))
		{
			mDeviceWidget.setResource(R.drawable.selector_list_1);
			mLayoutWidget.setResource(R.drawable.list_tap_1);
			mDVRWidget.setResource(R.drawable.selector_list_1);
		}
		else if(tabId.equals(getResources().getString(R.string.tab_recorder)))
		{
			mDeviceWidget.setResource(R.drawable.selector_list_1);
			mLayoutWidget.setResource(R.drawable.selector_list_1);
			mDVRWidget.setResource(R.drawable.list_tap_1);
		}
		
	}

	public boolean onNaviButtonClick(int buttonType) 
	{
		if(1 == buttonType)
		{
			finish();
		}
		else if(2 == buttonType)
		{
			// Matching uses exact class equality, so a subclass of a tab activity would not be
			// saved; a current activity of any other class makes Save do nothing.
			if(getCurrentActivity().getClass() == ManageDeviceActivity.class)
			{
				((ManageDeviceActivity)this.getCurrentActivity()).save();
			}
			else if(getCurrentActivity().getClass() == ManageLayoutActivity.class)
			{
				((ManageLayoutActivity)this.getCurrentActivity()).save();
			}
			else if(getCurrentActivity().getClass() == ManageRecorderActivity.class)
			{
				((ManageRecorderActivity)this.getCurrentActivity()).save();
			}
		}
		// Returning false applies to both buttons and to any other button type.
		return false;
	}

	public void onChangeScene(int index)
	{
		// Indexes 0 and 1 are the basic and advanced camera titles, 2 layout and 3 recorder; brand
		// index 2 overrides the camera and recorder titles, and other indexes leave the title
		// unchanged.
		if(index == 0)
		{
			mNavigationBar.setTitle(R.string.management_title_camera_basic);
			
			if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
			{
				mNavigationBar.setTitle(R.string.management_title_camera_default);
			}
		}
		else if(index == 1)
		{
			mNavigationBar.setTitle(R.string.management_title_camera_advanced);
			
			if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
			{
				mNavigationBar.setTitle(R.string.management_title_camera_default);
			}
		}
		else if(index == 2)
		{
			mNavigationBar.setTitle(R.string.management_title_layout);
		}
		else if(index == 3)
		{
			mNavigationBar.setTitle(R.string.management_title_recorder);
			
			if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
			{
				mNavigationBar.setTitle(R.string.management_title_dvr);
			}
		}
	}

	public void onTiveActivityResult(int resultCode, Intent data)
	{
		// Forwards a child's result code and data unchanged as this group's result, then closes
		// the whole group.
		setResult(resultCode, data);
		finish();
	}
}
