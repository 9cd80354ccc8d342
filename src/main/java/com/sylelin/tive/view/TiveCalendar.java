/*
 * Shows a month as a grid of day cells in a GridView, padded with blank cells so the first day
 * sits under its weekday column and the last week is filled out. getCalendar rebuilds the day list
 * from mCalendar, and the month and year stepping methods call it after moving the date. setData
 * then marks the days that have data and selects one, and that is the step that refreshes the
 * adapter. Taps on day cells reach the event listener as a day number or -1, and taps on the four
 * navigation buttons reach the click listener as the view id.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.TiveCalendarAdapter;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveDay;

import java.util.ArrayList;
import java.util.Calendar;

public class TiveCalendar extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
	// Data member	
	private Context mContext 						= null;

	// View
	private GridView mGridView 						= null;
	private TextView mTextView 						= null;
	
	// Data member
	private Calendar mCalendar 						= null;
	private ArrayList<TiveDay> mDayList				= null;
	
	// Adapter
	private TiveCalendarAdapter mAdapter 			= null;	

	// Interface
	private OnTiveEventListener mEventListener		= null;
	private OnTiveClickListener mClickListener 		= null;

	public TiveCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// Calendar
		mCalendar = Calendar.getInstance();
		
		// List
		mDayList = new ArrayList<TiveDay>();
		// Built before initialize() so the adapter starts out with the current month's cells.
		getCalendar();
		
		// Initialize
		initialize();
	}
	
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate layout and find views
		inflater.inflate(R.layout.tive_calendar, this, true);
		mTextView = (TextView)findViewById(R.id.calendar_text);
		mGridView = (GridView)findViewById(R.id.calendar_view);
		
		// Set listener
		TiveUtil.setViewWithClickListener(this, this, R.id.calendar_prev_month);
		TiveUtil.setViewWithClickListener(this, this, R.id.calendar_next_month);
		TiveUtil.setViewWithClickListener(this, this, R.id.calendar_prev_year);	
		TiveUtil.setViewWithClickListener(this, this, R.id.calendar_next_year);
		
		// Set adapter
		mAdapter = new TiveCalendarAdapter(mContext, mDayList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);		
	}	
	
	public void setDefaultDay() {
		if(mAdapter != null) {
			mAdapter.selectDay(1);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * list is read at day minus one, so it needs at least as many entries as the month has days,
	 * up to 31; a positive entry marks that day as having data. A null list selects day 1 instead.
	 * Marks set here are never cleared by this method; they go only when getCalendar rebuilds the
	 * cells.
	 */
	public void setData(int[] list, int day) {
		if(list != null) {
			// Check data
			int size = mDayList.size();			
			for(int i = 0; i < size; i++) {
				TiveDay data = mDayList.get(i);
				if(data.isThisMonth() && 
						(list[data.getDay() - 1] > 0))
					data.setExistData();
			}			
			
			if(mAdapter != null) {
				mAdapter.selectDay(day);
				mAdapter.notifyDataSetChanged();
			}
		}
		else {
			setDefaultDay();
		}
	}
	
	public void setDate(int year, int month) {
		mTextView.setText(year + "." + month);
	}
	
	/**
	 * Moves the month and rebuilds the cells without notifying the adapter; the grid refreshes
	 * when setData or setDefaultDay is called.
	 */
	public void prevMonth() {
		mCalendar.add(Calendar.MONTH, -1);
		getCalendar();
	}
	
	public void nextMonth() {
		mCalendar.add(Calendar.MONTH, 1);
		getCalendar();
	}
	
	public void prevYear() {
		mCalendar.add(Calendar.YEAR, -1);
		getCalendar();
	}
	
	public void nextYear() {
		mCalendar.add(Calendar.YEAR, 1);
		getCalendar();
	}
	
	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}
	
	public int getMonth() {
		return mCalendar.get(Calendar.MONTH) + 1;
	}
	
	/**
	 * getCalendar always leaves the date on the first of the shown month, so after construction or
	 * any step method this returns 1.
	 */
	public int getDay() {
		return mCalendar.get(Calendar.DATE);
	}	
	
	/**
	 * Pinning the date to the 1st first keeps the month arithmetic exact: from the 31st, adding a
	 * month would clamp to a shorter month's last day, and the final subtraction would not land
	 * back on the same date.
	 */
	private void getCalendar() {		
		// Set calendar first data
		mCalendar.set(Calendar.DATE, 1);
		
		// Get this month max day (ex: 30, 31)
		int day_this_month = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// Get weekday of the first day of this month
		int day_temp = 0;
		// Leading blanks are DAY_OF_WEEK minus one, with Sunday as 1; a month starting on
		// Wednesday (4) gets 3 blank cells, and one starting on Sunday gets none.
		int day_prev_month = mCalendar.get(Calendar.DAY_OF_WEEK);
						
		// Number of empty cells before the first day
		if(day_prev_month != Calendar.SUNDAY) {
			day_temp = day_prev_month - 1;
		}
		day_prev_month = day_temp;

		// Set next calendar first data
		mCalendar.add(Calendar.MONTH, 1);
		
		// Get weekday of the first day of next month
		day_temp = 0;
		int day_next_month = mCalendar.get(Calendar.DAY_OF_WEEK);
		
		// Number of empty cells after the last day
		if(day_next_month != Calendar.SUNDAY) {
			// Next month's first weekday sets the trailing blanks: Friday (6) gives 7 - 6 + 1 = 2,
			// filling the Friday and Saturday after the last day; Sunday gives none.
			day_temp = Calendar.SATURDAY - day_next_month + 1;
		}
		day_next_month = day_temp;
		
		if(mDayList != null && mDayList.size() > 0) {
			mDayList.clear();
		}
		
		// Set previous empty day
		if(day_prev_month > 0) {
			for(int i = 0; i < day_prev_month; i++) {
				mDayList.add(new TiveDay(false, 0));
			}	
		}
		
		// Get this month day (ex: 30, 31)		
		for(int i = 1; i <= day_this_month; i++) {
			mDayList.add(new TiveDay(true, i));
		}
		
		// Set next empty day
		if(day_next_month > 0) {
			for(int i = 0; i < day_next_month; i++) {
				mDayList.add(new TiveDay(false, 0));
			}
		}
		
		// Reset date
		mCalendar.add(Calendar.MONTH, -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if(mEventListener != null) {
			// pos indexes the full cell list, blanks included. Blank cells never get setExistData,
			// so they report -1, as do days without data. The highlight only moves when an event
			// listener is set.
			TiveDay data = mDayList.get(pos);
			
			if(data.isExistData()) {
				if(mAdapter != null) {
					mAdapter.selectDay(data.getDay());
					mAdapter.notifyDataSetChanged();
				}
				
				mEventListener.onTiveEvent(data.getDay());
			} else {
				mEventListener.onTiveEvent(-1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only reports the button's id with -1; the calendar stays on its month until one of the
		// step methods is called.
		if(mClickListener != null) {
			mClickListener.onTiveClick(v.getId(), -1);
		}
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}	
	
	public void setOnTiveEventListener(OnTiveEventListener listener) {
		mEventListener = listener;
	}
}
