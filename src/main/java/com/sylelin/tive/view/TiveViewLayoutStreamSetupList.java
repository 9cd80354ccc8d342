/*
 * Shows the stream setup settings as a vertical list of rows inside an inflated layout. init loads
 * the enabled setting items for one device and stream number through
 * TiveRemoteSetupItemListStream, then adds one TiveViewLayoutStreamSetupListRow per item, passing
 * the same device index, stream number and TiveData to each row. getSetupValue asks the rows for
 * the current value of one setting. release empties the rows and drops the references. init must
 * succeed before getSetupValue is called.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.view.object.TiveRemoteSetupItemList;
import com.sylelin.tive.view.object.TiveRemoteSetupItemListStream;

public class TiveViewLayoutStreamSetupList extends LinearLayout {
	private Context						mContext		= null;
	
	private LinearLayout				mRootLayout		= null;
	private String 						mDeviceIndex	= null;
	private int							mNumStrem		= 0;
	/**
	 * Holds the loaded item list; null before init, after a failed load, and after release.
	 */
	private TiveRemoteSetupItemList		mItemList		= null;
	private TiveData 					mTiveData		= null;
	
	public TiveViewLayoutStreamSetupList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initLayout();
	}
	
	private void initLayout() {
		String					inflater	= Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater 			li			= (LayoutInflater)mContext.getSystemService(inflater);
		li.inflate(R.layout.tive_remote_setup_stream_tap_list, this, true);
		
		// Every row created by init is added to this container.
		mRootLayout	= (LinearLayout)findViewById(R.id.layout_stream_setup_list_root);
	}
	
	public boolean init(String deviceIndex, int numStrem, TiveData in_data) {
		int 							countList	= 0;
		TiveViewLayoutStreamSetupListRow	row		= null;
		mTiveData = in_data;
		mNumStrem = numStrem;
		mDeviceIndex = deviceIndex;
		
		mItemList = new TiveRemoteSetupItemListStream(mContext, mDeviceIndex, mNumStrem, mTiveData);
		
		// When loading fails, no rows are added and the list reference is cleared, so a later
		// getSetupValue call cannot run.
		if (false == mItemList.loadData()) {
			mItemList = null;
			return false;
		}
		
		countList = mItemList.getCountEnableList();
		
		for (int i=0; i<countList; ++i) {
			row = new TiveViewLayoutStreamSetupListRow(mContext);
			// Each row gets its setting index and display name from the same position i in the
			// item list. If a row fails, the rows added so far stay in place and the tail
			// background is not applied.
			if (false == row.init(mDeviceIndex, mNumStrem, mItemList.getIndex(i), mItemList.getString(i), mTiveData)) {
				return false;
			}
			mRootLayout.addView(row);
		}
		
		// The last row gets the tail background.
		if (null != row) {
			// row is still null only when no items are enabled, so an empty list sets no tail.
			row.setNodeType(TiveViewLayoutStreamSetupListRow.NODE_TYPE_TAIL);
		}
		
		return true;
	}
	
	public void release() {
		if (null != mRootLayout) {
			// Only the views are removed here; the rows keep their own providers until they are
			// collected.
			mRootLayout.removeAllViews();
		}
				
		mContext = null;
		mRootLayout = null;
		mItemList = null;
	}
	
	public int getSetupValue(int setupIndex) {
		int									setupValue	= -1;
		// Needs a successful init, because mItemList is null otherwise.
		int									countList	= mItemList.getCountEnableList();
		TiveViewLayoutStreamSetupListRow		row			= null;
		
		for (int i=0; i<countList; ++i) {
			row = (TiveViewLayoutStreamSetupListRow)mRootLayout.getChildAt(i+1);
			// Each row returns -1 unless its own setup index matches, so the first value that is
			// not -1 ends the loop. If no row matches, -1 is returned.
			setupValue = row.getSetupValue(setupIndex);
			
			if (-1 != setupValue) {
				break;
			}
		}
		return setupValue;
	}
	
}
