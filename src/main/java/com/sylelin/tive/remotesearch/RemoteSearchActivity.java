/*
 * Hosts the remote-search tabs as child activities in an ActivityGroup. The calendar tab is always
 * added, and the event and date/time tabs are added only when TiveBranding enables them. Every tab
 * receives the same device index and stream index. A child ends the whole screen through
 * onTiveActivityResult, which copies its result code and data and finishes. The back button in the
 * navigation bar and the hardware back key both cancel. onDestroy releases the native search state
 * and the navigation bar.
 */
package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.jniRTSP;

public class RemoteSearchActivity extends ActivityGroup implements TabHost.OnTabChangeListener, OnTiveNaviListener, OnTiveSceneListener
{
	private TiveNavigationBar mNavigationBar = null;
	private TabImageView mEventWidget  = null;
	private TabImageView mCalendarWidget = null;
	private TabImageView mDateTimeWidget = null;

	private Context mContext = null;

	private String mDeviceIndex = null;
	/**
	 * Passed on unchanged to each tab; 0 when the launching intent has no "STREAM_INDEX" extra.
	 */
	private int mStreamIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = this;
		
		Intent intent = getIntent();
		mDeviceIndex = intent.getStringExtra("_index");
		mStreamIndex = intent.getIntExtra("STREAM_INDEX", 0);

		initLayout();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// The search state lives in the jniRTSP singleton that the child tabs also use, so it is
		// released only when the group itself is destroyed.
		DestroyLibrary();
		if (mNavigationBar != null) mNavigationBar.release();

		mNavigationBar = null;
		mEventWidget = null;
		mCalendarWidget = null;
		mDateTimeWidget = null;
	}
	
	private void initLayout()
	{
		setContentView(R.layout.remote_search);
		
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_remote_search);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, -1, 4);
		mNavigationBar.setClickListener(this);
		
		TabHost tabhost = (TabHost)findViewById(R.id.tab_main);
		
		// Setting up with the group's local activity manager is what lets tabs whose content is an
		// Intent run as child activities.
		tabhost.setup(this.getLocalActivityManager());
		tabhost.setHorizontalFadingEdgeEnabled(false);
		tabhost.setVerticalFadingEdgeEnabled(false);
		tabhost.setOnTabChangedListener(this);
		
		// Calendar starts with the list_tap_1 (selected) drawable because it is added first and
		// becomes the current tab; the others start with selector_list_1.
		mCalendarWidget = new TabImageView(this, R.string.tab_calendar, R.drawable.list_tap_1);
		mEventWidget = new TabImageView(this, R.string.tab_event, R.drawable.selector_list_1);
		mDateTimeWidget = new TabImageView(this, R.string.tab_datetime, R.drawable.selector_list_1);
		
		addTab(tabhost, R.string.tab_calendar, mCalendarWidget, RemoteCalendarSearchActivity.class);
		
		// Whether the event and date/time tabs are added depends on branding, but all three
		// widgets are always created, so onTabChanged can update them without null checks.
		if (TiveBranding.getInstance().GetEnableEventSearch())
			addTab(tabhost, R.string.tab_event, mEventWidget, RemoteEventSearchActivity.class);
		
		if (TiveBranding.getInstance().GetEnableTimeSearch())
			addTab(tabhost, R.string.tab_datetime, mDateTimeWidget, RemoteDateTimeSearchActivity.class);
	}

	private void DestroyLibrary()
	{
		jniRTSP sdk = jniRTSP.getInstance();
		sdk.DestroySearchAll();
	}
	
	/**
	 * The tab tag is the localized title string, and onTabChanged compares tags against the same
	 * resources, so both places must use matching string ids.
	 */
	private void addTab(TabHost tabhost, int title_id, View widget, Class<?> class_obj)
	{
		Intent tab_intent = new Intent(mContext, class_obj);
		tab_intent.putExtra("_index", mDeviceIndex);
		tab_intent.putExtra("STREAM_INDEX", mStreamIndex);
		
		TabHost.TabSpec tabspec = tabhost.newTabSpec(getResources().getString(title_id));
		tabspec.setIndicator(widget);
		tabspec.setContent(tab_intent);
		tabhost.addTab(tabspec);
	}
	
	/**
	 * Gives list_tap_1 to the selected tab's widget and selector_list_1 to the other two; an
	 * unknown tag changes nothing.
	 */
	public void onTabChanged(String tabTag)
	{
		if (tabTag.equals(getResources().getString(R.string.tab_event)))
		{
			mEventWidget.setResource(R.drawable.list_tap_1);
			mCalendarWidget.setResource(R.drawable.selector_list_1);
			mDateTimeWidget.setResource(R.drawable.selector_list_1);
		}
		else if (tabTag.equals(getResources().getString(R.string.tab_calendar)))
		{
			mEventWidget.setResource(R.drawable.selector_list_1);
			mCalendarWidget.setResource(R.drawable.list_tap_1);
			mDateTimeWidget.setResource(R.drawable.selector_list_1);
		}
		else if (tabTag.equals(getResources().getString(R.string.tab_datetime)))
		{
			mEventWidget.setResource(R.drawable.selector_list_1);
			mCalendarWidget.setResource(R.drawable.selector_list_1);
			mDateTimeWidget.setResource(R.drawable.list_tap_1);
		}
	}
	
	/**
	 * Only type 1, the back button set in initLayout, is handled; every call returns false.
	 */
	public boolean onNaviButtonClick(int bottonType)
	{
		if (bottonType == 1)
		{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		
		return false;
	}

	public void onChangeScene(int mode)
	{
	}

	/**
	 * Called by child tabs; the type becomes this activity's result code, for example 9 with six
	 * date/time extras from the event tab.
	 */
	public void onTiveActivityResult(int type, Intent data)
	{
		setResult(type, data);
		finish();
	}

	/**
	 * Sets the result to canceled before the default back handling closes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			setResult(Activity.RESULT_CANCELED);

		return super.onKeyDown(keyCode, event);
	}
}
