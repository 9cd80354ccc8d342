/*
 * Feeds a grid of TiveGridData cells, each showing its text and a colored marker, with one cell
 * highlighted as selected. The marker view is red when the item has data and light gray otherwise.
 * The selection is matched against each item's value, not its position.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.view.object.TiveGridData;

import java.util.ArrayList;

public class TiveGridAdapter extends BaseAdapter {

	private ArrayList<TiveGridData> mList = null;
	private LayoutInflater mInflater = null;
	/**
	 * -1 means no highlight. select stores the value to match, and the cells change only on the
	 * next getView pass, because select does not redraw.
	 */
	private int mSelectedIndex = -1;
	
	public TiveGridAdapter(Context context, ArrayList<TiveGridData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.tive_grid_cell, null);
			holder = new ViewHolder();
			holder.mView = (View)convertView.findViewById(R.id.tive_grid_cell_view);
			holder.mText = (TextView)convertView.findViewById(R.id.tive_grid_cell_text);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		TiveGridData data = (TiveGridData)getItem(position);
		if (data != null)
		{
			holder.mText.setText(data.getStringValue());
			if (data.isExistData())
			{
				holder.mView.setBackgroundColor(Color.RED);
			}
			else
			{				
				holder.mView.setBackgroundColor(Color.LTGRAY);
			}
			if (data.getValue() == mSelectedIndex)
			{	
				convertView.setBackgroundColor(Color.LTGRAY);
			}
			else
			{
				// Cells that are not selected, including recycled ones that were highlighted
				// before, get the default selector background back.
				convertView.setBackgroundResource(R.drawable.selector_grid_cell_bg);
			}
		}
		return convertView;
	}

	public void select(int index)
	{
		mSelectedIndex = index;
	}
	
	protected class ViewHolder {
		TextView mText;
		View mView;
	}
	
}
