/*
 * Hosts a pager of device setup pages, a basic one when branding enables it and an advanced one
 * always, and keeps the shown page index in mSceneIndex. It reports that index to a parent
 * ManageActivity on resume and on every page change. Moving from page 0 to page 1 copies the name
 * and URL typed on the basic page into the advanced page. save() takes valid data from the
 * fragment for the current index and runs a TiveTask with id 30. doInBackground stores that data
 * through DatabaseHandler and caches a thumbnail, and onCompleted passes the result to the parent.
 */
package com.sylelin.tive.activity.management;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.adapter.TiveDevicePagerAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveUtil;

import java.util.ArrayList;

// Activity class that manages device config
// with basic and advanced scene fragments

public class ManageDeviceActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, OnTiveEventListener, OnTiveTaskListener
{
	private Context					mContext = null;
	private ViewPager				mPager = null;
	private TiveDevicePagerAdapter	mAdapter = null;
	private TiveBasicDeviceFragment	mBasicFragment = null;
	private TiveAdvancedDeviceFragment 
									mAdvancedFragment = null;
	private OnTiveSceneListener		mSceneListener = null;
	private TiveData				mTiveData = null;
	/**
	 * Pager index of the shown page; save() and onPageSelected treat 0 as the basic page and 1 as
	 * the advanced page, and it starts from the branding default.
	 */
	private int						mSceneIndex = -1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tive_fragment_pager);
		
		mContext = this;
		
		// set default
		mSceneIndex = TiveBranding.getInstance().GetDeviceBasicSceneIndex();
		
		// Both fragments are always created, even when branding leaves the basic scene out of the
		// pager. Only the basic one reports events back here. When the activity is re-created, the
		// pager re-attaches the fragments restored under its page tags, so those are taken instead.
		Fragment basic = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// The advanced page sits at index 1 when the basic page is in the pager and at index 0
		// otherwise, matching its position in the fragments list built below.
		Fragment advanced = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + (TiveBranding.getInstance().GetEnableDeviceBasicScene() ? 1 : 0));
		mBasicFragment = basic instanceof TiveBasicDeviceFragment ? (TiveBasicDeviceFragment)basic : new TiveBasicDeviceFragment(this);
		mAdvancedFragment = advanced instanceof TiveAdvancedDeviceFragment ? (TiveAdvancedDeviceFragment)advanced : new TiveAdvancedDeviceFragment(this);
		mBasicFragment.setOnTiveEventListener(this);
		
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		
		// add basic scene only if enabled
		if(TiveBranding.getInstance().GetEnableDeviceBasicScene())
			fragments.add(mBasicFragment);
		// advanced scene is always added
		fragments.add(mAdvancedFragment);
		
		mAdapter = new TiveDevicePagerAdapter(getSupportFragmentManager(), fragments);
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		
		// Without a ManageActivity parent, mSceneListener stays null, so scene changes and save
		// results are not reported anywhere.
		if(getParent() instanceof ManageActivity) {	

			ManageActivity managementActivity = (ManageActivity)getParent();
			mSceneListener = (OnTiveSceneListener)managementActivity;
		}
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// notify parent of the current scene
		if(mSceneListener != null)
			mSceneListener.onChangeScene(mSceneIndex);
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// release
		if(mAdapter != null) mAdapter.release();
		if(mTiveData != null) mTiveData.release();
		
		mContext = null;
		mAdapter = null;
		mBasicFragment = null;
		mAdvancedFragment = null;
		mSceneListener = null;
		mTiveData = null;
		mPager = null;
	}
	
	
	public void save()
	{
		TiveLog.print("[TiveManageDeviceActivity] (save) ");
		
		// Any other index leaves mTiveData at its previous value.
		if(mSceneIndex == 0 && mBasicFragment != null)
		{
			mTiveData = mBasicFragment.getValidData();
		}
		else if(mSceneIndex == 1 && mAdvancedFragment != null)
		{
			mTiveData = mAdvancedFragment.getValidData();
		}	
		
		// If the fragment returned no data, no task is started.
		if(mTiveData != null)
		{
			// Id 30 is the value doInBackground and onCompleted check; this activity is passed as
			// the task's listener.
			TiveTask task = new TiveTask(30,  mContext, this);
			task.execute();
		}
	}
	
	
	@Override
	public void onPageScrollStateChanged(int state) 
	{
	}

	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
	}

	
	@Override
	public void onPageSelected(int index) 
	{
		// get device info from basic scene and send it to advanced scene
		if(mSceneIndex == 0 && index == 1)
		{
			String name = mBasicFragment.getDeviceName();
			String url = mBasicFragment.getDeviceUrl();
			
			if(name != null && url != null)
			{
				mAdvancedFragment.setBasicCameraInfo(name, url);
			}
		}
		
		mSceneIndex = index;
		
		if(mSceneListener != null)
			mSceneListener.onChangeScene(mSceneIndex);
	}

	
	private void onChangePage()
	{
		// Flips between the two pages, from 0 to 1 and from any other index to 0; the pager then
		// calls onPageSelected, which updates mSceneIndex.
		mPager.setCurrentItem(mSceneIndex == 0 ? 1 : 0);
	}
	
	
	@Override
	public void onTiveEvent(int event) 
	{
		// Only the basic fragment has this activity as its event listener, so event 1 comes from
		// the basic page.
		if(event == 1)
			onChangePage();
	} 
	
	
	@Override
	public Integer doInBackground(int taskId) 
	{
		Integer result = null;
		
		if(taskId == 30)
		{
			TiveLog.print("[TiveManageDeviceActivity] (doInBackground) TASK_SAVE_DEVICE_DATA");
			
			boolean val = DatabaseHandler.getInstance().insertDeviceInfo(mContext, mTiveData); 
			
			// The result is null for other task ids, 0 when the insert fails and 1 when it
			// succeeds; a failed thumbnail save does not change it.
			result = 0;
			if(val)
			{
				result = 1;
				
				// A thumbnail is made only after a successful insert, and is skipped when no
				// snapshot image is returned.
				Bitmap snap = TiveUtil.getSnapImage(mTiveData);
				if(snap != null)
				{
					val = TiveThumbnailUtil.getInstance().SaveThumbBitmapCache(mContext, mTiveData, snap);
					
					if(val)
						TiveLog.print("[TiveManageDeviceActivity] (doInBackground) save ThumbBitmap cache OK");
					else
						TiveLog.print("[TiveManageDeviceActivity] (doInBackground) save ThumbBitmap cache failed");
				}
			}
		}
		
		return result;
	}

	
	@Override
	public void onCompleted(int taskId, Integer result) 
	{
		if(taskId == 30 && mSceneListener != null)
			mSceneListener.onTiveActivityResult(result, null);
	}
}
