/*
 * Feeds a month grid of TiveDay cells, showing day numbers only for days in the shown month and
 * marking one selected day. Days with data get red text and the others dark gray, while the
 * selected day gets a light gray background. setList swaps the list and redraws, but selectDay
 * only stores the day.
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
import com.sylelin.tive.view.object.TiveDay;

import java.util.ArrayList;

public class TiveCalendarAdapter extends BaseAdapter {

	private ArrayList<TiveDay> mList = null;
	private LayoutInflater mInflater = null;
	/**
	 * Day number to highlight. It is compared with TiveDay.getDay rather than with a grid
	 * position, and -1 highlights nothing.
	 */
	private int mSelectedDay = -1;
	
	public TiveCalendarAdapter(Context context, ArrayList<TiveDay> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}
	
	public void setList(ArrayList<TiveDay> list)
	{
		mList = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Expects a non-null list; there is no empty fallback here.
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
			convertView = mInflater.inflate(R.layout.tive_calendar_cell, null);
			holder = new ViewHolder();
			holder.mText = (TextView) convertView.findViewById(R.id.calendar_cell_text);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		TiveDay day = (TiveDay) getItem(position);
		if (day != null)
		{
			if(day.isThisMonth()==false)
			{
				// Padding cells from other months show a blank and the default background.
				convertView.setBackgroundResource(R.drawable.selector_grid_cell_bg);
				holder.mText.setText(" ");
			}
			else
			{
				holder.mText.setText(day.getDayString());
				if (day.isExistData())
				{
					holder.mText.setTextColor(Color.RED);
				}
				else
				{
					holder.mText.setTextColor(Color.DKGRAY);
				}
				if (day.getDay() == mSelectedDay && day.isThisMonth())
				{
					convertView.setBackgroundColor(Color.LTGRAY);
				}
				else
				{
					convertView.setBackgroundResource(R.drawable.selector_grid_cell_bg);
				}
			}
		}
		return convertView;
	}

	/**
	 * 선택된 날짜를 설정한다
	 */
	public void selectDay(int day)
	{
		// Does not redraw. The highlight shows on the next getView pass, such as the one after
		// setList.
		mSelectedDay = day;
	}
	
	protected class ViewHolder {
		TextView mText;
	}
	
}
