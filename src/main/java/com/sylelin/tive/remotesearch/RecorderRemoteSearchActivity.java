/*
 * Hosts the remote search screen as an activity group: a navigation bar on top and a tab host
 * whose calendar tab runs RecorderRemoteCalendarSearchActivity as a child activity. The recorder
 * index and stream index from the launching intent are kept in fields and copied into each tab's
 * intent. A child reports back through onTiveActivityResult, which passes the result on as this
 * activity's own and finishes. The navigation back button and the hardware back key both set
 * result 0, and onDestroy asks the shared jniRTSP instance to destroy all search objects.
 */
package com.sylelin.tive.remotesearch;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.jniRTSP;

public class RecorderRemoteSearchActivity extends ActivityGroup implements TabHost.OnTabChangeListener, OnTiveNaviListener, OnTiveSceneListener
{
	private TiveNavigationBar	mNavigationBar = null;
	private TabImageView		mEventWidget = null;
	private TabImageView		mCalendarWidget = null;
	private TabImageView		mDateTimeWidget = null;
	private Context				mContext = null;
	
	private String				mRecorderIndex = null;
	private int					mStreamIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		Intent intent = getIntent();
		// Stays null if the extra is absent; the value is only forwarded to tabs, never checked
		// here.
		mRecorderIndex = intent.getStringExtra("_index");
		mStreamIndex = intent.getIntExtra("STREAM_INDEX", 0);
		
		initLayout();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Runs on every destroy of the group, releasing all search objects held by the shared
		// jniRTSP singleton.
		DestroyLibrary();
		
		if(mNavigationBar != null) mNavigationBar.release();
		mNavigationBar = null;
		
		mEventWidget = null;
		mCalendarWidget = null;
		mDateTimeWidget = null;
	}
	
	private void initLayout()
	{
		setContentView(R.layout.remote_search);
		
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_remote_search);
		// Button 1 carries the back label and is the id that onNaviButtonClick reacts to.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, -1, 4);
		mNavigationBar.setClickListener(this);
		
		TabHost tabHost = (TabHost)findViewById(R.id.tab_main);
		// Setup with the local activity manager must come before addTab, since tabs whose content
		// is an Intent need it to start their activities.
		tabHost.setup(getLocalActivityManager());
		tabHost.setHorizontalFadingEdgeEnabled(false);
		tabHost.setVerticalFadingEdgeEnabled(false);
		tabHost.setOnTabChangedListener(this);
		
		// The calendar widget starts with the selected drawable because its tab is the first and
		// current one.
		mCalendarWidget = new TabImageView(this, R.string.tab_calendar, R.drawable.list_tap_1);
		mEventWidget = new TabImageView(this, R.string.tab_event, R.drawable.selector_list_1);
		mDateTimeWidget = new TabImageView(this, R.string.tab_datetime, R.drawable.selector_list_1);
		
		// Only the calendar tab is added, so its tag is the tab_calendar string.
		addTab(tabHost, R.string.tab_calendar, mCalendarWidget, RecorderRemoteCalendarSearchActivity.class);
	}
	
	private void DestroyLibrary()
	{
		jniRTSP librtsp = jniRTSP.getInstance();
		librtsp.DestroySearchAll();
	}
	
	private void addTab(TabHost tabHost, int tabString, View tabIndicator, Class<?> intentClass)
	{
		Intent intent = new Intent(mContext, intentClass);
		intent.putExtra("_index", mRecorderIndex);
		intent.putExtra("STREAM_INDEX", mStreamIndex);
		
		// The tab tag is the tab's title string; onTabChanged compares against it.
		TabHost.TabSpec t = tabHost.newTabSpec(getResources().getString(tabString));
		t.setIndicator(tabIndicator);
		t.setContent(intent);
		
		tabHost.addTab(t);
	}
	
	@Override
	public void onTabChanged(String tabId)
	{
		if(tabId.equals(getResources().getString(R.string.tab_event)))
		{
			// The selected tab gets list_tap_1 and the others get selector_list_1. Every branch
			// touches all three widgets, so all must be non-null before any tab change.
			mEventWidget.setResource(R.drawable.list_tap_1);
			mCalendarWidget.setResource(R.drawable.selector_list_1);
			mDateTimeWidget.setResource(R.drawable.selector_list_1);
		}
		else if(tabId.equals(getResources().getString(R.string.tab_calendar)))
		{
			mEventWidget.setResource(R.drawable.selector_list_1);
			mCalendarWidget.setResource(R.drawable.list_tap_1);
			mDateTimeWidget.setResource(R.drawable.selector_list_1);
		}
		else if(tabId.equals(getResources().getString(R.string.tab_datetime)))
		{
			mEventWidget.setResource(R.drawable.selector_list_1);
			mCalendarWidget.setResource(R.drawable.selector_list_1);
			mDateTimeWidget.setResource(R.drawable.list_tap_1);
		}
	}

	@Override
	public boolean onNaviButtonClick(int id)
	{
		if(id == 1) // Back
		{
			// Same result code 0 that onKeyDown sets for the hardware back key.
			setResult(0);
			finish();
		}
		
		// Returns false for every id, including back.
		return false;
	}

	@Override
	public void onChangeScene(int scene)
	{
	}
	
	@Override
	public void onTiveActivityResult(int resultCode, Intent data)
	{
		// Passes the child's result code and extras through unchanged as this group's result, then
		// closes the group.
		setResult(resultCode, data);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Only records the result; the default key handling still runs afterwards.
			setResult(0);
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
