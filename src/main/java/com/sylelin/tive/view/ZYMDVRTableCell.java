/*
 * A table cell that inflates a viewer area and a channel label; setViewSize sets the viewer's size
 * in pixels.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;

/**
 * Table cell with a viewer view and a channel label.
 */
public class ZYMDVRTableCell extends RelativeLayout
{

	View				mView						= null;
	TextView mCH = null;
	Context					mContext					= null;
	
	public ZYMDVRTableCell(Context context) {
		super(context);

		mContext = context;
		
		initLayout();
	}
	
	private void initLayout() {
		LayoutInflater 			li			= (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.recorder_view_table_cell, this, true);
		mView = (View)findViewById(R.id.recorder_view_table_cell_viewer);
		mCH = (TextView)findViewById(R.id.recorder_view_table_cell_ch);
	}

	public void setViewSize(int width, int height)
	{
		// New params replace any layout rules the viewer had in the inflated layout, so only the
		// size and the margins remain.
		RelativeLayout.LayoutParams new_lp = new RelativeLayout.LayoutParams(width, height);
		
		// The 1-pixel top and left margins leave a thin gap between neighbouring cells.
		new_lp.setMargins(1, 1, 0, 0);
		mView.setLayoutParams(new_lp);
	}
}
