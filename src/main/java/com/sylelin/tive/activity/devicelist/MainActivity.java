/*
 * Hosts two tab activities, a local device list and a P2P list, under one shared navigation bar
 * inside an ActivityGroup. The left bar button closes the group, and the right one forwards an add
 * request to whichever tab activity is current. Tab selection swaps the two indicator images so
 * the selected tab shows list_tap_1. The indicators are hidden when branding disables P2P, and
 * saved P2P login preferences can show them again.
 */
package com.sylelin.tive.activity.devicelist;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

public class MainActivity extends ActivityGroup implements OnTiveNaviListener, TabHost.OnTabChangeListener
{
	private Context 		mContext = null;
	private TiveNavigationBar 	mNavigationBar = null;
	private TabImageView	mLocalWidget = null;
	private TabImageView	mP2PWidget = null;
	
	/**
	 * Copies of the P2P values in the prefTive preferences, filled by loadPref; the initial values
	 * match the fallbacks used there.
	 */
	private String mPrefp2pStrID = null;
	private String mPrefp2pStrPW = null;
	private boolean mPrefp2pBooleanLoggedIn = false;
	private boolean mPrefp2pBooleanKeepMeLoggedIn = true;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiveLog.print("IntroActivity::onCreate");
		
		mContext = this;
		getIntent();

		boolean isValid = true;
		if(isValid == true)
		{
			initLayout();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	
	////////////////////////////////////////////////////////////////////////////
	// Util
	private void initLayout()
	{
		setContentView(R.layout.main);
	
		// 타이틀 바
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		mNavigationBar.setButton(1, R.string.button_back, View.VISIBLE);
		mNavigationBar.setButton(2, R.string.button_add, View.VISIBLE);
		mNavigationBar.setClickListener(this);
	
		// tab
		TabHost tabHost = (TabHost)findViewById(R.id.tab_main);
		// setup with the local activity manager must come before adding tabs whose content is an
		// Intent, because those tabs start their activities through it.
		tabHost.setup(this.getLocalActivityManager());
		tabHost.setHorizontalFadingEdgeEnabled(false);
		tabHost.setVerticalFadingEdgeEnabled(false);
		// onTabChanged uses the navigation bar and both widgets, so they are created before any
		// tab is added or selected.
		tabHost.setOnTabChangedListener(this);
		
		// tab image
		mLocalWidget = new TabImageView(this, R.string.tab_local, R.drawable.list_tap_1);
		mP2PWidget = new TabImageView(this, R.string.tab_p2p, R.drawable.selector_list_1);

		// The tab tags are the same string resources that onTabChanged compares against, so both
		// places must change together.
		TabHost.TabSpec localTab = tabHost.newTabSpec(getResources().getString(R.string.tab_local));
		localTab.setIndicator(mLocalWidget);
		localTab.setContent(new Intent(this, MainLocalActivity.class));
		tabHost.addTab(localTab);
		TabHost.TabSpec p2pTab = tabHost.newTabSpec(getResources().getString(R.string.tab_p2p));
		p2pTab.setIndicator(mP2PWidget);
		p2pTab.setContent(new Intent(this, MainP2PActivity.class));
		tabHost.addTab(p2pTab);
		tabHost.setCurrentTab(0);
		
		boolean isEnable = TiveBranding.getInstance().GetEnableP2P();
		
		// With P2P disabled only the indicator widgets are hidden; both tabs still exist and tab
		// 0, the local list, stays current.
		if(isEnable == false)
		{
			mLocalWidget.setVisibility(View.GONE);
			mP2PWidget.setVisibility(View.GONE);
		}
	}
	

	private void initP2PVisibility()
	{
		
		// Indicators are shown again only when branding enables P2P and the saved logged-in flag
		// is true; otherwise their visibility is left as it is.
		if(TiveBranding.getInstance().GetEnableP2P() == true)
		{
			loadPref();
			if(mPrefp2pBooleanLoggedIn==true)
			{
				mLocalWidget.setVisibility(View.VISIBLE);
				mP2PWidget.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	private void loadPref() 
	{
		// Each key falls back when absent: null for the ID and password, false for logged in, true
		// for keep me logged in.
		final SharedPreferences pref = mContext.getSharedPreferences("prefTive", Activity.MODE_PRIVATE);
		
		String pref_p2pStrID = pref.getString("P2P_STR_ID", null);
		String pref_p2pStrPW =pref.getString("P2P_STR_PW", null);
		boolean pref_p2pBooleanLoggedIn = pref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		boolean pref_p2pBooleanKeepMeLoggedIn = pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);

		mPrefp2pStrID = pref_p2pStrID;
		mPrefp2pStrPW = pref_p2pStrPW;
		mPrefp2pBooleanLoggedIn = pref_p2pBooleanLoggedIn;
		mPrefp2pBooleanKeepMeLoggedIn = pref_p2pBooleanKeepMeLoggedIn;

	}
	
	private void naviButtonClick_LEFT()
	{
		finish();
	}
	
	private void naviButtonClick_RIGHT()
	{
		// Dispatches on the type of the current tab activity; with any other type the Add button
		// does nothing.
		Activity activity = getCurrentActivity();

	
		if (activity instanceof MainLocalActivity)
		{
			MainLocalActivity new_Activity = (MainLocalActivity) activity;

			TiveLog.print("getCurrentActivity: MainLocalActivity" );
			
			new_Activity.clickAdd();

		}
		else if (activity instanceof MainP2PActivity)
		{
			
			MainP2PActivity new_Activity = (MainP2PActivity) activity;
			
			TiveLog.print("getCurrentActivity: MainP2PActivity" );
			new_Activity.clickAdd();
				
		}

	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Interface
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		TiveLog.print("MainActivity::onKeyDown");
	    switch (keyCode) 
	    {
	      case KeyEvent.KEYCODE_BACK:
	        // Back is reported as not handled and super is not called, so the default back
	        // handling is skipped in this group.
	        return false;
	      default:
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	public boolean onNaviButtonClick(int buttonType) 
	{
		if(1 == buttonType)
		{
			naviButtonClick_LEFT();
		}
		else if(2 == buttonType)
		{
			naviButtonClick_RIGHT();
		}
		// Returns false whichever button was pressed.
		return false;
	}

	@Override
	public void onTabChanged(String tabID) 
	{
		TiveLog.print(tabID);
		if(tabID.equals(getResources().getString(R.string.tab_local)))
		{
			mLocalWidget.setResource(R.drawable.list_tap_1);		
			mP2PWidget.setResource(R.drawable.selector_list_1);		
			// The P2P tab may have hidden the shared Add button; the local list always offers it.
			setVisibleNabiButtonRight(View.VISIBLE);
		}
		else if(tabID.equals(getResources().getString(R.string.tab_p2p)))
		{
			mLocalWidget.setResource(R.drawable.selector_list_1);		
			mP2PWidget.setResource(R.drawable.list_tap_1);		
		}
	}

	/**
	 * Public so other code can show or hide the shared Add button, which is button 2 of the bar.
	 */
	public void setVisibleNabiButtonRight(int displayType) 
	{
		
		mNavigationBar.setButtonVisiblity(2, displayType);
	}
}
