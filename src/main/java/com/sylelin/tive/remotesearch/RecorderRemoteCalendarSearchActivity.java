/*
 * Lets the user pick a recorded date, hour and minute on a remote recorder and then hands that
 * time to the parent activity for playback. Each step runs as a TiveTask tagged with a task ID.
 * Its doInBackground callback queries the jniRTSP search library and writes into the shared
 * mDateTime and the day, hour and minute lists, and its onCompleted callback pushes those fields
 * into the views. The loading task runs first: it loads the recorder record, derives the channel
 * mask, starts the native search and reads the current date with that month's, day's and hour's
 * lists. Only after it completes is the layout inflated. Later calendar, grid and play clicks
 * start further tasks or, for play, tear down the search and report the selected time.
 */
package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.database.TiveDateTime;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveGridListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveCalendar;
import com.sylelin.tive.view.TiveGridHour;
import com.sylelin.tive.view.TiveGridMinute;
import com.sylelin.tive.view.TiveRemoteSearchBar;

import exam.aview.jniRTSP;

public class RecorderRemoteCalendarSearchActivity extends Activity 
								 implements OnTiveTaskListener, 
								 			OnTiveEventListener, 
								 			OnTiveClickListener,
								 			OnTiveGridListener {
	
	/**
	 * Task IDs given to TiveTask, and the keys that doInBackground and onCompleted branch on.
	 */
	private final int TASK_LOADING 		= 0;
	private final int TASK_CHANGE_DATE 	= 1;
	private final int TASK_MONTH_CLICK	= 2;
	private final int TASK_HOUR_CLICK	= 3;
	private final int TASK_MIN_CLICK	= 4;
	
	public Context mContext 					= null;
	private TiveCalendar mCalendar				= null;
	private TiveGridHour mGridHour				= null;
	private TiveGridMinute mGridMinute			= null;
	private TiveRemoteSearchBar mSearchBar		= null;
	
	private OnTiveSceneListener mSceneListener 	= null;
	
	private TiveDateTime mDateTime 				= null;
	/**
	 * Lists returned by the native calendar queries, where an entry above 0 marks recorded data.
	 * Day index i means day i+1, while hour and minute indexes are used as the hour and minute
	 * themselves.
	 */
	private int[] mDayList 						= null;
	private int[] mHourList 						= null;
	private int[] mMinuteList 						= null;
	
	// Recorder 
	private String mRecorderIndex 				= null;
	private int mStreamIndex 					= 0;
	private int mIndex 							= 0;
	/**
	 * Holds the minute-list entry for the selected minute and is sent to the parent as
	 * "_timeindex".
	 */
	private int mTimeIndex 						= 1;
	
	/**
	 * Passed as the last argument of every native search call.
	 */
	private int bRecorder						= 1; 

	/**
	 * Set only by getChannelMask, and passed to every native query.
	 */
	private int mChannelMask 					= 0x00;
	protected InfoRecorder mInfoRecorder 		= null;
	
	private final int YM_TMP_CHANNEL			= 1;
	
	/**
	 * Hand the clicked values from the UI callbacks to the background task that uses them.
	 */
	private int mClickDay						= 0;
	private int mClickHourMINValue 				= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		Intent intent = this.getIntent();
		mRecorderIndex = intent.getStringExtra("_index");
		mStreamIndex = intent.getIntExtra("STREAM_INDEX", 0);
		
		// When Tive.ERROR rejects the index, no task starts and no layout is ever set.
		if(Tive.ERROR(mRecorderIndex)) return;
		
		// The parent is cast directly, so this activity must be hosted by a
		// RecorderRemoteSearchActivity. With no parent the listener is null and Play only runs its
		// checks.
		mSceneListener = (RecorderRemoteSearchActivity) getParent();
		mDateTime = new TiveDateTime();
		
		TiveTask mTiveTask = new TiveTask(TASK_LOADING, mContext, this);
		mTiveTask.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs only when the loading task completes, so every view field and click listener stays null
	 * until then.
	 */
	private void initLayout() {
		this.setContentView(R.layout.remote_calendar_search);
		
		mCalendar = (TiveCalendar) findViewById(R.id.remote_search_calendar);
		mGridHour = (TiveGridHour) findViewById(R.id.remote_search_hour);
		mGridMinute = (TiveGridMinute) findViewById(R.id.remote_search_minute);
		mSearchBar = (TiveRemoteSearchBar) findViewById(R.id.remote_search_control_bar);
		
		mCalendar.setOnTiveClickListener(this);
		mCalendar.setOnTiveEventListener(this);
		
		mGridHour.setOnTiveGridListener(this);
		mGridMinute.setOnTiveGridListener(this);
		
		mSearchBar.setOnTiveClickListener(this);
	}
	
	/**
	 * Sets one bit per channel from the recorder's channel count. For example, 4 channels give
	 * 0x0f (bits 0 to 3), and 32 give 0xffffffff, which is -1 as an int. Any count not listed,
	 * such as 3, falls back to 0x01.
	 */
	protected final int getChannelMask() {
		int mask = 0x01; 
		switch( mInfoRecorder.mMaxChannel ) {
		    case 1:
		    	mask = 0x01;
		    break;
		    case 2:
		    	mask = 0x03;
		    break;
		    case 4:
		    	mask = 0x0f;
		    break;
		    case 8:
		    	mask = 0xff;
		    break;
		    case 16:
		    	mask = 0xffff;
		    break;
		    case 32:
		    	mask = 0xffffffff;
		    break;
		    default:
		    	mask = 0x01;
		    break;
		}
		mChannelMask = mask;
		return mask;
	}
	
	/**
	 * Uses mChannelMask, so loadRecorderInfo must have set it first. A nonzero native result
	 * counts as success.
	 */
	private boolean InitLibrary() {
		int res = jniRTSP.getInstance().InitSearch(
				mInfoRecorder.mUrl,
				mInfoRecorder.mPort,
				mInfoRecorder.mId,
				mInfoRecorder.mPw,
				mIndex,
				mInfoRecorder.mBrand,
				mInfoRecorder.mModelType,
				mInfoRecorder.mModel,
				mInfoRecorder.mMedia,
				mChannelMask, 
				mInfoRecorder.getIn_bDDVRLS(), 
				bRecorder);
		return (res != 0 ) ? true : false;
	}
	
	private boolean DestroyLibrary() {
		int res = jniRTSP.getInstance().DestroySearch(
		mIndex,
		mInfoRecorder.mBrand,
		mInfoRecorder.mModelType,
		mInfoRecorder.mModel,
		mInfoRecorder.mMedia 
		);
		return (res != 0 ) ? true : false;
	}
	
	/**
	 * Returns the index of the last positive entry. For example, [0,3,0,5,0] gives 3. A null or
	 * empty list, or one with no positive entry, gives 0, the same as a list whose only data is at
	 * index 0.
	 */
	private int getSelectValue(int[] list) {
		int index = 0;
		if( list != null  && list.length >= 1 ) {
			for(int i = 0; i < list.length; i++) { 
				if( list[i] > 0 ) index = i;
			}
		}
		return index;
	}
	
	/**
	 * Returns 1 or 0 so that Tive.SUCCEEDED can test the result, and computes the channel mask
	 * only after the recorder record has loaded.
	 */
	private final int loadRecorderInfo() {
		mInfoRecorder = new InfoRecorder(mContext, mRecorderIndex);
        if( mInfoRecorder.loadDVRInfo() == false) {
        	TiveLog.print("(RecorderInit #) mTiveData == null, return null");
        	return 0;
        }
        getChannelMask();
        return 1;
	}
	
	/********************************************************************************
	 * AsyncTask Event
	 ********************************************************************************/
	private Integer doInBackgroundTASK_MONTH_CLICK() {
		// Day click: sets the clicked day, fetches that day's hour list, picks the last hour with
		// data, then fetches that hour's minute list and picks its last minute.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mDateTime.setDay(mClickDay);
		mHourList = jniRTSP.getInstance().GetCalendarDay(
				mInfoRecorder.mUrl, 
				mInfoRecorder.mPort, 
				mInfoRecorder.mId, 
				mInfoRecorder.mPw,
				mStreamIndex, 
				mInfoRecorder.mBrand, 
				mInfoRecorder.mModelType, 
				mInfoRecorder.mModel, 
				mInfoRecorder.mMedia, 
				mChannelMask, 
				mDateTime.getYear(), 
				mDateTime.getMonth(), 
				mDateTime.getDay(), 
				mInfoRecorder.getIn_bDDVRLS(), 
				bRecorder);
		
		// Starts at -1 rather than getSelectValue's 0, so a day with no data leaves the hour at
		// -1. Example: hours [0,2,0,1] give 3.
		int default_value = -1;
		for(int i = 0; mHourList != null && i < mHourList.length; i++) {
			if(mHourList[i] > 0) default_value = i;
		}
		mDateTime.setHour(default_value);
		
		mMinuteList = jniRTSP.getInstance().GetCalendarHour(
				mInfoRecorder.mUrl, 
				mInfoRecorder.mPort, 
				mInfoRecorder.mId, 
				mInfoRecorder.mPw,
				mStreamIndex, 
				mInfoRecorder.mBrand, 
				mInfoRecorder.mModelType, 
				mInfoRecorder.mModel, 
				mInfoRecorder.mMedia, 
				mChannelMask, 
				mDateTime.getYear(), 
				mDateTime.getMonth(), 
				mDateTime.getDay(), 
				mDateTime.getHour(), 
				mInfoRecorder.getIn_bDDVRLS(), 
				bRecorder);
		
		default_value = -1;
		for(int i = 0; mMinuteList != null && i < mMinuteList.length; i++) {
			if(mMinuteList[i] > 0) default_value = i;
		}
		mDateTime.setMinute(default_value);
		// If no minute has data, default_value stays -1 and mTimeIndex is left as it was.
		if(default_value >= 0) mTimeIndex = mMinuteList[default_value];
		
		return 1;
	}
	
	private Integer doInBackgroundTASK_HOUR_CLICK() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Hour click keeps the day and hour list and only re-queries the minutes for the new hour.
		mDateTime.setHour(mClickHourMINValue);

		mMinuteList = jniRTSP.getInstance().GetCalendarHour(
				mInfoRecorder.mUrl, 
				mInfoRecorder.mPort, 
				mInfoRecorder.mId, 
				mInfoRecorder.mPw,
				mStreamIndex, 
				mInfoRecorder.mBrand, 
				mInfoRecorder.mModelType, 
				mInfoRecorder.mModel, 
				mInfoRecorder.mMedia, 
				mChannelMask, 
				mDateTime.getYear(), 
				mDateTime.getMonth(), 
				mDateTime.getDay(), 
				mDateTime.getHour(), 
				mInfoRecorder.getIn_bDDVRLS(), 
				bRecorder);
		
		int default_value = -1;
		for(int i = 0; mMinuteList != null && i < mMinuteList.length; i++) {
			if(mMinuteList[i] > 0) default_value = i;
		}
		mDateTime.setMinute(default_value);
		if(default_value >= 0) mTimeIndex = mMinuteList[default_value];
		
		return 1;
	}
	
	private Integer doInBackgroundTASK_MIN_CLICK() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Does no native query: the clicked value is used as an index into the existing minute
		// list, so that list must already be loaded and long enough.
		mDateTime.setMinute(mClickHourMINValue);
		mTimeIndex = mMinuteList[mClickHourMINValue];

		return 1;
	}
	
	private void onCompletedTASK_MONTH_CLICK(int mTaskID, Integer result) {
		// A failed result skips all view updates. The calendar itself is not redrawn because the
		// month has not changed.
		if(Tive.FAILED(result)) return;
		mGridHour.setHourList(mHourList, mDateTime.getHour());
		mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
		mSearchBar.setDate(mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay());
        mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
	}
	
	private void onCompletedTASK_HOUR_CLICK(int mTaskID, Integer result) {
		if(Tive.FAILED(result)) return;
		
		mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
		mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
	}
	
	private void onCompletedTASK_MIN_CLICK(int mTaskID, Integer result) {
		if(Tive.FAILED(result)) return;
		mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
	}
	/********************************************************************************
	 * AsyncTask Event Overrite Functions 
	 ********************************************************************************/
	/**
	 * OnTiveTaskListener - Task Main Thread
	 */
	@Override
	public Integer doInBackground(int mTaskID) {		
		// The loading steps must run in this order: the record and mask feed InitLibrary, and the
		// date read by GetCalendar feeds the month, day and hour queries. Any failure returns
		// null.
		if(mTaskID == TASK_LOADING) {
			if(!Tive.SUCCEEDED(loadRecorderInfo())) {
				TiveLog.print("(doInBackground #) loadRecorderInfo Failed !!");
				return null;
			}
			
			boolean res = InitLibrary();
			if(res == false) return null;
			
			int[] ret = jniRTSP.getInstance().GetCalendar(
					mInfoRecorder.mUrl, 
					mInfoRecorder.mPort, 
					mInfoRecorder.mId, 
					mInfoRecorder.mPw,
					mStreamIndex, 
					mInfoRecorder.mBrand, 
					mInfoRecorder.mModelType, 
					mInfoRecorder.mModel, 
					mInfoRecorder.mMedia, 
					mChannelMask,
					bRecorder);
			
			// Fills the date from the recorder's returned array. A false result stops loading
			// before any list is fetched.
			if(!mDateTime.set(ret)) return null;
			
			// Get Calendar Data;
			mDayList = jniRTSP.getInstance().GetCalendarMonth(
					mInfoRecorder.mUrl,
					mInfoRecorder.mPort,
					mInfoRecorder.mId,
					mInfoRecorder.mPw,
					mStreamIndex,
					mInfoRecorder.mBrand,
					mInfoRecorder.mModelType,
					mInfoRecorder.mModel,
					mInfoRecorder.mMedia,
					mChannelMask,
					mDateTime.getYear(),
					mDateTime.getMonth(),
					mInfoRecorder.getIn_bDDVRLS(),
					bRecorder);
			
			mHourList = jniRTSP.getInstance().GetCalendarDay(
					mInfoRecorder.mUrl, 
					mInfoRecorder.mPort, 
					mInfoRecorder.mId, 
					mInfoRecorder.mPw,
					mStreamIndex, 
					mInfoRecorder.mBrand, 
					mInfoRecorder.mModelType, 
					mInfoRecorder.mModel, 
					mInfoRecorder.mMedia, 
					mChannelMask, 
					mDateTime.getYear(), 
					mDateTime.getMonth(), 
					mDateTime.getDay(), 
					mInfoRecorder.getIn_bDDVRLS(), 
					bRecorder);
			
			mMinuteList = jniRTSP.getInstance().GetCalendarHour(
					mInfoRecorder.mUrl, 
					mInfoRecorder.mPort, 
					mInfoRecorder.mId, 
					mInfoRecorder.mPw,
					mStreamIndex, 
					mInfoRecorder.mBrand, 
					mInfoRecorder.mModelType, 
					mInfoRecorder.mModel, 
					mInfoRecorder.mMedia, 
					mChannelMask, 
					mDateTime.getYear(), 
					mDateTime.getMonth(), 
					mDateTime.getDay(), 
					mDateTime.getHour(), 
					mInfoRecorder.getIn_bDDVRLS(), 
					bRecorder);
			return 1;
		} else if(mTaskID == TASK_CHANGE_DATE) {
			// Reads the month the calendar was just moved to by a previous or next click.
			mDateTime.setYear(mCalendar.getYear());
			mDateTime.setMonth(mCalendar.getMonth());
			
			mDayList = jniRTSP.getInstance().GetCalendarMonth(
					mInfoRecorder.mUrl,
					mInfoRecorder.mPort,
					mInfoRecorder.mId,
					mInfoRecorder.mPw,
					mStreamIndex,
					mInfoRecorder.mBrand,
					mInfoRecorder.mModelType,
					mInfoRecorder.mModel,
					mInfoRecorder.mMedia,
					mChannelMask,
					mDateTime.getYear(),
					mDateTime.getMonth(),
					mInfoRecorder.getIn_bDDVRLS(),
					bRecorder);
			
			// Adds 1 to turn the array index into a day of the month. For example, a last data
			// entry at index 14 selects day 15, and a month with no data selects day 1.
			int default_value = getSelectValue(mDayList) + 1;
			mDateTime.setDay(default_value);
			
			mHourList = jniRTSP.getInstance().GetCalendarDay(
					mInfoRecorder.mUrl, 
					mInfoRecorder.mPort, 
					mInfoRecorder.mId, 
					mInfoRecorder.mPw,
					mStreamIndex, 
					mInfoRecorder.mBrand, 
					mInfoRecorder.mModelType, 
					mInfoRecorder.mModel, 
					mInfoRecorder.mMedia, 
					mChannelMask, 
					mDateTime.getYear(), 
					mDateTime.getMonth(), 
					mDateTime.getDay(), 
					mInfoRecorder.getIn_bDDVRLS(), 
					bRecorder);	
			
			default_value = getSelectValue(mHourList);
			mDateTime.setHour(default_value);
			
			mMinuteList = jniRTSP.getInstance().GetCalendarHour(
					mInfoRecorder.mUrl, 
					mInfoRecorder.mPort, 
					mInfoRecorder.mId, 
					mInfoRecorder.mPw,
					mStreamIndex, 
					mInfoRecorder.mBrand, 
					mInfoRecorder.mModelType, 
					mInfoRecorder.mModel, 
					mInfoRecorder.mMedia, 
					mChannelMask, 
					mDateTime.getYear(), 
					mDateTime.getMonth(), 
					mDateTime.getDay(), 
					mDateTime.getHour(), 
					mInfoRecorder.getIn_bDDVRLS(), 
					bRecorder);
			
			default_value = getSelectValue(mMinuteList);
			mDateTime.setMinute(default_value);
		} else if(mTaskID == TASK_MONTH_CLICK) {
			return doInBackgroundTASK_MONTH_CLICK();
		} else if(mTaskID == TASK_HOUR_CLICK) {
			return doInBackgroundTASK_HOUR_CLICK();
		} else if(mTaskID == TASK_MIN_CLICK) {
			return doInBackgroundTASK_MIN_CLICK();
		}
		
		// Task IDs not matched above also return null.
		return null;
	}

	/** 
	 *  OnTiveTaskListener - Task Completed Callback
	 */
	@Override
	public void onCompleted(int mTaskID, Integer result) {
		if(mTaskID == TASK_LOADING){
			// The layout has to be inflated before any view below can be filled.
			initLayout();
			
			mCalendar.setDate( mDateTime.getYear(), mDateTime.getMonth() );
			// Calendar marks are skipped when the day list is null, but the grids still receive
			// whatever hour and minute lists were fetched.
			if( mDayList != null )
				mCalendar.setData(mDayList, mDateTime.getDay());
			mSearchBar.setDate(mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay());
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
			mGridHour.setHourList(mHourList, mDateTime.getHour());
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
		} else if(mTaskID == TASK_CHANGE_DATE) {
			mSearchBar.setDate(mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay());
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
			
			mCalendar.setDate(mDateTime.getYear(), mDateTime.getMonth());
			mCalendar.setData(mDayList, mDateTime.getDay());
			mGridHour.setHourList(mHourList, mDateTime.getHour());
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
		} else if(mTaskID == TASK_MONTH_CLICK) {
			onCompletedTASK_MONTH_CLICK(mTaskID, result);
		} else if(mTaskID == TASK_HOUR_CLICK) {
			onCompletedTASK_HOUR_CLICK(mTaskID, result);
		} else if(mTaskID == TASK_MIN_CLICK) {
			onCompletedTASK_MIN_CLICK(mTaskID, result);
		}
	}

	/********************************************************************************
	 * OnTiveClickListener / OnTiveEventListener / OnTiveGridListener Functions 
	 ********************************************************************************/
	@Override
	public boolean onTiveClick(int resId, int source) {	
		// Play checks that all three lists exist and that the selected hour and minute have data,
		// then reports the time. The 0 passed to Toast is the short duration.
		if(resId == R.id.remote_search_control_btn_play) {
			int hour = mDateTime.getHour();
			int minute = mDateTime.getMinute();
			
			if(mDayList == null || mHourList == null || mMinuteList == null) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_data_time), 0).show();
				return true;
			}
			
			// An entry of 0 means nothing was recorded at that hour or minute.
			if( mHourList[hour] == 0 || mMinuteList[minute] == 0 ) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_time), 0).show();
				return true;
			}
			
			if(mSceneListener != null){
				// The native search is torn down before the hand-off, and its result is not
				// checked.
				DestroyLibrary();
				Intent mIntent = new Intent();
		 		mIntent.putExtra("_year", mDateTime.getYear());
		 		mIntent.putExtra("_month", mDateTime.getMonth());
		 		mIntent.putExtra("_day", mDateTime.getDay());
		 		mIntent.putExtra("_hour", mDateTime.getHour());
		 		mIntent.putExtra("_minute", mDateTime.getMinute());
		 		mIntent.putExtra("_secode", mDateTime.getSecond());
		 		// Re-read from the minute list at send time so that the sent index matches the
		 		// minute currently selected.
		 		mTimeIndex = mMinuteList[minute];
		 		mIntent.putExtra("_timeindex", mTimeIndex);
		 		// Reports the selection to the parent with request code 9.
		 		mSceneListener.onTiveActivityResult(9, mIntent);
			}
			return true;
		} else if(resId == R.id.calendar_prev_year) {
			mCalendar.prevYear();
			TiveTask mTiveTask = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			mTiveTask.execute();
		} else if(resId == R.id.calendar_next_year) {
			mCalendar.nextYear();
			TiveTask mTiveTask = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			mTiveTask.execute();
		} else if(resId == R.id.calendar_prev_month) {
			mCalendar.prevMonth();
			TiveTask mTiveTask = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			mTiveTask.execute();
		} else if(resId == R.id.calendar_next_month) {
			mCalendar.nextMonth();
			TiveTask mTiveTask = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			mTiveTask.execute();
		}
		// Navigation clicks and unknown ids return false; only Play returns true.
		return false;
	}
	
	@Override
	public void onTiveEvent(int day) {
		TiveLog.print("onTiveEvent");
		
		// A negative day means the calendar has no data for it, so a toast is shown and no task
		// starts.
		if(day < 0) {
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_day), 0).show();
			return;
		}
		mClickDay = day;
		TiveTask mTiveTask = new TiveTask(TASK_MONTH_CLICK, mContext, this);
		mTiveTask.execute();
	}
	
	@Override
	public void onTiveGridItemClick(int id, int position, int value) {
		TiveLog.print("GridItem click");
		// Id 2 is handled as the hour grid and id 3 as the minute grid. The clicked value is
		// stored before the task starts because the task reads it from the field.
		if( id == 2 ) {
			mClickHourMINValue = value;
			TiveTask mTiveTask = new TiveTask(TASK_HOUR_CLICK, mContext, this);
			mTiveTask.execute();
		} else if(id == 3) {
			mClickHourMINValue = value;
			TiveTask mTiveTask = new TiveTask(TASK_MIN_CLICK, mContext, this);
			mTiveTask.execute();
		}
	}
}
