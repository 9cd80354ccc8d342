package com.sylelin.tive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the camera form, one fragment a page in list order.
 */
public class TiveDevicePagerAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list, held as is. release clears it, so the caller's list empties too.
	 */
	private ArrayList<Fragment> mFragments;

	public TiveDevicePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Position must be 0..getCount()-1.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// Null after release, so the pager then has 0 pages.
		return mFragments == null ? 0 : mFragments.size();
	}

	/** Drops the pages; call when the pager goes away. */
	public void release() {
		if (mFragments != null)
			mFragments.clear();
		mFragments = null;
	}
}
