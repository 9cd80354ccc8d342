package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDateTime;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveGridListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.view.TiveCalendar;
import com.sylelin.tive.view.TiveGridHour;
import com.sylelin.tive.view.TiveGridMinute;
import com.sylelin.tive.view.TiveRemoteSearchBar;

import exam.aview.jniRTSP;

/**
 * Calendar search screen. It loads the days, hours and minutes that have recordings, keeps
 * mDateTime in step with the calendar and grid selections, and reports the chosen time to the
 * parent.
 */
public class RemoteCalendarSearchActivity extends Activity implements OnTiveTaskListener, OnTiveEventListener, OnTiveClickListener, OnTiveGridListener
{
	private final int TASK_LOADING                           = 0;									// Calendar loading index :  for task
	private final int TASK_CHANGE_DATE                       = 1;									// Date change index     :  for task
	public Context             mContext                      = null;
	private TiveCalendar       mCalendar                     = null;        // Calendar
	private TiveGridHour       mGridHour                     = null;        // Hour grid view
	private TiveGridMinute     mGridMinute                   = null;        // Minute grid view
	private TiveRemoteSearchBar mSearchBar                   = null;        // Play bar view
	private TiveData           mTiveData                     = null;        // Class manage for device information at database
	private OnTiveSceneListener mSceneListener               = null;        // Interface object
	private TiveDateTime       mDateTime                     = null;        // Class manage for date and time 
	private int[]              mDayList                      = null;        // Valid date information (return value of GetCalendarMonth)
	private int[]              mHourList                     = null;        // Valid hour information (return value of GetCalendarDay)
	private int[]              mMinuteList                   = null;        // Valid minute information (return value of GetCalendarHour)
	String                     mDeviceIndex                  = null;        // Device index for database (selected value from camera list)
	int                        mStreamIndex                  = 0;           // Stream index
	private int                mIndex                        = 0;           // Search object index passed to the library
	/**
	 * This must hold the value stored in mMinuteList for the chosen minute, not the minute itself.
	 */
	private int                mTimeIndex                    = 1;           // Time index (value taken from mMinuteList)
	private int                bDDVRLS	                     = 0;           // 1 when the device's _fps value is 999.
	private int                bRecorder                     = 0;           // 0:Not Played in Recorder, 1:Played in Recorder.

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = this; // Mandatory!!
		
		Intent intent = getIntent();
		mDeviceIndex = intent.getStringExtra("_index");
		mStreamIndex = intent.getIntExtra("STREAM_INDEX", 0);
		
		if(!Tive.ERROR(mDeviceIndex))
		{
			// The parent activity must be a RemoteSearchActivity, or this cast throws.
			mSceneListener = (RemoteSearchActivity)getParent();
			mDateTime = new TiveDateTime();
			
			// Calendar data inquiry
			TiveTask task = new TiveTask(TASK_LOADING, mContext, this);
			// Loading only starts for a valid device index. Otherwise the layout is never set and
			// mTiveData stays null.
			task.execute();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Destroy the SearchObject.
		DestroyLibrary();
	}
	
	// Set up the layout of activity. 
	private void initLayout()
	{
		setContentView(R.layout.remote_calendar_search);
		
		mCalendar     = (TiveCalendar)findViewById(R.id.remote_search_calendar);
		mGridHour     = (TiveGridHour)findViewById(R.id.remote_search_hour);
		mGridMinute   = (TiveGridMinute)findViewById(R.id.remote_search_minute);
		mSearchBar = (TiveRemoteSearchBar)findViewById(R.id.remote_search_control_bar);

		mCalendar.setOnTiveClickListener(this);        // Click listener between activity(this) and calendar view object
		mCalendar.setOnTiveEventListener(this);        // Event listener between activity(this) and calendar view object
		mGridHour.setOnTiveGridListener(this);         // Grid view listener between activity(this) and Hour grid view object
		mGridMinute.setOnTiveGridListener(this);       // Grid view listener between activity(this) and Minute grid view object
		mSearchBar.setOnTiveClickListener(this);       // Click listener between activity(this) and Play bar view object
	}
	
	/**
	 * InitSearchObject Rtsp Protocol Library
	 * @return true if the search object was created
	 */
	private boolean InitLibrary()
	{
		jniRTSP librtsp = jniRTSP.getInstance();
		int ret = librtsp.InitSearch(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), bDDVRLS, bRecorder);
		// A native return of 0 means failure. Any other value means the object was created.
		return (ret == 0 ? false : true);
	}
	
	// Function for JNI library destroy search object
	private boolean DestroyLibrary()
	{
		jniRTSP librtsp = jniRTSP.getInstance();
		// This reads mTiveData, so it needs the device record from the loading task to be present.
		int ret = librtsp.DestroySearch(mIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"));
		return (ret == 0 ? false : true);
	}
	
	@Override
	public Integer doInBackground(int task)
	{
		Integer result = null;
	
		// Task - loading
		if(task == TASK_LOADING)
		{
			// Get selected device information at database.
			mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
			// If the device lookup or native init fails, the task returns a null result, but
			// onCompleted still builds the layout.
			if(mTiveData == null)
			{
				return result;
			}
			
			if(mTiveData.getInt("_fps") == 999)
			{
				// The 999 fps value switches the device into the mode passed to every native call
				// as bDDVRLS.
				bDDVRLS = 1;
			}

			// Initialize the search object with the device connect information
			boolean ret = InitLibrary();
			if(!ret)
			{
				return result;
			}
			
			jniRTSP librtsp = jniRTSP.getInstance();
			
			// Get calendar data from the device
			int[] items = librtsp.GetCalendar(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), bRecorder);
			// The current date and time come from the device. A rejected array stops the load
			// before any list is fetched.
			if(!mDateTime.set(items))
			{
				return result;
			}
			
			// Get valid date data from the device
			mDayList = librtsp.GetCalendarMonth(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), mDateTime.getYear(), mDateTime.getMonth(), bDDVRLS, bRecorder);
			
			// Get valid hour data from the device
			mHourList = librtsp.GetCalendarDay(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(), bDDVRLS, bRecorder);
			
			// Get valid minute data from the device
			mMinuteList = librtsp.GetCalendarHour(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(), mDateTime.getHour(), bDDVRLS, bRecorder);
			
			// The day, hour and minute lists may be null here. onCompleted checks only mDayList.
			result = 1;
		}
		else if(task == TASK_CHANGE_DATE)
		{
			// Set year and month (selected value from Calendar view)
			mDateTime.setYear(mCalendar.getYear());
			mDateTime.setMonth(mCalendar.getMonth());
			
			// Get valid date information from the device (by SearchObject)
			mDayList = jniRTSP.getInstance().GetCalendarMonth(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), mDateTime.getYear(), mDateTime.getMonth(), bDDVRLS, bRecorder);
			
			// The last day with recordings is picked. Its index is 0-based, so for example index
			// 14 becomes day 15.
			int selDate = getSelectValue(mDayList);
			mDateTime.setDay(selDate + 1);

			// Get valid hour information from the device (by SearchObject)
			mHourList = jniRTSP.getInstance().GetCalendarDay(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(), bDDVRLS, bRecorder);
			// Hour and minute use the index directly, with no +1, unlike the day.
			mDateTime.setHour(getSelectValue(mHourList));
			
			// Get valid minute information from the device (by SearchObject)
			mMinuteList = jniRTSP.getInstance().GetCalendarHour(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(), mDateTime.getHour(), bDDVRLS, bRecorder);
			mDateTime.setMinute(getSelectValue(mMinuteList));
		}
		
		return result;
	}
	
	@Override
	public void onCompleted(int task, Integer result)
	{
		// Task - loading
		if(task == TASK_LOADING)
		{
			// Initialize the layout of activity
			initLayout();
			
			// Syncronize displayed year and month in Calendar view with selected values mDateTime
			mCalendar.setDate(mDateTime.getYear(), mDateTime.getMonth());
			
			if(mDayList != null)
			{
				// Set valid date information(mDayList) in Calendar view and select date(mDateTime.getDay())
				mCalendar.setData(mDayList, mDateTime.getDay());
			}
		
			mSearchBar.setDate(mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay());
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
			
			// Synchronize to valid hour information(mHourList) and select hour(mDateTime.getHour())
			mGridHour.setHourList(mHourList, mDateTime.getHour());
			
			// Synchronize to valid minute information(mMinuteList) and select date(mDateTime.getMinute()) 
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
		}
		else if(task == TASK_CHANGE_DATE)
		{
			// Synchronize to the selected date, time data in calendar activity of the basic view.
			mSearchBar.setDate(mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay());
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
			
			// Reset the items of Calendar view with valid day data(mDayList)
			mCalendar.setDate(mDateTime.getYear(), mDateTime.getMonth());
			mCalendar.setData(mDayList, mDateTime.getDay());
			
			// Reset the items of Hour grid view with valid hour data(mHourList)
			mGridHour.setHourList(mHourList, mDateTime.getHour());
			
			// Reset the items of Minute grid view with valid minute data(mMinuteList)
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
		}
		
		return;
	}
	
	/**
	 * Returns the index of the last positive entry. Null, empty or all-zero input gives 0. For
	 * example, {0,3,0,5,0} gives 3.
	 */
	private int getSelectValue(int[] datas)
	{
		int value = 0;
		
		if(datas != null)
		{
			if(datas.length >= 1)
			{
				for(int index = 0; index < datas.length; index++)
				{
					if(datas[index] > 0)
					{
						value = index;
					}
				}
			}
		}
		
		return value;
	}
	
	@Override
	public void onTiveEvent(int day)
	{
		// A negative day means the calendar found no recordings for the touched day.
		if(day >= 0)
		{
			mDateTime.setDay(day);
			mSearchBar.setDate(mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay());
			
			// Load valid hour information(mHourList)
			mHourList = jniRTSP.getInstance().GetCalendarDay(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(), bDDVRLS, bRecorder);
			
			// -1 stays only if no hour is positive and is then stored as the hour.
			int selValue = -1;
			for(int index = 0; mHourList != null && index < mHourList.length; index++)
			{
				if(mHourList[index] > 0)
				{
					selValue = index;
				}
			}

			mDateTime.setHour(selValue);

			// Synchronize Hour grid view item with valid hour data(mHourList)
			mGridHour.setHourList(mHourList, mDateTime.getHour());
			
			// Load valid minute information(mMinuteList)
			mMinuteList = jniRTSP.getInstance().GetCalendarHour(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(), mDateTime.getHour(), bDDVRLS, bRecorder);
			
			int minuteValue = -1;
			for(int index = 0; mMinuteList != null && index < mMinuteList.length; index++)
			{
				if(mMinuteList[index] > 0)
				{
					minuteValue = index;
				}
			}

			mDateTime.setMinute(minuteValue);
			
			// minuteValue stays -1 when no minute has recordings; mTimeIndex is then left as it was.
			if(minuteValue >= 0)
			{
				mTimeIndex = mMinuteList[minuteValue];
			}
			
			// Synchronize Minute grid view item with valid minute data(mMinuteList)
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
	
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
		}
		else
		{
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_day), Toast.LENGTH_SHORT).show();
		}
		
		return;
	}

	@Override
	public boolean onTiveClick(int id, int selected)
	{
		if(id == R.id.remote_search_control_btn_play)
		{
			// check - valid date data, time data
			int hour = mDateTime.getHour();
			int minute = mDateTime.getMinute();
			
			// Play only proceeds when all three lists are present and the chosen hour and minute
			// have recordings.
			if(mDayList == null || mHourList == null || mMinuteList == null)
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_data_time), Toast.LENGTH_SHORT).show();
			}
			else if(mHourList[hour] == 0 || mMinuteList[minute] == 0)
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_time), Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(mSceneListener != null)
				{
					// Destroy the SearchObject before changing Scene.
					DestroyLibrary();
					
					Intent intent = new Intent();
					
					intent.putExtra("_year", mDateTime.getYear());			// year
					intent.putExtra("_month", mDateTime.getMonth());			// month
					intent.putExtra("_day", mDateTime.getDay());				// day
					intent.putExtra("_hour", mDateTime.getHour());				// hour
					intent.putExtra("_minute", mDateTime.getMinute());		// minute
					// The key "_secode" is what the receiver reads, so it must not be renamed on
					// one side only.
					intent.putExtra("_secode", mDateTime.getSecond());		// second
					mTimeIndex = mMinuteList[minute];
					intent.putExtra("_timeindex", mTimeIndex);
					// Result code 9 is passed up through the parent's onTiveActivityResult.
					mSceneListener.onTiveActivityResult(9, intent);
				}
			}
			return true;
		}
		else if(id == R.id.calendar_prev_year)
		{
			// Previous year button event
			mCalendar.prevYear();
			TiveTask task = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			// Every year or month change refetches all three lists on a background task and
			// reselects the last available day, hour and minute.
			task.execute();
		}
		else if(id == R.id.calendar_next_year)
		{
			// Next year button event
			mCalendar.nextYear();
			TiveTask task = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			task.execute();
		}
		else if(id == R.id.calendar_prev_month)
		{
			// Previous month button event
			mCalendar.prevMonth();
			TiveTask task = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			task.execute();
		}
		else if(id == R.id.calendar_next_month)
		{
			// Next month button event
			mCalendar.nextMonth();
			TiveTask task = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			task.execute();
		}
		
		return false;
	}

	@Override
	public void onTiveGridItemClick(int id, int position, int index)
	{
		// Grid id 2 is the hour grid and 3 is the minute grid. Picking an hour refetches the
		// minutes and selects the last available one.
		if(id == 2) // Hour
		{
			mDateTime.setHour(index);
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());

			mMinuteList = jniRTSP.getInstance().GetCalendarHour(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), mStreamIndex, mTiveData.getInt("_brand"), mTiveData.getInt("_model_type"), mTiveData.getInt("_model"), mTiveData.getInt("_media"), mTiveData.getSafeIntValue("_channel"), mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(), mDateTime.getHour(), bDDVRLS, bRecorder);
			
			int minuteValue = -1;
			for(int hour = 0; mMinuteList != null && hour < mMinuteList.length; hour++)
			{
				if(mMinuteList[hour] > 0)
				{
					minuteValue = hour;
				}
			}

			mDateTime.setMinute(minuteValue);
			
			if(minuteValue >= 0)
			{
				mTimeIndex = mMinuteList[minuteValue];
			}
			
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
		}
		else if(id == 3) // Minute
		{
			mDateTime.setMinute(index);
			
			// index is used directly as a position in mMinuteList, so it must fall within the
			// current list.
			mTimeIndex = mMinuteList[index];
			
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
		}
	}
}
