/*
 * Supplies spinner rows as CheckedTextViews built in code, each with a fixed height, and checks
 * the radio mark only on the row at the index given to the constructor.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;

public class TiveSpinnerAdapter extends BaseAdapter {
	private Context mContext = null;
	private String[] mItems = null;
	/**
	 * Selected row. A value outside 0..count-1, such as -1, leaves every row unchecked.
	 */
	private int mIndex = -1;
	private int mHeight = -1;

	public TiveSpinnerAdapter(Context context, String[] items, int index, int height) {
		mContext = context;
		mItems = items;
		mIndex = index;
		mHeight = height;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TiveLog.print("getView("+position+")");

		// Recycled views are ones this method created, so the cast holds. Styling is applied only
		// when a new view is made.
		CheckedTextView text = (CheckedTextView) convertView;

		if ( text == null ) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);

			text = new CheckedTextView(mContext);
			text.setLayoutParams(lp);
			text.setPadding(20, 0, 20, 0);
			text.setTextColor( Color.BLACK );
			text.setTextSize(16);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setCheckMarkDrawable(R.drawable.spinner_radio);
			text.setBackgroundResource(R.drawable.popup_list_bg);
		}

		// Checked state is set on every call because a recycled view may carry another row's
		// state.
		if (  mIndex == position )
			text.setChecked(true);
		else
			text.setChecked(false);

		text.setText( mItems[position] );

		return text;
	}
}
