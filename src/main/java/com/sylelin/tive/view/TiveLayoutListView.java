/*
 * Builds a vertical list of device rows inside the inflated manage_multiview_list layout and keeps
 * their number and styling in step with the caller. setDeviceCount adds or removes
 * TiveLayoutRowView children under the root layout, gives each new row the current click listener
 * and the placeholder device text, and marks the last row as the tail so it gets the tail
 * background. setDeviceInfo then fills in a row's name and delete state by position, and release
 * drops all references.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveClickListener;

public class TiveLayoutListView extends LinearLayout {
	private final int HEAD_SIZE = 1;
	
	private Context mContext = null;
	private LinearLayout mRootLayout = null;
	/**
	 * Number of rows currently added; setDeviceCount compares against it and setDeviceInfo only
	 * accepts positions below it.
	 */
	private int mRows = 0;
	private OnTiveClickListener mClickListener = null;
	
	public TiveLayoutListView(Context context) {
		super(context);
		mContext = context;
		initLayout();
	}
	
	public TiveLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout();
	}
	
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_multiview_list, this, true);
		
		mRootLayout = (LinearLayout) findViewById(R.id.multiview_list_root);
	}
	
	public void release() {
		mContext = null;
		mRootLayout = null;
		mClickListener = null;
		
		mRows = 0;
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}
	
	/**
	 * Grows or shrinks the row list to count. Rows created here capture mClickListener at that
	 * moment, so the listener must be set first; rows already present keep the one they got.
	 * Example: going from 2 rows to 4 adds rows tagged "2" and "3", labelled "3" and "4"; the
	 * child at index 2 loses its tail style and the child at index 4 gets it. Going from 4 to 2
	 * removes children 4 and then 3. Equal counts do nothing.
	 */
	public void setDeviceCount(int count) {
		if (mRows != count) {
			if (mRows < count) {
				for (int idx = mRows; idx < count; ++idx) {
					String index = Integer.toString(idx);
					String position = Integer.toString(idx+1);
					
					TiveLayoutRowView rowLayout = new TiveLayoutRowView(mContext);
					rowLayout.initWithData(index, position, getResources().getString(R.string.manage_multiview_row_info_node_choose_device), TiveLayoutRowView.NODE_TYPE_NONE);
					rowLayout.setOnTiveClickListener(mClickListener);
					mRootLayout.addView(rowLayout);
				}
				
				if (mRows > 0) {
					TiveLayoutRowView oldTail = null;
					
					oldTail = (TiveLayoutRowView) mRootLayout.getChildAt(mRows + HEAD_SIZE - 1);
					oldTail.setNodeType(TiveLayoutRowView.NODE_TYPE_NONE);
				}
			} else if (mRows > count) {
				for (int idx = mRows; idx > count; idx--) {
					mRootLayout.removeViewAt(idx + HEAD_SIZE - 1);
				}
			}
			
			TiveLayoutRowView newTail = null;

			newTail = (TiveLayoutRowView) mRootLayout.getChildAt(count + HEAD_SIZE - 1);
			// Null when count is zero or the index is past the last child, and then no row is
			// marked as the tail.
			if (newTail != null) {
				newTail.setNodeType(TiveLayoutRowView.NODE_TYPE_TAIL);
			}
			
			mRows = count;
		}
	}
	
	public void setDeviceInfo(int position, String deviceName, boolean isDelete) {
		// Positions outside 0..mRows-1 are ignored.
		if (position >= 0 && position < mRows) {
			TiveLayoutRowView layout = (TiveLayoutRowView) mRootLayout.getChildAt(position + HEAD_SIZE);
			layout.setDeviceName(deviceName);
			layout.setDeviceStatus(isDelete);
		}
	}
}
